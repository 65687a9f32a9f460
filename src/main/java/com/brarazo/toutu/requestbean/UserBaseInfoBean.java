/*
 * Profile header: three counts kept as strings, so showing them or comparing them as numbers needs
 * parsing, plus a nested userInfo returned by getUserInfo. Neither level has setters.
 */
package com.brarazo.toutu.requestbean;

/**
 * 用户主页头部：获赞数、粉丝数、关注数（数字字符串）和用户资料
 */
public class UserBaseInfoBean {
    public String goodCount, beFollowCount, followCount;
    public UserInfoBean userInfo;

    public String getGoodCount() { return goodCount; }
    public String getBeFollowCount() { return beFollowCount; }
    public String getFollowCount() { return followCount; }
    public UserInfoBean getUserInfo() { return userInfo; }

    /**
     * usersex "0" 男, "1" 女; isfollow "1" when the viewer follows this user.
     */
    public static class UserInfoBean {
        /**
         * Every field, usersex and userbirthday included, is a string with only a getter, so
         * usersex is compared as text.
         */
        public String userid, username, usersex, userheadphoto, guajianurl, userbirthday, usersign, isfollow;

        public String getUserid() { return userid; }
        public String getUsername() { return username; }
        public String getUsersex() { return usersex; }
        public String getUserheadphoto() { return userheadphoto; }
        public String getGuajianurl() { return guajianurl; }
        public String getUserbirthday() { return userbirthday; }
        public String getUsersign() { return usersign; }
        public String getIsfollow() { return isfollow; }
    }
}
