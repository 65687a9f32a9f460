/*
 * Settings menu with three rows. Comments and help open MySelfCommentFragment and
 * MySelfHelpFragment inside the host MoreActivity, and logout asks for confirmation through
 * CustomLogoutDialog. The dialog calls back into this fragment. Confirming clears the stored login
 * flag, empties the fragment stack and moves to GuideActivity, while cancelling only closes the
 * dialog.
 */
package com.brarazo.toutu.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.brarazo.toutu.R;
import com.brarazo.toutu.activity.GuideActivity;
import com.brarazo.toutu.activity.MoreActivity;
import com.brarazo.toutu.base.BaseFragmentSimpleAbs;
import com.brarazo.toutu.custom.CustomLogoutDialog;
import com.brarazo.toutu.utils.SPUtils;

public class MySelfMoreFragment extends BaseFragmentSimpleAbs implements View.OnClickListener, CustomLogoutDialog.OnClickListener {
    private RelativeLayout commentBut;
    private RelativeLayout helpBut;
    private RelativeLayout logoutBut;
    private CustomLogoutDialog customLogoutDialog;

    @Override
    protected void setChildVisibility() {
        customTitleBarView.leftBut.setVisibility(View.VISIBLE);
        customTitleBarView.rightBut.setVisibility(View.GONE);
        customTitleBarView.title.setVisibility(View.VISIBLE);
        customTitleBarView.otherView.setVisibility(View.GONE);
        customTitleBarView.leftBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back leaves the whole activity instead of popping one fragment, clearing the
                // stack first.
                clearStack();
                getActivity().finish();
            }
        });

        customTitleBarView.title.setText("更多");
    }

    @Override
    protected String setTag() {
        return MySelfMoreFragment.class.getName();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_myselfmore;
    }

    @Override
    protected int setTitleBarId() {
        return R.id.fragment_myselfmore_title;
    }

    @Override
    protected void initView(View view) {
        commentBut = view.findViewById(R.id.fragment_myselfmore_comment_rl);
        helpBut = view.findViewById(R.id.fragment_myselfmore_help_rl);
        logoutBut = view.findViewById(R.id.fragment_myselfmore_logout_rl);

        commentBut.setOnClickListener(this);
        helpBut.setOnClickListener(this);
        logoutBut.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // All three rows share this listener and are told apart by view id; the casts below
        // require the host to be MoreActivity.
        switch (v.getId()) {
            case R.id.fragment_myselfmore_comment_rl:
                MySelfCommentFragment mySelfCommentFragment = new MySelfCommentFragment();
                ((MoreActivity) getActivity()).turnToFragment(mySelfCommentFragment, MySelfCommentFragment.class.getName());
                break;
            case R.id.fragment_myselfmore_help_rl:
                MySelfHelpFragment mySelfHelpFragment = new MySelfHelpFragment();
                ((MoreActivity) getActivity()).turnToFragment(mySelfHelpFragment, mySelfHelpFragment.setTag());
                break;
            case R.id.fragment_myselfmore_logout_rl:
                // The dialog is rebuilt on every tap and kept in a field so that both callbacks
                // can cancel it.
                customLogoutDialog = new CustomLogoutDialog(getActivity());
                customLogoutDialog.setOnClickListener(this);
                customLogoutDialog.show();
                break;
        }
    }

    @Override
    public void onClickLogoutCommit() {
        // Stores isLogin as false through SPUtils before leaving, so the flag is already cleared
        // when GuideActivity starts.
        SPUtils.setEditorKeyValue("isLogin", false);
        customLogoutDialog.cancel();

        clearStack();
        // After GuideActivity starts, this activity is finished, so pressing back does not return
        // to this menu.
        Intent intent = new Intent(getActivity(), GuideActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void onClickLogoutCancel() {
        customLogoutDialog.cancel();
    }
}
