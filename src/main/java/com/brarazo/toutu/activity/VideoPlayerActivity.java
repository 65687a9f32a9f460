/*
 * Plays a moment's video full screen: the parcelable moment from the intent supplies the video
 * address, caption and cover, and a player view built in code becomes the whole content.
 */
package com.brarazo.toutu.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import com.bumptech.glide.Glide;
import com.brarazo.toutu.bean.MomentsDataBean;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

public class VideoPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 全屏播放动态的视频：imgs第0个是封面，第1个是视频
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        MomentsDataBean moments = getIntent().getParcelableExtra("moments");
        JZVideoPlayerStandard player = new JZVideoPlayerStandard(this);
        setContentView(player);
        // Index 1 must exist; a moment with fewer than two entries in imgs throws here.
        player.setUp(moments.getImgs().get(1), JZVideoPlayer.SCREEN_WINDOW_NORMAL, moments.getContent());
        Glide.with(this).load(moments.getImgs().get(0)).into(player.thumbImageView);
        player.startVideo();
        player.startWindowFullscreen();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing every player on pause stops playback when the screen is left or covered.
        JZVideoPlayer.releaseAllVideos();
    }
}
