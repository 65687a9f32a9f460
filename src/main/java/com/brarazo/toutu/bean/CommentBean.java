/*
 * Data holder for one entry in a comment list. It pairs the comment and its author with the work
 * commented on and that work's theme. Neither constructor sets the numbers, flags or ids: ints
 * start at 0, booleans false and strings null. So type reads as 0, video, until setType is called.
 */
package com.brarazo.toutu.bean;

/**
 * 我的评论列表的一项：评论本身和被评论的作品
 */
public class CommentBean {
    private int type; // 0--视频 1--图片 2--无图
    private String avatar;
    private String avatarHanger; // 头像挂件
    private String name;
    private String time;
    private String comment; // 评论内容
    private String contentImage; // 作品预览图
    private String content; // 作品标题
    /**
     * Set through setWith, paired with height as the size of the work's preview.
     */
    private int with;
    private int height;
    private int commentCount; // 作品评论数
    private int commentPraiseCount; // 评论点赞数
    private String themeName;
    private String themeId;
    /**
     * Set with setFocus and read with isFocus. It starts false, so an entry built without it
     * counts as not focused.
     */
    private boolean isFocus;
    private String contentId;
    private String userId;

    public CommentBean() {
    }

    /**
     * Fills only the six display strings. type, sizes and counts stay 0, and the hanger, theme and
     * ids stay null.
     */
    public CommentBean(String avatar, String name, String time, String comment, String contentImage, String content) {
        this.avatar = avatar;
        this.name = name;
        this.time = time;
        this.comment = comment;
        this.contentImage = contentImage;
        this.content = content;
    }

    /**
     * The value should be one of the three codes on the field: 0, 1 or 2.
     */
    public void setType(int type) {
        this.type = type;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getContentImage() {
        return contentImage;
    }

    public void setContentImage(String contentImage) {
        this.contentImage = contentImage;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setWith(int with) {
        this.with = with;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setCommentPraiseCount(int commentPraiseCount) {
        this.commentPraiseCount = commentPraiseCount;
    }

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public String getThemeId() {
        return themeId;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    public boolean isFocus() {
        return isFocus;
    }

    /**
     * The parameter is focus but the field is isFocus, following the usual bean naming for a
     * boolean property.
     */
    public void setFocus(boolean focus) {
        isFocus = focus;
    }

    public String getContentId() {
        return contentId;
    }

    /**
     * Kept apart from content, which holds the work's title rather than an id.
     */
    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Kept apart from name and avatar, which only display the author.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }
}
