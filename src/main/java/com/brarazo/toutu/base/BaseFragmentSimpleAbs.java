/*
 * Base for a page fragment with a title bar. Subclasses give the tag, layout and title bar id, set
 * the title bar's children in setChildVisibility and fill the rest in initView. Both of these run
 * once per fragment object, because the view is kept. A ProgressDialog, made on the first
 * showLoadDailog, is shown, relabelled and dismissed through the same field.
 */
package com.brarazo.toutu.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarazo.toutu.custom.CustomTitleBarView;

/**
 * One page with a title bar. The first onCreateView builds the view: the layout is inflated, the
 * title bar found, then setChildVisibility and initView are called; later ones return that view.
 */
public abstract class BaseFragmentSimpleAbs extends BaseFragmentV4Abs {
    //  日志标志，也是跳转时fragment的标志
    protected String TAG;
    protected CustomTitleBarView customTitleBarView;
    protected View rootView;
    private ProgressDialog loadDialog;

    public BaseFragmentSimpleAbs() {
        // setTag runs from this constructor before a subclass's own fields are initialised, so it
        // must not rely on them.
        TAG = setTag();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // 从返回栈回到这一页时沿用原来的视图，页面上已选的内容和回调写上的文字都还在
        if (rootView != null) {
            // The kept view may still sit in its old container. A view with a parent can't be
            // added again, so it is removed first.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }
        rootView = inflater.inflate(setLayoutId(), container, false);
        // findViewById gives null if the layout has no view with this id.
        customTitleBarView = rootView.findViewById(setTitleBarId());
        setChildVisibility();
        initView(rootView);
        return rootView;
    }

    public String getFragmentTAG() {
        return TAG;
    }

    /*
     * 显示加载中
     * */
    public void showLoadDailog() {
        if (loadDialog == null) {
            loadDialog = new ProgressDialog(getActivity());
            // A touch outside does not close the dialog, though back still can, since it stays
            // cancelable.
            loadDialog.setCanceledOnTouchOutside(false);
        }
        loadDialog.show();
    }

    /*
     * 设置加载中的文字，在showLoadDailog之后调用
     * */
    public void setLoadingText(String text) {
        // Before the first showLoadDailog there is no dialog, and the text is dropped.
        if (loadDialog != null) {
            loadDialog.setMessage(text);
        }
    }

    public void dismissLoadDialog() {
        // Calling this twice, or without a show, does nothing.
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }

    protected abstract String setTag();

    protected abstract int setLayoutId();

    protected abstract int setTitleBarId();

    /*
     * 设置标题栏各个控件的显示
     * */
    protected abstract void setChildVisibility();

    protected abstract void initView(View rootView);
}
