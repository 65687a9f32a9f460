/*
 * Encodes text so that only ASCII letters and digits stay literal, and decodes it back. unescape
 * restores any string that escape produced, because the two escape forms it writes are exactly the
 * two forms unescape reads.
 */
package com.brarazo.toutu.utils;

/**
 * 文本转义：ASCII字母数字原样保留，其余字符写成%XX或%uXXXX(因此转义结果里不含"_"，可用作分隔符)
 */
public class EscapeUtils {

    public static String escape(String src) {
        // A capacity of six per char covers the longest form, "%uXXXX", so the builder never has
        // to grow.
        StringBuilder sb = new StringBuilder(src.length() * 6);
        for (int i = 0; i < src.length(); i++) {
            char c = src.charAt(i);
            if ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                sb.append(c);
            } else if (c < 256) {
                // Chars below 256 become two lowercase hex digits, e.g. a space becomes "%20" and
                // "_" becomes "%5f".
                sb.append(String.format("%%%02x", (int) c));
            } else {
                sb.append(String.format("%%u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    public static String unescape(String src) {
        StringBuilder sb = new StringBuilder(src.length());
        int i = 0;
        while (i < src.length()) {
            char c = src.charAt(i);
            // The "%u" test must come before the two-digit branch, which would otherwise take "u2"
            // of "%u20ac" as its hex digits.
            if (c == '%' && i + 1 < src.length() && src.charAt(i + 1) == 'u' && i + 6 <= src.length()) {
                sb.append((char) Integer.parseInt(src.substring(i + 2, i + 6), 16));
                i += 6;
            } else if (c == '%' && i + 3 <= src.length()) {
                sb.append((char) Integer.parseInt(src.substring(i + 1, i + 3), 16));
                i += 3;
            } else {
                sb.append(c);
                i++;
            }
        }
        return sb.toString();
    }
}
