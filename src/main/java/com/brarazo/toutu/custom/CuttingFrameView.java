/*
 * Draws a square crop frame over the view, with a semi-transparent mask on all four sides and a
 * one-pixel white outline, and cuts that square out of a screenshot. drawShape runs on every draw
 * and stores width, height, top and the square's side in fields. takeScreenShot reads those
 * fields, so the view must have been drawn before a capture. Touches are not consumed, so they
 * reach whatever lies underneath.
 */
package com.brarazo.toutu.custom;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.brarazo.toutu.R;
import com.brarazo.toutu.utils.ImageUtils;
import com.brarazo.toutu.utils.Logger;
import com.brarazo.toutu.utils.ScreenUtils;

public class CuttingFrameView extends View {

    /**
     * Width and height as read at the last draw. takeScreenShot lowers height by the status bar
     * height, and the next draw resets it.
     */
    private int width;
    private int height;
    /**
     * Side of the square (four fifths of the width) and its top y offset, both set by drawShape.
     */
    private int eage;
    private int top;
    private int titleHeight;

    public CuttingFrameView(Context context) {
        this(context, null);
    }

    public CuttingFrameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public CuttingFrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CuttingFrameView, defStyleAttr, 0);
        titleHeight = typedArray.getDimensionPixelSize(R.styleable.CuttingFrameView_titleHeight, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 59, getResources().getDisplayMetrics()));

    }

    @Override
    public void draw(Canvas canvas) {
        // The mask is painted before super.draw, so any background or content the view draws
        // itself lands on top of it.
        drawShape(canvas);
        super.draw(canvas);
    }

    //绘制半透明遮罩和白色裁剪框
    private void drawShape(Canvas canvas) {
        width = getWidth();
        height = getHeight();
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);//充满
        paint.setColor(getResources().getColor(R.color.Semi_transparent));
        paint.setAntiAlias(true);// 设置画笔的锯齿效果

        Paint lPaint = new Paint();
        lPaint.setStyle(Paint.Style.FILL);//充满
        lPaint.setColor(Color.WHITE);
        lPaint.setStrokeWidth(1);
        lPaint.setAntiAlias(true);// 设置画笔的锯齿效果

        // Example: a 1000 x 1600 view gives side 800, top 400 and bottom 1200. The frame spans x
        // 100 to 900, because the 1/10 and 9/10 margins leave the same four fifths as the side.
        eage = width * 4 / 5;
        top = (height - eage) / 2;
        int bottom = eage + top;
        canvas.drawRect(0, 0, width, top, paint);
        canvas.drawRect(0, top, width / 10, bottom, paint);
        canvas.drawRect(width * 9 / 10, top, width, bottom, paint);
        canvas.drawRect(0, bottom, width, height, paint);

        canvas.drawLine(width / 10, top, width * 9 / 10, top, lPaint);
        canvas.drawLine(width / 10, top, width / 10, bottom, lPaint);
        canvas.drawLine(width * 9 / 10, top, width * 9 / 10, bottom, lPaint);
        canvas.drawLine(width / 10, bottom, width * 9 / 10, bottom, lPaint);

    }

    //截取bitmap
    public Bitmap takeScreenShot(Activity activity) {
        height -= ScreenUtils.getStatusHeight(activity);
        // The crop's y start is the screen height minus the reduced view height, which treats the
        // view as reaching the bottom of the screen.
        Bitmap screenshot = Bitmap.createBitmap(ScreenUtils.snapShotWithStatusBar(activity), 0, ScreenUtils.getScreenHeight(activity) - height, width, height);
        Logger.i("TAG", "屏幕截图，包含状态栏" + ScreenUtils.snapShotWithStatusBar(activity).getHeight());
        Logger.i("TAG", "屏幕高度" + ScreenUtils.getScreenHeight(activity));
        Logger.i("TAG", "VIEW高度" + height);
        Logger.i("TAG", "虚拟按键的高度" + ScreenUtils.getNavigationBarHeight(activity));
        // Cuts one pixel in from each edge, so the white outline is left out: in the example above
        // it starts at x 101, y 401 and is 798 square. The result goes through ImageUtils.comp.
        return ImageUtils.comp(Bitmap.createBitmap(screenshot, width / 10+1, top+1, eage-2, eage-2));
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }


}
