/*
 * A list of the user's comments, each holding the commenter's fields, the comment text, an int
 * like count and the commented post as an empty MomentRowBean subclass.
 */
package com.brarazo.toutu.requestbean;

import java.util.List;

/**
 * 我的评论：每条评论带被评论的作品 content（已删除时为 null）
 */
public class UserCommentBean {
    public List<RowsBean> rows;

    public List<RowsBean> getRows() { return rows; }

    public static class RowsBean {
        public String userid, username, userheadphoto, guajianurl, createtime, contentid, commenttext;
        /**
         * The only int in the row, so it is 0 if never set, while every other row field is a
         * string that stays null.
         */
        public int commentgood;
        public ContentBean content;

        public String getUserid() { return userid; }
        public String getUsername() { return username; }
        public String getUserheadphoto() { return userheadphoto; }
        public String getGuajianurl() { return guajianurl; }
        public String getCreatetime() { return createtime; }
        public String getContentid() { return contentid; }
        public String getCommenttext() { return commenttext; }
        public int getCommentgood() { return commentgood; }
        public ContentBean getContent() { return content; }

        public static class ContentBean extends MomentRowBean {
        }
    }
}
