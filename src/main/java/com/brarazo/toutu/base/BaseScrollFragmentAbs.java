package com.brarazo.toutu.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarazo.toutu.R;
import com.brarazo.toutu.custom.CustomTitleMenuView;

import java.util.ArrayList;

import cn.jzvd.JZVideoPlayer;

/**
 * A page with a collapsing head and a pager below it, switched by a title menu. On each
 * onCreateView: setTitleArray (the subclass fills its pages and returns their titles),
 * initTitleMenu, initView, initViewPager, then initListener.
 */
public abstract class BaseScrollFragmentAbs extends BaseFragmentV4Abs {
    //  日志标志
    protected String TAG;
    protected View rootView;
    protected CustomTitleMenuView customTitleMenuView;
    private ArrayList<String> titles;

    public BaseScrollFragmentAbs() {
        TAG = setTag();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(setLayoutId(), container, false);
        titles = setTitleArray();
        initTitleMenu();
        initView();
        initViewPager();
        initListener();
        return rootView;
    }

    public String getFragmentTAG() {
        return TAG;
    }

    /*
     * 初始化标题菜单，头部展开时是白字
     * */
    protected void initTitleMenu() {
        customTitleMenuView = new CustomTitleMenuView(getActivity());
        customTitleMenuView.setContentTexts(titles);
        customTitleMenuView.setContentViewColor(R.color.color_grey_99, R.color.white);
        customTitleMenuView.setContentImageViewResource(R.mipmap.home_sign);
        customTitleMenuView.setContentTextSize(R.dimen.x68);
        customTitleMenuView.setContentViewSize(R.dimen.x300, R.dimen.y100);
        customTitleMenuView.refresh();
    }

    /*
     * 释放当前所有视频
     * */
    protected void releaseAllVideo() {
        JZVideoPlayer.releaseAllVideos();
    }

    /**
     * Called by the parent page to reload this page's data; isRefresh asks for a visible refresh.
     */
    public void refreshChildData(boolean isRefresh) {
    }

    protected abstract String setTag();

    protected abstract int setLayoutId();

    /**
     * @return 菜单标题，与页面一一对应
     */
    protected abstract ArrayList<String> setTitleArray();

    protected abstract void initView();

    protected abstract void initViewPager();

    protected abstract void initListener();
}
