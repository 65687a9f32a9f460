/*
 * Shows the user's followed items as two tabs: columns (ThemeNewFragment) and users
 * (UserNewFragment), under BaseTabPagerFragment.
 */
package com.brarazo.toutu.fragment;

import android.support.v4.app.Fragment;

import com.brarazo.toutu.base.BaseTabPagerFragment;

import java.util.ArrayList;

/**
 * 类的描述 我的关注
 */
public class MyFocusFragment extends BaseTabPagerFragment {
    public ArrayList<Fragment> myfragments;
    public ArrayList<String> titles;
    @Override
    protected ArrayList<String> getTitles() {
        // Built on first call and reused; title order must match the page order in
        // getFragmentList, since tabs and pages pair by index.
        if (titles==null){
            titles=new ArrayList<>();
            titles.add("专栏");
            titles.add("用户");
        }
        return titles;
    }

    @Override
    public ArrayList<Fragment> getFragmentList() {

            if (myfragments==null){
                myfragments=new ArrayList<>();
                myfragments.add(new ThemeNewFragment());
                myfragments.add(new UserNewFragment());
            }
        return myfragments;
    }


}
