package com.brarazo.toutu.config;

/**
 * @see 配置信息
 */
public class CodeConfig {

    /**
     * 权限控制
     */   
    public final static int PERMISSION_FOCUS_ONLY = 0x100; //仅关注可看
    public final static int PERMISSION_UNFOCUS = 0x103; //不可见
    public final static int PERMISSION_FOCUS_AND_UNFOCUS = 0x101; //分组
    public final static int PERMISSION_CHANGE = 0x102; //更改权限
    
    /**
     * @see 帖子Type
     */
    public final static int WORKSHOW_TYPE_SELF = 0;// 自己帖子
    public final static int WORKSHOW_TYPE_LIKE = 1;// 喜欢
    public final static int WORKSHOW_TYPE_OTHER = 2;// 其它人
    public final static int WORKSHOW_TYPE_HOT = 3;// 热帖
    public final static int WORKSHOW_TYPE_NEW = 4;// 最新

    /**
     * Banner types are string codes, unlike the int constants around them.
     */
    public static final String DISCOVER_BANNER_TYPE_WEB = "1";// 网页
    public static final String DISCOVER_BANNER_TYPE_TAGLIST = "2"; //话题
    public static final String DISCOVER_BANNER_TYPE_THEME = "3";//秀场

    public static final int TAKEPICTURE = 1;// 拍照
    public static final int SELECTPICTURE = 2;// 选择图片
    public final static int CROPPICTURE = 3;// 裁剪图片
    /**
     * A compile-time constant, so its value is inlined into classes that use it; those must be
     * rebuilt after changing it.
     */
    public static final boolean isDebug = true;// 是否为调试阶段
    
    public final static int ROUTE_TASK_FOR_LOGOUT = 2; //切换到登录成功后执行的任务
    public final static int ROUTE_TASK_FOR_MY_WORKSHOW = 1; //切换任务对应的tab为我的
    
    /**
    * 通知界面
    */
   public final static int NOTICE_ALL = 0;//全部
   public final static int NOTICE_PARISE = 1;//点赞
   public final static int NOTICE_FOCUS = 2;//关注
   public final static int NOTICE_COMMEND = 3;//新增评论
   
   /**
    * Request codes 30 and 20 must stay different so results from the login and profile screens can
    * be told apart.
    */
   public final static int REQUESTCODE_LOGIN = 30; //登陆界面请求码
   public final static int REQUESTCODE_SETUSERBASEINFO = 20; //完善用户信息页面请求码
   
   
   /*页面发送信息内容*/
	//下载图片列表格式的文件
	public static final int FILE_TYPE_VIDEO_00 = 1;
	//检测是否是8的整数倍
	public static final int FILE_TYPE_VIDEO_8 = 2;
	public static final int FILE_TYPE_IMG = 3;
	
	
	//发送朋友圈时候的类型
	public static final String MOMENTS_TYPE_VIDEO_TRANSVERSE="1";//横屏视频
	public static final String MOMENTS_TYPE_VIDEO_PORTRAIT="2";//竖屏视频
	public static final String MOMENTS_TYPE_IMAGE="3";//图片
	public static final String MOMENTS_TYPE_TEXT_TO_IMAGE="4";//文字转图片  没有图片的文字转换为图片
	
	/*首页关注*/
	 /*关注的类型(1：专辑；2用户)*/
	public static final int FOCUS_TYPE_THEME = 1;
	/**
	 * Matches the note above: 1 for an album, 2 for a user.
	 */
	public static final int FOCUS_TYPE_USER = 2;
	
	/**
     * 网络任务类型标识
     */
    public final static int TASK_ON_REFRESH = 0x000000; // 刷新页面
    /**
     * 0x000000 to 0x000002 are simply 0, 1 and 2.
     */
    public final static int TASK_ON_INIT = 0x000001; // 初始化操作
    public final static int TASK_ON_MORE = 0x000002; // 加载更多
    
}
