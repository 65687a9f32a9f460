/*
 * Gates an action on login: with no network it shows a toast and returns false, and with the
 * stored isLogin flag unset it opens LoginAndRegisterActivity for result and returns false;
 * otherwise it returns true.
 */
package com.brarazo.toutu.utils;

import android.app.Activity;
import android.content.Intent;

import com.brarazo.toutu.activity.LoginAndRegisterActivity;
import com.brarazo.toutu.app.App;

public class LoginHelp {
    public static boolean isLoginAndSkipLogin() {

        if (!NetWorkUtils.isNetworkConnected(App.getInstance().getRunningActivity())) {
            ToastUtil.showShort("没有网络连接");
            return false;
        }
        if (!SPUtils.getEditorBoolean("isLogin")) {
            Activity runningActivity = App.getInstance().getRunningActivity();
            if (runningActivity == null) return false;
            Intent intent = new Intent();
            intent.setClass(runningActivity, LoginAndRegisterActivity.class);
            // The result comes back to the running Activity's onActivityResult with request code
            // 330.
            runningActivity.startActivityForResult(intent, 330);
            return false;
        }
        return true;
    }


}
