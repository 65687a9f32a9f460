/*
 * A progress dialog that cannot be cancelled. It replaces the default content with its own layout,
 * starts its image's frame animation when shown, and lets callers set a title and an optional
 * number text.
 */
package com.brarazo.toutu.widegit;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarazo.toutu.R;
import com.brarazo.toutu.utils.Logger;

/**
 * 版本更新进度
 */
public class UpdateProgressDialog extends ProgressDialog {

    /**
     * 标题
     */
    private TextView titleTV;
    /**
     * 数字文本
     */
    private TextView numbTV;
    /**
     * 发布图标
     */
    private ImageView imageView;


    public UpdateProgressDialog(Context context) {
        super(context, R.style.picture_alert_dialog);
        // Neither Back nor an outside touch dismisses it, so callers must dismiss it in code.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        getWindow().setWindowAnimations(R.style.DialogWindowStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i("UpdateProgressDialog", "onCreate");
        // The views exist only from here on, so the setters called before the dialog is created
        // find null fields and do nothing.
        setContentView(R.layout.update_progress_dialog);
        titleTV = findViewById(R.id.update_title_text);
        numbTV = findViewById(R.id.update_numb_text);
        imageView = findViewById(R.id.iv_publishing);
    }

    @Override
    public void show() {
        // The first call to super.show() runs onCreate, which finds imageView. Only then is the
        // drawable cast and started, so it must be an AnimationDrawable.
        super.show();
        ((AnimationDrawable) imageView.getDrawable()).start();
        Logger.i("UpdateProgressDialog", "show");

    }

    /**
     * 设置标题
     */
    public void setTitleText(String titleText) {
        if (titleTV != null) {
            titleTV.setVisibility(View.VISIBLE);
            titleTV.setText(titleText);
        }
    }

    /**
     * 设置数字文本，为null时隐藏
     */
    public void setNumbText(String numbText) {
        if (numbTV != null) {
            numbTV.setVisibility(View.VISIBLE);
            numbTV.setText(numbText);
            // For null the view ends up GONE; for any other text it ends up VISIBLE.
            if (numbText == null) {
                numbTV.setVisibility(View.GONE);
            } else {
                numbTV.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setUpdateProgress(final int progress) {
    }
}
