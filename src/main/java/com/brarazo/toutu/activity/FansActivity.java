package com.brarazo.toutu.activity;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.brarazo.toutu.base.BaseTitleActivity;
import com.brarazo.toutu.fragment.MyFansNewFragment;

/**
 * 粉丝列表。调用方传入的isMe、id作为MyFansNewFragment的参数。
 */
public class FansActivity extends BaseTitleActivity {

    @Override
    protected void initTitle() {
        titleView.setText("粉丝");
        hideRightView();
    }

    @Override
    protected Fragment getContentFragment() {
        return new MyFansNewFragment();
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
