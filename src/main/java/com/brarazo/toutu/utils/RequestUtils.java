/*
 * Turns request maps into JSON strings for HTTP bodies, optionally AES-encoded through AESUtils,
 * and parses JSON responses into beans with Gson.
 */
package com.brarazo.toutu.utils;

import android.util.Log;

import com.brarazo.toutu.httprequest.AESUtils;
import com.brarazo.toutu.requestbean.ThemeListDataBean;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Map;

import org.json.JSONObject;

public class RequestUtils {

    /**
     * Uses Gson with HTML escaping turned off, so characters such as <, >, & and = stay literal in
     * the output.
     */
    public static String toJson(Object object, Class<ThemeListDataBean> cls) {
        return new GsonBuilder().disableHtmlEscaping().create().toJson(object);
    }

    public static String getRequestBody(Map params) {
        JSONObject jsonObject = new JSONObject(params);
        return jsonObject.toString();
    }

    /**
     * Returns null when building the JSON or AESUtils.encode throws; the plain JSON and the result
     * are both logged.
     */
    public static String getRequestBodyAES(Map params) {
        JSONObject jsonObject;
        String aseString = null;
        try {
            jsonObject = new JSONObject(params);
            Log.i("TAG", "JSONObject:" + jsonObject.toString());
            aseString = AESUtils.encode(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.i("TAG", "aseString:" + aseString);
        return aseString;
    }

    public static <T> T jsonBean(String json, Class<T> cls) {
        Gson gson = new Gson();
        return gson.fromJson(json, cls);
    }

}
