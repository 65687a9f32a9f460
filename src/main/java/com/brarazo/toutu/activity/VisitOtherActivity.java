/*
 * Hosts one of two fragments, chosen by the intent extras, plus a publish button. A type of
 * "other" shows VisitOtherFragment with publish hidden. Any other type shows VisitThemeFragment,
 * where publish is hidden only for the id "ffca". Publish opens PublishActivity for logged-in
 * users and the login screen otherwise.
 */
package com.brarazo.toutu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import cn.jzvd.JZVideoPlayer;

import com.brarazo.toutu.R;
import com.brarazo.toutu.base.BaseFragmentActivity;
import com.brarazo.toutu.config.CodeConfig;
import com.brarazo.toutu.fragment.VisitOtherFragment;
import com.brarazo.toutu.fragment.VisitThemeFragment;
import com.brarazo.toutu.utils.SPUtils;

public class VisitOtherActivity extends BaseFragmentActivity {
    public static final String KEY_TYPE = "TYPE";
    public static final String KEY_ID = "ID";
    private Bundle bundle;

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        bundle = getIntent().getExtras();
        View publish = findViewById(R.id.publish);
        publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SPUtils.getEditorBoolean("isLogin")) {
                    Intent intent = new Intent(VisitOtherActivity.this, PublishActivity.class);
                    startActivity(intent);
                } else {
                    turnToLogin();
                }
            }
        });
        // Without extras no fragment is added and the publish button keeps its layout visibility.
        if (bundle != null) {
            if ("other".equals(bundle.getString("type"))) {
                publish.setVisibility(View.GONE);
                VisitOtherFragment fragment = new VisitOtherFragment();
                initFragment(fragment, fragment.getFragmentTAG());
            } else {
                if ("ffca".equals(bundle.getString("id"))) {
                    publish.setVisibility(View.GONE);
                } else {
                    publish.setVisibility(View.VISIBLE);
                }
                VisitThemeFragment fragment = new VisitThemeFragment();
                initFragment(fragment, fragment.getFragmentTAG());
            }
        }
    }

    /**
     * Returns the launch extras read in initLayout, or null when the activity was started without
     * any.
     */
    public Bundle getBundle() {
        return bundle;
    }

    @Override
    protected int getFragmentLayout() {
        return R.id.activity_visit_content_fl;
    }

    @Override
    protected int loadLayout() {
        return R.layout.activity_visit;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The video player gets the back key first, for example to leave its full-screen mode;
            // otherwise the activity finishes. Either way the key is consumed.
            if (JZVideoPlayer.backPress()) {
                return true;
            } else {
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);

    }

    public void turnToLogin() {
        Intent intent = new Intent();
        intent.setClass(VisitOtherActivity.this, LoginAndRegisterActivity.class);
        // Started for a result under the login request code, so the outcome can be matched when
        // login returns.
        startActivityForResult(intent, CodeConfig.REQUESTCODE_LOGIN);
    }
}
