package com.brarazo.toutu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.brarazo.toutu.R;
import com.brarazo.toutu.app.App;
import com.brarazo.toutu.base.BaseFragmentActivity;
import com.brarazo.toutu.fragment.HelpFragment;

/**
 * 提交反馈：type 1 为异常，2 为其他
 */
public class SubmitFeedBackActivity extends BaseFragmentActivity {

    public static void start(int type) {
        Activity activity = App.getInstance().getRunningActivity();
        Intent intent = new Intent(activity, SubmitFeedBackActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    @Override
    protected int loadLayout() {
        return R.layout.activity_submit_feedback;
    }

    @Override
    protected int getFragmentLayout() {
        return R.id.activity_submit_feedback_content_fl;
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        // 反馈页退出栈(提交成功或返回)时关闭界面
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (getSupportFragmentManager().getBackStackEntryCount() == 0 && !isFinishing()) {
                    finish();
                }
            }
        });
        HelpFragment helpFragment = new HelpFragment();
        // 传常量本身：HelpFragment 用 == 比较类型
        helpFragment.setType(getIntent().getIntExtra("type", 1) == 1 ? HelpFragment.EXCEPTION : HelpFragment.OTHER);
        initFragment(helpFragment, helpFragment.getFragmentTAG());
    }
}
