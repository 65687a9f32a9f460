/*
 * Shows a local HTML help page in a WebView inside the base title screen's content area, and
 * offers a feedback dialog from the right title icon. Each dialog option either only closes the
 * dialog, or opens the feedback submission screen with type 1 or 2 and then closes it.
 */
package com.brarazo.toutu.activity;

import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.brarazo.toutu.R;
import com.brarazo.toutu.base.BaseTitleActivity;
import com.brarazo.toutu.custom.CustomHelpEditDialog;

public class HelpAndFeedbackActivity extends BaseTitleActivity implements CustomHelpEditDialog.OnClickListener {
    private CustomHelpEditDialog customHelpEditDialog;
    private WebView webView;

    @Override
    protected void initTitle() {
        titleView.setText("帮助与反馈");
        setRightIv(R.mipmap.input);
        // The WebView is built in code and added straight to the content container, and the page
        // is loaded from the app's assets.
        webView = new WebView(this);
        webView.loadUrl("file:///android_asset/html/help.html");
        fragmentContent.addView(webView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy before initTitle ran; clearing the field afterwards
        // stops the destroyed view from being used again.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }


    @Override
    public void clickRight() {
        // A new dialog is made on each tap and kept in the field, because the three callbacks
        // below dismiss it through that field.
        customHelpEditDialog = new CustomHelpEditDialog(this);
        customHelpEditDialog.setOnClickListener(this);
        customHelpEditDialog.show();
    }

    @Override
    public void onClickHelpNothing() {
        customHelpEditDialog.dismiss();
    }

    @Override
    public void onClickHelpException() {
        // Type 1 stands for the exception option and type 2 for the other option; the feedback
        // screen is opened before the dialog is dismissed.
        SubmitFeedBackActivity.start(1);
        customHelpEditDialog.dismiss();
    }

    @Override
    public void onClickHelpOther() {
        SubmitFeedBackActivity.start(2);
        customHelpEditDialog.dismiss();
    }

    @Override
    protected void clickLeft() {
        // The screen pops only while more than one entry is on the back stack, so the last entry
        // is never popped; at one or zero entries it finishes.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @Override
    protected Fragment getContentFragment() {
        return null;
    }
}
