/*
 * A placeholder screen whose only setup is a visible back button and visible title, with the title
 * text "我", on the fragment_test_4 layout.
 */
package com.brarazo.toutu.fragment;

import android.view.View;

import com.brarazo.toutu.R;
import com.brarazo.toutu.base.BaseFragmentSimpleAbs;

public class TestFragment4 extends BaseFragmentSimpleAbs {


    @Override
    protected void setChildVisibility() {
        customTitleBarView.leftBut.setVisibility(View.VISIBLE);
        customTitleBarView.rightBut.setVisibility(View.GONE);
        customTitleBarView.title.setVisibility(View.VISIBLE);
        customTitleBarView.otherView.setVisibility(View.GONE);
    }


    @Override
    protected int setLayoutId() {
        return R.layout.fragment_test_4;
    }

    @Override
    protected int setTitleBarId() {
        // Returns 0 rather than a view id, although setChildVisibility and initView still use
        // customTitleBarView.
        return 0;
    }

    @Override
    protected String setTag() {
        return TestFragment4.class.getName();
    }

    @Override
    protected void initView(View rootView) {
        customTitleBarView.title.setText("我");
    }
}
