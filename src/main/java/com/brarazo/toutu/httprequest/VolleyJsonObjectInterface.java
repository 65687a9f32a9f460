/*
 * Wraps Volley's JSON callbacks with session checks before results reach subclasses. The success
 * listener reads the response's code field and the stored login flag. Code 1024 clears the stored
 * login and shows a one-time expiry toast, and code 2003 for a logged-in user is routed to
 * onBindPhone instead of onSuccess. Failures go straight to onError. The isNoticUser flag belongs
 * to the instance, so each handler object reacts to these codes at most once.
 */
package com.brarazo.toutu.httprequest;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brarazo.toutu.app.App;
import com.brarazo.toutu.utils.SPUtils;

import org.json.JSONObject;

/**
 * 处理请求json对象的接口
 */

public abstract class VolleyJsonObjectInterface {

    public Response.Listener<JSONObject> successJSONObjectListener() {
        successJSONObjectListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String code = response.optString("code");
                // Read on every response, before clearLogingType below, so the 1024 toast checks
                // the login state as it was when the response arrived.
                isLogin = SPUtils.getEditorBoolean("isLogin");
                String myId = SPUtils.getEditoString("myId");
                if (myId == null || "".equals(myId)) {
                } else {

                }
                if ("1024".equals(code)) {
                    SPUtils.clearLogingType();
                    if (isLogin && !isNoticUser) {
                        isNoticUser = true;
                        Toast.makeText(App.getInstance().getApplicationContext(), "登录失效，请重新登录！", Toast.LENGTH_SHORT).show();
                    }
                }
                // The bind-phone route is taken only while isNoticUser is still false; after an
                // earlier 1024 or 2003 on the same instance, a 2003 falls through to onSuccess. A
                // 1024 response, not being 2003, always reaches onSuccess after its toast check.
                if ("2003".equals(code) && isLogin && !isNoticUser) {
                    isNoticUser = true;
                    onBindPhone(response);
                } else {
                    onSuccess(response);
                }

            }

        };
        return successJSONObjectListener;
    }

    private Response.Listener<JSONObject> successJSONObjectListener;


    private boolean isNoticUser = false;
    private boolean isLogin = false;
    private boolean hasLogin = false;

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
    public abstract void onSuccess(JSONObject response);

    /**
     * 失败回调
     */
    public abstract void onError(VolleyError error);

    /**
     * 显示提示消息
     */
    public void ToaskMakeText() {

    }

    /**
     * 绑定手机号
     */
    public void onBindPhone(JSONObject jsonStr) {
    }
}
