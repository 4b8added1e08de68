/*
 * Hosts two swipeable tabs, a teacher list and a class list, in a scrollable TabLayout linked to a
 * ViewPager through TabPagerAdapter.
 */
package com.symevia.yys.module.mine;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.symevia.yys.R;
import com.symevia.yys.adapter.TabPagerAdapter;
import com.symevia.yys.module.base.BaseMvpActivity;
import com.symevia.yys.mvp.presenter.MinePresenter;
import com.symevia.yys.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class MineStarActivity extends BaseMvpActivity<MinePresenter>{
    private List<Fragment> tabFragments = new ArrayList<>();
    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    @Override
    protected MinePresenter createPresenter() {
        return new MinePresenter(this,this);
    }

    @Override
    protected void initView() {
        super.initView();
        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.view_pager);
    }

    @Override
    protected void initData() {
        super.initData();
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        List<String> tabTitles = new ArrayList<>();
        // Titles and fragments are added in the same order, index 0 teachers and index 1 classes,
        // and the adapter pairs them by index.
        tabTitles.add(TextUtil.formatTitle(5,getString(R.string.title_teacher)));
        tabTitles.add(TextUtil.formatTitle(2,getString(R.string.title_class)));
        StarTeacherFragment starTeacherFragment = new StarTeacherFragment();
        tabFragments.add(starTeacherFragment);
        StarClassFragment starClassFragment = new StarClassFragment();
        tabFragments.add(starClassFragment);
        // The adapter is set after linking, so TabLayout creates one tab per page. The loop then
        // writes each tab's text from tabTitles, and getTabAt would return null if the title count
        // ever exceeded the page count.
        mTabLayout.setupWithViewPager(mViewPager,false);
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabFragments, tabTitles);
        mViewPager.setAdapter(tabPagerAdapter);
        for (int i = 0; i < tabTitles.size();i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            tab.setText(tabTitles.get(i));
        }
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_mine_star;
    }
}
