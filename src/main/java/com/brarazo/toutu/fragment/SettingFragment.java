/*
 * Shows the "more" settings screen: the current version name plus rows that open the comment list,
 * help and feedback, a social-convention web page, and a confirmed logout. The comment row swaps a
 * fragment into the host activity's fragment_content container and records it on the back stack,
 * while the other rows start activities. Logout clears the stored login type and the push alias,
 * sets App.task, broadcasts a logout event, empties the map from getIsPariseMap, then finishes the
 * host activity.
 */
package com.brarazo.toutu.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarazo.toutu.R;
import com.brarazo.toutu.activity.HelpAndFeedbackActivity;
import com.brarazo.toutu.activity.WebActivity;
import com.brarazo.toutu.app.App;
import com.brarazo.toutu.config.CodeConfig;
import com.brarazo.toutu.jpush.JPushManager;
import com.brarazo.toutu.utils.EventBusHelp;
import com.brarazo.toutu.utils.SPUtils;
import com.brarazo.toutu.utils.Utils;

/**
 * 我的-更多
 */
public class SettingFragment extends Fragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // All four rows share this fragment as their click listener, and onClick tells them apart
        // by view id.
        View contentView = inflater.inflate(R.layout.fragment_myselfmore, container, false);
        contentView.findViewById(R.id.fragment_myselfmore_comment_rl).setOnClickListener(this);
        contentView.findViewById(R.id.fragment_myselfmore_help_rl).setOnClickListener(this);
        contentView.findViewById(R.id.fragment_myselfmore_logout_rl).setOnClickListener(this);
        contentView.findViewById(R.id.tv_social_convention).setOnClickListener(this);
        TextView version = contentView.findViewById(R.id.version_now);
        version.setText(Utils.getVerName(App.getInstance()));//当前版本号
        return contentView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_myselfmore_comment_rl:
                changeFragment(new MySelfCommentFragment());
                break;
            case R.id.fragment_myselfmore_help_rl:
                // The Intent is built with this fragment's activity as its context but started
                // from the app's running activity.
                Intent intent = new Intent(getActivity(), HelpAndFeedbackActivity.class);
                App.getInstance().getRunningActivity().startActivity(intent);
                break;
            case R.id.fragment_myselfmore_logout_rl:
                // Logout needs confirmation: OK runs logout and then dismisses the dialog, while
                // cancel only dismisses it.
                new AlertDialog.Builder(App.getInstance().getRunningActivity())
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                logout();
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setTitle("提示")
                        .setMessage("确定要退出吗?")
                        .show();
                break;
            case R.id.tv_social_convention:
                WebActivity.openWeb(App.getInstance().getRunningActivity(),getResources().getString(R.string.social_convention), "https://v3.sample-share.example/appbanner/pact.html",false);
                break;
            default:
                break;
        }
    }

    /**
     * The login type, the alias and App.task are reset before the logout event is sent, so a
     * receiver that reads them sees the logged-out values.
     */
    public void logout() {
        // 清除登录类型的内容
        SPUtils.clearLogingType();
        JPushManager.getInstance().loginOutClearAlias();//清除别名
        App.task = CodeConfig.ROUTE_TASK_FOR_LOGOUT;
        // 发送退出登录消息
        EventBusHelp.sendLoginOut();
        App.getInstance().getIsPariseMap().clear();
        // getActivity returns null when the fragment is detached, so finish is only called while
        // it is still attached.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Replaces whatever is in fragment_content, so Back restores the previous fragment. The
     * back-stack name comes from toFragment.getTag(), which is null for a fragment that has not
     * yet been added.
     */
    public void changeFragment(Fragment toFragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_content, toFragment);
        fragmentTransaction.addToBackStack(toFragment.getTag());
        fragmentTransaction.commit();
    }
}
