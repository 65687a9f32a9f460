/*
 * Lays children out left to right and starts a new line when the next child would pass the inner
 * width, with the same pixel gap between children on a line and between lines. onMeasure runs this
 * break rule to find the widest line and the total height, and onLayout runs the same rule again
 * to place each child. Both skip GONE children, so the two passes must keep identical rules or
 * children land outside the measured size.
 */
package com.brarazo.toutu.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自动换行的布局，子view之间留固定间距（搜索历史）
 */
public class CustomWrapLayout extends ViewGroup {

    /**
     * 子view之间的横竖间距，10dp
     */
    private int spacing;

    public CustomWrapLayout(Context context) {
        this(context, null);
    }

    public CustomWrapLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 10dp turned into pixels by screen density and truncated, e.g. density 2.75 gives 27.5,
        // stored as 27.
        spacing = (int) (10 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int x = 0, y = 0, lineHeight = 0, width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Example with 300px inner width and 10px spacing: widths 120 and 120 end at x=260,
            // then a child of 80 gives 340 > 300 and wraps. The x > 0 test puts a child wider than
            // the line at the start of a line rather than leaving an empty line.
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            x += child.getMeasuredWidth() + spacing;
            // x already includes a trailing gap, so it is subtracted to get the line's real width.
            width = Math.max(width, x - spacing);
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        width += getPaddingLeft() + getPaddingRight();
        int height = y + lineHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Same break rule as onMeasure, shifted by paddingLeft, because x here starts at the
            // padding instead of 0.
            if (x > getPaddingLeft() && x + child.getMeasuredWidth() > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }
}
