/*
 * Static facade over MySpUtils for persistent key-value storage, plus the key names used across
 * the app. clearLogingType removes the id, token and isLogin entries, and without isLogin,
 * LoginHelp.isLoginAndSkipLogin sends the user to the login screen.
 */
package com.brarazo.toutu.utils;

import com.brarazo.toutu.app.App;

/**
 * 封装对数据进行Xml操作的类
 */
public class SPUtils {

    private static final String TAG = "SPUtils";

    public static final String SP_ISFIRSTLOGINENTRY = "isFirstLoginEntry";
    public static final String SP_ISFIRSTENTRY = "isFirstEntry";
    public static final String SP_MY_ID = "myId";
    public static final String SP_MY_NAME = "myName";
    public static final String SP_MY_SEX = "mySex";
    public static final String SP_MY_SIGN = "mySign";
    public static final String SP_MY_BIRTHDAY = "myBirthday";
    public static final String SP_MY_AVATAR = "myAvatar";
    public static final String SP_MY_AVATAR_HANGER = "myAvatarHANGER";
    public static final String SP_TOKEN = "token";//用户认证token
    public static final String SP_ISLOGIN = "isLogin";//是否登录
    public static final String SP_SEARCH_HISTORY = "SearchHistory";
    public static final String SP_HAS_BIND_PHONE = "Bind_phone";//是否已经绑定手机号
    private SPUtils() {
    }

    /**
     * 保存数据永久保存
     *
     * @param key   键
     * @param value 传入String或者int boolean
     */
    public static void setEditorKeyValue(String key, Object value) {
        // Chooses the store by runtime type: Integer and Boolean get typed entries and anything
        // else is cast to String, so a Long or another non-String object throws
        // ClassCastException, while null is passed on to putString.
        if (value instanceof Integer) {
            MySpUtils.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            MySpUtils.putBoolean(key, (Boolean) value);
        } else {
            MySpUtils.putString(key, (String) value);
        }
    }

    /**
     * 根据Key拿到Value
     *
     * @param key
     * @return
     */
    public static String getEditoString(String key){
        return MySpUtils.getString(key);
    }

    public static int getEditorInt(String key){
        // Passes -1 as the fallback, so a stored -1 and a missing key return the same value.
        return MySpUtils.getInt(key, -1);
    }

    public static boolean getEditorBoolean(String key) {
        return MySpUtils.getBoolean(key, false);
    }
    /**
     * Same lookup as getEditorBoolean but with true as the fallback.
     */
    public static boolean getEditorBooleanDefaultTrue(String key) {
        return MySpUtils.getBoolean(key, true);
    }
    /**
     * Clears every stored key, not only the login ones.
     */
    public static void clearEditorKeyValue() {
       MySpUtils.clear();
    }

    public static void clearLogingType(){
        MySpUtils.deleteKey(SP_MY_ID);
        MySpUtils.deleteKey(SP_TOKEN);
        MySpUtils.deleteKey(SP_ISLOGIN);
        App.removeAllIsParise();
    }
}
