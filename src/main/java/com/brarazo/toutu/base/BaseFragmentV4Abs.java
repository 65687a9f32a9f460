/*
 * Base fragment that lets a subclass move to other fragments and back. The turnToFrament methods
 * replace the contents of a container and record each step on the back stack, and the backStack
 * and clearStack methods first hide the keyboard, then pop after a delay. It also holds a display
 * tag that a menu can read, a Bundle passed in through setData, and close and navigation listeners
 * set by the host.
 */
package com.brarazo.toutu.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.brarazo.toutu.R;
import com.brarazo.toutu.activity.MainActivity;
import com.brarazo.toutu.listener.OnTurnToFragmentListener;

public abstract class BaseFragmentV4Abs extends Fragment {
    protected MainActivity.OnCloseListener closeListener;
    protected OnTurnToFragmentListener onTurnToFragmentListener;
    /**
     * Values passed in by whoever opens this fragment; the field stays null until setData is
     * called.
     */
    protected Bundle data;
    //  标志
    private String _tag;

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
     * Returns this, so the call can be chained right after the constructor.
     */
    public BaseFragmentV4Abs set_tag(String tag) {
        this._tag = tag;
        return this;
    }

    /*
     * 跳转到指定fragment
     * */
    public void turnToFrament(Fragment showFragment) {
        // The new fragment goes into the fixed container activity_basefragmnet_content_fl. The
        // back-stack entry has no name, so a plain backStack call returns to the previous
        // fragment.
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.activity_basefragmnet_content_fl, showFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /*
     * 跳转到指定fragment
     * */
    public void turnToFrament(int layoutId, Fragment showFragment, String tag) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(layoutId, showFragment);
        // The entry is named with tag, so backStack(tag) can later pop back to it.
        fragmentTransaction.addToBackStack(tag);
        fragmentTransaction.commitAllowingStateLoss();
    }


    public void backStack() {
        closeSoftKeyboard();
        // The keyboard is closed first. The pop then runs on the UI thread after a 300 ms wait on
        // a worker thread, because fragment transactions must run on the UI thread. The activity
        // is taken now, and the pop is skipped if the fragment was removed during the wait.
        final FragmentActivity activity = getActivity();
        new Thread(new Runnable() {
            @Override
            public void run() {
                //执行耗时操作
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) getFragmentManager().popBackStack();
                    }
                });

            }
        }).start();
    }

    /**
     * Same delayed pop as backStack(), but it removes every entry above the one named tag and
     * keeps that entry, because the flag 0 leaves the named entry on the stack.
     */
    public void backStack(final String tag) {
        closeSoftKeyboard();
        final FragmentActivity activity = getActivity();

        new Thread(new Runnable() {
            @Override
            public void run() {
                //执行耗时操作
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) getFragmentManager().popBackStack(tag, 0);
                    }
                });
            }
        }).start();

    }


    /*
     * 清空栈
     * */
    public void clearStack() {
        // Uses the same 300 ms delay and isAdded check as backStack.
        closeSoftKeyboard();
        final FragmentActivity activity = getActivity();
        new Thread(new Runnable() {
            @Override
            public void run() {
                //执行耗时操作
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry on the back
                        // stack.
                        if (isAdded()) getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

                    }
                });
            }
        }).start();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /*
     * 设置沉浸式
     * */
    public void setImmersionBar(BaseActivity activity) {
        ((MainActivity) getActivity()).setImmersionBarColor(R.color.white, true);
    }

    /*
     * 强制关闭键盘
     * */
    protected void closeSoftKeyboard() {
        // Nothing is hidden when the window has no decor view yet, since there is then no window
        // token.
        View view = getActivity().getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /*
     * 跳转传值
     * */
    public void setData(Bundle data) {
        this.data = data;
    }


}
