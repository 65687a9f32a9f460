/*
 * Offers three choices (take a photo, pick from the album, or cancel) and turns each tap into a
 * single listener callback. The listener is set with setOnClickListener before use; without one,
 * taps are ignored and the dialog stays open. show() enlarges the window to the running activity's
 * display size, with no padding, over a transparent background.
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
 * 获取图片的方式：拍照或从相册选择。点击只回调，由监听者关闭对话框
 */
public class CustomGetImageDialog extends Dialog implements View.OnClickListener {

    private CustomGetImageDialog.OnClickListener onClickListener;

    public CustomGetImageDialog(Context context) {
        super(context, R.style.customDialog);
        setContentView(R.layout.custom_getimage_dialog);
        // All three buttons share this dialog as their click handler, and onClick tells them apart
        // by view id.
        findViewById(R.id.custom_getimage_dialog_takephoto_but).setOnClickListener(this);
        findViewById(R.id.custom_getimage_dialog_location_but).setOnClickListener(this);
        findViewById(R.id.custom_getimage_dialog_cancel_but).setOnClickListener(this);
    }

    public void setOnClickListener(CustomGetImageDialog.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void onClick(View v) {
        if (onClickListener == null) {
            return;
        }
        // Each listed button id maps to exactly one callback; an id not listed passes through
        // without any call.
        switch (v.getId()) {
            case R.id.custom_getimage_dialog_takephoto_but:
                onClickListener.onClickTakePhoto();
                break;
            case R.id.custom_getimage_dialog_location_but:
                onClickListener.onClickLocation();
                break;
            case R.id.custom_getimage_dialog_cancel_but:
                onClickListener.onClickCancel();
                break;
        }
    }

    public interface OnClickListener {
        void onClickCancel();

        /**
         * 拍照
         */
        void onClickTakePhoto();

        /**
         * 从相册选择
         */
        void onClickLocation();
    }

    @Override
    public void show() {
        // The window's attributes are read and changed only after super.show() has put the dialog
        // on screen.
        super.show();

        //设置dialog所在window的style，铺满屏幕
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = App.getInstance().getRunningActivity().getWindowManager().getDefaultDisplay().getWidth();
        attributes.height = App.getInstance().getRunningActivity().getWindowManager().getDefaultDisplay().getHeight();
        // Removing the decor view padding lets the content use the full window width and height.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(attributes);
        window.setBackgroundDrawableResource(R.drawable.shape_transparent_bg);
    }
}
