/*
 * Wraps one private SharedPreferences file named toutu_sp with typed put, get, remove and clear
 * helpers. The file is fetched from the App instance on every call.
 */
package com.brarazo.toutu.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.brarazo.toutu.app.App;

/**
 * SharedPreferences 读写
 */
public class MySpUtils {

    private static final String NAME = "toutu_sp";

    private static SharedPreferences sp() {
        return App.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background. A get
        // right after sees the new value, but a crash may lose the write.
        sp().edit().putString(key, value).apply();
    }

    public static void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    /**
     * 没有该键时返回空串
     */
    public static String getString(String key) {
        return sp().getString(key, "");
    }

    /**
     * Reading a key that was stored under a different type throws ClassCastException rather than
     * returning defValue.
     */
    public static int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static void deleteKey(String key) {
        sp().edit().remove(key).apply();
    }

    public static void clear() {
        // Removes every key in this file, not only the keys set through these helpers.
        sp().edit().clear().apply();
    }
}
