/*
 * Base activity whose pages are fragments stacked in one container. onCreate sets the layout from
 * loadLayout and then calls initLayout, so the container exists when initLayout places the first
 * page. turnToFragment hides the current page, adds the new one and records both steps on the back
 * stack, so back reveals the hidden page again. Activity results and permission answers are
 * forwarded to one listener that a page sets.
 */
package com.brarazo.toutu.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.brarazo.toutu.R;
import com.brarazo.toutu.listener.OnActivityResultListener;

/**
 * Activity that shows its pages as fragments in one container. Every page, the first one too, is
 * put on the back stack, so back pops a page while more than one is there.
 */
public abstract class BaseFragmentActivity extends BaseActivity {
    /**
     * Only one listener is kept. Setting another replaces it, and null stops forwarding.
     */
    private OnActivityResultListener onActivityResultListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(loadLayout());
        // Runs after setContentView, so views and the fragment container can be found here.
        initLayout(savedInstanceState);
    }

    /**
     * @return 界面布局
     */
    protected abstract int loadLayout();

    protected abstract void initLayout(Bundle savedInstanceState);

    /**
     * @return 放fragment的容器ID，默认是base_activity_has_title里的容器
     */
    protected int getFragmentLayout() {
        // A subclass whose layout lacks this id must override this, or adding a fragment fails.
        return R.id.fragment_content;
    }

    /*
     * 放入第一个fragment
     * */
    public void initFragment(Fragment fragment, String tag) {
        turnToFragment(fragment, tag);
    }

    /*
     * 跳转到指定fragment
     * */
    public void turnToFragment(Fragment fragment, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // 新页面盖在当前页上，当前页只隐藏：返回时它的视图和已填的内容还在（子页通过监听回填）
        Fragment current = getSupportFragmentManager().findFragmentById(getFragmentLayout());
        if (current != null) {
            transaction.hide(current);
        }
        transaction.add(getFragmentLayout(), fragment, tag);
        // Popping this entry undoes both the add and the hide, so the previous page shows again
        // with its old view. A null tag gives an unnamed entry.
        transaction.addToBackStack(tag);
        // Unlike commit, this does not throw after onSaveInstanceState, but the change may be
        // missing if the activity is later restored.
        transaction.commitAllowingStateLoss();
    }

    public void turnToFragment(Fragment fragment) {
        // Without a tag the fragment can't be found later with findFragmentByTag.
        turnToFragment(fragment, null);
    }

    /*
     * 强制关闭键盘
     * */
    public void closeSoftKeyboard() {
        View view = getWindow().peekDecorView();
        // peekDecorView does not create the decor view. Before it exists there is no window token,
        // so nothing is hidden.
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Results and permission answers that reach this activity are passed on to the listener.
     */
    public void setOnActivityResultListener(OnActivityResultListener onActivityResultListener) {
        this.onActivityResultListener = onActivityResultListener;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first so the results still reach fragments through the support library's own
        // dispatch, and the listener gets them after that.
        super.onActivityResult(requestCode, resultCode, data);
        if (onActivityResultListener != null) {
            onActivityResultListener.onFragmentActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (onActivityResultListener != null) {
            onActivityResultListener.onFragmentRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
