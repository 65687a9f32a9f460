/*
 * Base fragment that shows a row of styled tabs over a view pager of child fragments, with a back
 * control that finishes the host activity. onCreateView asks the subclass for the fragment list
 * and titles once, hands them to the inner PagerAdapter on the child fragment manager, styles the
 * indicator and binds it to the pager. mPosition tracks the current page whether the change comes
 * from a swipe reported through the indicator or from onSelect. viewpagerSelected lets subclasses
 * react to page changes.
 */
package com.brarazo.toutu.base;

import android.graphics.Typeface;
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

import com.brarazo.toutu.R;
import com.brarazo.toutu.custom.CustomTitleMenuView;
import com.brarazo.toutu.utils.ToastUtil;
import com.brarazo.toutu.widegit.SimpleViewpagerIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 带指示器的Pagerfragmet
 */
public abstract class BaseTabPagerFragment extends Fragment implements CustomTitleMenuView.OnSelectListener {
    ViewGroup tabView;
    protected View backIv;

    private SimpleViewpagerIndicator indicator;

    private ViewPager viewpager;

    private View rootView;

    public abstract ArrayList<Fragment> getFragmentList();

    protected abstract ArrayList<String> getTitles();

    /**
     * Index of the current page. It is 0 until the first selection and is written by the
     * indicator's page listener and by onSelect.
     */
    int mPosition = 0;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.base_tab_new_layout, container, false);
        backIv = rootView.findViewById(R.id.custom_title_left_but);
        tabView = rootView.findViewById(R.id.tab_view);
        viewpager = rootView.findViewById(R.id.viewpager);
        indicator = rootView.findViewById(R.id.viewpager_indicator);
        //设置适配器
        PagerAdapter pagerAdapter = new PagerAdapter(getChildFragmentManager());
        // Both lists are read once here; if their sizes differ, the adapter keeps neither and the
        // pager shows no pages.
        pagerAdapter.addFragment(getFragmentList(), getTitles());

        viewpager.setAdapter(pagerAdapter);
        //设置各属性值
        indicator.setExpand(true)                                   // 每个tab是否等分
                .setIndicatorWrapText(true)//指示器长度是否等于文字宽度。适合字体大小不固定的时候使用
                .setIndicatorColor(getResources().getColor(R.color.red_all))                // 指示器颜色
                .setIndicatorHeight(3)                  // 指示器高度，单位px
                .setTabTypefaceStyle(Typeface.BOLD)                     //未选中字体加粗
                .setTabTextSize(16)                // indicator中每个tab的字体大小，单位sp
                .setMode(SimpleViewpagerIndicator.NORMAL, false)     // indicator的模式，默认为NORMAL。当为WEIBO时，tab-indicator-tabs底部会增加一条反映indicator长度的直线
                .setTabTextColor(getResources().getColor(R.color.color_grey_66)) // Tab中字体默认的颜色
                .setSelectedTabTextSize(16)             // 选中的tab字体大小，单位sp
                .setSelectedTabTextColor(getResources().getColor(R.color.red_all));  //设置选中tab的颜色

        indicator.setViewPager(viewpager);
        // The listener is registered through the indicator after setViewPager. It records the page
        // before calling the subclass hook, so the hook can read mPosition.
        indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                BaseTabPagerFragment.this.mPosition = i;
                viewpagerSelected(i);
            }
        });
        initTabTitle(rootView);
        return rootView;
    }

    public void initTabTitle(View rootView) {
        //初始化tabTitle
        backIv.setVisibility(View.VISIBLE);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity is null when the fragment is detached, so the tap then does nothing.
                if (getActivity() != null) {
                    getActivity().finish();
                }

            }
        });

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
         * Mismatched non-null lists are rejected with a toast and leave both fields as they were;
         * a null fragment list is accepted and gives zero pages.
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
            // Zero until addFragment has stored a list, which keeps the pager empty instead of
            // failing.
            return mFragments == null ? 0 : mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are indexed by page position, which relies on addFragment having checked that
            // the two sizes match.
            return mFragmentTitles.get(position);
        }
    }

}
