/*
 * Results screen with three tabbed pages for teachers, classes and shares, each a fragment that
 * searches the keyword left in CommonConstant.keywordString. titles and fragments are built in the
 * same order, so a tab index, a page index and a list index all refer to the same fragment.
 * Scrolling the pager onto a page calls that fragment's setKeyword, which reloads only if the
 * shared keyword has changed. currentPosition tracks the page last reported by the scroll
 * listener, so onActivityResult can be forwarded to that page.
 */
package com.symevia.yys.module.search;

import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.symevia.yys.R;
import com.symevia.yys.adapter.TabPagerAdapter;
import com.symevia.yys.contant.ModuleConstant;
import com.symevia.yys.module.base.BaseMvpActivity;
import com.symevia.yys.mvp.presenter.MinePresenter;
import com.symevia.yys.utils.TextUtil;
import com.symevia.yys.widgets.CustomToolBar;

import java.util.ArrayList;
import java.util.List;

public class SearchResultActivity extends BaseMvpActivity<MinePresenter> {

    private CustomToolBar mCustomToolBar;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    //用于存放创建的fragment实例
    private List<Fragment> fragments = new ArrayList<>();
    private TeacherSearchFragment mTeacherSearchFragment;
    private ClassSearchFragment mClassSearchFragment;
    private ShareSearchFragment mShareSearchFragment;
    //viewPager当前位置
    private int currentPosition;

    @Override
    protected MinePresenter createPresenter() {
        return new MinePresenter(this, this);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_mine_star;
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
        mCustomToolBar.setTitleString(R.string.title_search);

        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        List<String> titles = new ArrayList<>();
        titles.add(TextUtil.formatTitle(5, getString(R.string.title_teacher)));
        titles.add(TextUtil.formatTitle(2, getString(R.string.title_class)));
        // The third tab's title comes from the loaded configs rather than from a string resource.
        titles.add(TextUtil.getText(ModuleConstant.configs.getShare_title()));

        mTeacherSearchFragment = new TeacherSearchFragment();
        fragments.add(mTeacherSearchFragment);
        mClassSearchFragment = new ClassSearchFragment();
        fragments.add(mClassSearchFragment);
        mShareSearchFragment = new ShareSearchFragment();
        fragments.add(mShareSearchFragment);

        //Tablayout与ViewPager联动
        mTabLayout.setupWithViewPager(mViewPager, false);
        TabPagerAdapter mAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, titles);
        mViewPager.setAdapter(mAdapter);

        // Runs after setAdapter because the tabs exist only once the pager has an adapter;
        // getTabAt needs as many pages as titles, which is 3 here.
        for (int index = 0; index < titles.size(); index++) {
            mTabLayout.getTabAt(index).setText(titles.get(index));
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // onPageScrolled reports the leftmost visible page index, for example 0 while
                // dragging from page 0 towards page 1, and that page is told to check the keyword.
                // Repeated calls cost little because setKeyword reloads only on a change.
                currentPosition = i;
                if (i == 0) {
                    mTeacherSearchFragment.setKeyword();
                } else if (i == 1) {
                    mClassSearchFragment.setKeyword();
                } else if (i == 2) {
                    mShareSearchFragment.setKeyword();
                }
            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result only to the fragment at currentPosition; ShareSearchFragment acts on
        // results for its REQUEST_CODE_SHARE_DETAIL.
        fragments.get(currentPosition).onActivityResult(requestCode, resultCode, data);
    }
}
