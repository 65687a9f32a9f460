/*
 * Feeds a ViewPager from a fragment list, using the title at the same index as each page's label.
 * Both lists are held, not copied. titles needs at least as many entries as fragments, or
 * getPageTitle throws for the extra pages.
 */
package com.brarazo.toutu.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 个人页和专栏页下方可滑动的作品页，标题与页面一一对应
 */
public class ScrollPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private List<String> titles;

    public ScrollPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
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
        return titles.get(position);
    }
}
