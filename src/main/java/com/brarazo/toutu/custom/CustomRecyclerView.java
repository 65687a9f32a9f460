/*
 * Extends RecyclerView with header and footer views, raw touch reporting, a switch that stops its
 * own touch scrolling, and top, middle and bottom scroll callbacks. Headers and footers are kept
 * in two lists. When either list is non-empty, the user adapter is wrapped in RecyclerWrapAdapter
 * with both lists, whether the views are added before or after setAdapter. dispatchTouchEvent
 * hands down, move and up points to OnScrollActionListener before normal handling, and onScrolled
 * classifies the position using canScrollVertically and isScrollToBottom.
 */
package com.brarazo.toutu.custom;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brarazo.toutu.adapter.RecyclerWrapAdapter;
import com.brarazo.toutu.app.App;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义RecyclerView，实现头布局，尾布局动态添加
 */

public class CustomRecyclerView extends RecyclerView {

    public static final int REFRESH_TYPE_INSIDE = 1001;
    public static final int REFRESH_TYPE_FLOAT = 1002;

    /**
     * The last down and move points are kept between touch events, so each move report carries the
     * start of the gesture.
     */
    private float touch_down_x;
    private float touch_down_y;
    private float touch_move_x;
    private float touch_move_y;
    private float touch_up_x;
    private float touch_up_y;


    /**
     * When false, onTouchEvent consumes nothing, so dragging no longer scrolls the list while
     * touch reporting goes on.
     */
    private boolean isScorllable = true;


    public void setScorllable(boolean scorllable) {
        isScorllable = scorllable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Reporting runs before super.dispatchTouchEvent and never changes its result, so
        // listeners see every gesture even when scrolling is switched off.
        if (onScrollActionListener != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touch_down_x = ev.getX();
                    touch_down_y = ev.getY();
                    onScrollActionListener.onScrollDown(touch_down_x, touch_down_y);
                    break;
                case MotionEvent.ACTION_UP:
                    // The lift point is stored in the down fields as well as being passed to
                    // onScrollUp.
                    touch_down_x = ev.getX();
                    touch_down_y = ev.getY();
                    onScrollActionListener.onScrollUp(touch_down_x, touch_down_y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    touch_move_x = ev.getX();
                    touch_move_y = ev.getY();
                    // Each move sends the last down point with the current point, so the listener
                    // can compute the drag; for example, down y 500 and move y 380 means 120
                    // pixels upward.
                    onScrollActionListener.onScrollMove(touch_down_x, touch_down_y, touch_move_x, touch_move_y);
                    break;



            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isScorllable){
            return super.onTouchEvent(ev);
        } else {
            return false;
        }

    }





    public interface OnScrollActionListener{
        void onScrollDown(float touch_down_x,float touch_down_y);
        void onScrollMove(float touch_down_x,float touch_down_y,float touch_move_x,float touch_move_y);
        void onScrollUp(float touch_up_x,float touch_up_y);
    }

    private OnScrollActionListener onScrollActionListener;

    public OnScrollActionListener getOnScrollActionListener() {
        return onScrollActionListener;
    }

    public void setOnScrollActionListener(OnScrollActionListener onScrollActionListener) {
        this.onScrollActionListener = onScrollActionListener;
    }

    private OnScrollTopOrBottomListener onScrollTopOrBottomListener;

    private List<View> headViews = new ArrayList<>();
    private List<View> footViews = new ArrayList<>();

    /**
     * Holds the adapter actually passed to super: the wrapper whenever headers or footers exist.
     */
    private Adapter mAdapter;   // 保存用户设置的adapter

    public CustomRecyclerView(Context context) {
        super(context);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * item -> header foot
     *
     * @param headView
     */
    public void setCustomHeadView(View headView) {
        // setAdapter wraps only when at least one header or footer already exists; one added
        // after it wraps the adapter here and sets the wrapper on the list.
        headViews.add(headView);

        if (mAdapter != null) {
            if (!(mAdapter instanceof RecyclerWrapAdapter)) {
                mAdapter = new RecyclerWrapAdapter(headViews, footViews, mAdapter);
                super.setAdapter(mAdapter);
            }
        }
    }


    /**
     * item -> header foot
     *
     * @param footView
     */
    public void setCustomFootView(View footView) {
        // Footers share one wrapper with headers; if a header already caused wrapping, this only
        // appends to the footer list.
        footViews.add(footView);

        if (mAdapter != null) {
            if (!(mAdapter instanceof RecyclerWrapAdapter)) {
                mAdapter = new RecyclerWrapAdapter(headViews, footViews, mAdapter);
                super.setAdapter(mAdapter);
            }
        }
    }

    /**
     * 重写父类方法
     *
     * @param adapter
     */
    @Override
    public void setAdapter(Adapter adapter) {

        // With both lists empty, the raw adapter is still kept in mAdapter, so a header or footer
        // added later can wrap it.
        if (headViews.isEmpty() && footViews.isEmpty()) {

            super.setAdapter(adapter);

        } else {

            RecyclerWrapAdapter recyclerWrapAdapter = new RecyclerWrapAdapter(headViews, footViews, adapter);

            super.setAdapter(recyclerWrapAdapter);


            adapter = recyclerWrapAdapter;
        }
        mAdapter = adapter;
    }


    /**
     * 滑动到指定位置
     */
    public void MoveToPosition() {
        // The target is always adapter position 1, counted in the adapter set on the list, wrapper
        // included.
        final int firstItem = 1;// 表示需要移动到的项
        // Requires a LinearLayoutManager; any other layout manager fails this cast.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) getLayoutManager();
        int firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
        int lastItemPosition = linearLayoutManager.findLastVisibleItemPosition();
        if (firstItem < firstItemPosition) {
            scrollToPosition(firstItem);
        } else if (firstItem < lastItemPosition) {
            // The target is visible, so its child index is its offset from the first visible item;
            // for example, first visible 0 gives child 1, and scrolling by that child's top moves
            // it to the top of the list.
            int top = getChildAt(firstItem - firstItemPosition).getTop();
            scrollBy(0, top);
        } else {
            // The target is at or past the last visible item: jump to the last item first, then
            // smooth-scroll back to position 1 after 100 ms.
            int hIndex = 0;
            int fIndex = 0;
            int position = mAdapter.getItemCount();
            if (!headViews.isEmpty()) {
                hIndex++;
            }
            if (!footViews.isEmpty()) {
                fIndex++;
            }
            linearLayoutManager.scrollToPositionWithOffset(position - 1, 0);

            // hIndex and fIndex are at most 1 each, however many views were added; with one
            // header, one footer and a count of 2, the counts match, so no smooth scroll is
            // posted.
            if (position != hIndex + fIndex) {
                App.getInstance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        smoothScrollToPosition(firstItem);
                    }
                }, 100);
            }
        }
    }

    /**
     * canScrollVertically(-1)为false表示已经滚动到顶部，
     * canScrollVertically(1)为false表示已经滚动到底部
     */
    @Override
    public void onScrolled(int dx, int dy) {

        super.onScrolled(dx, dy);

        if (onScrollTopOrBottomListener != null) {

            // Order matters: being unable to scroll up wins, so a list shorter than the screen
            // always reports top; bottom is reported when it cannot scroll down or when
            // isScrollToBottom holds.
            if (!canScrollVertically(-1)) {

                onScrollTopOrBottomListener.onScrollTop();

            } else if (canScrollVertically(1) && !isScrollToBottom() ) {

                onScrollTopOrBottomListener.onScrollMiddle();

            } else onScrollTopOrBottomListener.onScrollBottom();

        }

    }

    public OnScrollTopOrBottomListener getOnScrollTopOrBottomListener() {
        return onScrollTopOrBottomListener;
    }

    public void setOnScrollTopOrBottomListener(OnScrollTopOrBottomListener onScrollTopOrBottomListener) {
        this.onScrollTopOrBottomListener = onScrollTopOrBottomListener;
    }

    /**
     * 判断是否已经滚动到内容底部
     *
     * @return
     */
    protected boolean isScrollToBottom() {

        // Bottom means visible extent plus offset reaches the total range; for example, 800 + 1200
        // >= 2000.
        return computeVerticalScrollExtent() + computeVerticalScrollOffset() >= computeVerticalScrollRange();

    }

    public interface OnScrollTopOrBottomListener {

        void onScrollTop();//滑到顶部

        void onScrollBottom();//滑到底部


        void onScrollMiddle();//滑到中间
    }

}
