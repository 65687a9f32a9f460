/*
 * Message screen with three tabs (praise, comment, follow) whose child lists and titles are built
 * lazily and share the same index order. It listens on EventBus from attach to detach, and a
 * sticky event with code 1007 refreshes every child. The clean icon marks all messages read,
 * showing ReadMsgDialog the first time and calling actionDone directly afterwards. changeNotice
 * stores the unread total and toggles a dot per tab. Selecting tab 0 or 2 clears that tab's dot
 * and asks MainActivity to request fresh counts.
 */
package com.brarazo.toutu.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.android.volley.VolleyError;
import com.brarazo.toutu.R;
import com.brarazo.toutu.activity.MainActivity;
import com.brarazo.toutu.app.App;
import com.brarazo.toutu.base.BaseTabFragment;
import com.brarazo.toutu.base.BaseTabViewpagerFragment;
import com.brarazo.toutu.bean.EventBusObject;
import com.brarazo.toutu.httprequest.VolleyJsonObjectInterface;
import com.brarazo.toutu.httprequest.VolleyRequest;
import com.brarazo.toutu.utils.Logger;
import com.brarazo.toutu.utils.MySpUtils;
import com.brarazo.toutu.utils.ToastUtil;
import com.brarazo.toutu.widegit.ReadMsgDialog;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 类的描述: 消息界面
 */
public class MessageNewFragment extends BaseTabViewpagerFragment implements ReadMsgDialog.DialogListener {

    public ArrayList<Fragment> myfragments;
    public ArrayList<String> titles;

    @Override
    protected ArrayList<String> getTitles() {
        if (titles == null) {
            titles = new ArrayList<>();
            titles.add("点赞");
            titles.add("评论");
            titles.add("关注");

        }
        return titles;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration in onAttach is paired with unregistration in onDetach, so events are only
        // delivered while the fragment is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);

    }

    /**
     * Sticky, so a code 1007 event posted before registration is still delivered once this
     * fragment registers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(EventBusObject busObject) {
        if (1007 == busObject.getCode()) {
            // The event can arrive before getFragmentList has built the list, in which case there
            // is nothing to refresh.
            if (myfragments == null) {
                return;
            }
            for (Fragment fragment : myfragments) {
                ((BaseTabFragment) fragment).refreshData();
            }

        }
    }

    @Override
    public void initCleanIv(View view) {
        View iv = view.findViewById(R.id.iv_clean_msg);
        iv.setVisibility(View.VISIBLE);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Defaults to true, so the first click shows the dialog; the flag is then stored
                // as false, and every later click skips straight to actionDone.
                boolean isDiaLog = MySpUtils.getBoolean("READ_DIALOG", true);
                if (isDiaLog) {
                    Activity currentActivity = App.getInstance().getRunningActivity();
                    ReadMsgDialog dialog = new ReadMsgDialog(currentActivity);
                    // This fragment is the dialog's DialogListener, so the dialog reports back
                    // through actionDone below.
                    dialog.setDialogListener(MessageNewFragment.this);
                    dialog.show();

                    MySpUtils.putBoolean("READ_DIALOG", false);
                } else {
                    actionDone();
                }

            }
        });
    }

    @Override
    public ArrayList<Fragment> getFragmentList() {
        if (myfragments == null) {
            myfragments = new ArrayList<>();
            myfragments.add(new GetPraiseNewFragment());
            myfragments.add(new CommentNewFragment());
            myfragments.add(new FocusNewFragment());
        }
        return myfragments;
    }


    /**
     * Refreshes only the currently selected tab, using the base class position as an index into
     * myfragments, so getFragmentList must already have built the list.
     */
    public void refreshData() {
        ((BaseTabFragment)myfragments.get(getmPosition())).refreshData();
    }


    @Override
    public void actionDone() {
        //只是控制未读的消息
        if (notReadNum == 0) {
            ToastUtil.showShort("没有未读消息");
            return;
        }
        Activity runningActivity = App.getInstance().getRunningActivity();
        if (runningActivity instanceof MainActivity) {
            ((MainActivity) runningActivity).hasNewMeg(0);
        }

        ((BaseTabFragment) myfragments.get(1)).clearAllMsg();


        String url = "https://api.service.example:8898/CTKJSEVER//note/onekeyread.do";
        VolleyJsonObjectInterface volleyJsonObjectInterface = new VolleyJsonObjectInterface() {
            @Override
            public void onSuccess(JSONObject responseObj) {
                if (responseObj.optString("code").equals("1000")) {
                    ToastUtil.showShort("已标为全读");
                }
            }

            @Override
            public void onError(VolleyError error) {
                Logger.i("devuser", error.getMessage());
            }
        };
        // The request is posted with no body or extra parameters; a response code of "1000" only
        // shows a toast, and errors are just logged.
        VolleyRequest.RequestPostJsonObjectApp(App.getInstance().getRunningActivity(), url, null, null, volleyJsonObjectInterface);


        // Runs straight after the request is dispatched, not inside the callback, so local
        // messages and dots are cleared whatever the server replies.
        for (int i = 0; i < myfragments.size(); i++) {
            ((BaseTabFragment) myfragments.get(i)).clearAllMsg();
            customTitleMenuView.setDoc(i,View.GONE);
        }
    }


    protected int notReadNum = 0;

    public void changeNotice(int goodCount, int commentCount, int followCount) {
        if (customTitleMenuView == null) {
            return;
        }

        // Stored even while the fragment is hidden, so actionDone sees the latest total; only the
        // dot updates are skipped when hidden.
        notReadNum = (goodCount + commentCount + followCount);

        if (!isHidden()) {
            App.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Dot indexes follow the tab order in getTitles: 0 praise, 1 comment, 2
                    // follow.
                    customTitleMenuView.setDoc(0, goodCount >= 1 ? View.VISIBLE : View.GONE);
                    customTitleMenuView.setDoc(1, commentCount >= 1 ? View.VISIBLE : View.GONE);
                    customTitleMenuView.setDoc(2, followCount >= 1 ? View.VISIBLE : View.GONE);
                }
            });


        }
    }

    @Override
    protected void viewpagerSelected(int position) {
        if (customTitleMenuView == null) {
            return;
        }
        if (position == 0) {//点赞
            changeUnReadCount();
            customTitleMenuView.setDoc(position, View.GONE);
        } else if (position == 2) {
            changeUnReadCount();
            customTitleMenuView.setDoc(position, View.GONE);
        }
    }


    private void changeUnReadCount() {

        // Only reaches MainActivity when it is the running activity; otherwise the count refresh
        // is skipped.
        Activity runningActivity = App.getInstance().getRunningActivity();
        if (runningActivity instanceof MainActivity)
            ((MainActivity) runningActivity).requestNotice();

    }
}
