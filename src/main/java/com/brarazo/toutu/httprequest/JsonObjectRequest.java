/*
 * Volley request that sends a ready-made string body and turns the response bytes into a
 * JSONObject, which goes to the listener on success or to errorListener on failure.
 */
package com.brarazo.toutu.httprequest;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * 请求体为字符串(JSON文本或AES密文)、响应为JSONObject的请求。
 * Volley 1.2.1 的 JsonObjectRequest 只接受 JSONObject 请求体，VolleyRequest 用的是字符串请求体的构造方法，所以在这里提供。
 */
public class JsonObjectRequest extends JsonRequest<JSONObject> {

    public JsonObjectRequest(int method, String url, String requestBody,
                             Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, requestBody, listener, errorListener);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, falling back to UTF-8 when none is
            // given; a body that is not a JSON object, or an unknown charset, becomes a ParseError
            // for errorListener.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JSONException e) {
            return Response.error(new ParseError(e));
        }
    }
}
