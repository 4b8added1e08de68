/*
 * Hosts two ranking tabs, study time and class, in a ViewPager whose pages are
 * RankStudyTimeFragment and RankClassFragment, and takes the toolbar title from the launching
 * intent.
 */
package com.symevia.yys.module.home;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.symevia.yys.R;
import com.symevia.yys.adapter.TabPagerAdapter;
import com.symevia.yys.module.base.BaseMvpActivity;
import com.symevia.yys.mvp.presenter.OtherPresenter;
import com.symevia.yys.utils.TextUtil;
import com.symevia.yys.widgets.CustomToolBar;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 排行榜
 */
public class RankListActivity extends BaseMvpActivity<OtherPresenter> {

    private CustomToolBar mCustomToolBar;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    private Bundle mBundle;
    private List<Fragment> tabFragments = new ArrayList<>();

    @Override
    protected OtherPresenter createPresenter() {
        return new OtherPresenter(this, this);
    }

    @Override
    protected void initView() {
        super.initView();
        mCustomToolBar = findViewById(R.id.customToolBar);
        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.view_pager);
    }

    @Override
    protected void initData() {
        super.initData();
        mBundle = getIntent().getExtras();
        if (mBundle != null) {
            // The title comes from the "title" extra, with "" passed as the fallback.
            mCustomToolBar.setTitleString(TextUtil.getText(mBundle.getString("title"), ""));
        }

        mTabLayout.setTabMode(TabLayout.MODE_AUTO);
        List<String> mTabTitles = new ArrayList<>();
        mTabTitles.add(getString(R.string.title_study_time_short));
        // Tab titles are listed in the same order as the fragments added below; the loop at the
        // end relies on both lists matching one to one.
        mTabTitles.add(TextUtil.formatTitle(2, getString(R.string.title_class)));

        RankStudyTimeFragment studyTimeFragment = new RankStudyTimeFragment();
        tabFragments.add(studyTimeFragment);
        RankClassFragment rankClassFragment = new RankClassFragment();
        tabFragments.add(rankClassFragment);

        // The TabLayout is linked before the adapter is set, and the loop below then sets each
        // tab's text from mTabTitles by index.
        mTabLayout.setupWithViewPager(mViewPager, false);
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), tabFragments, mTabTitles);
        mViewPager.setAdapter(adapter);
        for (int i = 0; i < mTabTitles.size(); i++) {
            mTabLayout.getTabAt(i).setText(mTabTitles.get(i));
        }
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_mine_star;
    }
}
