/*
 * Comment page data: two lists of one row type, RowsBean, which carries both server fields and
 * display flags and can be written to and rebuilt from a Parcel. writeToParcel and the Parcel
 * constructor handle every field in one fixed order, and CREATOR ties that constructor to the
 * framework. As a result, a row handed to another screen comes back with all its values, flags
 * included.
 */
package com.brarazo.toutu.requestbean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 评论列表：热门评论 bestlist 和一页评论 rows（一级评论的回复也是 rows）
 */
public class CommendDataBean {
    public List<RowsBean> bestlist;
    public List<RowsBean> rows;

    public List<RowsBean> getBestlist() { return bestlist; }
    public List<RowsBean> getRows() { return rows; }

    /**
     * One comment. best, showHeadr and hideTail are display flags set by the app, not by the
     * server. Passed to the replies screen inside a Parcel.
     */
    public static class RowsBean implements Parcelable {
        /**
         * Paging ints kept on each row; they are parcelled with the rest, so a row keeps them on
         * the next screen.
         */
        private int pageno, pagesize, start;
        private String commentid, userid, contentid, commentreply, commenttext, replycomment;
        private String username, ruusername, ruuserid, userheadphoto, guajianurl, replyfirst, createtime;
        /**
         * The only int fields besides the paging ones, written and read with writeInt and readInt;
         * every other non-flag field is a String.
         */
        private int commentgood, replyCount, isgood;
        private boolean best, showHeadr, hideTail;

        /**
         * Public no-arg constructor for building an empty row and filling it through setters; the
         * Parcel constructor is protected, so code outside the package and its subclasses cannot
         * call it.
         */
        public RowsBean() {
        }

        public int getPageno() { return pageno; }
        public void setPageno(int pageno) { this.pageno = pageno; }
        public int getPagesize() { return pagesize; }
        public void setPagesize(int pagesize) { this.pagesize = pagesize; }
        public int getStart() { return start; }
        public void setStart(int start) { this.start = start; }
        public String getCommentid() { return commentid; }
        public void setCommentid(String commentid) { this.commentid = commentid; }
        public String getUserid() { return userid; }
        public void setUserid(String userid) { this.userid = userid; }
        public String getContentid() { return contentid; }
        public void setContentid(String contentid) { this.contentid = contentid; }
        public String getCommentreply() { return commentreply; }
        public void setCommentreply(String commentreply) { this.commentreply = commentreply; }
        public String getCommenttext() { return commenttext; }
        public void setCommenttext(String commenttext) { this.commenttext = commenttext; }
        public String getReplycomment() { return replycomment; }
        public void setReplycomment(String replycomment) { this.replycomment = replycomment; }
        public String getUsername() { return username; }
        public void setUsername(String username) { this.username = username; }
        public String getRuusername() { return ruusername; }
        public void setRuusername(String ruusername) { this.ruusername = ruusername; }
        public String getRuuserid() { return ruuserid; }
        public void setRuuserid(String ruuserid) { this.ruuserid = ruuserid; }
        public String getUserheadphoto() { return userheadphoto; }
        public void setUserheadphoto(String userheadphoto) { this.userheadphoto = userheadphoto; }
        public String getGuajianurl() { return guajianurl; }
        public void setGuajianurl(String guajianurl) { this.guajianurl = guajianurl; }
        public String getReplyfirst() { return replyfirst; }
        public void setReplyfirst(String replyfirst) { this.replyfirst = replyfirst; }
        public String getCreatetime() { return createtime; }
        public void setCreatetime(String createtime) { this.createtime = createtime; }
        public int getCommentgood() { return commentgood; }
        public void setCommentgood(int commentgood) { this.commentgood = commentgood; }
        public int getReplyCount() { return replyCount; }
        public void setReplyCount(int replyCount) { this.replyCount = replyCount; }
        public int getIsgood() { return isgood; }
        public void setIsgood(int isgood) { this.isgood = isgood; }
        public boolean isBest() { return best; }
        public void setBest(boolean best) { this.best = best; }
        public boolean isShowHeadr() { return showHeadr; }
        public void setShowHeadr(boolean showHeadr) { this.showHeadr = showHeadr; }
        public boolean isHideTail() { return hideTail; }
        public void setHideTail(boolean hideTail) { this.hideTail = hideTail; }

        @Override
        public int describeContents() {
            return 0;
        }

        // The write order must match the read order in RowsBean(Parcel).
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The layout is three ints, thirteen strings, three ints, then three flag bytes. A new
            // field must go at the same position here and in RowsBean(Parcel), or every later
            // value is read from the wrong slot.
            dest.writeInt(pageno);
            dest.writeInt(pagesize);
            dest.writeInt(start);
            // writeString accepts null and readString returns it as null, so fields the server
            // left out are still null after the trip.
            dest.writeString(commentid);
            dest.writeString(userid);
            dest.writeString(contentid);
            dest.writeString(commentreply);
            dest.writeString(commenttext);
            dest.writeString(replycomment);
            dest.writeString(username);
            dest.writeString(ruusername);
            dest.writeString(ruuserid);
            dest.writeString(userheadphoto);
            dest.writeString(guajianurl);
            dest.writeString(replyfirst);
            dest.writeString(createtime);
            dest.writeInt(commentgood);
            dest.writeInt(replyCount);
            dest.writeInt(isgood);
            // Each boolean becomes one byte, 1 for true and 0 for false, because the code writes
            // bytes rather than booleans.
            dest.writeByte((byte) (best ? 1 : 0));
            dest.writeByte((byte) (showHeadr ? 1 : 0));
            dest.writeByte((byte) (hideTail ? 1 : 0));
        }

        /**
         * Reads fields back in write order. For example, if commentgood and replyCount were
         * swapped only here, a comment with 5 likes and 2 replies would arrive with 2 likes and 5
         * replies.
         */
        protected RowsBean(Parcel in) {
            pageno = in.readInt();
            pagesize = in.readInt();
            start = in.readInt();
            commentid = in.readString();
            userid = in.readString();
            contentid = in.readString();
            commentreply = in.readString();
            commenttext = in.readString();
            replycomment = in.readString();
            username = in.readString();
            ruusername = in.readString();
            ruuserid = in.readString();
            userheadphoto = in.readString();
            guajianurl = in.readString();
            replyfirst = in.readString();
            createtime = in.readString();
            commentgood = in.readInt();
            replyCount = in.readInt();
            isgood = in.readInt();
            // Any nonzero byte counts as true, matching the 1 written for true.
            best = in.readByte() != 0;
            showHeadr = in.readByte() != 0;
            hideTail = in.readByte() != 0;
        }

        /**
         * The framework looks up this public static field by name to rebuild rows;
         * createFromParcel hands the Parcel to the constructor above.
         */
        public static final Creator<RowsBean> CREATOR = new Creator<RowsBean>() {
            @Override
            public RowsBean createFromParcel(Parcel source) {
                return new RowsBean(source);
            }

            @Override
            public RowsBean[] newArray(int size) {
                return new RowsBean[size];
            }
        };
    }
}
