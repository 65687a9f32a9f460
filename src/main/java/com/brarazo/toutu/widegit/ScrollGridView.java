/*
 * GridView meant to sit inside a scrolling parent. It ignores the height it is offered and
 * measures every row. It reports taps that land outside any cell to an optional listener.
 */
package com.brarazo.toutu.widegit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * desc : 放在可滚动的列表里的GridView，测量出全部行的高度，点到空白处时回调
 */
public class ScrollGridView extends GridView {

    private OnTouchBlankPositionListener onTouchBlankPositionListener;

    public ScrollGridView(Context context) {
        super(context);
    }

    public ScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 不限高度，全部行都展开
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Shifting by two keeps the size within the bits MeasureSpec leaves beside its mode; with
        // AT_MOST the grid sums the heights of all rows.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A tap released where no cell is hands the event to the listener, which decides whether
        // it is consumed.
        if (onTouchBlankPositionListener != null && ev.getActionMasked() == MotionEvent.ACTION_UP
                && pointToPosition((int) ev.getX(), (int) ev.getY()) == INVALID_POSITION) {
            // super.onTouchEvent is not called for this up event, so the grid's own release
            // handling is skipped whatever the listener returns.
            return onTouchBlankPositionListener.onTouchBlankPosition();
        }
        return super.onTouchEvent(ev);
    }

    public void setOnTouchBlankPositionListener(OnTouchBlankPositionListener onTouchBlankPositionListener) {
        this.onTouchBlankPositionListener = onTouchBlankPositionListener;
    }

    public interface OnTouchBlankPositionListener {
        boolean onTouchBlankPosition();
    }
}
