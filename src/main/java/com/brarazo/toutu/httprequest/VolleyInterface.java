/*
 * Adapts Volley's string callbacks to two abstract hooks: successListener and errorListener each
 * build a fresh anonymous listener that forwards the response body to onSuccess or the VolleyError
 * to onError. Subclasses only implement those hooks and hand the listeners to a StringRequest.
 */
package com.brarazo.toutu.httprequest;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public abstract class VolleyInterface {

    /**
     * Each call replaces the stored field with a new listener, and the returned object is the one
     * the request keeps.
     */
    public Response.Listener<String> successListener() {
        successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                onSuccess(s);
            }


        };
        return successListener;
    }

    private Response.Listener<String> successListener;

    public Response.ErrorListener errorListener() {
        errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // 在这里处理错误的回调
                onError(volleyError);
            }
        };
        return errorListener;
    }

    private Response.ErrorListener errorListener;

    /**
     * 成功回调
     */
    public abstract void onSuccess(String response);

    /**
     * 失败回调
     */
    public abstract void onError(VolleyError error);
    /**
     * 显示提示消息
     */
    public void ToaskMakeText() {

    }

}
