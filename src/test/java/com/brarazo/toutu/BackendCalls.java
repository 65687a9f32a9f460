package com.brarazo.toutu;

import com.brarazo.toutu.utils.MD5Utils;
import com.brarazo.toutu.utils.SPUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Test-only calls on stubs/server's HTTP API, and a login stored the way LoginFragment stores it.
 */
final class BackendCalls {

    private BackendCalls() {
    }

    /** POSTs a JSON body to an endpoint ("user/contentinfo.do"). */
    static JSONObject post(String base, String endpoint, JSONObject body) throws Exception {
        return new JSONObject(send(base + "/CTKJSEVER/" + endpoint, body.toString().getBytes(StandardCharsets.UTF_8)));
    }

    /** Stores a file on the server the way UploadServiceTask does; returns its http address. */
    static String upload(String base, byte[] data, String ext) throws Exception {
        return "http://" + new JSONObject(send(base + "/upload?type=" + ext, data)).getString("url");
    }

    private static String send(String url, byte[] body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body);
        }
        ByteArrayOutputStream res = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                res.write(buf, 0, n);
            }
        }
        return res.toString("UTF-8");
    }

    /** Logs in a seeded user (password 123456) and stores isLogin, myId and token. Returns the user id. */
    static String login(String base, String phone) throws Exception {
        JSONObject body = new JSONObject().put("loginphone", phone).put("loginpwd", MD5Utils.getMd5Value("123456"))
                .put("logintype", "PH").put("loginid", "");
        JSONObject user = post(base, "logincontrol/login.do", body).getJSONObject("data");
        SPUtils.setEditorKeyValue("isLogin", true);
        SPUtils.setEditorKeyValue(SPUtils.SP_MY_ID, user.getString("userid"));
        SPUtils.setEditorKeyValue(SPUtils.SP_TOKEN, user.getString("token"));
        return user.getString("userid");
    }
}
