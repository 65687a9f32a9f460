/*
 * Hosts the publish editor fragment and, based on the launch type, can jump straight to picking a
 * picture (type 2) or a video (type 3). On resume it hides the keyboard and asks for storage and
 * camera permission until one request has been sent. Activity results go only to the fragment.
 * Back first gives the fragment a chance to close its text card, then pops nested pages, or
 * finishes with result code 404.
 */
package com.brarazo.toutu.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;

import com.brarazo.toutu.R;
import com.brarazo.toutu.app.App;
import com.brarazo.toutu.base.BaseFragmentActivity;
import com.brarazo.toutu.fragment.PublishNewFragment;

public class PublishActivity extends BaseFragmentActivity {

    private PublishNewFragment publishFragment;
    /**
     * Intent extra name written by openPublish and read in initLayout.
     */
    private static final String KEY_TYPE = "TYPE";
    /**
     * All three permissions are requested together, but isCameraPermission tests only
     * write-storage and camera to decide whether to ask.
     */
    private static String[] PERMISSIONS_CAMERA_AND_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    /**
     * Set true once a request has been sent, and never reset for this instance.
     */
    private boolean isPermissionAsked;


    @Override
    protected int loadLayout() {
        return R.layout.activity_pubish;
    }

    @Override
    protected int getFragmentLayout() {
        return R.id.activity_pubish_content_fl;
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        publishFragment = new PublishNewFragment();
        initFragment(publishFragment, publishFragment.getFragmentTAG());
        // A missing extra defaults to 0, which matches neither branch and leaves the editor in its
        // default state.
        int type = getIntent().getIntExtra(KEY_TYPE, 0);
        if (type == 2) {
            // The jump is posted with a 30 ms delay on the app-wide handler instead of being
            // called inline, so it runs after initLayout has returned.
            App.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    publishFragment.goToPicture();
                }
            }, 30);
        } else if (type == 3) {
            App.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    publishFragment.goToVideo();
                }
            }, 30);

        }

    }

    public static void openPublish(int type) {

        // The currently running activity, as reported by App, is used as the starting context, so
        // callers need no Context of their own; it must not be null here.
        Activity runningActivity = App.getInstance().getRunningActivity();
        Intent intent = new Intent(runningActivity, PublishActivity.class);
        intent.putExtra(KEY_TYPE, type);
        runningActivity.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Missing permissions are requested once per screen, using request code 100: the prompt
        // itself pauses and resumes the screen, so asking on every resume would repeat it.
        closeSoftKeyboard();
        // Example: on the first resume without camera permission, a request is sent and false
        // comes back, so the flag turns true and later resumes skip the check. If permission was
        // already granted, true comes back, the flag stays false and the check runs again on each
        // resume without prompting.
        if (!isPermissionAsked) isPermissionAsked = !isCameraPermission(this, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are handed only to the fragment; super is not called here.
        if (publishFragment != null) {
            publishFragment.onActivityResult(requestCode, resultCode, data);
        }
    }


    public boolean isCameraPermission(Activity activity, int requestCode) {
        //安卓版本小于6.0的，返回true，不需要请求权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // 校验是否已具有存储写入和相机权限
        int retStorage = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int retCamera = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        if (retStorage != PackageManager.PERMISSION_GRANTED || retCamera != PackageManager.PERMISSION_GRANTED) {
            // 缺少权限，向用户请求权限
            ActivityCompat.requestPermissions(activity, PERMISSIONS_CAMERA_AND_STORAGE, requestCode);
            // false means a request was just sent, not that it was refused; the user's answer
            // comes back later, asynchronously.
            return false;
        }
        return true;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When isCloseTextCard returns true, the back press ends here without popping or
            // finishing.
            if (publishFragment.isCloseTextCard()) {
                return true;
            }
            if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                getSupportFragmentManager().popBackStack();
            } else {
                // 404 is a custom result code set only on this back path, so the caller can tell
                // the screen was left with back.
                setResult(404);
                finish();
            }
            closeSoftKeyboard();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


}
