/*
 * Holds one row of a topic or user list: avatar, name, signature, follow flag, an id, and two
 * flags, one for whether the list is the user's own and one for whether the row is a topic. The
 * three constructors give an empty bean for the setters, a short avatar-name-follow form, and the
 * full form. Setters change a row in place.
 */
package com.brarazo.toutu.bean;

/**
 * 话题或用户列表的一项(关注、粉丝、搜索结果共用)；isTheme为true时userId放的是话题id
 */
public class ThemeBean {
    private String themeAvatar;
    private String themeName;
    private String themeSign;
    private boolean isFocus;
    private String userId;
    /**
     * 是否是自己的列表
     */
    private boolean isMe;
    private boolean isTheme;

    /**
     * All fields start as null or false until the setters run.
     */
    public ThemeBean() {
    }

    /**
     * Leaves the signature and id null, and both isMe and isTheme false.
     */
    public ThemeBean(String themeAvatar, String themeName, boolean isFocus) {
        this.themeAvatar = themeAvatar;
        this.themeName = themeName;
        this.isFocus = isFocus;
    }

    /**
     * Sets every field, including isTheme, which decides whether userId holds a topic id.
     */
    public ThemeBean(String themeAvatar, String themeName, String themeSign, boolean isFocus, String userId, boolean isMe, boolean isTheme) {
        this.themeAvatar = themeAvatar;
        this.themeName = themeName;
        this.themeSign = themeSign;
        this.isFocus = isFocus;
        this.userId = userId;
        this.isMe = isMe;
        this.isTheme = isTheme;
    }

    public String getThemeAvatar() {
        return themeAvatar;
    }

    public void setThemeAvatar(String themeAvatar) {
        this.themeAvatar = themeAvatar;
    }

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public String getThemeSign() {
        return themeSign;
    }

    public void setThemeSign(String themeSign) {
        this.themeSign = themeSign;
    }

    public boolean isFocus() {
        return isFocus;
    }

    public void setFocus(boolean focus) {
        isFocus = focus;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isMe() {
        return isMe;
    }

    public void setMe(boolean me) {
        isMe = me;
    }

    public void setTheme(boolean theme) {
        isTheme = theme;
    }
}
