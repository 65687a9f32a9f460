/*
 * Checks connectivity through the active network that ConnectivityManager reports.
 */
package com.brarazo.toutu.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brarazo.toutu.app.App;

/**
 * 网络状态
 */
public class NetWorkUtils {

    public static boolean isNetworkConnected(Context context) {
        // Only this method falls back to the application context when the context is null;
        // isWifiConnected uses its context directly.
        if (context == null) {
            context = App.getInstance();
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // The device counts as connected only when an active network exists and reports
        // isConnected. A missing manager counts as offline.
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Mobile data, Ethernet and every other network type give false here.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
