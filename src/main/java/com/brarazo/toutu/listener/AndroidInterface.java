/*
 * Exposes a JavaScript-callable method to an AgentWeb page: each call is logged with its thread,
 * then shown as a toast and passed on as the WebActivity's share title.
 */
package com.brarazo.toutu.listener;

import android.webkit.JavascriptInterface;

import com.brarazo.toutu.activity.WebActivity;
import com.brarazo.toutu.app.App;
import com.brarazo.toutu.utils.Logger;
import com.brarazo.toutu.utils.ToastUtil;
import com.just.agentweb.AgentWeb;

public class AndroidInterface {
    private AgentWeb agent;
    private WebActivity activity;

    public AndroidInterface(AgentWeb agent, WebActivity context) {
        this.agent = agent;
        this.activity = context;
    }

    @JavascriptInterface
    public void callAndroid(final String msg) {
        Logger.i("lwqiu", "Thread:" + Thread.currentThread() + "        " + msg);
        // WebView runs interface methods on a background thread, so the toast and activity update
        // go through the app handler.
        App.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showShort(msg);
                activity.changeShareTitle(msg);
            }
        });


    }

}
