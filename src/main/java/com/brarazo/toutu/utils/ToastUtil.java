/*
 * Shows short toasts from any thread. On the main thread it shows them directly; from other
 * threads it posts them through App's handler.
 */
package com.brarazo.toutu.utils;

import android.os.Looper;
import android.widget.Toast;

import com.brarazo.toutu.app.App;

/**
 * 短提示，可在任意线程调用
 */
public class ToastUtil {

    public static void showShort(final CharSequence msg) {
        // Comparing the loopers tells whether this is the main thread; a Toast needs a looper
        // thread to be shown.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(App.getInstance(), msg, Toast.LENGTH_SHORT).show();
        } else {
            App.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(App.getInstance(), msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void showShort(int resId) {
        // The string resource is resolved on the calling thread before the toast is dispatched.
        showShort(App.getInstance().getText(resId));
    }
}
