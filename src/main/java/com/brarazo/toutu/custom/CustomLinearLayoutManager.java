/*
 * Wraps LinearLayoutManager with only the context constructor, which gives a vertical,
 * non-reversed layout.
 */
package com.brarazo.toutu.custom;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 列表用的LinearLayoutManager（竖直方向）
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }
}
