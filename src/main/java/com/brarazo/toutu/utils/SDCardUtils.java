/*
 * Creates a directory path, including any missing parents. Returns true when the path already
 * exists or mkdirs succeeds.
 */
package com.brarazo.toutu.utils;

import java.io.File;

/**
 * 存储卡目录
 */
public class SDCardUtils {

    /**
     * 创建目录(含上级目录)，已存在时不做处理
     */
    public static boolean makeRootDirectory(String filePath) {
        File file = new File(filePath);
        return file.exists() || file.mkdirs();
    }
}
