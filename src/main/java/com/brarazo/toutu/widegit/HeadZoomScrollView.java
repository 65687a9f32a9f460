/*
 * Stretches a header view while the user drags down at the top of the scroll view, and animates it
 * back on release. When a drag begins at scroll position 0, onTouchEvent records the header's
 * height and the touch point. It then resizes the header through its layout params while the drag
 * continues, and hands all other events to NestedScrollView. Nothing zooms until setZoomView is
 * called.
 */
package com.brarazo.toutu.widegit;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * desc : 在顶部下拉时放大头部图片，松手后回弹
 */
public class HeadZoomScrollView extends NestedScrollView {

    /**
     * 下拉距离换算成放大高度的比例
     */
    private static final float ZOOM_RATIO = 0.5f;
    /**
     * 最多放大到原高度的倍数
     */
    private static final float MAX_ZOOM = 1.5f;

    private View zoomView;
    private int zoomViewHeight;
    private float startY;
    private boolean isZooming;

    public HeadZoomScrollView(Context context) {
        super(context);
    }

    public HeadZoomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置要放大的头部view
     */
    public void setZoomView(View zoomView) {
        this.zoomView = zoomView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (zoomView == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!isZooming) {
                    // Zooming starts only when the view is scrolled to the top.
                    if (getScrollY() != 0) {
                        break;
                    }
                    // The base height and the starting touch point are captured once per zoom;
                    // later moves are measured from them.
                    zoomViewHeight = zoomView.getHeight();
                    startY = ev.getY();
                    isZooming = true;
                }
                // Half the drag distance becomes extra height, e.g. a 200px drag adds 100px.
                int distance = (int) ((ev.getY() - startY) * ZOOM_RATIO);
                if (distance < 0) {
                    // Pulling back up past the start ends the zoom and lets the view scroll.
                    setZoomHeight(zoomViewHeight);
                    isZooming = false;
                    break;
                }
                // The height is capped at 1.5 times the base, e.g. a 400px header stops at 600px.
                setZoomHeight((int) Math.min(zoomViewHeight + distance, zoomViewHeight * MAX_ZOOM));
                // Consuming the move keeps the scroll view from scrolling during the zoom.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isZooming) {
                    isZooming = false;
                    replyZoom();
                    // Consuming the release keeps the scroll view from flinging on it.
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void setZoomHeight(int height) {
        ViewGroup.LayoutParams lp = zoomView.getLayoutParams();
        // Setting the layout params requests a new layout, so views below the header shift with
        // it.
        lp.height = height;
        zoomView.setLayoutParams(lp);
    }

    /**
     * 回弹到原来的高度
     */
    private void replyZoom() {
        // The animation starts from the current height, so the spring-back is continuous, and it
        // runs for 200 ms.
        ValueAnimator animator = ValueAnimator.ofInt(zoomView.getHeight(), zoomViewHeight).setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setZoomHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }
}
