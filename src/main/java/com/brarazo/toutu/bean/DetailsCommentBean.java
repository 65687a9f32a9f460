/*
 * Holds one comment shown on the details page: the author's avatar and name, the text, the praise
 * count and whether the current user has praised it. All five values are set once in the
 * constructor.
 */
package com.brarazo.toutu.bean;

/**
 * @see 详情页的一条评论
 */
public class DetailsCommentBean {

    private String avatar; // 评论者头像

    private String name; // 评论者昵称

    private String comment; // 评论内容

    private String praiseCount; // 点赞数

    private boolean isPraise; // 是否已点赞

    public DetailsCommentBean(String avatar, String name, String comment, String praiseCount, boolean isPraise) {
        this.avatar = avatar;
        this.name = name;
        this.comment = comment;
        this.praiseCount = praiseCount;
        this.isPraise = isPraise;
    }
}
