/*
 * Static entry points that build Volley requests and put them on the queue held by App. Every
 * method first checks connectivity through Utils.judgeWhetherNet; when that returns false it calls
 * the handler's ToaskMakeText and returns without calling onSuccess or onError. JSON POSTs take
 * their listeners from a VolleyJsonObjectInterface and may add a session Cookie built from the
 * stored myId and token. String GET and POST variants take their listeners from a VolleyInterface,
 * send params as form fields, and some add a longer retry policy or a queue tag.
 */
package com.brarazo.toutu.httprequest;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.brarazo.toutu.activity.LoginAndRegisterActivity;
import com.brarazo.toutu.app.App;
import com.brarazo.toutu.config.CodeConfig;
import com.brarazo.toutu.utils.SPUtils;
import com.brarazo.toutu.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 外部调用方法
 */
public class VolleyRequest {

    /**
     * 请求json对象
     */
    public static void RequestPostJsonObjectText(final Context context, String url, String jsonObjectBody, final Map<String, String> headerData, VolleyJsonObjectInterface volleyJsonObjectInterface) {
        // 先判断网络是否连接
        if (!Utils.judgeWhetherNet(context)) {
            // 提示网络已经断开
            volleyJsonObjectInterface.ToaskMakeText();
            // When offline, ToaskMakeText is the only signal the handler gets, and its default
            // body in both handler classes is empty.
            return;
        } else {
            // The handler's listeners are created here, so reusing one handler object for several
            // requests shares its isNoticUser state across all of them.
            JsonObjectRequest jsonCustomRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObjectBody,
                    volleyJsonObjectInterface.successJSONObjectListener(), volleyJsonObjectInterface.errorListener()) {
                // Volley calls getHeaders when it sends the request, so myId and token are read at
                // send time, not when this method returns.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Charset", "UTF-8");
                    // text/plain is the only difference from RequestPostJsonObjectApp, which
                    // declares application/json.
                    headers.put("Content-Type", "text/plain");
                    String myId = null;
                    try {
                        // If encoding throws, myId stays null and the Cookie header is skipped
                        // instead of failing the request.
                        myId = AESUtils.encode(SPUtils.getEditoString("myId")).trim();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String token = SPUtils.getEditoString("token");
                    // The Cookie is added only when both values are non-empty; for example, an
                    // encoded id abc and token t1 give sign="abc";token=t1.
                    if (myId != null && !"".equals(myId) && token != null && !"".equals(token)) {
                        headers.put("Cookie", "sign=\"" + myId + "\"" + ";" + "token=" + token);

                    }

                    // Applied last, so caller entries override the defaults; passing a
                    // Content-Type here replaces the one set above.
                    if (headerData != null)
                        headers.putAll(headerData);

                    return headers;
                }
            };

            // Queued without a tag, unlike the tagged GET and POST overloads.
            App.getInstance().addToRequestQueue(jsonCustomRequest);
        }
    }

    /**
     * Same flow as RequestPostJsonObjectText, but the body is declared as application/json.
     */
    public static void RequestPostJsonObjectApp(final Context context, String url, String jsonObjectBody, final Map<String, String> headerData, VolleyJsonObjectInterface volleyJsonObjectInterface) {
        // 先判断网络是否连接
        if (!Utils.judgeWhetherNet(context)) {
            // 提示网络已经断开
            volleyJsonObjectInterface.ToaskMakeText();
            return;
        } else {
            JsonObjectRequest jsonCustomRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObjectBody,
                    volleyJsonObjectInterface.successJSONObjectListener(), volleyJsonObjectInterface.errorListener()) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Charset", "UTF-8");
                    headers.put("Content-Type", "application/json");
                    String myId = null;
                    try {
                        myId = AESUtils.encode(SPUtils.getEditoString("myId")).trim();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String token = SPUtils.getEditoString("token");
                    if (myId != null && !"".equals(myId) && token != null && !"".equals(token)) {
                        headers.put("Cookie", "sign=\"" + myId + "\"" + ";" + "token=" + token);

                    }
                    // Caller headers win over both the defaults and the Cookie, since putAll runs
                    // last.
                    if (headerData != null)
                        headers.putAll(headerData);

                    return headers;
                }
            };

            App.getInstance().addToRequestQueue(jsonCustomRequest);
        }
    }

    /**
     * Login-gated variant. When isShowLoging is true and the stored isLogin flag is false, it
     * opens LoginAndRegisterActivity for a result instead of sending the request, so neither
     * callback runs and the result comes back to the Activity under CodeConfig.REQUESTCODE_LOGIN.
     */
    public static void RequestPostJsonObjectApp(boolean isShowLoging, final Context context, String url, String jsonObjectBody, final Map<String, String> headerData, VolleyJsonObjectInterface volleyJsonObjectInterface) {
        // 先判断网络是否连接
        if (!Utils.judgeWhetherNet(context)) {
            // 提示网络已经断开
            volleyJsonObjectInterface.ToaskMakeText();
            return;
        } else {
            if (!SPUtils.getEditorBoolean("isLogin") && isShowLoging) {
                // 如果没有登录，则进入登录页面
                Intent intent = new Intent();
                // On this path context must be an Activity, since it is cast to start the login
                // screen for a result; any other Context throws ClassCastException.
                intent.setClass(context, LoginAndRegisterActivity.class);
                ((Activity) context).startActivityForResult(intent, CodeConfig.REQUESTCODE_LOGIN);
            } else {
                // With isShowLoging false the request is sent even when logged out, and the
                // headers are built exactly as in RequestPostJsonObjectApp.
                JsonObjectRequest jsonCustomRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObjectBody,
                        volleyJsonObjectInterface.successJSONObjectListener(), volleyJsonObjectInterface.errorListener()) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headers = new HashMap<String, String>();
                        headers.put("Charset", "UTF-8");
                        headers.put("Content-Type", "application/json");
                        String myId = null;
                        try {
                            myId = AESUtils.encode(SPUtils.getEditoString("myId")).trim();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String token = SPUtils.getEditoString("token");
                        if (myId != null && !"".equals(myId) && token != null && !"".equals(token)) {
                            headers.put("Cookie", "sign=\"" + myId + "\"" + ";" + "token=" + token);

                        }
                        if (headerData != null)
                            headers.putAll(headerData);

                        return headers;
                    }
                };

                App.getInstance().addToRequestQueue(jsonCustomRequest);
            }
        }
    }

    /**
     * GET 返回字符串
     */
    public static void RequestGet(Context context, String url, VolleyInterface volleyInterface) {

        // 先判断网络是否连接
        if (!Utils.judgeWhetherNet(context)) {
            // 提示网络已经断开
            volleyInterface.ToaskMakeText();
            return;
        } else {
            // The response body reaches the handler's onSuccess as a String; no headers or retry
            // policy are set, so Volley's defaults apply.
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                    volleyInterface.successListener(), volleyInterface.errorListener());
            App.getInstance().addToRequestQueue(stringRequest);
        }
    }

    /**
     * GET 返回字符串
     */
    public static void RequestGet(Context context, String url, String tag, VolleyInterface volleyInterface) {
        // 先判断网络是否连接
        if (!Utils.judgeWhetherNet(context)) {
            // 提示网络已经断开
            volleyInterface.ToaskMakeText();
            return;
        } else {
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                    volleyInterface.successListener(), volleyInterface.errorListener());
            // Identical to the untagged RequestGet, except that the tag is passed to App's queue
            // along with the request.
            App.getInstance().addToRequestQueue(stringRequest, tag);
        }
    }

    /**
     * Post 返回字符串
     */
    public static void RequestPost(Context context, String url,
                                   final Map<String, String> params, VolleyInterface volleyInterface) {
        // 先判断网络是否连接
        if (!Utils.judgeWhetherNet(context)) {
            // 提示网络已经断开
            volleyInterface.ToaskMakeText();
            return;
        } else {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    volleyInterface.successListener(), volleyInterface.errorListener()) {
                // Volley uses getParams to build a form-encoded POST body, and a null or empty
                // params map sends no body.
                protected Map<String, String> getParams() throws AuthFailureError {
                    return params;
                }
            };

            App.getInstance().addToRequestQueue(stringRequest);
        }
    }
    /**
     * Post 返回字符串
     */
    public static void RequestPost4(Context context, String url,
                                   final Map<String, String> params, VolleyInterface volleyInterface) {
        // 先判断网络是否连接
        if (!Utils.judgeWhetherNet(context)) {
            // 提示网络已经断开
            volleyInterface.ToaskMakeText();
            return;
        } else {
            // Same request as RequestPost, but with the longer retry policy set below.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    volleyInterface.successListener(), volleyInterface.errorListener()) {
                protected Map<String, String> getParams() throws AuthFailureError {
                    return params;
                }
            };

         // 设置超时时间（毫秒）、重试次数和退避倍数
         stringRequest.setRetryPolicy(new DefaultRetryPolicy(
	        	 5000,
                 3,
	                 3));
            // DefaultRetryPolicy adds timeout times the multiplier on each retry, so the four
            // attempts wait 5000, 20000, 80000 and 320000 ms before the error reaches onError.
            App.getInstance().addToRequestQueue(stringRequest);
        }
    }

    /**
     * Post 返回字符串
     */
    public static void RequestPost(Context context, String url, String tag,
                                   final Map<String, String> params, VolleyInterface volleyInterface) {
        // 先判断网络是否连接
        if (!Utils.judgeWhetherNet(context)) {
            // 提示网络已经断开
            volleyInterface.ToaskMakeText();
            return;
        } else {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    volleyInterface.successListener(), volleyInterface.errorListener()) {
                protected Map<String, String> getParams() throws AuthFailureError {
                    return params;
                }
            };

            // Tagged form of RequestPost; the tag goes to App's queue with the request.
            App.getInstance().addToRequestQueue(stringRequest, tag);
        }
    }

    /**
     * Combines the tag of RequestPost with the retry policy of RequestPost4: up to four attempts,
     * with the timeout growing from 5000 ms by a factor of four each time.
     */
    public static void RequestPost5(Context context, String url, String tag,
                                   final Map<String, String> params, VolleyInterface volleyInterface) {
        // 先判断网络是否连接
        if (!Utils.judgeWhetherNet(context)) {
            // 提示网络已经断开
            volleyInterface.ToaskMakeText();
            return;
        } else {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    volleyInterface.successListener(), volleyInterface.errorListener()) {
                protected Map<String, String> getParams() throws AuthFailureError {
                    return params;
                }
            };

            // 设置超时时间（毫秒）、重试次数和退避倍数
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    5000,
                    3,
                    3));

            App.getInstance().addToRequestQueue(stringRequest, tag);
        }
    }
    /**
     * Untagged RequestPost5; its request and retry policy match RequestPost4 exactly.
     */
    public static void RequestPost5(Context context, String url,
                                   final Map<String, String> params, VolleyInterface volleyInterface) {
        // 先判断网络是否连接
        if (!Utils.judgeWhetherNet(context)) {
            // 提示网络已经断开
            volleyInterface.ToaskMakeText();
            return;
        } else {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    volleyInterface.successListener(), volleyInterface.errorListener()) {
                protected Map<String, String> getParams() throws AuthFailureError {
                    return params;
                }
            };

            // 设置超时时间（毫秒）、重试次数和退避倍数
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    5000,
                    3,
                    3));

            App.getInstance().addToRequestQueue(stringRequest);
        }
    }


}
