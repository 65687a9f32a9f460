/*
 * Keeps a single shared instance, created on the first getInstance call; the synchronized method
 * keeps two threads from creating two instances.
 */
package com.brarazo.toutu.jpush;

/**
 * 推送管理。推送服务(JPush)在这里无法使用：本类只是应用自己的普通类，
 * 不连接任何推送服务，只保留代码调用到的方法。
 */
public class JPushManager {

    private static JPushManager instance;

    private JPushManager() {
    }

    public static synchronized JPushManager getInstance() {
        if (instance == null) {
            instance = new JPushManager();
        }
        return instance;
    }

    /**
     * 退出登录时清除别名
     */
    public void loginOutClearAlias() {
        // 没有推送服务，也就没有设置过别名，无需清除
    }
}
