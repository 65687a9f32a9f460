package com.brarazo.toutu.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Fragment pages with titles for an indicator. The pages may be given after the adapter is set
 * on the pager.
 */
public class DiscoverPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragments;
    private List<String> mFragmentTitles;

    public DiscoverPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * The lists are kept, not copied. titles must be as long as fragments.
     */
    public void addFragment(List<Fragment> fragments, List<String> titles) {
        mFragments = fragments;
        mFragmentTitles = titles;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments == null ? 0 : mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragmentTitles.get(position);
    }
}
