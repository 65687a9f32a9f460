/*
 * A list of follower rows of six strings each, read only through getters; isfollow and
 * eachotherflag are separate flags, so both are checked as text.
 */
package com.brarazo.toutu.requestbean;

import java.util.List;

/**
 * 粉丝列表：eachotherflag "1" 互相关注
 */
public class UserFansBean {
    public List<RowsBean> rows;

    public List<RowsBean> getRows() { return rows; }

    public static class RowsBean {
        public String userid, username, userheadphoto, usertype, isfollow, eachotherflag;

        public String getUserid() { return userid; }
        public String getUsername() { return username; }
        public String getUserheadphoto() { return userheadphoto; }
        public String getUsertype() { return usertype; }
        public String getIsfollow() { return isfollow; }
        public String getEachotherflag() { return eachotherflag; }
    }
}
