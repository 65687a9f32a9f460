/*
 * Draws its image clipped to a circle and can load an overlay bitmap with Glide to paint on top.
 * setUnusualBackground records the URL, drops the current overlay and starts a load. While an
 * overlay is present, onDraw shrinks the circle and the image to HANGER_AVATAR_SCALE, then paints
 * the overlay across the whole view.
 */
package com.brarazo.toutu.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.brarazo.toutu.app.App;

/**
 * 圆形头像，可在外圈叠加头像挂件
 */
public class CircleImageView extends ImageView {

    /**
     * 有挂件时头像占挂件的比例
     */
    private static final float HANGER_AVATAR_SCALE = 0.72f;

    /**
     * Reused on every draw so that onDraw allocates no new objects.
     */
    private Path path = new Path();
    private RectF rect = new RectF();
    private Bitmap hanger;
    /**
     * URL of the newest request; load results for any other URL are dropped.
     */
    private String hangerUrl;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 图片总是裁剪填满圆形
        setScaleType(ScaleType.CENTER_CROP);
    }

    /**
     * 设置挂件，null时清除
     */
    public void setUnusualBackground(final String url) {
        hangerUrl = url;
        // Clears the old overlay at once, so it is not drawn while the new one loads or after the
        // overlay is removed.
        hanger = null;
        invalidate();
        if (url == null) {
            return;
        }
        Glide.with(App.getInstance()).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                // A later call may have changed the hanger meanwhile; only the latest one is drawn.
                if (url.equals(hangerUrl)) {
                    hanger = resource;
                    invalidate();
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float scale = hanger == null ? 1f : HANGER_AVATAR_SCALE;
        path.reset();
        // The radius is half the shorter side times scale: a 200x100 view with an overlay gets
        // min(100, 50) * 0.72 = 36.
        path.addCircle(cx, cy, Math.min(cx, cy) * scale, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(path);
        // Shrinks the image by the same factor around the centre so it fits inside the smaller
        // circle.
        canvas.scale(scale, scale, cx, cy);
        super.onDraw(canvas);
        // Restoring before the overlay is drawn keeps the overlay out of the clip and the scale,
        // so it covers the full bounds.
        canvas.restore();
        if (hanger != null) {
            rect.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(hanger, null, rect, null);
        }
    }
}
