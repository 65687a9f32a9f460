/*
 * Turns request text into Base64 strings, either AES-encrypted with a fixed key or only
 * Base64-encoded; both use UTF-8 and NO_WRAP, so no line breaks appear.
 */
package com.brarazo.toutu.httprequest;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求加密：AES/ECB/PKCS5Padding，结果为Base64
 */
public class AESUtils {

    private static final String KEY = "toutu2018brarazo";

    public static String encode(String content) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key's UTF-8 bytes are used as is, so their length must be 16, 24 or 32.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.encodeToString(cipher.doFinal(content.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public static String getBase64(String content) {
        return Base64.encodeToString(content.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
