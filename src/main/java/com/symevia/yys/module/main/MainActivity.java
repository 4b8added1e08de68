/*
 * Main screen that builds its bottom navigation tabs from the configuration array in
 * ModuleConstant.tabbarModule. initData passes each config entry to setFragmentData, which creates
 * the fragment for a known component code and records its icons, title and tab index. initData
 * then builds the EasyNavigationBar from those arrays. initListener ties page changes to the
 * status bar color and to a pending mission sub-page, and ties tab reselection to a data refresh.
 * Other code reaches this screen through the static mActivity, switches tabs with jumpToPage and
 * reads tab indexes through the getPOSITION_ methods, which hold their final values only after
 * initData.
 */
package com.symevia.yys.module.main;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.ThemeUtils;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.LogUtils;
import com.next.easynavigation.view.EasyNavigationBar;
import com.symevia.yys.R;
import com.symevia.yys.contant.CommonConstant;
import com.symevia.yys.contant.ModuleConstant;
import com.symevia.yys.module.base.BaseMvpActivity;
import com.symevia.yys.module.classes.ClassFragment;
import com.symevia.yys.module.growplan.GrowPlanFragment2;
import com.symevia.yys.module.home.HomeFragment;
import com.symevia.yys.module.mine.MineFragment;
import com.symevia.yys.module.mission.MissionFragment;
import com.symevia.yys.module.statistics.StatisticsFragment;
import com.symevia.yys.mvp.presenter.PassportPresenter;
import com.symevia.yys.utils.CacheUtil;
import com.symevia.yys.utils.TextUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivity extends BaseMvpActivity<PassportPresenter> {
    public static final int IS_TRAIN = 0;
    public static final int IS_CLASS = 1;
    public static final int IS_TEST = 2;
    public static final int IS_EVENT = 3;
    private EasyNavigationBar mNavigitionBar;
    private HomeFragment mHomeFragment;
    private ClassFragment mClassFragment;
    private MissionFragment mMissionFragment;
    private GrowPlanFragment2 mGrowPlanFragment;

    private MineFragment mMineFragment;

    private StatisticsFragment mStatisticsFragment;

    /**
     * These start at 0, so any module missing from the config still reads as tab 0. POSITION_STATISTICS
     * and POSITION_MINE start at -1, so without their module they match no page.
     */
    private int POSITION_HOME,POSITION_CLASS,POSITION_MISSION,POSITION_GROW_PLAN,POSITION_STATISTICS = -1;
    private int POSITION_MINE = -1;
    /**
     * Icons and titles per tab, indexed by tab position. initData sizes them to the config length
     * and trims them to the fragment count. They stay null when the config is null or empty.
     */
    private int[] normalIcon ;
    private int[] selIcon ;
    private String[] tabText;
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Set to this in initData and not cleared here, so it points at the most recent MainActivity
     * that ran initData.
     */
    public static MainActivity mActivity;
    /**
     * Index of the page last selected, kept by onPageSelected. onActivityResult forwards results
     * to the fragment at this index.
     */
    private int currentPosition;

    //标记从首页跳转到任务模块后接下来应该跳转到的对应的下级模块
    private int fromHomeMission = -1;

    @Override
    protected PassportPresenter createPresenter() {
        return new PassportPresenter(this,this);
    }

    @Override
    protected void initView() {
        super.initView();
        mNavigitionBar = findViewById(R.id.navigitionBar);
    }

    @Override
    protected void initData() {
        super.initData();
        mActivity = this;
        currentPosition = 0;
        // The array's order sets the tab order.
        JSONArray ja = ModuleConstant.tabbarModule;
        if(ja!=null&&!ja.isEmpty()) {
            normalIcon = new int[ja.size()];
            selIcon = new int[ja.size()];
            tabText = new String[ja.size()];
            for (int i=0;i<ja.size();i++){
                // Passing fragments.size() instead of i keeps the tabs packed, so an entry skipped
                // as unknown or duplicate leaves no gap. For example, codes 99001, 12345 and 99005
                // put home at 0 and mine at 1, not 2.
                setFragmentData(ja.getJSONObject(i),fragments.size());
            }
            // The arrays were sized for every config entry. Trimming them to the fragment count
            // drops the unused tail, so titles, icons and fragments have equal lengths; in the
            // example above, 3 slots shrink to 2.
            normalIcon = Arrays.copyOf(normalIcon, fragments.size());
            selIcon = Arrays.copyOf(selIcon, fragments.size());
            tabText = Arrays.copyOf(tabText, fragments.size());
        }

        mNavigitionBar.titleItems(tabText)
                .normalIconItems(normalIcon)
                .selectIconItems(selIcon)
                .selectTextColor(ThemeUtils.getThemeAttrColor(mContext, R.attr.colorPrimary)) //选中色
                .selectIconColor(ThemeUtils.getThemeAttrColor(mContext, R.attr.colorPrimary)) //选中色
                .fragmentList(fragments) //fragment集合
                .smoothScroll(false)
                .canScroll(true) //可以滑动，依赖fragmentManager
                .setMsgPointColor(getColor(R.color.colorUnread))
                .fragmentManager(getSupportFragmentManager()) //fragment管理器
                .build();
        // Tab 0 is selected at start, matching currentPosition.
        mNavigitionBar.selectTab(currentPosition,true);
    }

    /**
     * Maps one config entry to its fragment, icons and title at the given tab index. An unknown
     * component code fills nothing and adds no fragment.
     */
    private void setFragmentData(JSONObject jo,int position){
        // getIntValue reads a missing or null component as 0, which matches no case.
        int component = jo.getIntValue("component");
        LogUtils.d(component);
        switch (component){
            case 99001:
                // A duplicated component adds no new page and fills nothing; the first position
                // seen is kept.
                if(mHomeFragment == null) {
                    mHomeFragment = new HomeFragment();
                    fragments.add(mHomeFragment);
                } else {
                    break;
                }
                normalIcon[position] = R.mipmap.dhl_icon_sy_n;
                selIcon[position] = R.mipmap.dhl_icon_sy_s;
                tabText[position] = getResources().getString(R.string.title_home);
                POSITION_HOME = position;
                break;
            case 99002:
                if(mClassFragment == null) {
                    mClassFragment = new ClassFragment();
                    fragments.add(mClassFragment);
                } else {
                    break;
                }
                normalIcon[position] = R.mipmap.dhl_icon_kc_n;
                selIcon[position] = R.mipmap.dhl_icon_kc_s;
                // Only the class title passes through TextUtil.formatTitle with 2; the other
                // titles are used as the string resources give them.
                tabText[position] = TextUtil.formatTitle(2,getResources().getString(R.string.title_class));
                POSITION_CLASS = position;
                break;
            case 99003:
                if(mMissionFragment == null) {
                    mMissionFragment = new MissionFragment();
                    fragments.add(mMissionFragment);
                } else {
                    break;
                }
                normalIcon[position] = R.mipmap.dhl_icon_rw_n;
                selIcon[position] = R.mipmap.dhl_icon_rw_s;
                tabText[position] = getResources().getString(R.string.title_mission);
                POSITION_MISSION = position;
                break;
            case 99004:
                if(mGrowPlanFragment == null) {
                    mGrowPlanFragment = new GrowPlanFragment2();
                    fragments.add(mGrowPlanFragment);
                } else {
                    break;
                }
                normalIcon[position] = R.mipmap.dhl_icon_czjh_n;
                selIcon[position] = R.mipmap.dhl_icon_czjh_s;
                tabText[position] = getResources().getString(R.string.title_grow_plan);
                POSITION_GROW_PLAN = position;
                break;
            case 99005:
                if (mMineFragment == null) {
                    mMineFragment = new MineFragment();
                    fragments.add(mMineFragment);
                } else {
                    break;
                }
                normalIcon[position] = R.mipmap.dhl_icon_wd_n;
                selIcon[position] = R.mipmap.dhl_icon_wd_s;
                tabText[position] = getResources().getString(R.string.title_mine);
                POSITION_MINE = position;
                break;
            case 99006:
                if (mStatisticsFragment == null) {
                    mStatisticsFragment = new StatisticsFragment();
                    fragments.add(mStatisticsFragment);
                } else {
                    break;
                }
                normalIcon[position] = R.mipmap.dhl_icon_tj_n;
                selIcon[position] = R.mipmap.dhl_icon_tj_s;
                tabText[position] = getResources().getString(R.string.title_statistics);
                POSITION_STATISTICS =  position;
                break;
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        mNavigitionBar.setOnTabClickListener(new EasyNavigationBar.OnTabClickListener() {
            @Override
            public boolean onTabSelectEvent(View view, int position) {
                LogUtils.d(position);
                return false;
            }

            @Override
            public boolean onTabReSelectEvent(View view, int position) {
                LogUtils.d(position);
                return false;
            }
        });
        // When the bar has no pager, no page-change listener is attached, and the status bar and
        // the mission jump do not follow tab changes.
        if(mNavigitionBar.getViewPager() != null) {
            mNavigitionBar.getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    currentPosition = position;
                    // POSITION_MINE stays -1 without the mine module, so mMineFragment is non-null
                    // whenever this branch runs. Every other tab uses white when the inherited
                    // theme value is nonzero, and the colorPrimary color resource otherwise.
                    if (position == POSITION_MINE) {
                        setStatusBarColor(false, ThemeUtils.getThemeAttrColor(mContext, R.attr.colorPrimary));
                        mMineFragment.showDot();
                    } else {
                        if (theme != 0) {
                            setStatusBarColor(true, getColor(R.color.colorWhite));
                        } else {

                            setStatusBarColor(false, getColor(R.color.colorPrimary));
                        }
                    }
                    // The pending sub-page is used once; for example, setFromHomeMission(2) then
                    // jumpToPage(getPOSITION_MISSION()) calls jumpTo(2) and leaves -1. Without a
                    // mission module POSITION_MISSION stays 0, so selecting tab 0 can reach here;
                    // the null check then skips jumpTo but the value is still cleared.
                    if(fromHomeMission > -1 && position == POSITION_MISSION){
                        LogUtils.d("跳转到mission"+fromHomeMission);
                        if (mMissionFragment != null) {
                            mMissionFragment .jumpTo(fromHomeMission);
                        }
                        fromHomeMission = -1;
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
        mNavigitionBar.setOnTabClickListener(new EasyNavigationBar.OnTabClickListener() {
            @Override
            public boolean onTabSelectEvent(View view, int position) {
                return false;
            }

            @Override
            public boolean onTabReSelectEvent(View view, int position) {
                LogUtils.e("onTabReSelectEvent: "+position);
                // Reselecting a tab that is already active refreshes it.
                if(position == POSITION_STATISTICS){
                    mStatisticsFragment.updataData();
                }else if(position == POSITION_HOME && mHomeFragment != null){
                    mHomeFragment.update();
                }
                return false;
            }
        });
    }

    /**
     * index is a tab position, such as the values returned by the getPOSITION_ methods. The call
     * passes the same true flag that initData uses.
     */
    public void jumpToPage(int index){
        mNavigitionBar.selectTab(index,true);
    }

    public int getPOSITION_HOME(){
        return POSITION_HOME;
}

    public int getPOSITION_CLASS(){
        return POSITION_CLASS;
    }

    public int getPOSITION_GROW_PLAN(){
        return POSITION_GROW_PLAN;
    }

    public int getPOSITION_MISSION(){
        return POSITION_MISSION;
    }

    /**
     * Call before switching to the mission tab. The value is applied on the next selection of that
     * page.
     */
    public void setFromHomeMission(int jumpPosition){
        this.fromHomeMission = jumpPosition;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the visible tab's fragment. Page indexes match list order; with no
        // tabs (the config lost with the process) there is none.
        if(currentPosition < fragments.size()) {
            fragments.get(currentPosition).onActivityResult(requestCode,resultCode,data);
        }
    }


    /**
     * May be called off the UI thread, because the badge change is posted with runOnUiThread. A
     * null cache entry counts as no new message, true shows the hint point on the mine tab, and
     * false clears it.
     */
    public void haveNewMessage() {
        LogUtils.d("haveNewMessage");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (CacheUtil.getInstance(mContext).readBoolen(CommonConstant.haveNewMessage) == null) {
                    mNavigitionBar.clearHintPoint(POSITION_MINE);
                } else if (CacheUtil.getInstance(mContext).readBoolen(CommonConstant.haveNewMessage)) {
                    mNavigitionBar.setHintPoint(POSITION_MINE, true);
                } else {
                    mNavigitionBar.clearHintPoint(POSITION_MINE);
                }
            }
        });
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_main;
    }

}
