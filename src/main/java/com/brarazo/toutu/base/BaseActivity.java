/*
 * Base activity giving subclasses a log tag, a status bar colour setter and keyboard open/close
 * detection. The first call to setOnKeyBoardChangeListener installs one global-layout listener on
 * the decor view; later calls only swap the listener it notifies. On each layout, that listener
 * compares the visible frame's bottom with the root height and calls back only when the open state
 * flips.
 */
package com.brarazo.toutu.base;

import android.graphics.Rect;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Base of the app's activities: a log tag, the status bar colour and a keyboard open/close
 * callback.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * getClass() runs on the actual object, so each subclass gets its own simple name.
     */
    protected String TAG = getClass().getSimpleName();

    private OnKeyBoardChangeListener onKeyBoardChangeListener;
    /**
     * The last state reported. It starts false, so the first callback comes when the keyboard is
     * first seen open.
     */
    private boolean isKeyBoardOpen;
    private boolean isKeyBoardWatched;

    public void setOnKeyBoardChangeListener(OnKeyBoardChangeListener onKeyBoardChangeListener) {
        this.onKeyBoardChangeListener = onKeyBoardChangeListener;
        // Without this guard, each call would add one more layout listener, and each flip would be
        // reported several times.
        if (isKeyBoardWatched) {
            return;
        }
        isKeyBoardWatched = true;
        // 软键盘弹出或收起：可见区域比整个窗口矮出四分之一以上时视为弹出
        final View decorView = getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int height = decorView.getRootView().getHeight();
                // With a 2000px root, a visible bottom of 1200 leaves 800 > 500, so open. A bottom
                // of 1900 leaves 100, so closed.
                boolean isOpen = height - rect.bottom > height / 4;
                if (isOpen != isKeyBoardOpen) {
                    isKeyBoardOpen = isOpen;
                    // With no listener the state is still tracked, so a listener set later hears
                    // only later flips.
                    if (BaseActivity.this.onKeyBoardChangeListener != null) {
                        BaseActivity.this.onKeyBoardChangeListener.onKeyBoardChange(isOpen);
                    }
                }
            }
        });
    }

    /*
     * 设置沉浸式状态栏颜色，isDarkFont为true时状态栏文字为深色
     * */
    public void setImmersionBarColor(int colorId, boolean isDarkFont) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // colorId is a resource id, resolved here to a colour. Status bar colouring exists
            // only from API 21.
            getWindow().setStatusBarColor(getResources().getColor(colorId));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            // The current flags are read and only the light-status-bar bit changed, so other
            // system UI flags survive. That bit, from API 23, draws dark status bar text.
            int flags = decorView.getSystemUiVisibility();
            if (isDarkFont) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(flags);
        }
    }

    public interface OnKeyBoardChangeListener {
        void onKeyBoardChange(boolean isOpen);
    }
}
