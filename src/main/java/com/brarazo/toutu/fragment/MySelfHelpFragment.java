/*
 * Shows a help page bundled with the app in a WebView, and the title bar's right button opens
 * CustomHelpEditDialog to pick a feedback category. The dialog calls back into this fragment. One
 * choice only closes it, and the other two open HelpFragment in the host MoreActivity with type 1
 * or 2 and then close the dialog.
 */
package com.brarazo.toutu.fragment;

import android.view.View;
import android.webkit.WebView;

import com.brarazo.toutu.R;
import com.brarazo.toutu.activity.MoreActivity;
import com.brarazo.toutu.base.BaseFragmentSimpleAbs;
import com.brarazo.toutu.custom.CustomHelpEditDialog;

public class MySelfHelpFragment extends BaseFragmentSimpleAbs implements CustomHelpEditDialog.OnClickListener {
    private WebView webView;
    private CustomHelpEditDialog customHelpEditDialog;

    @Override
    protected void setChildVisibility() {
        customTitleBarView.leftBut.setVisibility(View.VISIBLE);
        customTitleBarView.rightBut.setVisibility(View.VISIBLE);
        customTitleBarView.title.setVisibility(View.VISIBLE);
        customTitleBarView.otherView.setVisibility(View.GONE);
        customTitleBarView.leftBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backStack();
            }
        });

        customTitleBarView.setRightButImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap and kept in the field, so the callbacks below
                // cancel the one currently shown.
                customHelpEditDialog = new CustomHelpEditDialog(getActivity());
                customHelpEditDialog.setOnClickListener(MySelfHelpFragment.this);
                customHelpEditDialog.show();
            }
        }, R.mipmap.input, R.dimen.x80, R.dimen.y80);

        customTitleBarView.title.setText("帮助与反馈");
    }

    @Override
    protected String setTag() {
        return MySelfMoreFragment.class.getName();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_myselfmore_help;
    }

    @Override
    protected int setTitleBarId() {
        return R.id.fragment_myselfmore_help_title;
    }

    @Override
    protected void initView(View view) {
        webView = view.findViewById(R.id.fragment_myselfmore_help_content_wv);
        // The page comes from the app's assets folder, so it loads without a network request.
        webView.loadUrl("file:///android_asset/html/help.html");
    }

    @Override
    public void onClickHelpNothing() {
        customHelpEditDialog.cancel();
    }

    @Override
    public void onClickHelpException() {
        HelpFragment helpFragment = new HelpFragment();
        // Type "1" or "2" tells HelpFragment which choice was made. The host must be MoreActivity
        // for the cast to succeed.
        helpFragment.setType("1");
        ((MoreActivity) getActivity()).turnToFragment(helpFragment, helpFragment.setTag());
        customHelpEditDialog.cancel();
    }

    @Override
    public void onClickHelpOther() {
        HelpFragment helpFragment = new HelpFragment();
        helpFragment.setType("2");
        ((MoreActivity) getActivity()).turnToFragment(helpFragment, helpFragment.setTag());
        customHelpEditDialog.cancel();
    }
}
