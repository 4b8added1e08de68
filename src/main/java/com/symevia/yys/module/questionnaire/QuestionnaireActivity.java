/*
 * Hosts two QuestionnaireListFragment pages in a tabbed ViewPager, built with type 0 and type 1
 * and titled from title_not_join_in and title_have_join_in. The current page index is tracked from
 * scroll callbacks. Activity results arrive here because the list fragment starts WebViewActivity
 * through its host activity. They are forwarded to the fragment at that index.
 */
package com.symevia.yys.module.questionnaire;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.symevia.yys.R;
import com.symevia.yys.adapter.TabPagerAdapter;
import com.symevia.yys.module.base.BaseActivity;
import com.symevia.yys.widgets.CustomToolBar;

import java.util.ArrayList;
import java.util.List;

public class QuestionnaireActivity extends BaseActivity {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Pages in tab order: index 0 has type 0 and index 1 has type 1, matching the titles in list.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private CustomToolBar mCustomToolBar;
    /**
     * Index of the page last reported by onPageScrolled, used to choose which fragment receives
     * activity results; starts at 0, the first tab.
     */
    private int mPosition = 0;

    @Override
    protected void initView() {
        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.view_pager);
        mCustomToolBar = findViewById(R.id.customToolBar);
    }

    @Override
    protected void initData() {
        super.initData();
        mCustomToolBar.setTitleString(R.string.title_mine_questionnaire);

        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        List<String> list = new ArrayList<>();
        list.add(getString(R.string.title_not_join_in));
        list.add(getString(R.string.title_have_join_in));

        Bundle bundle1 = new Bundle();
        QuestionnaireListFragment fragment1 = new QuestionnaireListFragment();
        bundle1.putInt("type", 0);
        fragment1.setArguments(bundle1);
        fragments.add(fragment1);

        Bundle bundle2 = new Bundle();
        QuestionnaireListFragment fragment2 = new QuestionnaireListFragment();
        bundle2.putInt("type", 1);
        fragment2.setArguments(bundle2);
        fragments.add(fragment2);

        // Passing false means the tabs are not rebuilt when the adapter's data changes; the loop
        // below writes each title itself, so tab i shows list.get(i).
        mTabLayout.setupWithViewPager(mViewPager, false);
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, list);
        mViewPager.setAdapter(adapter);
        for (int i = 0; i < list.size(); i++) {
            mTabLayout.getTabAt(i).setText(list.get(i));
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // onPageScrolled reports the left-most visible page, so once a swipe settles
                // mPosition matches the shown tab, for example 1 after moving to the second tab.
                mPosition = position;
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragment starts WebViewActivity through getActivity(), so the result lands here and
        // has to be passed on; the fragment then checks the request code itself.
        fragments.get(mPosition).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_mine_star;
    }
}
