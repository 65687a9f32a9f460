/*
 * Decides whether a path or URL names a video by checking its extension against a fixed set.
 */
package com.brarazo.toutu.utils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * 媒体文件类型判断
 */
public class MediaFileUtils {

    private static final Set<String> VIDEO_TYPES = new HashSet<>(Arrays.asList(
            "mp4", "m4v", "3gp", "3gpp", "3g2", "mov", "avi", "mkv", "webm", "wmv", "flv", "ts", "mpg", "mpeg"));

    /**
     * 按文件后缀判断是否为视频(忽略地址中的参数)
     */
    public static boolean getMimeFileIsVideo(String path) {
        if (path == null) {
            return false;
        }
        int end = path.length();
        int q = path.indexOf('?');
        if (q >= 0) {
            end = q;
        }
        String name = path.substring(0, end);
        int dot = name.lastIndexOf('.');
        // A dot before the last slash belongs to a directory, e.g. "/v1.2/clip" returns false.
        if (dot < 0 || dot < name.lastIndexOf('/')) {
            return false;
        }
        // Locale.US keeps the lowercasing independent of the device language.
        return VIDEO_TYPES.contains(name.substring(dot + 1).toLowerCase(Locale.US));
    }
}
