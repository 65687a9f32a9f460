/*
 * Asks which kind of feedback to give (a functional problem, other feedback, or none) and reports
 * the tapped choice to a listener without closing itself. Clicks are ignored while no listener is
 * set. show() resizes the window to the running activity's display and clears its padding and
 * background, so only the layout is visible.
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
 * 选择反馈类型：功能异常或其他反馈。点击只回调，由监听者关闭对话框
 */
public class CustomHelpEditDialog extends Dialog implements View.OnClickListener {

    private CustomHelpEditDialog.OnClickListener onClickListener;

    public CustomHelpEditDialog(Context context) {
        super(context, R.style.customDialog);
        setContentView(R.layout.custom_helpedit_dialog);
        findViewById(R.id.custom_helpedit_dialog_exception_but).setOnClickListener(this);
        findViewById(R.id.custom_helpedit_dialog_other_but).setOnClickListener(this);
        // The nothing button acts as the way out; it only reports onClickHelpNothing and leaves
        // dismissing to the listener.
        findViewById(R.id.custom_helpedit_dialog_nothing_but).setOnClickListener(this);
    }

    public void setOnClickListener(CustomHelpEditDialog.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void onClick(View v) {
        if (onClickListener == null) {
            return;
        }
        // Dispatches by view id; each of the three ids reaches exactly one callback, and any other
        // id reaches none.
        switch (v.getId()) {
            case R.id.custom_helpedit_dialog_exception_but:
                onClickListener.onClickHelpException();
                break;
            case R.id.custom_helpedit_dialog_other_but:
                onClickListener.onClickHelpOther();
                break;
            case R.id.custom_helpedit_dialog_nothing_but:
                onClickListener.onClickHelpNothing();
                break;
        }
    }

    public interface OnClickListener {
        /**
         * 取消，不反馈
         */
        void onClickHelpNothing();

        /**
         * 功能异常
         */
        void onClickHelpException();

        /**
         * 其他反馈
         */
        void onClickHelpOther();
    }

    @Override
    public void show() {
        super.show();

        //设置dialog所在window的style，铺满屏幕
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Pixel size of the running activity's default display; if App returns no running activity
        // here, the call throws.
        attributes.width = App.getInstance().getRunningActivity().getWindowManager().getDefaultDisplay().getWidth();
        attributes.height = App.getInstance().getRunningActivity().getWindowManager().getDefaultDisplay().getHeight();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(attributes);
        window.setBackgroundDrawableResource(R.drawable.shape_transparent_bg);
    }
}
