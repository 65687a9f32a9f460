/*
 * Sends log lines to Logcat only while App.isDebug is true. logJson also pretty-prints JSON
 * objects and arrays before logging them under the fixed TAG.
 */
package com.brarazo.toutu.utils;

import android.util.Log;

import com.brarazo.toutu.app.App;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志，只在调试包中输出
 */
public class Logger {

    private static final String TAG = "Logger";

    public static void i(String tag, Object msg) {
        if (App.isDebug) {
            // String.valueOf turns a null message into "null" instead of throwing.
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (App.isDebug) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    /**
     * 格式化输出json，不是json时原样输出
     */
    public static void logJson(String json) {
        if (!App.isDebug || json == null) {
            return;
        }
        String text = json.trim();
        try {
            if (text.startsWith("{")) {
                // Indents two spaces per level. Malformed JSON throws and falls through to logging
                // the trimmed text as it is.
                text = new JSONObject(text).toString(2);
            } else if (text.startsWith("[")) {
                text = new JSONArray(text).toString(2);
            }
        } catch (JSONException e) {
            // 原样输出
        }
        Log.i(TAG, text);
    }
}
