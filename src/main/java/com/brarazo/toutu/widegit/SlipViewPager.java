/*
 * A ViewPager whose paging can be switched off: while isSlipping is false, both touch hooks return
 * false without consulting ViewPager, so the pager neither intercepts touches from its pages nor
 * scrolls on drag.
 */
package com.brarazo.toutu.widegit;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * desc : 可以控制点击事件传递的viewpager
 */
public class SlipViewPager extends ViewPager {
    /**
     * Starts true, so the pager acts as a plain ViewPager until setSlipping(false) is called. It
     * is public and can also be set directly.
     */
    public boolean isSlipping = true;

    public SlipViewPager(@NonNull Context context) {
        super(context);
    }

    public SlipViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlipping(boolean slipping) {
        isSlipping = slipping;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && short-circuits, so when paging is off the superclass never sees the event.
        return isSlipping && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isSlipping && super.onTouchEvent(ev);
    }
}
