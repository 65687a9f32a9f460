package com.brarazo.toutu.base;

import com.brarazo.toutu.utils.SPUtils;

/**
 * A last-level page, such as one list inside a pager. It builds its own view in onCreateView.
 */
public abstract class BaseFragmentTerminalAbs extends BaseFragmentV4Abs {
    //  日志标志
    protected String TAG;

    public BaseFragmentTerminalAbs() {
        TAG = setTag();
    }

    /**
     * @return 日志标志，默认是类名
     */
    protected String setTag() {
        return getClass().getName();
    }

    /**
     * 获得用户ID
     */
    public String getUserId() {
        return SPUtils.getEditoString("myId");
    }

    /**
     * Called by the parent page to reload this page's data; isForce asks for a visible refresh.
     */
    public void refreshChildData(boolean isForce) {
    }
}
