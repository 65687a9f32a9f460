/*
 * Builds storage paths under DCIM/toutu on external storage, once when the class loads, and checks
 * whether that storage is mounted.
 */
package com.brarazo.toutu.config;

import android.os.Environment;

import java.io.File;

/**
 * @see 路径配置信息
 */
public class PathConfig {

    public final static String LOCALFILE = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "DCIM/toutu" + File.separator;
    public final static String USERTEMPPIC ="userTemp.jpg";// 图片缓存
    public final static String PICTUREPICTURE = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "DCIM/toutu" + File.separator;
    
    /**
	 * @see 判断SD卡是否存在
	 */
	public static boolean checkSDCardAvailable() {
		// Returns true only when the storage state equals MEDIA_MOUNTED; any other state gives
		// false.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)? (true): (false);
	}
}
