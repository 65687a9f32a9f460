// Replacement for com.just.agentweb's AgentWebConfig, written from the app's calls: hands cookies to
// Android's CookieManager for the WebView.
package com.just.agentweb;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;

public class AgentWebConfig {

    /** cookies is "a=1;b=2": each pair is set for url. */
    public static void syncCookie(String url, String cookies) {
        CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);
        for (String cookie : cookies.split(";")) {
            if (!TextUtils.isEmpty(cookie.trim())) {
                manager.setCookie(url, cookie.trim());
            }
        }
        if (Build.VERSION.SDK_INT >= 21) {
            manager.flush();
        }
    }
}
