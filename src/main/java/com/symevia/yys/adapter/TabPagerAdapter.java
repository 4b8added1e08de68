/*
 * Feeds a FragmentPagerAdapter from two parallel lists, where position i maps to the i-th fragment
 * and the i-th tab title.
 */
package com.symevia.yys.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> tabFragments;
    private List<String> tabIndicators;

    /**
     * Only replaces the two list references; nothing here refreshes the pager.
     */
    public void setData(List<Fragment> tabFragments, List<String> tabIndicators) {
        this.tabFragments = tabFragments;
        this.tabIndicators = tabIndicators;
    }

    public TabPagerAdapter(FragmentManager fm, List<Fragment> tabFragments, List<String> tabIndicators) {
        super(fm);
        this.tabFragments = tabFragments;
        this.tabIndicators = tabIndicators;
    }

    @Override
    public Fragment getItem(int position) {
        return tabFragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count comes from the titles list alone, so tabFragments must hold at least as
        // many entries; a null titles list yields zero pages.
        return tabIndicators == null ? 0 : tabIndicators.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabIndicators.get(position);
    }
}
