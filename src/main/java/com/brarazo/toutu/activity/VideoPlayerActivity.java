package com.brarazo.toutu.activity;

import android.app.Activity;

public class VideoPlayerActivity extends Activity {
}
