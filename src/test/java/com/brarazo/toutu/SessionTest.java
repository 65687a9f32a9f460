package com.brarazo.toutu;

import com.brarazo.toutu.httprequest.AESUtils;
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
 * ServerTest with a session: login() logs in through the server's login.do and stores the session
 * the way the app does (isLogin, myId, token); call() and callAs() read the server's state.
 */
public abstract class SessionTest extends ServerTest {
    protected String myId;
    private String token;

    protected void login(String phone) throws Exception {
        String[] s = session(phone);
        myId = s[0];
        token = s[1];
        SPUtils.setEditorKeyValue("isLogin", true);
        SPUtils.setEditorKeyValue("myId", myId);
        SPUtils.setEditorKeyValue("token", token);
    }

    private String[] session(String phone) throws Exception {
        JSONObject data = post("logincontrol/login.do", "{\"loginphone\":\"" + phone + "\",\"loginpwd\":\""
                + MD5Utils.getMd5Value("123456") + "\"}", null, null).getJSONObject("data");
        return new String[]{data.getString("userid"), data.getString("token")};
    }

    /** Posts a JSON body to an endpoint as the user logged in by login() (if any). */
    protected JSONObject call(String path, String json) throws Exception {
        return post(path, json, myId, token);
    }

    /** Posts a JSON body as another seeded user (logged in afresh on the server only). */
    protected JSONObject callAs(String phone, String path, String json) throws Exception {
        String[] s = session(phone);
        return post(path, json, s[0], s[1]);
    }

    private JSONObject post(String path, String json, String uid, String tok) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/CTKJSEVER/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        if (tok != null) {
            c.setRequestProperty("Cookie", "sign=\"" + AESUtils.encode(uid).trim() + "\";token=" + tok);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) b.write(buf, 0, n);
        }
        return new JSONObject(new String(b.toByteArray(), StandardCharsets.UTF_8));
    }
}
