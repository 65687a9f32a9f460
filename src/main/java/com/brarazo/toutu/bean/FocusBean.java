/*
 * Holds one new-follower notice: the follower's avatar, name and follow time, plus the
 * mutual-follow flag. All four are fixed at construction.
 */
package com.brarazo.toutu.bean;

/**
 * @see 通知-新增关注
 */
public class FocusBean {

    private String avatar; // 关注者头像

    private String name; // 关注者昵称

    private String time; // 关注时间

    private boolean isFocus; // 是否已互相关注

    public FocusBean(String avatar, String name, String time, boolean isFocus) {
        this.avatar = avatar;
        this.name = name;
        this.time = time;
        this.isFocus = isFocus;
    }
}
