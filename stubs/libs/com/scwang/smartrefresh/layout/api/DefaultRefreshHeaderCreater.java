// Replacement for com.scwang.smartrefresh's DefaultRefreshHeaderCreater, written from the app's calls:
// makes the header every SmartRefreshLayout gets when the layout names none (the Application sets it).
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshHeaderCreater {
    RefreshHeader createRefreshHeader(Context context, RefreshLayout layout);
}
