/*
 * Clips an ImageView's drawing to a rounded rectangle, with a radius that defaults to 4dp and
 * either all four corners or only the top two rounded; both setters redraw at once.
 */
package com.brarazo.toutu.widegit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * desc : 圆角图片
 */
public class RoundCornerImageView extends ImageView {

    private Path path = new Path();
    private RectF rect = new RectF();
    /**
     * 圆角大小，单位px，默认4dp
     */
    private float roundCornerSize;
    /**
     * true时四个角都是圆角，false时只有上面两个角
     */
    private boolean allCorners = true;

    public RoundCornerImageView(Context context) {
        this(context, null);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts dp to px, e.g. a density of 3 gives 12px.
        roundCornerSize = 4 * getResources().getDisplayMetrics().density;
    }

    public void setAllCorners(boolean allCorners) {
        this.allCorners = allCorners;
        invalidate();
    }

    public void setRoundCornerSize(float roundCornerSize) {
        this.roundCornerSize = roundCornerSize;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = roundCornerSize;
        float b = allCorners ? r : 0;
        rect.set(0, 0, getWidth(), getHeight());
        path.reset();
        // Radii go as x,y pairs clockwise from top-left, so a b of 0 leaves both bottom corners
        // square.
        path.addRoundRect(rect, new float[]{r, r, r, r, b, b, b, b}, Path.Direction.CW);
        // save and restore keep the clip from reaching anything drawn after the image.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
