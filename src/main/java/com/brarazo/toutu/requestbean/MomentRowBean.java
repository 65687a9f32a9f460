/*
 * Field set of one post, shared by many beans through empty subclasses, so a field added here
 * appears in all of them. Text fields are strings, the five counters are ints, and bestmap nests a
 * single comment.
 */
package com.brarazo.toutu.requestbean;

/**
 * One post ("content") as the server lists it; the row beans of the feed, search, topic and
 * user lists extend it, so their BestMapBean is this one.
 */
public class MomentRowBean {
    /**
     * contenturllist is a single string despite its name, so any splitting into separate URLs is
     * left to the reader.
     */
    public String contentid, contenttype, contenttitle, contenturllist, contenttext;
    public String tagshow, tagshowid, contentuid, username, userheadphoto, guajianurl;
    public String createtime, isfollow;
    /**
     * A counter the parser leaves unset stays 0, unlike the string fields, which stay null.
     */
    public int contentgood, contentbad, contentcomment, pushcount, playcount;
    public BestMapBean bestmap;

    public String getContentid() { return contentid; }
    public String getContenttype() { return contenttype; }
    public String getContenttitle() { return contenttitle; }
    public String getContenturllist() { return contenturllist; }
    public String getContenttext() { return contenttext; }
    public String getTagshow() { return tagshow; }
    public String getTagshowid() { return tagshowid; }
    public String getContentuid() { return contentuid; }
    public String getUsername() { return username; }
    public String getUserheadphoto() { return userheadphoto; }
    public String getGuajianurl() { return guajianurl; }
    public String getCreatetime() { return createtime; }
    public String getIsfollow() { return isfollow; }
    public int getContentgood() { return contentgood; }
    public int getContentbad() { return contentbad; }
    public int getContentcomment() { return contentcomment; }
    public int getPushcount() { return pushcount; }
    public int getPlaycount() { return playcount; }
    public BestMapBean getBestmap() { return bestmap; }

    /**
     * 神评论：点赞最多的一条评论
     */
    public static class BestMapBean {
        /**
         * Public fields with no getters, unlike the outer class, so they are read directly.
         */
        public String commentid, commenttext, userid, username, userheadphoto;
        public int commentgood;
    }
}
