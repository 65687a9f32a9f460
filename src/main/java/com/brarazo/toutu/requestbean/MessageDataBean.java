/*
 * One page of notifications as a list of rows, each combining note fields, the acting user and an
 * optional post. Only readflag and isfollow have setters, so a row's read and follow state can be
 * updated in place while everything else stays read-only.
 */
package com.brarazo.toutu.requestbean;

import java.util.List;

/**
 * 消息通知：notetype "1" 点赞，"2" 评论，"3" 关注；noteobject "1" 作品，否则评论；
 * readflag "0" 未读，"1" 已读。friend* is the user who acted, content the post (null once deleted).
 */
public class MessageDataBean {
    public List<RowsBean> rows;

    public List<RowsBean> getRows() { return rows; }

    public static class RowsBean {
        /**
         * Every flag is a string, so checks compare text such as "1", not numbers.
         */
        public String noteid, notetype, noteobject, readflag, userid, contentid, createtime, isfollow;
        public String friendid, friendname, friendphoto, guajianurl;
        public ContentBean content;

        public String getNoteid() { return noteid; }
        public String getNotetype() { return notetype; }
        public String getNoteobject() { return noteobject; }
        public String getReadflag() { return readflag; }
        public void setReadflag(String readflag) { this.readflag = readflag; }
        public String getUserid() { return userid; }
        public String getContentid() { return contentid; }
        public String getCreatetime() { return createtime; }
        public String getIsfollow() { return isfollow; }
        public void setIsfollow(String isfollow) { this.isfollow = isfollow; }
        public String getFriendid() { return friendid; }
        public String getFriendname() { return friendname; }
        public String getFriendphoto() { return friendphoto; }
        public String getGuajianurl() { return guajianurl; }
        public ContentBean getContent() { return content; }

        /**
         * Empty subclass, so the post carries every MomentRowBean field; getContent can return
         * null, so check it before use.
         */
        public static class ContentBean extends MomentRowBean {
        }
    }
}
