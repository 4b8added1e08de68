/*
 * Hosts four list pages, one per mission type, in a tab strip over a pager, and keeps one status
 * filter and one search keyword shared by all of them. The filter popup and the search box update
 * those shared values and push them to the page at mPosition. The pager's scroll callback pushes
 * both values to whichever page becomes current, so a page that was off screen catches up when it
 * is shown. initView must run before initData and initListener, since both use the views it looks
 * up.
 */
package com.symevia.yys.module.mission;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.symevia.yys.R;
import com.symevia.yys.adapter.TabPagerAdapter;
import com.symevia.yys.listener.OnItemClickListener;
import com.symevia.yys.module.base.BaseMvpFragment;
import com.symevia.yys.mvp.presenter.PassportPresenter;
import com.symevia.yys.utils.TextUtil;
import com.symevia.yys.widgets.DelEditText;
import com.symevia.yys.widgets.MissionFiltratePopupView;

import java.util.ArrayList;
import java.util.List;

public class MissionFragment extends BaseMvpFragment<PassportPresenter> {
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private LinearLayout mLayoutFiltrate;
    private DelEditText mEtSearch;
    /**
     * Created on the first tap of the filter area and reused afterwards, so its selections persist
     * between openings.
     */
    private MissionFiltratePopupView popupView;
    /**
     * Comma-separated status values sent to the pages; "0" is used when nothing is selected or
     * after a reset.
     */
    private String status = "0";
    private String keyword = "";
    /**
     * Index of the page most recently reported by onPageScrolled; filter and search changes are
     * pushed only to this page.
     */
    private int mPosition = 0;
    /**
     * Holds one MissionListFragment per tab, in tab order; the casts below rely on every entry
     * being that type.
     */
    private List<Fragment> tabFragments = new ArrayList<>();

    @Override
    protected PassportPresenter createPresenter() {
        return new PassportPresenter(this,getContext());
    }

    @Override
    protected void initView(View rootView) {
        mTabLayout = rootView.findViewById(R.id.tab_layout);
        mViewPager = rootView.findViewById(R.id.view_pager);
        mLayoutFiltrate =  rootView.findViewById(R.id.layout_filtrate);
        mEtSearch = rootView.findViewById(R.id.et_search);
    }

    @Override
    protected void initData() {
        super.initData();
        List<String> tabArray = new ArrayList<>();
        tabArray.add(TextUtil.formatTitle(1, getString(R.string.title_train)));
        tabArray.add(TextUtil.formatTitle(2, getString(R.string.title_class)));
        tabArray.add(TextUtil.formatTitle(3, getString(R.string.title_test)));
        tabArray.add(TextUtil.formatTitle(4, getString(R.string.title_event)));
        //添加fragment到集合
        Bundle trainTag = new Bundle();
        // Each page gets its type (1 to 4, matching the title index above) through its arguments
        // bundle, which MissionListFragment reads in initData.
        MissionListFragment mtFragment = new MissionListFragment();
        trainTag.putInt("type",1);
        mtFragment.setArguments(trainTag);
        tabFragments.add(mtFragment);
        Bundle classTag = new Bundle();
        MissionListFragment mclFragment = new MissionListFragment();
        classTag.putInt("type",2);
        mclFragment.setArguments(classTag);
        tabFragments.add(mclFragment);
        Bundle testTag = new Bundle();
        MissionListFragment mtFragment2 = new MissionListFragment();
        testTag.putInt("type",3);
        mtFragment2.setArguments(testTag);
        tabFragments.add(mtFragment2);
        Bundle eventTag = new Bundle();
        MissionListFragment mtFragment3 = new MissionListFragment();
        eventTag.putInt("type",4);
        mtFragment3.setArguments(eventTag);
        tabFragments.add(mtFragment3);

        //1.使用TabLayout和ViewPager相关联
        mTabLayout.setupWithViewPager(mViewPager, false);
        //2.设置ViewPager的适配器
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), tabFragments, tabArray);
        mViewPager.setAdapter(pagerAdapter);
        //3.设置各个Tab的标题
        for (int i = 0; i < tabArray.size(); i++) {
            // setupWithViewPager builds the tabs from the adapter, and this loop then sets each
            // title from tabArray; tabArray must not have more entries than there are tabs, or
            // getTabAt yields null.
            mTabLayout.getTabAt(i).setText(tabArray.get(i));
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        mLayoutFiltrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup and its item listener are built only once; later clicks just show it
                // again.
                if (popupView == null) {
                   popupView = (MissionFiltratePopupView) new XPopup.Builder(getActivity())
                            .atView(v)
                            .setPopupCallback(new SimpleCallback() {
                                @Override
                                public void onShow() {

                                }

                                @Override
                                public void onDismiss() {

                                }
                            })
                            .asCustom(new MissionFiltratePopupView(getActivity()));
                    popupView.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(int position, int type) {
                            switch (type) {
                                // Type 2 applies the selection: each status object whose isSel
                                // flag is true contributes its value, so selected values 1 and 3
                                // build "1,3," before TextUtil.removeEndComma is applied.
                                case 2:
                                    List<JSONObject> mStatuses = popupView.getStatus();
                                    status = "";
                                    // With no status objects the method returns early, leaving
                                    // status empty and the current page untouched.
                                    if (mStatuses == null || mStatuses.isEmpty()) {
                                        return;
                                    }
                                    for(JSONObject object : mStatuses) {
                                        if (object.getBooleanValue("isSel")) {
                                            status += object.getIntValue("value") + ",";
                                        }
                                    }
                                    // Nothing selected yields "0", the same value used for no
                                    // filter.
                                    if (TextUtils.isEmpty(status)) {
                                        status = "0";
                                    }
                                    status = TextUtil.removeEndComma(status);
                                    ((MissionListFragment) tabFragments.get(mPosition)).setStatus(status);
                                    break;
                                // Type 3 resets the filter to "0" on the current page.
                                case 3:
                                    status = "0";
                                    ((MissionListFragment) tabFragments.get(mPosition)).setStatus(status);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });

                }
                popupView.show();
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Called repeatedly during a swipe; setStatus and setKeyword refresh the page only
                // when the value differs from the page's own, so repeated calls do not reload.
                mPosition = position;
                ((MissionListFragment) tabFragments.get(mPosition)).setStatus(status);
                ((MissionListFragment) tabFragments.get(mPosition)).setKeyword(keyword);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; returning false leaves other
                // actions to their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideSoftInput();
                    // Whitespace is trimmed, so a blank entry becomes an empty keyword, which
                    // clears the search on the current page.
                    keyword = mEtSearch.getText().toString().trim();
                    ((MissionListFragment) tabFragments.get(mPosition)).setKeyword(keyword);
                    return true;
                }
                return false;
            }
        });
    }

    public void jumpTo(int pos) {
        // Changing the page fires onPageScrolled, which pushes the shared filters to the new page.
        mViewPager.setCurrentItem(pos);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_mission;
    }
}
