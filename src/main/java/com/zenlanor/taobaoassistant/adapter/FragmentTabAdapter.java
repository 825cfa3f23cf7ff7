/*
 * Serves a ViewPager a fixed list of fragments, one page per list entry, with optional tab titles
 * matched to pages by index.
 */
package com.zenlanor.taobaoassistant.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentTabAdapter extends FragmentPagerAdapter {

    /**
     * Empty by default, so with the two-argument constructor every page falls back to the
     * superclass title.
     */
    private String[] pageTitles = new String[0];
    List<Fragment> fragments;

    public FragmentTabAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    public FragmentTabAdapter(FragmentManager fm, List<Fragment> fragments, String[] tabTitles) {
        super(fm);
        this.fragments = fragments;
        this.pageTitles = tabTitles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Pages past the end of the title array fall back to the PagerAdapter default title: with
        // two titles, page 3 gets the default.
        return position < pageTitles.length ? pageTitles[position] : super.getPageTitle(position);
    }
}
