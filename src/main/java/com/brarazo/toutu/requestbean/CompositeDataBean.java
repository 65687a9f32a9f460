/*
 * Holds one search response as three lists, each with its own row type, plus the string searchid.
 * Post rows reuse every MomentRowBean field through an empty subclass.
 */
package com.brarazo.toutu.requestbean;

import java.util.List;

/**
 * 综合搜索：作品、话题、用户
 */
public class CompositeDataBean {
    public List<ContentListBean> contentList;
    public List<TagListBean> tagList;
    public List<UserListBean> userList;
    public String searchid;

    public List<ContentListBean> getContentList() { return contentList; }
    public List<TagListBean> getTagList() { return tagList; }
    public List<UserListBean> getUserList() { return userList; }
    public String getSearchid() { return searchid; }

    /**
     * Adds nothing, so any field added to MomentRowBean appears here as well.
     */
    public static class ContentListBean extends MomentRowBean {
    }

    public static class TagListBean {
        public String tagid, tagalias, tagimg, isfollow;

        public String getTagid() { return tagid; }
        public String getTagalias() { return tagalias; }
        public String getTagimg() { return tagimg; }
        public String getIsfollow() { return isfollow; }
    }

    public static class UserListBean {
        public String userid, username, userheadphoto, guajianurl, usersign, isfollow;

        public String getUserid() { return userid; }
        public String getUsername() { return username; }
        public String getUserheadphoto() { return userheadphoto; }
        public String getGuajianurl() { return guajianurl; }
        public String getUsersign() { return usersign; }
        public String getIsfollow() { return isfollow; }
        /**
         * The only setter in this file, so a user row's follow state can be changed in place
         * without reloading the list; tag rows have none.
         */
        public void setIsfollow(String isfollow) { this.isfollow = isfollow; }
    }
}
