/*
 * Draws the image normally. After setIsGif(true), it also overlays a rounded, translucent black
 * badge with white "GIF" text in the bottom-right corner.
 */
package com.brarazo.toutu.widegit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * desc : 显示gif的第一帧，并在右下角标上GIF
 */
public class GifImageView extends ImageView {

    private static final String GIF_TAG = "GIF";

    private boolean isGif;
    private Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF tagRect = new RectF();

    public GifImageView(Context context) {
        this(context, null);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bgPaint.setColor(0x80000000);
        textPaint.setColor(Color.WHITE);
        // The text size is 10sp converted to pixels, so it follows the user's font scale.
        textPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * 是否是gif，是则画出GIF标记
     */
    public void setIsGif(boolean isGif) {
        this.isGif = isGif;
        // invalidate triggers a redraw so the badge appears or disappears at once.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isGif) {
            return;
        }
        // All badge spacing derives from the text size. For example, 30px text gives a pad of 10
        // and a box 50 high, inset 10 from the right and bottom edges.
        float pad = textPaint.getTextSize() / 3;
        float w = textPaint.measureText(GIF_TAG) + pad * 2;
        float h = textPaint.getTextSize() + pad * 2;
        tagRect.set(getWidth() - w - pad, getHeight() - h - pad, getWidth() - pad, getHeight() - pad);
        canvas.drawRoundRect(tagRect, pad, pad, bgPaint);
        // The baseline sits pad plus the font's descent above the box bottom, so descenders stay
        // inside the box.
        canvas.drawText(GIF_TAG, tagRect.left + pad, tagRect.bottom - pad - textPaint.descent(), textPaint);
    }
}
