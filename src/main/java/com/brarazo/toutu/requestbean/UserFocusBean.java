/*
 * One row type serves both tag rows and user rows: a row fills one group of fields and not the
 * other, so readers must use the group that matches the list they requested. isfollow and
 * eachotherflag are shared by both kinds.
 */
package com.brarazo.toutu.requestbean;

import java.util.List;

/**
 * 关注列表（话题或用户），也用于推荐话题：话题行用 tag*，用户行用 user*
 */
public class UserFocusBean {
    public List<RowsBean> rows;

    public List<RowsBean> getRows() { return rows; }

    public static class RowsBean {
        public String tagid, tagalias, tagimg, taglead;
        public String userid, username, userheadphoto, usersign;
        public String isfollow, eachotherflag;

        public String getTagid() { return tagid; }
        public String getTagalias() { return tagalias; }
        public String getTagimg() { return tagimg; }
        public String getTaglead() { return taglead; }
        public String getUserid() { return userid; }
        public String getUsername() { return username; }
        public String getUserheadphoto() { return userheadphoto; }
        public String getUsersign() { return usersign; }
        public String getIsfollow() { return isfollow; }
        public String getEachotherflag() { return eachotherflag; }
    }
}
