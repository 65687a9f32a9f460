/*
 * Home screen with a two-label title menu over three child fragments in a map keyed 0 to 2:
 * recommendations (0), a focus feed (1) and interest themes (2). The last two share the "关注"
 * label. onCreateView builds the menu and picks the first page from the SPUtils flags
 * isFirstLoginEntry and isLogin. onSelect switches pages on menu taps. addFrament hides the child
 * stored under position and adds or shows the new one. The two focus pages call back through
 * onDataChange, which re-picks between keys 1 and 2.
 */
package com.brarazo.toutu.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.brarazo.toutu.R;
import com.brarazo.toutu.activity.SearchActivity;
import com.brarazo.toutu.base.BaseFragmentV4Abs;
import com.brarazo.toutu.base.BaseFragmentSelectableAbs;
import com.brarazo.toutu.custom.CustomTitleMenuView;
import com.brarazo.toutu.listener.OnDataChangeListener;
import com.brarazo.toutu.utils.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @function 首页
 */
public class MainFragment extends BaseFragmentSelectableAbs implements OnDataChangeListener {

    /**
     * Keys are the page numbers used as position; addFrament hides fragments.get(position), so
     * position must be set after each switch.
     */
    private Map<Integer, Fragment> fragments = new HashMap<>();
    private boolean isInit = false;
    /**
     * Holds the last value passed to onDataChange; onSelect logs it.
     */
    private boolean hasData = true;


    @Override
    protected void setChildVisibility() {
        customTitleBarView.leftBut.setVisibility(View.GONE);
        customTitleBarView.rightBut.setVisibility(View.VISIBLE);
        customTitleBarView.title.setVisibility(View.GONE);
        customTitleBarView.otherView.setVisibility(View.VISIBLE);
        // The right title button opens SearchActivity.
        customTitleBarView.setRightButImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        }, R.mipmap.search, R.dimen.x100, R.dimen.y100);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    protected int setTitleBarId() {
        return R.id.fragment_main_title;
    }

    @Override
    protected int setReplaceLayoutId() {
        return R.id.fragment_main_content_fl;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // Builds the whole view here, including the menu, instead of using initView, which is
        // empty.
        rootView = inflater.inflate(setLayoutId(), container, false);
        customTitleBarView = rootView.findViewById(setTitleBarId());
        setChildVisibility();
        customTitleMenuView = new CustomTitleMenuView(getActivity());
        ArrayList<String> contentTexts = new ArrayList<>();
        // setData fills this same map and returns it, so putAll just copies it into itself,
        // leaving keys 0, 1 and 2.
        fragments.putAll(setData());

        // 菜单只显示前两个标签，后两个页面共用“关注”标签
        for (int i = 0; i < fragments.size() - 1; i++) {
            contentTexts.add(((BaseFragmentV4Abs) fragments.get(i)).getTAG());
        }
        customTitleMenuView.setContentTexts(contentTexts);
        customTitleMenuView.setContentViewColor(R.color.color_grey_33, R.color.color_pinkFF698F);
        customTitleMenuView.setContentTextSize(R.dimen.x68);
        customTitleMenuView.setContentViewSize(R.dimen.x300, R.dimen.y100);
        customTitleMenuView.setOnSelectListener(this);
        customTitleMenuView.refresh();

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        customTitleMenuView.setLayoutParams(layoutParams);

        initView(rootView);
        setCustomTitleBarView(customTitleMenuView);

        // A first login or a logged-out user starts on the themes page with menu index 1 selected;
        // otherwise the recommendations page loads its banner.
        if (SPUtils.getEditorBoolean("isFirstLoginEntry") || !SPUtils.getEditorBoolean("isLogin")) {
            addFrament(fragments.get(2));
            position = 2;
            // Menu index 1 stands for either key 1 or key 2, so the menu position differs from the
            // map key here.
            customTitleMenuView.setCurrentPosition(1);
            ((InterestThemeFragment) fragments.get(2)).request(1);
        } else {
            addFrament(fragments.get(0));
            ((RecommendFragment) fragments.get(0)).requestBanner(1);
            position = 0;
        }
        return rootView;
    }

    @Override
    protected void initView(View rootView) {

    }

    @Override
    public void onSelect(int position) {
        Log.i(TAG, "selectPosition:" + position + "  hasData：" + hasData);
        // Menu index 0 always means recommendations; any other index chooses between the feed and
        // themes by isFirstLoginEntry.
        if (position == 0) {
            addFrament(fragments.get(0));
            ((RecommendFragment) fragments.get(0)).requestBanner(1);
            this.position = 0;
        } else if (!SPUtils.getEditorBoolean("isFirstLoginEntry")) {
            addFrament(fragments.get(1));
            ((FocusMomentsFragment) fragments.get(1)).request(1);
            this.position = 1;
        } else {
            addFrament(fragments.get(2));
            ((InterestThemeFragment) fragments.get(2)).request(1);
            this.position = 2;
        }
    }

    @Override
    public void addFrament(Fragment showFragment) {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        // If the requested fragment is already the current one, no transaction is committed,
        // though onSelect still repeats its request.
        if (fragments.get(position) != showFragment) {
            if (fragments.get(position) != null) {
                fragmentTransaction.hide(fragments.get(position));
            }
            if (!showFragment.isAdded()) {
                Log.i(TAG, "add");
                // commitAllowingStateLoss lets the switch run even after the state has been saved,
                // at the cost of it not being restored.
                fragmentTransaction.add(setReplaceLayoutId(), showFragment).commitAllowingStateLoss();
            } else {
                Log.i(TAG, "show");
                fragmentTransaction.show(showFragment).commitAllowingStateLoss();
            }
        }
    }

    public void refreshSecondPage() {
        // Same choice as onSelect but without a new request, used after a focus page reports a
        // data change.
        if (!SPUtils.getEditorBoolean("isFirstLoginEntry")) {

            addFrament(fragments.get(1));
            this.position = 1;
        } else {
            addFrament(fragments.get(2));
            this.position = 2;
        }
    }

    @Override
    protected Map<Integer, Fragment> setData() {
        // set_tag returns the fragment, whose tag is read back as the menu label.
        fragments.put(0, new RecommendFragment().set_tag("推荐"));
        BaseFragmentV4Abs focusFragment = new FocusMomentsFragment().set_tag("关注");
        ((FocusMomentsFragment) focusFragment).setOnDataChangeListener(this);
        fragments.put(1, focusFragment);
        BaseFragmentV4Abs interestFragment= new InterestThemeFragment().set_tag("关注");
        ((InterestThemeFragment) interestFragment).setOnDataChangeListener(this);
        fragments.put(2,interestFragment);
        return fragments;
    }

    @Override
    public void onDataChange(boolean hasData) {
        // Called by both focus pages; InterestThemeFragment passes true when the host's
        // isFocusSomebody flag is set.
        this.hasData = hasData;
        refreshSecondPage();
    }
}
