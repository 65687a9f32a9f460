/*
 * Confirms logout with two buttons whose taps go straight to a listener. The dialog never
 * dismisses itself and does nothing while no listener is set. show() sizes the window to the
 * running activity's display and strips its padding and background.
 */
package com.brarazo.toutu.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.brarazo.toutu.R;
import com.brarazo.toutu.app.App;

/**
 * 退出登录确认框。点击只回调，由监听者关闭对话框
 */
public class CustomLogoutDialog extends Dialog implements View.OnClickListener {

    private CustomLogoutDialog.OnClickListener onClickListener;

    public CustomLogoutDialog(Context context) {
        super(context, R.style.customDialog);
        setContentView(R.layout.custom_logout_dialog);
        findViewById(R.id.custom_logout_dialog_commit_but).setOnClickListener(this);
        findViewById(R.id.custom_logout_dialog_cancel_but).setOnClickListener(this);
    }

    public void setOnClickListener(CustomLogoutDialog.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void onClick(View v) {
        if (onClickListener == null) {
            return;
        }
        // Only the commit button counts as confirmation; every other click, here the cancel
        // button, reports a cancel.
        if (v.getId() == R.id.custom_logout_dialog_commit_but) {
            onClickListener.onClickLogoutCommit();
        } else {
            onClickListener.onClickLogoutCancel();
        }
    }

    public interface OnClickListener {
        void onClickLogoutCommit();

        void onClickLogoutCancel();
    }

    @Override
    public void show() {
        super.show();

        //设置dialog所在window的style，铺满屏幕
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Width and height are the display's pixel size, taken from the activity App reports as
        // running at show time rather than from the dialog's own context.
        attributes.width = App.getInstance().getRunningActivity().getWindowManager().getDefaultDisplay().getWidth();
        attributes.height = App.getInstance().getRunningActivity().getWindowManager().getDefaultDisplay().getHeight();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(attributes);
        window.setBackgroundDrawableResource(R.drawable.shape_transparent_bg);
    }
}
