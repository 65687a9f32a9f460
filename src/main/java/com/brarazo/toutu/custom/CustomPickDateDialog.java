/*
 * Lets the user pick a date no later than the moment the dialog was built, and hands it to a
 * listener as a zero-padded year-month-day string. Cancel and commit only call back; closing the
 * dialog is the listener's job. Clicks are dropped while no listener is set. show() fits the
 * window to the running activity's display.
 */
package com.brarazo.toutu.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;

import com.brarazo.toutu.R;
import com.brarazo.toutu.app.App;

import java.util.Locale;

/**
 * 选择日期（生日），确定时以yyyy-MM-dd交给监听者。点击只回调，由监听者关闭对话框
 */
public class CustomPickDateDialog extends Dialog implements View.OnClickListener {

    private CustomPickDateDialog.OnClickListener onClickListener;

    private DatePicker datePicker;

    public CustomPickDateDialog(Context context) {
        super(context, R.style.customDialog);
        setContentView(R.layout.custom_pickdate_dialog);
        datePicker = findViewById(R.id.custom_pickdate_dialog_date_dp);
        // 生日不能晚于今天
        datePicker.setMaxDate(System.currentTimeMillis());
        findViewById(R.id.custom_pickdate_dialog_commit_but).setOnClickListener(this);
        findViewById(R.id.custom_pickdate_dialog_cancel_but).setOnClickListener(this);
    }

    public void setOnClickListener(CustomPickDateDialog.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void onClick(View v) {
        if (onClickListener == null) {
            return;
        }
        if (v.getId() == R.id.custom_pickdate_dialog_commit_but) {
            // DatePicker months start at 0.
            String date = String.format(Locale.CHINA, "%d-%02d-%02d",
                    datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth());
            onClickListener.onClickPickDateCommit(date);
        } else {
            // Any view other than the commit button, here the cancel button, reports a cancel and
            // sends no date.
            onClickListener.onClickPickDateCancel();
        }
    }

    public interface OnClickListener {
        void onClickPickDateCancel();

        void onClickPickDateCommit(String date);
    }

    @Override
    public void show() {
        super.show();

        //设置dialog所在window的style，铺满屏幕
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Width and height are the pixel size of the running activity's default display; if App
        // returns no running activity at show time, this line throws.
        attributes.width = App.getInstance().getRunningActivity().getWindowManager().getDefaultDisplay().getWidth();
        attributes.height = App.getInstance().getRunningActivity().getWindowManager().getDefaultDisplay().getHeight();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(attributes);
        window.setBackgroundDrawableResource(R.drawable.shape_transparent_bg);
    }
}
