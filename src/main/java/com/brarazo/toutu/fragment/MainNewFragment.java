/*
 * Hosts the home screen's two-page pager (index 0 RecommendFragment, index 1 HomeFocusFragment)
 * under a tab indicator and a search icon. Both child pages report their list scroll offset
 * through onEventParentScroll, which caches it per page and restyles the indicator between a
 * transparent look and a white-background look. On a page change the cached offset of the newly
 * selected page is re-applied, and the bottom tab bar of MainActivity is hidden or restored.
 * refreshChildData forwards refreshes to whichever page was last selected, and showRefreshToast
 * shows a banner that a main-thread Handler hides two seconds later.
 */
package com.brarazo.toutu.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brarazo.toutu.R;
import com.brarazo.toutu.activity.MainActivity;
import com.brarazo.toutu.activity.SearchActivity;
import com.brarazo.toutu.adapter.DiscoverPagerAdapter;
import com.brarazo.toutu.app.App;
import com.brarazo.toutu.listener.OnEventParentScrollListener;
import com.brarazo.toutu.utils.Utils;
import com.brarazo.toutu.widegit.SimpleViewpagerIndicator;
import com.brarazo.toutu.widegit.SlipViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 首页  推荐 关注
 */
public class MainNewFragment extends Fragment implements OnEventParentScrollListener {
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Static, so it is shared by every instance and filled once by the static block; its order
     * must match the order fragments are added in onCreateView, because the adapter pairs titles
     * and pages by index.
     */
    static ArrayList<String> contentTexts = new ArrayList<String>();

    static {
        contentTexts.add("推荐");
        contentTexts.add("关注");
    }

    private View rootView;
    private ImageView mIvHomeSearch;
    private View refreshToast;
    private SimpleViewpagerIndicator indicator;
    private SlipViewPager mHomeSlipViewpager;
    HomeFocusFragment focusFragment;
    RecommendFragment recommendFragment;



    //缓存各列表的滚动位置
    Map<String, Integer> recyclerViewMap = new HashMap<>();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_home_viewpager, container, false);
        refreshToast = rootView.findViewById(R.id.tv_refresh_toast);
        mIvHomeSearch = rootView.findViewById(R.id.iv_home_search);
        indicator = rootView.findViewById(R.id.viewpager_indicator);
        mHomeSlipViewpager = rootView.findViewById(R.id.home_slip_viewpager);
        mIvHomeSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(App.getInstance().getRunningActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });
        DiscoverPagerAdapter adapter = new DiscoverPagerAdapter(getChildFragmentManager());
        // onCreateView can run again on the same fragment instance when its view is rebuilt;
        // clearing first keeps the list at exactly two fresh pages instead of appending
        // duplicates.
        if (fragments.size() != 0)
            fragments.clear();
        recommendFragment = new RecommendFragment();
        focusFragment = new HomeFocusFragment();
        // Both children call back into this fragment's onEventParentScroll, which drives the title
        // bar styling.
        recommendFragment.setOnEventParentScrollListener(this);
        focusFragment.setOnEventParentScrollListener(this);



        fragments.add(recommendFragment);
        fragments.add(focusFragment);
        adapter.addFragment(fragments, contentTexts);

        mHomeSlipViewpager.setAdapter(adapter);
        initTabView();
        return rootView;
    }

    /**
     * Applies the transparent-state style before any scroll is reported, then wires the page
     * listener; setViewPager runs last so the indicator binds to a pager that already has its
     * adapter from onCreateView.
     */
    public void initTabView() {
        //设置属性
        indicator.setExpand(false).setIndicatorColor(Color.WHITE)
                .setIndicatorHeight(6).setTabTypefaceStyle(Typeface.BOLD)
                .setTabPadding(60).setTabTextColor(App.getInstance().getResources().getColor(R.color.black_alpha66))
                .setSelectedTabTextColor(Color.WHITE).setMode(SimpleViewpagerIndicator.SHARKMODDE, false);

        //设置监听事件
        indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Remembered so refreshChildData knows which page to refresh; it stays 0 until the
                // user first changes page.
                mPositon = position;
                // Page 1 hides the bottom tab bar only when focusFragment.mode is 2 and the bar is
                // not already out; returning to page 0 brings it back if it was out, and every
                // other case leaves it unchanged.
                if (position == 1 && focusFragment.mode == 2 && !((MainActivity) getActivity()).isTabOut()) {
                    ((MainActivity) getActivity()).bottomTabOut();
                } else if (position == 0 && ((MainActivity) getActivity()).isTabOut()) {
                    ((MainActivity) getActivity()).bottomTabIn();
                }

                String className = fragments.get(position).getClass().getName();

                // A page that has never reported a scroll has no entry, so 0 is used, which gives
                // the transparent style.
                if (recyclerViewMap.containsKey(className)) {
                    setTitleBarAlpha(recyclerViewMap.get(className));
                } else {
                    setTitleBarAlpha(0);
                }
            }
        });
        indicator.setViewPager(mHomeSlipViewpager);
    }


    public int mPositon;

    /**
     * Does nothing until onCreateView has created both child pages, so it is safe to call before
     * the view exists.
     */
    public void refreshChildData(boolean isForce) {
        if (fragments == null || recommendFragment == null || focusFragment == null) {//没有什么加载的时候
            return;
        }

        if (mPositon == 0) {
            recommendFragment.refreshChildData(isForce);
        } else if (mPositon == 1) {
            focusFragment.refreshChildData(isForce);
        }

    }




    @Override
    public void onEventParentScroll(String className, int top) {
        // Caches before styling so a later page switch can restore this page's look without
        // waiting for a new scroll event.
        recyclerViewMap.put(className, top);
        setTitleBarAlpha(top);

    }



    /**
     * Maps the absolute scroll offset onto 0..255 relative to the menu height and switches style
     * at 127. For example, with menuHeight 100 px, top -40 gives 40*255/100 = 102, which is below
     * 127, so the bar stays transparent with white text; top -60 gives 153, which switches to the
     * white background with red indicator and grey tabs. Any offset of at least 255/menuHeight
     * times 127 therefore flips it, and values above 255 are clamped before the comparison.
     */
    private void setTitleBarAlpha(int top) {
        int menuHeight = getResources().getDimensionPixelSize(R.dimen.menu_view_height);
        int offset = Math.abs(top);
        Log.i("onEventParentScroll: ", "onEventParentScroll: " + top);

        // The float cast happens after offset * 255 is computed in int arithmetic, and the
        // division is then done in float before truncating.
        int alpha = (int) ((float) (offset * 255) / menuHeight);
        if (offset >= 0 && (alpha > 255 ? 255 : alpha) < 127) {
            indicator.setBackgroundColor(0);
            mIvHomeSearch.setSelected(false);

            indicator.setExpand(false).setIndicatorColor(Color.WHITE)
                    .setIndicatorHeight(Utils.dp2px(6)).setTabTypefaceStyle(Typeface.BOLD)
                    .setTabPadding(60).setTabTextColor(App.getInstance().getResources().getColor(R.color.black_alpha66))
                    .setSelectedTabTextColor(Color.WHITE).setMode(SimpleViewpagerIndicator.SHARKMODDE, true);
        } else {
            indicator.setBackgroundColor(Color.WHITE);
            mIvHomeSearch.setSelected(true);
            indicator.setExpand(false)
                    .setIndicatorWrapText(true)
                    .setIndicatorColor(getResources().getColor(R.color.red_all))
                    .setIndicatorHeight(Utils.dp2px(3))
                    .setTabTypefaceStyle(Typeface.BOLD)
                    .setTabPadding(60).setTabTextColor(getResources().getColor(R.color.color_grey_66))
                    .setSelectedTabTextColor(getResources().getColor(R.color.red_all)).setMode(SimpleViewpagerIndicator.NORMAL, true);
        }
    }

    /**
     * Bound to the main looper so the hide step touches the view on the UI thread; message code
     * 111 is the only one it acts on.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 111) {
                // The delayed message can arrive when refreshToast is null, for example before
                // onCreateView has run, so it is checked first.
                if (refreshToast != null) {
                    refreshToast.setVisibility(View.GONE);
                }
            }
        }
    };


    /**
     * 刷新成功展示控件
     */
    public void showRefreshToast() {
        // Requires onCreateView to have run, since refreshToast is assigned there.
        refreshToast.setVisibility(View.VISIBLE);
        // Dropping any pending hide first means repeated calls restart the 2000 ms countdown
        // instead of hiding the banner early.
        handler.removeMessages(111);
        handler.sendEmptyMessageDelayed(111, 2000);
    }


}
