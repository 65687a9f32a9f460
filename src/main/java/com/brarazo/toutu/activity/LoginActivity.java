package com.brarazo.toutu.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.brarazo.toutu.R;
import com.brarazo.toutu.base.BaseFragmentActivity;
import com.brarazo.toutu.base.BaseFragmentSimpleAbs;
import com.brarazo.toutu.fragment.LoginFragment;
import com.brarazo.toutu.utils.EventBusHelp;
import com.brarazo.toutu.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录、注册、找回密码、绑定手机各页面的容器。页面之间用turnToFragment跳转，
 * 注册要提交的参数(regtype、regid...)先存在data里。
 */
public class LoginActivity extends BaseFragmentActivity {
    private Map<String, String> data = new HashMap<>();
    // 进来时是否已登录，用于判断这次是否登录成功
    private boolean wasLogin;

    @Override
    protected int loadLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected int getFragmentLayout() {
        return R.id.activity_login_content_fl;
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        wasLogin = SPUtils.getEditorBoolean("isLogin");
        // 最后一页也退出栈时关闭界面
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (getSupportFragmentManager().getBackStackEntryCount() == 0 && !isFinishing()) {
                    finish();
                }
            }
        });
        BaseFragmentSimpleAbs fragment = getFirstFragment();
        initFragment(fragment, fragment.getFragmentTAG());
    }

    /**
     * 第一页，默认是登录
     */
    protected BaseFragmentSimpleAbs getFirstFragment() {
        return new LoginFragment();
    }

    public void setData(String key, String value) {
        data.put(key, value);
    }

    public Map<String, String> getData() {
        return data;
    }

    @Override
    public void finish() {
        // 这次登录成功：回传RESULT_OK，并通知各页面刷新
        if (!wasLogin && SPUtils.getEditorBoolean("isLogin")) {
            wasLogin = true;
            setResult(RESULT_OK);
            EventBusHelp.sendLoginEvent();
        }
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                getSupportFragmentManager().popBackStack();
            } else {
                finish();
            }
            closeSoftKeyboard();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
