/*
 * Holds small helpers for the network check, dp conversion, the version name, an EditText scroll
 * test and a push registration ID.
 */
package com.brarazo.toutu.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.EditText;

import com.brarazo.toutu.app.App;

/**
 * 通用工具
 */
public class Utils {

    /**
     * 判断是否有网络连接
     */
    public static boolean judgeWhetherNet(Context context) {
        // A null context is passed through to NetWorkUtils, which then uses the App context.
        return NetWorkUtils.isNetworkConnected(context);
    }

    public static int dp2px(float dp) {
        // Adding 0.5 rounds to the nearest pixel, e.g. 10dp at density 2.75 gives 27.5 + 0.5, so
        // 28px.
        return (int) (dp * App.getInstance().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 当前版本名，取不到时为空串
     */
    public static String getVerName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * EditText内容是否可以竖直滚动
     */
    public static boolean canVerticalScroll(EditText editText) {
        if (editText.getLayout() == null) {
            return false;
        }
        int scrollY = editText.getScrollY();
        // Compares the text layout height with the visible height inside the compound padding. For
        // example, a layout of 500 with 300 visible gives a difference of 200; a scrollY of 0 then
        // returns true, since more text lies below. Text shorter than the box gives a negative
        // difference and returns false.
        int scrollRange = editText.getLayout().getHeight();
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        int scrollDifference = scrollRange - scrollExtent;
        if (scrollDifference == 0) {
            return false;
        }
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    /**
     * 推送注册ID。推送服务在这里不可用，没有注册ID，返回空串
     */
    public static String getRegistrationID() {
        // Always returns an empty string.
        return "";
    }
}
