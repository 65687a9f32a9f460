package com.brarazo.toutu.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.brarazo.toutu.R;
import com.brarazo.toutu.base.BaseFragmentActivity;
import com.brarazo.toutu.fragment.MyFocusFragment;

/**
 * 关注列表：专栏(ThemeNewFragment)和用户(UserNewFragment)两个tab，由MyFocusFragment提供。
 * 调用方传入isMe和id，两个列表通过isMe()、getId()读取。
 */
public class FocusActivity extends BaseFragmentActivity {
    private boolean isMe;
    private String id;

    @Override
    protected int loadLayout() {
        return R.layout.activity_focus;
    }

    @Override
    protected int getFragmentLayout() {
        return R.id.activity_focus_content_fl;
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isMe = bundle.getBoolean("isMe");
            id = bundle.getString("id");
        }
        initFragment(new MyFocusFragment(), MyFocusFragment.class.getName());
    }

    public boolean isMe() {
        return isMe;
    }

    public String getId() {
        return id;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 只有一页，返回键直接关闭
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
