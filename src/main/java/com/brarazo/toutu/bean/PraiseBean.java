/*
 * A value holder for one new-like notification: the avatar, image, message text and time, all kept
 * as strings. Every field is set through the constructor and can be changed later with its setter.
 * No field is checked, so nulls are stored as given.
 */
package com.brarazo.toutu.bean;

/**
 * @see 通知-新增点赞
 */
public class PraiseBean {
	
	private String praiseAvatar; // 点赞头像
	
	private String praiseImage; // 点赞图片
	
	private String praiseInfo; // 点赞信息
	
	private String time; // 点赞时间

	/**
	 * @see 点赞信息构造方法
	 */
	public PraiseBean(String praiseAvatar, String praiseImage, String praiseInfo, String time) {
		super();
		this.praiseAvatar = praiseAvatar;
		this.praiseImage = praiseImage;
		this.praiseInfo = praiseInfo;
		this.time = time;
	}

	public String getPraiseAvatar() {
		return praiseAvatar;
	}

	public void setPraiseAvatar(String praiseAvatar) {
		this.praiseAvatar = praiseAvatar;
	}

	public String getPraiseImage() {
		return praiseImage;
	}

	public void setPraiseImage(String praiseImage) {
		this.praiseImage = praiseImage;
	}

	public String getPraiseInfo() {
		return praiseInfo;
	}

	public void setPraiseInfo(String praiseInfo) {
		this.praiseInfo = praiseInfo;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
