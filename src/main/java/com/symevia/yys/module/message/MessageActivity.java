package com.symevia.yys.module.message;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.ThemeUtils;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.symevia.yys.R;
import com.symevia.yys.adapter.TabPagerAdapter;
import com.symevia.yys.contant.CommonConstant;
import com.symevia.yys.module.base.BaseActivity;
import com.symevia.yys.widgets.CustomToolBar;

import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * 消息相关记录界面
 */
public class MessageActivity extends BaseActivity {

    /** Activity实例 */
    public static MessageActivity mActivity;
    /** 自定义 toolbar */
    private CustomToolBar mCustomToolBar;
    /** tabLayout */
    private TabLayout mTabLayout;
    /** viewpager */
    private ViewPager mViewPager;
    /** Tab标题名称的集合 */
    private List<String> tabIndicators;
    /** Tab实体集合 */
    private List<Fragment> tabFragments = new ArrayList<>();

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_mine_star;
    }

    @Override
    protected void initView() {
        mCustomToolBar = findViewById(R.id.customToolBar);
        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.view_pager);
    }

    @Override
    protected void initData() {
        super.initData();
        // Static handle so other code can call showDot/hideDot on the open screen. Those wrap
        // their work in runOnUiThread, so any thread may call them.
        mActivity = this;

        mCustomToolBar.setTitleString(R.string.title_message);
        mTabLayout.setTabMode(TabLayout.MODE_AUTO);

        // Tab order must match tabFragments below: title index i pairs with the fragment whose
        // "type" is i + 1.
        tabIndicators = new ArrayList<>();
        tabIndicators.add("收到的评论");
        tabIndicators.add("发出的评论");
        tabIndicators.add("收到的赞");
        tabIndicators.add("系统通知");

        Bundle bundle = new Bundle();
        MessageFragment messageFragment = new MessageFragment();
        bundle.putInt("type", 1);
        messageFragment.setArguments(bundle);
        tabFragments.add(messageFragment);

        bundle = new Bundle();
        messageFragment = new MessageFragment();
        bundle.putInt("type", 2);
        messageFragment.setArguments(bundle);
        tabFragments.add(messageFragment);

        bundle = new Bundle();
        messageFragment = new MessageFragment();
        bundle.putInt("type", 3);
        messageFragment.setArguments(bundle);
        tabFragments.add(messageFragment);

        bundle = new Bundle();
        messageFragment = new MessageFragment();
        bundle.putInt("type", 4);
        messageFragment.setArguments(bundle);
        tabFragments.add(messageFragment);

        // Tabs are built only once an adapter is set, so the custom-view loop must follow
        // setAdapter. Passing false keeps data changes from rebuilding tabs and dropping the
        // custom views.
        mTabLayout.setupWithViewPager(mViewPager, false);
        TabPagerAdapter sectionsPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabFragments, tabIndicators);
        mViewPager.setAdapter(sectionsPagerAdapter);
        for (int i = 0; i < tabIndicators.size(); i++) {
            // layout_tablayout_dot must contain tv_tab_title and iv_tab_red. getTabTextView and
            // the dot methods look them up on this custom view.
            mTabLayout.getTabAt(i).setCustomView(R.layout.layout_tablayout_dot);
            getTabTextView(i).setText(tabIndicators.get(i));
        }
        if (getIntent().getExtras() != null) {
            // getInt gives 0 when "position" is missing, which opens the first tab.
            int tabPosition = getIntent().getExtras().getInt("position");
            mViewPager.setCurrentItem(tabPosition);
        }

        // Tab 1 (sent comments) never gets a dot; only tabs 0, 2 and 3 have unread counters.
        if (CommonConstant.unreadReceivedComments > 0) showDot(0); else hideDot(0);
        if (CommonConstant.unreadReceivedLikes > 0) showDot(2); else hideDot(2);
        if (CommonConstant.unreadSystemMessages > 0) showDot(3); else hideDot(3);
    }

    @Override
    protected void initListener() {
        super.initListener();

        mCustomToolBar.setIvBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Opening the system-notice tab (index 3) clears the launcher icon badge count.
                if (position == 3) {
                    ShortcutBadger.removeCount(mContext);
                }
                updataTabUI(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        onBackClick();
    }

    /**
     * Back key and toolbar back both go through onBackClick, so the caller always receives
     * RESULT_OK.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackClick();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /** 点击返回 */
    private void onBackClick() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 更新Tab栏UI
     * @param position Tab被选中的位置
     */
    private void updataTabUI(final int position) {
        // Recolours every tab's title, marking only the selected one with the selected colour.
        if (tabIndicators != null && !tabIndicators.isEmpty()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < tabIndicators.size(); i++) {
                        if (i == position) {
                            getTabTextView(i).setTextColor(ThemeUtils.getThemeAttrColor(mContext, R.attr.colorTabLayoutSelText));
                        } else {
                            getTabTextView(i).setTextColor(ThemeUtils.getThemeAttrColor(mContext, R.attr.colorTabLayoutUnselText));
                        }
                    }
                }
            });
        }
    }

    /**
     * 获取TabItem标题的引用
     * @param index Tab的索引
     */
    private TextView getTabTextView(int index) {
        TextView tab = (TextView) mTabLayout.getTabAt(index).getCustomView().findViewById(R.id.tv_tab_title);
        return tab;
    }

    /**
     * 显示红点
     * @param position TabItem 的索引
     */
    public void showDot(final int position) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTabLayout.getTabAt(position).getCustomView().findViewById(R.id.iv_tab_red).setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 隐藏红点
     * @param position TabItem的索引
     */
    public void hideDot(final int position) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTabLayout.getTabAt(position).getCustomView().findViewById(R.id.iv_tab_red).setVisibility(View.GONE);
            }
        });
    }
}
