/*
 * Shows the user agreement in a WebView loaded from an HTML file packaged in the app's assets,
 * under a title bar whose left button leaves the screen through backStack(). The overrides give
 * the base class its tag, layout and title bar ids.
 */
package com.brarazo.toutu.fragment;

import android.view.View;
import android.webkit.WebView;

import com.brarazo.toutu.R;
import com.brarazo.toutu.base.BaseFragmentSimpleAbs;

/**
 * class -- 用户协议
 */
public class UserAgreementFragment extends BaseFragmentSimpleAbs implements View.OnClickListener {

    private WebView content;

    @Override
    protected void setChildVisibility() {
        // Only the back button and the title are shown; the right button and the extra view are
        // hidden.
        customTitleBarView.leftBut.setVisibility(View.VISIBLE);
        customTitleBarView.rightBut.setVisibility(View.GONE);
        customTitleBarView.title.setVisibility(View.VISIBLE);
        customTitleBarView.otherView.setVisibility(View.GONE);
    }

    @Override
    protected String setTag() {
        return UserAgreementFragment.class.getName();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_useragreement;
    }

    @Override
    protected int setTitleBarId() {
        return R.id.fragment_useragreement_title_tb;
    }

    @Override
    protected void initView(View rootView) {
        customTitleBarView.title.setText("用户协议");
        content = rootView.findViewById(R.id.fragment_useragreement_content_wv);
        // The page comes from the app's assets, so it shows without a network connection.
        content.loadUrl("file:///android_asset/html/UserAgreement.html");
        customTitleBarView.leftBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backStack();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }
}
