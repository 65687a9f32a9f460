/*
 * Wraps a JZVideoPlayer-based player in a RelativeLayout, adding a play-count label and a row of
 * four share buttons placed inside the player's share area. Callers set the thumbnail, video URL,
 * orientation and play count. Share clicks are turned into platform constants for
 * OnSharePlatfromListener, and start clicks go to OnStartVideoListener. The host must call
 * onContextResume and onContextPause in pairs so the accelerometer listener is registered and
 * removed along with playback. setOrientation writes static JZVideoPlayer fields, so it affects
 * every player in the process.
 */
package com.brarazo.toutu.widegit;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.JZVideoPlayer;

import com.bumptech.glide.Glide;
import com.brarazo.toutu.R;
import com.brarazo.toutu.app.App;
import com.brarazo.toutu.utils.Int2TextUtils;

public class JiaoziVideoPlayerView extends RelativeLayout implements View.OnClickListener, JZVideoPlayer.OnStartClickListener, JZVideoPlayer.OnResetStateListener {

    /**
     * Width-to-height ratio for landscape videos: a width of 1080 with no margin gives a height of
     * 1080 / 1.77 ≈ 610.
     */
    private static final double CROSS_VIDEO_HIGH = 1.77;

    /**
     * Ratio for portrait videos, which makes them taller than wide: 1080 / 0.88 ≈ 1227.
     */
    private static final double VERTICAL_VIDEO_HIGH = 0.88;

    /**
     * 微信朋友圈
     */
    public static final int WEIXIN_CIRCLE = 0;

    /**
     * 微信好友
     */
    public static final int WEIXIN = 1;

    /**
     * QQ
     */
    public static final int QQ = 2;

    /**
     * 新浪
     */
    public static final int SINA = 3;

    /**
     * Set in initView, so it is non-null once any constructor has returned.
     */
    private MyVideoPlayerStandard player;

    private TextView friendsTextView, weixinTextView, qqTextView, weiboTextView, playCountText;

    private Context context;

    private JZVideoPlayer.JZAutoFullscreenListener mSensorEventListener;

    private SensorManager mSensorManager;

    /**
     * Nullable; onClick checks it before each dispatch.
     */
    OnSharePlatfromListener onSharePlatfromListener;

    OnStartVideoListener onStartVideoListener;

    /**
     * Screen width read once in initView and not refreshed later, such as after a rotation.
     */
    private int widthPixels;
    /**
     * Decides whether the play-count label shows after init and after each reset.
     */
    private boolean myStyle;


    public JiaoziVideoPlayerView(@NonNull Context context) {
        this(context, null);
    }

    public JiaoziVideoPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The only constructor that lets the caller choose the style; the other paths pass true.
     */
    public JiaoziVideoPlayerView(@NonNull Context context, boolean myStyle) {
        super(context, null, 0);
        this.context = context;
        initView(myStyle);
    }

    /**
     * Both the XML and the plain constructors end here with myStyle set to true.
     */
    public JiaoziVideoPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(true);
    }

    public void setVideoMargin(int videoMargin, boolean isCrossVideo) {
        double videoHigh = isCrossVideo ? CROSS_VIDEO_HIGH : VERTICAL_VIDEO_HIGH;
        // Height is (screen width − margin) / ratio, truncated to an int: 1080 with a margin of 40
        // for a landscape video gives 1040 / 1.77 ≈ 587.57, so 587.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) ((widthPixels - videoMargin) / videoHigh));
        player.setLayoutParams(params);
    }


    /**
     * 初始化
     */
    private void initView(boolean myStyle) {
        this.myStyle = myStyle;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        widthPixels = dm.widthPixels;

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated player layout directly to this view.
        layoutInflater.inflate(R.layout.wedegit_video_player, this);
        player = findViewById(R.id.wedegit_video_player_jzvideo);
        playCountText = findViewById(R.id.play_count);
        // Registering this view makes the player call onStartClick and onResetState below.
        player.setOnStartClickListener(this);
        player.setOnResetStateListener(this);
        player.setMyStyle(myStyle);
        playCountText.setVisibility(myStyle ? VISIBLE : GONE);
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        //自动旋转监听
        mSensorEventListener = new JZVideoPlayer.JZAutoFullscreenListener();
        // The share row is inflated with no parent and then added into the player's
        // sharePlatformLayout.
        View view = layoutInflater.inflate(R.layout.my_video_player_share, null);
        friendsTextView = view.findViewById(R.id.share_platform_friends_tv);
        weixinTextView = view.findViewById(R.id.share_platform_weixin_tv);
        qqTextView = view.findViewById(R.id.share_platform_qq_tv);
        weiboTextView = view.findViewById(R.id.share_platform_weibo_tv);
        friendsTextView.setOnClickListener(this);
        weixinTextView.setOnClickListener(this);
        qqTextView.setOnClickListener(this);
        weiboTextView.setOnClickListener(this);
        player.sharePlatformLayout.addView(view);
    }

    /**
     * 自己手动开始播放
     */
    public void autoPlay() {
        if (player != null) {
            player.autoPlay();
        }
    }

    /**
     * 设置播放次数
     *
     * @param playCount
     */
    public void setPlayCount(int playCount) {
        if (playCountText != null) {
            // The count is formatted by Int2TextUtils with the "W" suffix, and "播放" is appended.
            playCountText.setText(Int2TextUtils.toText(playCount, "W") + "播放");
        }
    }

    /**
     * 设置视频的方向
     *
     * @param crossVideo 是否是横屏视频
     */
    public void setOrientation(boolean crossVideo) {
        // Landscape videos play fullscreen in landscape; both cases return to portrait when they
        // leave fullscreen.
        if (crossVideo) {
            JZVideoPlayer.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            JZVideoPlayer.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else {
            JZVideoPlayer.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            JZVideoPlayer.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
    }

    /**
     * 设置封面照片
     *
     * @param url
     */
    public void setThumbImage(String url) {
        // URLs without the storage host substring are rebuilt through App.buildThumbnailUrl with 0
        // before loading.
        if (!url.contains("cos.ap-shanghai.myqcloud")) {
            url = App.buildThumbnailUrl(url, 0);
        }
        // The proxy is used only when the string contains both scheme substrings; otherwise the
        // URL loads as is.
        if (url.contains("https://") && url.contains("http://")) {
            url = App.getProxy(context).getProxyUrl(url);
        }
        // Glide is bound to the application instance, so the load is not tied to this view's
        // lifecycle.
        Glide.with(App.getInstance()).load(url).into(player.thumbImageView);
    }


    /**
     * 设置链接
     *
     * @param url
     * @param title
     * @param videoId
     */
    public void setVideoUrl(String url, String title, int videoId) {
        // A null URL shows a toast and returns before setUp, so the player is left unchanged.
        if (url == null) {
            Toast.makeText(context, "播放地址获取失败", Toast.LENGTH_SHORT).show();
            return;
        } else if (title == null) {
            title = "";
        }

        String videoUrl = url;
        // Storage URLs are first resolved through App.buildFileUrl, and any http or https result
        // is then sent through the proxy.
        if (url.contains("cos.ap-shanghai.myqcloud")) {
            videoUrl = App.buildFileUrl(url);
        }
        if (videoUrl.startsWith("https://") || videoUrl.startsWith("http://")) {
            videoUrl = App.getProxy(context).getProxyUrl(videoUrl);
        }
        // The player gets both the resolved URL and the original one.
        player.setUp(videoUrl, url, title, videoId);
    }

    /**
     * 重新进入播放
     */
    public void onContextResume() {
        // Registers the accelerometer at normal rate; onContextPause removes the same listener.
        if (mSensorManager != null) {
            Sensor accelerometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            mSensorManager.registerListener(mSensorEventListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
        JZVideoPlayer.goOnPlayOnResume();
    }

    /**
     * 暂停
     */
    public void onContextPause() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(mSensorEventListener);
        }
        JZVideoPlayer.goOnPlayOnPause();
    }

    /**
     * 返回键处理
     */
    public void onBackPressed() {
        // Delegates to JZVideoPlayer.backPress; this method does not tell the caller whether the
        // press was handled.
        if (JZVideoPlayer.backPress()) {
            return;
        }
    }

    /**
     * 设置视频UI样式
     *
     * @param myStyle
     */
    public void setMyStyle(boolean myStyle) {
        // Changes only the player's style, not the myStyle field, so onResetState still uses the
        // style set at construction.
        if (player != null) {
            player.setMyStyle(myStyle);
        }
    }

    @Override
    public void onClick(View v) {
        // Maps each share button id to its platform constant; any other id is ignored.
        switch (v.getId()) {
            case R.id.share_platform_friends_tv:
                if (onSharePlatfromListener != null) {
                    onSharePlatfromListener.onSharePlatfrom(WEIXIN_CIRCLE);
                }
                break;
            case R.id.share_platform_qq_tv:
                if (onSharePlatfromListener != null) {
                    onSharePlatfromListener.onSharePlatfrom(QQ);
                }
                break;
            case R.id.share_platform_weibo_tv:
                if (onSharePlatfromListener != null) {
                    onSharePlatfromListener.onSharePlatfrom(SINA);
                }
                break;
            case R.id.share_platform_weixin_tv:
                if (onSharePlatfromListener != null) {
                    onSharePlatfromListener.onSharePlatfrom(WEIXIN);
                }
                break;
        }
    }

    /**
     * 设置分享点击
     *
     * @param onSharePlatfromListener
     */
    public void setOnSharePlatfromListener(OnSharePlatfromListener onSharePlatfromListener) {
        this.onSharePlatfromListener = onSharePlatfromListener;
    }

    @Override
    public void onStartClick(boolean isSetUp) {
        // Runs only when isSetUp is true: it calls onStartVideo, then onAddPlayCount, and then
        // hides the play count.
        if (isSetUp) {
            if (onStartVideoListener != null) {
                onStartVideoListener.onStartVideo();
            }

            if (onStartVideoListener != null) {
                onStartVideoListener.onAddPlayCount();
            }
            playCountText.setVisibility(GONE);
        }

    }

    /**
     * 回调暴露点击设置
     *
     * @param onStartVideoListener
     */
    public void setOnStartVideoListener(OnStartVideoListener onStartVideoListener) {
        this.onStartVideoListener = onStartVideoListener;
    }

    @Override
    public void onResetState() {
        // Restores the label to the visibility fixed at construction after the player resets.
        playCountText.setVisibility(myStyle ? VISIBLE : GONE);
    }


    /**
     * Receives WEIXIN_CIRCLE, WEIXIN, QQ or SINA.
     */
    public interface OnSharePlatfromListener {
        void onSharePlatfrom(int platform);
    }

    /**
     * On a set-up start click, onStartVideo is called before onAddPlayCount.
     */
    public interface OnStartVideoListener {
        void onStartVideo();

        void onAddPlayCount();
    }
}
