/*
 * Shows a web page in an AgentWeb view under a title bar, opened either with a share bean or with
 * a plain title and address. With a bean, a login cookie is synced before loading and the page
 * address gets an app-type parameter. The share icon shows for bean pages, or when the flag extra
 * asks for it. Share links clicked in the page and the right title button both open the share
 * dialog. The dialog asks the page's script for a fresh title, counts the share on the server and
 * shows the bean's content. Titles reported by the WebView replace the title bar text.
 */
package com.brarazo.toutu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.android.volley.VolleyError;
import com.brarazo.toutu.R;
import com.brarazo.toutu.app.App;
import com.brarazo.toutu.base.BaseTitleActivity;
import com.brarazo.toutu.bean.WebShareBean;
import com.brarazo.toutu.custom.CustomShareDialog;
import com.brarazo.toutu.httprequest.VolleyJsonObjectInterface;
import com.brarazo.toutu.httprequest.VolleyRequest;
import com.brarazo.toutu.httprequest.AESUtils;
import com.brarazo.toutu.listener.AndroidInterface;
import com.brarazo.toutu.utils.Logger;
import com.brarazo.toutu.utils.RequestUtils;
import com.brarazo.toutu.utils.SPUtils;
import com.brarazo.toutu.utils.ToastUtil;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WebActivity extends BaseTitleActivity implements View.OnClickListener {

    public static final String KEY_URL = "URL";
    public static final String KEY_TITLE = "TITLE";
    public static final String KEY_BEAN = "BEAN";
    public static final String KEY_IS_SHOW_SHARE_ICON = "icon";
    /**
     * A bundled asset page address rather than an extras key.
     */
    public static final String KEY_USER_AGREEMENT = "file:///android_asset/html/UserAgreement.html";
    private AgentWeb mAgentWeb;
    private WebShareBean bean;
    /**
     * Created on the first share and reused afterwards, so late title updates from the script
     * reach the same dialog.
     */
    public CustomShareDialog dialog;
    /**
     * Address handed to the share dialog: the bean's address without the app-type parameter, or
     * the raw url extra.
     */
    public String shareUrl;

    /**
     * Both overloads are needed: the string one is called on older platforms, the request one from
     * Lollipop on. Share links return true so the page does not navigate; any other address
     * follows default loading.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("https://ctkj.share/url") ||//分享链接
                    url.contains("ctkj:share/url")) {
                showShareDialog();
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (request != null && request.getUrl() != null) {
                String url = request.getUrl().toString();
                if (url.startsWith("https://ctkj.share/url") ||//分享链接
                        url.contains("ctkj:share/url")) {
                    showShareDialog();
                    return true;
                }
            }
            return super.shouldOverrideUrlLoading(view, request);
        }
    };

    /**
     * Starts from whichever activity App reports as running, so callers need no Context.
     */
    public static void openWeb(WebShareBean bean) {
        Activity runningActivity = App.getInstance().getRunningActivity();
        Intent intent = new Intent(runningActivity, WebActivity.class);
        intent.putExtra(KEY_BEAN, bean);
        runningActivity.startActivity(intent);
    }

    public static void openWeb(Context context, String title, String url, boolean isShowShareIcon) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_IS_SHOW_SHARE_ICON, isShowShareIcon);
        context.startActivity(intent);
    }

    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Each title reported by the page overwrites the one set from the extra.
            titleView.setText(title);
        }
    };

    @Override
    protected void initTitle() {
        bean = getIntent().getParcelableExtra(KEY_BEAN);
        if (bean != null) {
            // 设置cookie: before the page load starts, so its first request carries the login.
            String cookie = getCookie();
            // An empty or failed cookie skips syncing, so the page loads without the login.
            if (!TextUtils.isEmpty(cookie)) {
                AgentWebConfig.syncCookie(getUrl(), cookie);
            }
        }

        try {
            mAgentWeb = AgentWeb.with(this)//传入Activity
                    .setAgentWebParent(findViewById(R.id.fragment_content), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))//传入AgentWeb的父控件
                    .useDefaultIndicator()//使用默认进度条
                    .setWebChromeClient(mWebChromeClient)//设置WebChromeClient
                    .setWebViewClient(mWebViewClient)//设置WebViewClient
                    .setMainFrameErrorView(R.layout.layout_no_network, R.id.try_again)//网络错误处理
                    .createAgentWeb()//创建AgentWeb
                    .ready()//设置 WebSettings
                    .go(getUrl());
            // Exposes AndroidInterface to page scripts under the name "android".
            mAgentWeb.getJsInterfaceHolder().addJavaObject("android", new AndroidInterface(mAgentWeb, this));

            mAgentWeb.getAgentWebSettings().getWebSettings().setLoadWithOverviewMode(true);
            mAgentWeb.getAgentWebSettings().getWebSettings().setUseWideViewPort(true);

            mAgentWeb.getAgentWebSettings().getWebSettings().setSupportZoom(true);
            mAgentWeb.getAgentWebSettings().getWebSettings().setBuiltInZoomControls(true);
            mAgentWeb.getAgentWebSettings().getWebSettings().setDisplayZoomControls(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Bean pages always get the share icon; plain pages show it only when openWeb was passed
        // true.
        if (bean != null) {
            setRightIv(R.mipmap.share);
        } else {
            if (getIntent().getBooleanExtra(KEY_IS_SHOW_SHARE_ICON, false)) {
                setRightIv(R.mipmap.share);
            } else {
                hideRightView();
            }
        }
    }

    private String getUrl() {
        String url;
        if (bean != null) {
            shareUrl = bean.url;
            // Adds apptype=android to the query, so for example page?id=3 becomes
            // page?id=3&apptype=android; shareUrl keeps the plain form.
            url = Uri.parse(bean.url).buildUpon().appendQueryParameter("apptype", "android").toString();
        } else {
            // Plain pages also set the title bar here from the extra, until the page reports its
            // own title.
            String title = getIntent().getStringExtra(KEY_TITLE);
            titleView.setText(title);
            url = getIntent().getStringExtra(KEY_URL);
            shareUrl = getIntent().getStringExtra(KEY_URL);
        }
        return url;
    }

    /**
     * 分享：
     * 1. 动态获取分享的标题
     * 2. 分享计次
     */
    private void showShareDialog() {
        // Runs asynchronously: the dialog below first shows the bean's current title and is
        // refreshed when the script answers.
        mAgentWeb.getJsAccessEntrace().quickCallJs("getShareTitle", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                Logger.i("share_log", "H5 回调:    " + value);
                // The value arrives JSON-encoded, so a missing or empty title comes as the text
                // null or as two quote marks; both are ignored.
                if (!"null".equals(value) && !"\"\"".equals(value)) {
                    if (WebActivity.this.bean != null) {
                        WebActivity.this.bean.title = value;
                        if (dialog != null) {
                            dialog.setData(WebActivity.this.bean.title, WebActivity.this.bean.content, WebActivity.this.bean.icon
                                    , shareUrl, CustomShareDialog.webType);
                        }
                    }
                }
            }
        });
        // The count is sent each time the dialog opens, whether or not the user then shares; the
        // reply is only logged.
        requestShareCount();
        if (dialog == null)
            dialog = new CustomShareDialog(this, false);
        if (bean != null) {
            Logger.i("share_log", bean.title);
            dialog.setData(bean.title, bean.content, bean.icon
                    , shareUrl, CustomShareDialog.webType);
        } else {
            // Without a bean there is no share content, so the user is told and the dialog keeps
            // whatever data it had before.
            ToastUtil.showShort("未获取分享内容");
        }
        dialog.show();
    }

    //分享计数
    private void requestShareCount() {
        // 请求参数
        Map<String, String> map = new HashMap<>();
        map.put("pagestr", "AZSHARE");
        VolleyRequest.RequestPostJsonObjectApp(this
                , "https://api.app.example:8898/CTKJSEVER/activepage/countactive.do", RequestUtils.getRequestBody(map), null, new VolleyJsonObjectInterface() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        Logger.i("share_log", response.toString());
                    }

                    @Override
                    public void onError(VolleyError error) {
                        Logger.i("share_log", error.getMessage());
                    }
                });
    }

    //=======================cookie======================
    private String getCookie() {
        String cookie = null;
        try {
            String sign = SPUtils.getEditoString("myId");
            sign = AESUtils.encode(sign);//值里面的字符串要经过AES加密
            sign = sign.trim();
            String token = SPUtils.getEditoString("token");
            // Both parts are required, otherwise the result is null; an exception while reading or
            // encoding also yields null.
            if (!TextUtils.isEmpty(sign) && !TextUtils.isEmpty(token)) {
                // sign="xxxxxxxx";token=xxxxxxxxxxxx.xxxxxx
                cookie = "sign=\"" + sign + "\";" + "token=" + token;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cookie;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Lets the page go back in its history first; default key handling runs only when AgentWeb
        // does not consume the key.
        if (mAgentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAgentWeb != null)
            mAgentWeb.getWebLifeCycle().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAgentWeb != null)
            mAgentWeb.getWebLifeCycle().onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAgentWeb != null) {
            mAgentWeb.destroy();
            mAgentWeb.getWebLifeCycle().onDestroy();
        }
    }

    @Override
    protected void clickLeft() {
        // back() returns false when the page has no history to return to, and then the screen
        // closes.
        if (!mAgentWeb.back()) {
            finish();
        }
    }

    @Override
    public void clickRight() {
        showShareDialog();
    }


    public void changeShareTitle(String value) {
        // Empty values are ignored, and without a bean there is nothing to update; the dialog is
        // not refreshed here.
        if (!TextUtils.isEmpty(value))
            if (bean != null) {
                bean.title = value;
            }
    }
}
