/*
 * Hosts two pages of live content, each a LiveFragment given its mode through a "type" argument: 0
 * for the on-live list and 1 for playback. initView looks up the views, initData builds the
 * fragments, titles and pager and then applies the launching intent's page choice, and
 * initListener wires the back button. initData uses the views that initView found, so it has to
 * run after it.
 */
package com.symevia.yys.module.live;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.symevia.yys.R;
import com.symevia.yys.adapter.TabPagerAdapter;
import com.symevia.yys.module.base.BaseMvpActivity;
import com.symevia.yys.mvp.presenter.LivePresenter;
import com.symevia.yys.video.util.FastClickUtil;

import java.util.ArrayList;
import java.util.List;

public class LiveActivity extends BaseMvpActivity<LivePresenter> {
    private LinearLayout mLayout;

    private ImageView mIvBack;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    /**
     * Launch extras read at the end of initData; null when the activity was started without
     * extras.
     */
    private Bundle mBundle;

    /**
     * Page list handed to the adapter. Its order sets the page indexes, so index 1 is the playback
     * fragment that the "type" extra can select.
     */
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected LivePresenter createPresenter() {
        return new LivePresenter(this);
    }

    @Override
    protected void initView() {
        super.initView();
        mLayout = findViewById(R.id.layout);

        mIvBack = findViewById(R.id.iv_back);
        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.view_pager);


    }

    @Override
    protected void initData() {
        super.initData();

        mTabLayout.setTabMode(TabLayout.MODE_AUTO);

        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.title_on_live));
        titles.add(getString(R.string.title_live_playback));

        Bundle mBundle1 = new Bundle();
        LiveFragment mFragment1 = new LiveFragment();
        // Each LiveFragment reads this key in its own initData, so the value set here decides
        // which list it queries.
        mBundle1.putInt("type", 0);
        mFragment1.setArguments(mBundle1);
        fragments.add(mFragment1);

        Bundle mBundle2 = new Bundle();
        LiveFragment mFragment2 = new LiveFragment();
        mBundle2.putInt("type", 1);
        mFragment2.setArguments(mBundle2);
        fragments.add(mFragment2);

        mTabLayout.setupWithViewPager(mViewPager, false);
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, titles);
        mViewPager.setAdapter(adapter);

        // Tab texts are set by index from titles, and getTabAt returns null for an index with no
        // tab. titles must not outnumber the pages, and both lists must keep the same order.
        for (int i = 0; i < titles.size(); i++) {
            TabLayout.Tab tabAt = mTabLayout.getTabAt(i);
            tabAt.setText(titles.get(i));
        }


        mBundle = getIntent().getExtras();
        if (mBundle != null) {
            // Only an extra "type" of 1 opens the playback page. No extras, a missing key (read as
            // 0) or any other value leaves the first page showing.
            if (mBundle.getInt("type", 0) == 1) {
                mViewPager.setCurrentItem(1);

            }
        }

    }

    @Override
    protected void initListener() {
        super.initListener();
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that FastClickUtil reports as a rapid repeat returns before finish() is
                // reached.
                if (FastClickUtil.isFastDoubleClick()) {
                    return;
                }
                finish();
            }
        });
    }


    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_live;
    }
}
