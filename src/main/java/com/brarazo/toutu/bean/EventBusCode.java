package com.brarazo.toutu.bean;

/**
 *  @see  - event bus 事件常量类
 */
public class EventBusCode {
	/*show工程*/
	public final static int REFRESH_PARISE_COUNT = 102; //刷新通知点赞个数
	public final static int REFRESH_FOCUS_COUNT = 101; //刷新通知关注个数
	public final static int LOGIN = 1007; //登陆
	public final static int LOGIN_OUT  = 1008; //注销
	public final static int FOCUS  = 1009; //关注
	/*评论工程*/
	public final static int REFRESH_COMMEND_COUNT = 103; //刷新通知评论个数
	public final static int REFRESH_COMMEND_CHILD_COUNT = 104; //刷新通知评论回复个数
	public final static int REFRESH_FOLLOW = 106; //刷新关注
	
	/*个人中心工程*/
	public static final int REFRESH_AVATAR_HANGER = 107; //刷新头像挂件


}
