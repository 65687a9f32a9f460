/*
 * Base fragment that pairs a view pager of child fragments with a CustomTitleMenuView built in
 * code and inserted into the title bar. onCreateView gets the fragments and titles from the
 * subclass and feeds the titles to both the pager adapter and the menu. It wires the two both
 * ways: a menu selection calls onSelect to move the pager, and a swipe updates the menu's current
 * position. mPosition holds the last selected page, and viewpagerSelected and initCleanIv are
 * hooks for subclasses.
 */
package com.brarazo.toutu.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.brarazo.toutu.R;
import com.brarazo.toutu.custom.CustomTitleMenuView;
import com.brarazo.toutu.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTabViewpagerFragment extends Fragment implements CustomTitleMenuView.OnSelectListener{
    ViewGroup tabView;
    protected View backIv;

    private ViewPager viewpager;

    protected CustomTitleMenuView customTitleMenuView;

    private View rootView;

    public abstract ArrayList<Fragment> getFragmentList();

    protected abstract ArrayList<String> getTitles();
    int mPosition=0;

    public int getmPosition() {
        return mPosition;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.base_tab_layout, container, false);
        backIv = rootView.findViewById(R.id.custom_title_left_but);
        tabView = rootView.findViewById(R.id.tab_view);
        // Uses the container's context, so this fragment needs a non-null container.
        customTitleMenuView = new CustomTitleMenuView(container.getContext());
        //设置适配器
        viewpager = rootView.findViewById(R.id.viewpager);
        PagerAdapter pagerAdapter = new PagerAdapter(getChildFragmentManager());
        ArrayList<String> titles = getTitles();
        pagerAdapter.addFragment(getFragmentList(), titles);
        // An offscreen limit equal to the page count keeps every page alive once built; with three
        // titles, all three pages stay. titles must not be null here.
        viewpager.setOffscreenPageLimit(titles.size());
        viewpager.setAdapter(pagerAdapter);
        customTitleMenuView.setContentTexts(titles);
        customTitleMenuView.setContentViewColor(R.color.item_content_text_color, R.color.color_pinkFF698F);
        customTitleMenuView.setContentTextSize(R.dimen.X68);
        customTitleMenuView.setContentViewSize(R.dimen.X300, R.dimen.Y100);

        customTitleMenuView.setOnSelectListener(this);

        customTitleMenuView.refresh();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        customTitleMenuView.setLayoutParams(layoutParams);

        // Index 1 places the menu after the first existing child of tabView, which must already
        // hold at least one child or addView throws.
        tabView.addView(customTitleMenuView,1);
        viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // A swipe records the page and moves the menu highlight before the subclass hook
                // runs, which keeps menu and pager in step.
                BaseTabViewpagerFragment.this.mPosition=i;
                customTitleMenuView.setCurrentPosition(i);
                viewpagerSelected(i);
            }
        });
        initCleanIv(rootView);
        return rootView;
    }

    /**
     * Empty hook, called last in onCreateView when every view is already set up.
     */
    public void initCleanIv(View rootView) {
        //初始化tabtitle
    }

    protected void viewpagerSelected(int i) {
    }

    @Override
    public void onSelect(int position) {
        mPosition = position;
        viewpager.setCurrentItem(position);

    }

    public class PagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> mFragments;
        private List<String> mFragmentTitles;

        public PagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        /**
         * Mismatched non-null lists leave the adapter without data, so it reports zero pages.
         */
        public void addFragment(List<Fragment> fragments, List<String> titles) {
            if (fragments != null && titles != null && fragments.size() != titles.size()) {
                ToastUtil.showShort("list长度不一致");
                return;
            }
            mFragments = fragments;
            mFragmentTitles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments == null ? null : mFragments.get(position);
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

}
