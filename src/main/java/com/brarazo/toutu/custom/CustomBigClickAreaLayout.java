/*
 * Makes the whole layout the click target: setting a click listener on it also turns off
 * clickability of its children, so taps on them reach this layout's listener instead.
 */
package com.brarazo.toutu.custom;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

//该类将子控件的点击事件交给父容器来处理
public class CustomBigClickAreaLayout extends RelativeLayout {

    public CustomBigClickAreaLayout(Context context) {
        super(context);
    }

    public CustomBigClickAreaLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomBigClickAreaLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        super.setOnClickListener(l);

        // Only the direct children present at this call are changed; views added later keep their
        // own clickability.
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            view.setClickable(false);
        }
    }
}
