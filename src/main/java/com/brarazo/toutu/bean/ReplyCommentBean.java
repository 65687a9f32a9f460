/*
 * Holds the data part of a comment or reply response: one nested CommentBean with the new
 * comment's ids, text, reply fields, author details, counts and creation time. Both classes expose
 * getters only and declare no setters or value-taking constructors.
 */
package com.brarazo.toutu.bean;

/**
 * 发表评论/回复接口返回的data：新建的那条评论
 */
public class ReplyCommentBean {

    /**
     * Stays null until assigned, and getComment returns it as is, so callers must check for null
     * before reading the nested fields.
     */
    private CommentBean comment;

    public CommentBean getComment() {
        return comment;
    }

    public static class CommentBean {
        /**
         * pageno, pagesize and start are ints carried in the same object as the comment's own
         * fields and read back only through their getters.
         */
        private int pageno;
        private int pagesize;
        private int start;
        private String commentid;
        private String userid;
        private String contentid;
        private String commentreply;
        private String commenttext;
        private String replycomment;
        /**
         * commentgood and replyCount are ints, while createtime stays a String, so the time is
         * returned exactly as stored, with no parsing.
         */
        private int commentgood;
        private String username;
        private String ruusername;
        private String ruuserid;
        private String userheadphoto;
        private String guajianurl;
        private String replyfirst;
        private String createtime;
        private int replyCount;

        public int getPageno() {
            return pageno;
        }

        public int getPagesize() {
            return pagesize;
        }

        public int getStart() {
            return start;
        }

        public String getCommentid() {
            return commentid;
        }

        public String getUserid() {
            return userid;
        }

        public String getContentid() {
            return contentid;
        }

        public String getCommentreply() {
            return commentreply;
        }

        public String getCommenttext() {
            return commenttext;
        }

        public String getReplycomment() {
            return replycomment;
        }

        public int getCommentgood() {
            return commentgood;
        }

        public String getUsername() {
            return username;
        }

        public String getRuusername() {
            return ruusername;
        }

        public String getRuuserid() {
            return ruuserid;
        }

        public String getUserheadphoto() {
            return userheadphoto;
        }

        public String getGuajianurl() {
            return guajianurl;
        }

        public String getReplyfirst() {
            return replyfirst;
        }

        public String getCreatetime() {
            return createtime;
        }

        public int getReplyCount() {
            return replyCount;
        }
    }
}
