/*
 * Message screen with three child tabs for praise, comments and follows, kept in myfragments under
 * keys 0 to 2. The map is handed to the base class through setData. onSelect lets the base class
 * switch pages first, then asks the selected child to load with type 1. initView calls setDoc with
 * VISIBLE for tabs 1 and 2.
 */
package com.brarazo.toutu.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

import com.brarazo.toutu.R;
import com.brarazo.toutu.base.BaseFragmentSelectableAbs;

import java.util.HashMap;
import java.util.Map;

/**
 * @function 消息
 */
public class MessageFragment extends BaseFragmentSelectableAbs {
    private Map<Integer, Fragment> myfragments = new HashMap<>();
    @Override
    protected void setChildVisibility() {
        customTitleBarView.leftBut.setVisibility(View.GONE);
        customTitleBarView.rightBut.setVisibility(View.GONE);
        customTitleBarView.title.setVisibility(View.GONE);
        customTitleBarView.otherView.setVisibility(View.VISIBLE);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    protected int setTitleBarId() {
        return R.id.fragment_message_title;
    }

    @Override
    protected int setReplaceLayoutId() {
        return R.id.fragment_message_content_fl;
    }

    @Override
    protected void initView(View rootView) {
        setDoc(1,View.VISIBLE);
        setDoc(2,View.VISIBLE);
    }

    @Override
    public void onSelect(int position) {
        // The base switch runs before the request, so the page is in place when it starts loading.
        super.onSelect(position);
        if (position == 0){
            ((GetPraiseFragment)myfragments.get(0)).request(1);
        }else if (position == 1){
            ((CommentFragment)myfragments.get(1)).request(1);
        }else if (position == 2){
            ((FocusFragment)myfragments.get(2)).request(1);
        }
    }

    @Override
    protected Map<Integer, Fragment> setData() {
        // Each key matches the menu index handled in onSelect; an index outside 0 to 2 sends no
        // request.
        myfragments.put(0, new GetPraiseFragment().set_tag("点赞"));
        myfragments.put(1, new CommentFragment().set_tag("评论"));
        myfragments.put(2, new FocusFragment().set_tag("关注"));
        return myfragments;
    }
}
