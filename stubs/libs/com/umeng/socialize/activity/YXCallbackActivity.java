// Replacement for com.umeng.socialize's YXCallbackActivity, written from the app's calls: the screen a
// sharing app returns to; with no platform SDK here there is nothing to hand on, so it closes.
package com.umeng.socialize.activity;

import android.app.Activity;
import android.os.Bundle;

public class YXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
