/*
 * Hosts a set of child fragments behind a title-bar menu and switches between them on selection.
 * On the first onCreateView the layout is inflated, setData supplies the index-to-fragment map,
 * each fragment's tag becomes a menu label, and fragment 0 is shown. Later selections arrive
 * through onSelect, which calls addFrament to hide the current fragment and add or show the chosen
 * one. The fragments map and the position field are shared state, and addFrament reads position
 * before onSelect updates it.
 */
package com.brarazo.toutu.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.brarazo.toutu.R;
import com.brarazo.toutu.activity.MainActivity;
import com.brarazo.toutu.custom.CustomTitleBarView;
import com.brarazo.toutu.custom.CustomTitleMenuView;
import com.brarazo.toutu.listener.OnTurnToFragmentListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseFragmentSelectableAbs extends BaseFragmentAbs implements CustomTitleMenuView.OnSelectListener {
    protected MainActivity.OnCloseListener closeListener;
    protected CustomTitleBarView customTitleBarView;
    protected OnTurnToFragmentListener onTurnToFragmentListener;
    protected CustomTitleMenuView customTitleMenuView;
    protected View rootView;

    /**
     * Keyed by menu index. It is filled once from setData and never cleared, so later onCreateView
     * calls reuse the same fragment instances.
     */
    protected Map<Integer, Fragment> fragments = new HashMap<>();
    /**
     * Index of the fragment now shown. It is -1 until the first onCreateView, so
     * fragments.get(position) gives null and nothing is hidden on the first switch.
     */
    protected int position = -1;

    @Override
    public void setCloseListener(MainActivity.OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    public void setOnTurnToFragmentListener(OnTurnToFragmentListener onTurnToFragmentListener) {
        this.onTurnToFragmentListener = onTurnToFragmentListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // A cached view is reused: it is detached from its old parent so the new container can
        // take it, and the setup branch below is skipped, which keeps menu and fragment setup to a
        // single run.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(setLayoutId(), container, false);
            customTitleBarView = rootView.findViewById(setTitleBarId());
            setChildVisibility();
            // The menu is built from the fragment map: each tag from getTAG becomes one label, in
            // index order, and the colours and sizes are passed as resource ids.
            customTitleMenuView = new CustomTitleMenuView(getActivity());
            ArrayList<String> contentTexts = new ArrayList<>();
            fragments.putAll(setData());
            // setData must use keys 0..size-1, and each value must be a BaseFragmentV4Abs. The menu
            // texts are read by index, so a gap gives a null here.
            for (int i = 0; i < fragments.size(); i++) {
                contentTexts.add(((BaseFragmentV4Abs) fragments.get(i)).getTAG());
            }
            customTitleMenuView.setContentTexts(contentTexts);
            customTitleMenuView.setContentViewColor(R.color.color_grey_33, R.color.color_pinkFF698F);
            customTitleMenuView.setContentTextSize(R.dimen.x68);
            customTitleMenuView.setContentViewSize(R.dimen.x300, R.dimen.y100);
            customTitleMenuView.setOnSelectListener(this);
            customTitleMenuView.refresh();
            customTitleMenuView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Fragment 0 is shown before position is set, so the hide step in addFrament finds no
            // current fragment.
            addFrament(fragments.get(0));
            position = 0;
            initView(rootView);
            setCustomTitleBarView(customTitleMenuView);
        }
        return rootView;
    }

    protected abstract Map<Integer, Fragment> setData();


    protected abstract void initView(View rootView);

    /**
     * Puts the menu into the title bar's otherView container; a subclass can override this to
     * place the menu elsewhere.
     */
    protected void setCustomTitleBarView(CustomTitleMenuView customTitleMenuView) {
        customTitleBarView.otherView.addView(customTitleMenuView);
    }

    public void setDoc(int position, int visible) {
        // Does nothing before the menu exists, that is, before the first onCreateView.
        if (customTitleMenuView != null) {
            customTitleMenuView.setDoc(position, visible);
        }
    }

    @Override
    public void onSelect(int selectPosition) {
        // The switch must run before position changes, because addFrament hides the fragment
        // stored at the old position.
        addFrament(fragments.get(selectPosition));
        position = selectPosition;
    }

    /*
     * 防止重叠
     * */
    public void addFrament(Fragment showFragment) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        // Selecting the fragment already shown leaves the transaction uncommitted and changes
        // nothing.
        if (fragments.get(position) != showFragment) {
            if (fragments.get(position) != null) {
                fragmentTransaction.hide(fragments.get(position));
            }
            // The first visit adds the fragment into the setReplaceLayoutId container, and later
            // visits only show it again, so each fragment keeps its view and state between
            // switches.
            if (!showFragment.isAdded()) {
                Log.i(TAG, "add");
                fragmentTransaction.add(setReplaceLayoutId(), showFragment).commitAllowingStateLoss();
            } else {
                Log.i(TAG, "show");
                fragmentTransaction.show(showFragment).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        closeSoftKeyboard();
    }

    /*
     * 强制关闭键盘
     * */
    @Override
    protected void closeSoftKeyboard() {
        // peekDecorView returns null while the window has no decor view yet; in that case there is
        // no window token and no keyboard is hidden.
        View view = getActivity().getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected String setTag() {
        // The tag is the fully qualified class name, so it differs for each subclass.
        return getClass().getName();
    }

    /* *
     * 设置在BaseFragmntSelectableView替换里的layout
     * @return 替换容器ID
     */
    protected abstract int setReplaceLayoutId();
}
