// Replacement for com.scwang.smartrefresh's SmartRefreshLayout, written from the app's calls: a
// FrameLayout holding its content. Pulling the content down past the header's height (or autoRefresh)
// calls the refresh listener; pulling up at the end of the content, or scrolling to its end with auto
// load more on, calls the load-more listener. finish... / setEnable... change the state that
// isRefreshing / isLoading report.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.view.ScrollingView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

/**
 * Unlike the library's layout, this stub has no footer and no animations: the content jumps
 * straight to each offset, and load more is called without any footer coming into view.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static DefaultRefreshHeaderCreater sHeaderCreater;

    private RefreshHeader mHeader;
    private View mHeaderView;
    private int mHeaderHeight;
    private int mOffset;
    private RefreshState mState = RefreshState.None;
    private OnRefreshListener mRefreshListener;
    private OnLoadmoreListener mLoadmoreListener;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadmore = true;
    private boolean mEnableAutoLoadmore = true;
    private boolean mLoadmoreFinished;
    private boolean mDragging;
    private float mDownX, mDownY;
    private final int mTouchSlop;

    private final RefreshKernel mKernel = new RefreshKernel() {
        @Override
        public RefreshLayout getRefreshLayout() {
            return SmartRefreshLayout.this;
        }
    };

    // 自动加载更多：内容滚到底部时触发
    private final ViewTreeObserver.OnScrollChangedListener mScrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            if (!mEnableAutoLoadmore || !isShown()) {
                return;
            }
            View target = findTarget(SmartRefreshLayout.this, getWidth() / 2f, getHeight() / 2f);
            if (target != null && target.canScrollVertically(-1) && !target.canScrollVertically(1)) {
                startLoadmore();
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** The header every layout gets when none is set on it. */
    public static void setDefaultRefreshHeaderCreater(DefaultRefreshHeaderCreater creater) {
        sHeaderCreater = creater;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (mHeader == null && sHeaderCreater != null) {
            setRefreshHeader(sHeaderCreater.createRefreshHeader(getContext(), this));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(mScrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(mScrollListener);
        super.onDetachedFromWindow();
    }

    @Override
    public RefreshLayout setRefreshHeader(RefreshHeader header) {
        if (mHeaderView != null) {
            removeView(mHeaderView);
        }
        mHeader = header;
        mHeaderView = header == null ? null : header.getView();
        mHeaderHeight = 0;
        if (mHeaderView != null) {
            addView(mHeaderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            moveSpinner(mOffset);
        }
        return this;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int height = mHeaderView == null ? 0 : mHeaderView.getMeasuredHeight();
        if (height != mHeaderHeight) {
            mHeaderHeight = height;
            if (mHeader != null && height > 0) {
                mHeader.onInitialized(mKernel, height, height * 2);
            }
        }
        moveSpinner(mState == RefreshState.Refreshing ? mHeaderHeight : mOffset);
    }

    /** Moves the content down by offset, the header sitting just above it. */
    private void moveSpinner(int offset) {
        mOffset = offset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setTranslationY(child == mHeaderView ? offset - mHeaderHeight : offset);
        }
        if (mHeaderView != null) {
            mHeaderView.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        }
    }

    private void setState(RefreshState state) {
        if (state != mState) {
            RefreshState old = mState;
            mState = state;
            if (mHeader != null) {
                mHeader.onStateChanged(this, old, state);
            }
        }
    }

    /** The pull needed to refresh: the header's height, or 60dp without a header. */
    private int trigger() {
        return mHeaderHeight > 0 ? mHeaderHeight : (int) (60 * getResources().getDisplayMetrics().density);
    }

    /** The scrolling view under (x, y), outermost first, or null. */
    private View findTarget(View v, float x, float y) {
        if (v != this && (v instanceof ScrollingView || v instanceof AbsListView || v instanceof ScrollView)) {
            return v;
        }
        if (v instanceof ViewGroup && v != mHeaderView) {
            ViewGroup group = (ViewGroup) v;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View c = group.getChildAt(i);
                float cx = x + group.getScrollX() - c.getLeft() - c.getTranslationX();
                float cy = y + group.getScrollY() - c.getTop() - c.getTranslationY();
                if (c.getVisibility() == VISIBLE && cx >= 0 && cy >= 0 && cx < c.getWidth() && cy < c.getHeight()) {
                    View t = findTarget(c, cx, cy);
                    if (t != null) {
                        return t;
                    }
                }
            }
        }
        return null;
    }

    private boolean canPullDown() {
        if (!isEnabled() || !mEnableRefresh || mState != RefreshState.None) {
            return false;
        }
        View target = findTarget(this, mDownX, mDownY);
        return target == null || !target.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        View target = findTarget(this, mDownX, mDownY);
        return target == null || !target.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (!mDragging && dy > mTouchSlop && canPullDown()) {
                    mDragging = true;
                    mDownY = ev.getY();
                } else if (dy < -mTouchSlop && canPullUp()) {
                    // An upward drag past the touch slop, at the end of the content, calls load
                    // more at once with no footer pulled into view as in the library, and the
                    // gesture is not intercepted.
                    startLoadmore();
                }
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                return isEnabled() && mEnableRefresh;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (!mDragging) {
                    if (dy > mTouchSlop && canPullDown()) {
                        mDragging = true;
                        mDownY = ev.getY();
                    }
                    return true;
                }
                int height = trigger();
                // The offset is half the finger's distance, capped at twice the trigger, where the
                // library damps the pull along a curve. For example, with a 120px header, 300px of
                // finger movement gives min(150, 240) = 150px.
                int offset = (int) Math.max(0, Math.min(dy / 2, height * 2));
                moveSpinner(offset);
                setState(offset >= height ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                if (mHeader != null) {
                    mHeader.onPullingDown(offset / (float) height, offset, height, height);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    if (mState == RefreshState.ReleaseToRefresh) {
                        if (mHeader != null) {
                            mHeader.onReleasing(mOffset / (float) trigger(), mOffset, trigger(), trigger());
                        }
                        startRefresh();
                    } else {
                        moveSpinner(0);
                        setState(RefreshState.None);
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void startRefresh() {
        // The header jumps straight to its full height rather than animating open as it does in
        // the library.
        moveSpinner(mHeaderHeight);
        setState(RefreshState.Refreshing);
        if (mHeader != null) {
            mHeader.onStartAnimator(this, mHeaderHeight, mHeaderHeight);
        }
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    private void startLoadmore() {
        if (mEnableLoadmore && !mLoadmoreFinished && mLoadmoreListener != null && mState == RefreshState.None) {
            setState(RefreshState.Loading);
            mLoadmoreListener.onLoadmore(this);
        }
    }

    /** Shows the header and calls the refresh listener, as a pull would. */
    @Override
    public boolean autoRefresh() {
        // The refresh starts at once and without animation, where the library's autoRefresh
        // animates the header open.
        if (!mEnableRefresh || (mState != RefreshState.None && mState != RefreshState.PullDownToRefresh)) {
            return false;
        }
        setState(RefreshState.PullDownToRefresh);
        startRefresh();
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(0);
    }

    /** Ends a running refresh after delayed ms, then closes the header after the delay it asks. */
    @Override
    public RefreshLayout finishRefresh(int delayed) {
        Runnable finish = new Runnable() {
            @Override
            public void run() {
                if (mState != RefreshState.Refreshing) {
                    return;
                }
                int close = mHeader == null ? 0 : mHeader.onFinish(SmartRefreshLayout.this, true);
                Runnable reset = new Runnable() {
                    @Override
                    public void run() {
                        // Closing is a jump back to zero instead of the library's closing
                        // animation.
                        moveSpinner(0);
                        setState(RefreshState.None);
                    }
                };
                if (close > 0) {
                    postDelayed(reset, close);
                } else {
                    reset.run();
                }
            }
        };
        if (delayed > 0) {
            postDelayed(finish, delayed);
        } else {
            finish.run();
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadmore() {
        return finishLoadmore(0);
    }

    @Override
    public RefreshLayout finishLoadmore(int delayed) {
        Runnable finish = new Runnable() {
            @Override
            public void run() {
                if (mState == RefreshState.Loading) {
                    setState(RefreshState.None);
                }
            }
        };
        if (delayed > 0) {
            postDelayed(finish, delayed);
        } else {
            finish.run();
        }
        return this;
    }

    @Override
    public boolean isRefreshing() {
        return mState == RefreshState.Refreshing;
    }

    @Override
    public boolean isLoading() {
        return mState == RefreshState.Loading;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enable) {
        mEnableRefresh = enable;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadmore(boolean enable) {
        mEnableLoadmore = enable;
        return this;
    }

    @Override
    public RefreshLayout setEnableAutoLoadmore(boolean enable) {
        mEnableAutoLoadmore = enable;
        return this;
    }

    /** true: no more pages, load more is not called until this is set back to false. */
    @Override
    public RefreshLayout setLoadmoreFinished(boolean finished) {
        // This only blocks the load-more call; no finished state is shown in a footer as in the
        // library.
        mLoadmoreFinished = finished;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        mLoadmoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadmoreListener(OnRefreshLoadmoreListener listener) {
        mRefreshListener = listener;
        mLoadmoreListener = listener;
        return this;
    }
}
