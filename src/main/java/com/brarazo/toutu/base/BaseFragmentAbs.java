package com.brarazo.toutu.base;

import android.support.v4.app.Fragment;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.brarazo.toutu.activity.MainActivity;
import com.brarazo.toutu.listener.OnTurnToFragmentListener;

/**
 * Base for support-library fragments with a title bar. Subclasses give the layout, the title bar
 * id and the log tag.
 */
public abstract class BaseFragmentAbs extends Fragment {
    protected MainActivity.OnCloseListener closeListener;
    protected OnTurnToFragmentListener onTurnToFragmentListener;
    //  日志标志，来自setTag()
    protected String TAG;
    //  标志，菜单上显示的名字
    private String _tag;

    public BaseFragmentAbs() {
        TAG = setTag();
    }

    public void setCloseListener(MainActivity.OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setOnTurnToFragmentListener(OnTurnToFragmentListener onTurnToFragmentListener) {
        this.onTurnToFragmentListener = onTurnToFragmentListener;
    }

    public String getTAG() {
        return _tag;
    }

    /**
     * Returns this so the tag can be set while building the fragment.
     */
    public BaseFragmentAbs set_tag(String tag) {
        this._tag = tag;
        return this;
    }

    /*
     * 强制关闭键盘
     * */
    protected void closeSoftKeyboard() {
        View view = getActivity().getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    protected abstract String setTag();

    protected abstract int setLayoutId();

    protected abstract int setTitleBarId();

    /*
     * 设置标题栏各个控件的显示
     * */
    protected abstract void setChildVisibility();
}
