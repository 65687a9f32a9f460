/*
 * A fragment base class that gives subclasses the user ID stored under "myId" through SPUtils.
 */
package com.brarazo.toutu.bean;

import android.support.v4.app.Fragment;

import com.brarazo.toutu.utils.SPUtils;

/**
 * @see 获取UserID封装类
 */
public class BaseGetUserFragment extends Fragment {
    /**
     * 获得用户ID
     */
    public String getUserId() {
        return SPUtils.getEditoString("myId");
    }
}
