package com.brarazo.toutu.widegit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import cn.jzvd.JZVideoPlayerStandard;

/**
 * desc : 自定义样式的视频播放器，带一个分享栏容器，分享按钮由JiaoziVideoPlayerView放进来
 */
public class MyVideoPlayerStandard extends JZVideoPlayerStandard {

    /**
     * 分享平台按钮的容器，播放完时显示
     */
    LinearLayout sharePlatformLayout;

    private boolean myStyle;

    public MyVideoPlayerStandard(Context context) {
        this(context, null);
    }

    public MyVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        sharePlatformLayout = new LinearLayout(context);
        sharePlatformLayout.setGravity(Gravity.CENTER);
        sharePlatformLayout.setVisibility(GONE);
        addView(sharePlatformLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 设置UI样式
     */
    public void setMyStyle(boolean myStyle) {
        this.myStyle = myStyle;
    }

    /**
     * 播放完显示分享栏，再次播放时隐藏
     */
    @Override
    public void setState(int state) {
        super.setState(state);
        sharePlatformLayout.setVisibility(state == CURRENT_STATE_AUTO_COMPLETE ? VISIBLE : GONE);
    }

    /**
     * 设置播放地址
     *
     * @param videoUrl 播放用的地址（可能经过代理）
     * @param url      原始地址
     * @param title    标题
     * @param videoId  视频id
     */
    public void setUp(String videoUrl, String url, String title, int videoId) {
        // The title goes first, as the library reads it from objects[0]; the original address and
        // id follow as extra objects.
        setUp(videoUrl, SCREEN_WINDOW_NORMAL, title, url, videoId);
    }

    /**
     * 自动开始播放，和点开始按钮一样会回调开始监听
     */
    public void autoPlay() {
        if (currentState == CURRENT_STATE_NORMAL) {
            onClick(this);
        }
    }
}
