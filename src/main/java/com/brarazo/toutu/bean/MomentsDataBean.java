/*
 * Carries one post through the app: its ids and content type, text, image URLs, topic, author,
 * counters, size, the viewer's like, dislike and follow flags, and an optional best comment. It is
 * filled through plain setters, or through the short constructor when only a few fields are
 * needed. As a Parcelable it is written to a Parcel and rebuilt field by field, so writeToParcel
 * and the Parcel constructor must list the fields in the same order. The nested BestMapBean
 * follows the same rule for its own seven fields.
 */
package com.brarazo.toutu.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 全局使用的动态(作品)数据，由各接口的数据经DataTransformUtils转换而来；可放进Bundle传给详情页
 */
public class MomentsDataBean implements Parcelable {
    private int type;
    private String momentsId;
    /**
     * 内容类型："1""2"视频(普通/长图)，"3"图片，"4"文字转图片
     */
    private String momentsType;
    private String content;
    /**
     * May be null. writeStringList and createStringArrayList carry a null list through the Parcel
     * and bring it back as null.
     */
    private List<String> imgs;
    private String theme;
    private String themeId;
    private String name;
    private String avatar;
    private String avatarHanger;
    private int liskes;
    private int unliskes;
    private int comments;
    private int shares;
    private int playCount;
    /**
     * "宽,高"
     */
    private String dimension;
    private String createtime;
    /**
     * with and height are ints kept apart from the dimension string; each is parcelled on its own,
     * and nothing in this class keeps them in step.
     */
    private int with;
    private int height;
    private boolean isLike;
    private boolean isUnLike;
    private boolean isFocus;
    private String userId;
    /**
     * Null when there is no best comment; writeParcelable and readParcelable carry that null
     * through the Parcel.
     */
    private BestMapBean bestMaps;

    /**
     * Leaves every field at its Java default (null, 0 or false) for the setters to fill.
     */
    public MomentsDataBean() {
    }

    /**
     * Sets only these nine fields. Type, the ids, avatarHanger, the unlike, share and play
     * counters, dimension, createtime, size, isUnLike, userId and bestMaps keep their defaults.
     * The list is stored as given.
     */
    public MomentsDataBean(String theme, String name, String avatar, List<String> imgs, int liskes, int comments, String content, boolean isLike, boolean isFocus) {
        this.theme = theme;
        this.name = name;
        this.avatar = avatar;
        this.imgs = imgs;
        this.liskes = liskes;
        this.comments = comments;
        this.content = content;
        this.isLike = isLike;
        this.isFocus = isFocus;
    }

    /**
     * 神评论(最佳评论)
     */
    public static class BestMapBean implements Parcelable {
        public int commentgood;
        public String commentid;
        public String commenttext;
        public String userheadphoto;
        public String userid;
        public String username;
        public boolean isGood;

        public BestMapBean() {
        }

        /**
         * Reads in exactly the order writeToParcel writes. A mismatch would shift every later
         * value into the wrong field.
         */
        protected BestMapBean(Parcel in) {
            commentgood = in.readInt();
            commentid = in.readString();
            commenttext = in.readString();
            userheadphoto = in.readString();
            userid = in.readString();
            username = in.readString();
            // The boolean travels as one byte, 1 for true and 0 for false; any non-zero byte reads
            // back as true.
            isGood = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(commentgood);
            dest.writeString(commentid);
            dest.writeString(commenttext);
            dest.writeString(userheadphoto);
            dest.writeString(userid);
            dest.writeString(username);
            dest.writeByte((byte) (isGood ? 1 : 0));
        }

        /**
         * Returns 0 because no file descriptors are written.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Parcelable requires this static CREATOR; readParcelable uses it to rebuild instances
         * through the protected Parcel constructor.
         */
        public static final Creator<BestMapBean> CREATOR = new Creator<BestMapBean>() {
            @Override
            public BestMapBean createFromParcel(Parcel source) {
                return new BestMapBean(source);
            }

            @Override
            public BestMapBean[] newArray(int size) {
                return new BestMapBean[size];
            }
        };
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMomentsId() {
        return momentsId;
    }

    public void setMomentsId(String momentsId) {
        this.momentsId = momentsId;
    }

    public String getMomentsType() {
        return momentsType;
    }

    public void setMomentsType(String momentsType) {
        this.momentsType = momentsType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller show up in this
     * bean.
     */
    public List<String> getImgs() {
        return imgs;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getThemeId() {
        return themeId;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatarHanger() {
        return avatarHanger;
    }

    public void setAvatarHanger(String avatarHanger) {
        this.avatarHanger = avatarHanger;
    }

    public int getLiskes() {
        return liskes;
    }

    public void setLiskes(int liskes) {
        this.liskes = liskes;
    }

    public int getUnliskes() {
        return unliskes;
    }

    public void setUnliskes(int unliskes) {
        this.unliskes = unliskes;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public int getShares() {
        return shares;
    }

    public void setShares(int shares) {
        this.shares = shares;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public void setDimension(String dimension) {
        this.dimension = dimension;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public int getWith() {
        return with;
    }

    public void setWith(int with) {
        this.with = with;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isLike() {
        return isLike;
    }

    /**
     * Sets only this flag. isUnLike and liskes are not adjusted, so a caller that toggles a like
     * must update them itself.
     */
    public void setLike(boolean like) {
        isLike = like;
    }

    public boolean isUnLike() {
        return isUnLike;
    }

    public void setUnLike(boolean unLike) {
        isUnLike = unLike;
    }

    public boolean isFocus() {
        return isFocus;
    }

    public void setFocus(boolean focus) {
        isFocus = focus;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public BestMapBean getBestMaps() {
        return bestMaps;
    }

    public void setBestMaps(BestMapBean bestMaps) {
        this.bestMaps = bestMaps;
    }

    /**
     * Returns 0 because the bean writes no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    // 写入顺序必须与下面的Parcel构造方法读取顺序一致
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(momentsId);
        dest.writeString(momentsType);
        dest.writeString(content);
        // Writes the list length and then each string, or -1 for a null list;
        // createStringArrayList in the constructor reads it back the same way.
        dest.writeStringList(imgs);
        dest.writeString(theme);
        dest.writeString(themeId);
        dest.writeString(name);
        dest.writeString(avatar);
        dest.writeString(avatarHanger);
        dest.writeInt(liskes);
        dest.writeInt(unliskes);
        dest.writeInt(comments);
        dest.writeInt(shares);
        dest.writeInt(playCount);
        dest.writeString(dimension);
        dest.writeString(createtime);
        dest.writeInt(with);
        dest.writeInt(height);
        // The three flags go as single bytes in the order like, unlike, focus, and the constructor
        // reads them in that same order.
        dest.writeByte((byte) (isLike ? 1 : 0));
        dest.writeByte((byte) (isUnLike ? 1 : 0));
        dest.writeByte((byte) (isFocus ? 1 : 0));
        dest.writeString(userId);
        // Writes the nested bean's class name and its fields, or a null marker; the caller's flags
        // are passed on unchanged.
        dest.writeParcelable(bestMaps, flags);
    }

    /**
     * Mirrors writeToParcel: each read takes the next value in write order. To add a field, put it
     * at the same position in both methods.
     */
    protected MomentsDataBean(Parcel in) {
        type = in.readInt();
        momentsId = in.readString();
        momentsType = in.readString();
        content = in.readString();
        imgs = in.createStringArrayList();
        theme = in.readString();
        themeId = in.readString();
        name = in.readString();
        avatar = in.readString();
        avatarHanger = in.readString();
        liskes = in.readInt();
        unliskes = in.readInt();
        comments = in.readInt();
        shares = in.readInt();
        playCount = in.readInt();
        dimension = in.readString();
        createtime = in.readString();
        with = in.readInt();
        height = in.readInt();
        isLike = in.readByte() != 0;
        isUnLike = in.readByte() != 0;
        isFocus = in.readByte() != 0;
        userId = in.readString();
        // The class loader given here loads BestMapBean by the name written above so its CREATOR
        // can be found; a null written above comes back as null.
        bestMaps = in.readParcelable(BestMapBean.class.getClassLoader());
    }

    /**
     * Lets a Bundle or Parcel holding this bean rebuild it through the protected Parcel
     * constructor; newArray makes typed arrays.
     */
    public static final Creator<MomentsDataBean> CREATOR = new Creator<MomentsDataBean>() {
        @Override
        public MomentsDataBean createFromParcel(Parcel source) {
            return new MomentsDataBean(source);
        }

        @Override
        public MomentsDataBean[] newArray(int size) {
            return new MomentsDataBean[size];
        }
    };
}
