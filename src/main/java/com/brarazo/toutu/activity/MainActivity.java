package com.brarazo.toutu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;

import com.android.volley.VolleyError;
import com.brarazo.toutu.R;
import com.brarazo.toutu.app.App;
import com.brarazo.toutu.base.BaseActivity;
import com.brarazo.toutu.config.CodeConfig;
import com.brarazo.toutu.fragment.DiscoverFragment;
import com.brarazo.toutu.fragment.MainNewFragment;
import com.brarazo.toutu.fragment.MessageNewFragment;
import com.brarazo.toutu.fragment.MySelfNewFragment;
import com.brarazo.toutu.httprequest.VolleyJsonObjectInterface;
import com.brarazo.toutu.httprequest.VolleyRequest;
import com.brarazo.toutu.requestbean.MessageDataBean;
import com.brarazo.toutu.utils.LoginHelp;
import com.brarazo.toutu.utils.RequestUtils;
import com.brarazo.toutu.utils.SPUtils;
import com.brarazo.toutu.widegit.TabPublish;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 主界面：底部tab 首页、发现、发布、消息、我的。tab切换时显示/隐藏对应fragment。
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private static final int TAB_HOME = 0;
    private static final int TAB_DISCOVER = 1;
    private static final int TAB_MESSAGE = 2;
    private static final int TAB_ME = 3;
    private static final String TAB_TAG = "main_tab_";
    private static final int[] ICON_NORMAL = {R.mipmap.main_tab_home_normal, R.mipmap.main_tab_discover_normal,
            R.mipmap.main_tab_message_normal, R.mipmap.main_tab_me_normal};
    private static final int[] ICON_SELECTED = {R.mipmap.main_tab_home_selected, R.mipmap.main_tab_discover_selected,
            R.mipmap.main_tab_message_selected, R.mipmap.main_tab_me_selected};

    /**
     * 关注了专栏或用户（ThemeAdapter、ThemeListAdapter置为true），InterestThemeFragment刷新时读取
     */
    public boolean isFocusSomebody = false;
    private boolean isTabOut = false;
    private int unReadNum = 0;
    private int currentTab = -1;
    // 需要登录的tab，登录回来后再打开
    private int loginTab = -1;

    private View tabLayout;
    private TabPublish tabPublish;
    private TextView messageDot;
    private ImageView[] tabIcons = new ImageView[4];
    private TextView[] tabTexts = new TextView[4];
    private Fragment[] fragments = new Fragment[4];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabLayout = findViewById(R.id.activity_main_tab_ll);
        tabPublish = findViewById(R.id.activity_main_publish_tp);
        messageDot = findViewById(R.id.activity_main_message_dot_tv);
        tabIcons[TAB_HOME] = findViewById(R.id.activity_main_home_iv);
        tabIcons[TAB_DISCOVER] = findViewById(R.id.activity_main_discover_iv);
        tabIcons[TAB_MESSAGE] = findViewById(R.id.activity_main_message_iv);
        tabIcons[TAB_ME] = findViewById(R.id.activity_main_me_iv);
        tabTexts[TAB_HOME] = findViewById(R.id.activity_main_home_tv);
        tabTexts[TAB_DISCOVER] = findViewById(R.id.activity_main_discover_tv);
        tabTexts[TAB_MESSAGE] = findViewById(R.id.activity_main_message_tv);
        tabTexts[TAB_ME] = findViewById(R.id.activity_main_me_tv);
        findViewById(R.id.activity_main_home_ll).setOnClickListener(this);
        findViewById(R.id.activity_main_discover_ll).setOnClickListener(this);
        findViewById(R.id.activity_main_message_rl).setOnClickListener(this);
        findViewById(R.id.activity_main_me_ll).setOnClickListener(this);
        // 发布：1文字 2图片 3视频
        tabPublish.setClickPbListener(new TabPublish.ClickPbListener() {
            @Override
            public void click(int iden) {
                if (LoginHelp.isLoginAndSkipLogin()) {
                    PublishActivity.openPublish(iden);
                }
            }
        });

        // 重建时取回已加入的fragment
        FragmentManager manager = getSupportFragmentManager();
        for (int i = 0; i < fragments.length; i++) {
            fragments[i] = manager.findFragmentByTag(TAB_TAG + i);
            if (fragments[i] == null) {
                fragments[i] = newTabFragment(i);
            }
        }
        selectTab(TAB_HOME);
        handleIntent(getIntent());
    }

    private Fragment newTabFragment(int index) {
        switch (index) {
            case TAB_DISCOVER:
                return new DiscoverFragment();
            case TAB_MESSAGE:
                return new MessageNewFragment();
            case TAB_ME:
                return new MySelfNewFragment();
            default:
                return new MainNewFragment();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // 发布成功后回到"我的"作品
        if (intent != null && intent.getBooleanExtra("TO_SELF_NEW", false)) {
            showMySelfWorks();
        }
    }

    private void showMySelfWorks() {
        App.task = 0;
        selectTab(TAB_ME);
        if (currentTab == TAB_ME) {
            ((MySelfNewFragment) fragments[TAB_ME]).addOrder(0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (App.task == CodeConfig.ROUTE_TASK_FOR_MY_WORKSHOW) {//刚发布了作品
            showMySelfWorks();
        } else if (App.task == CodeConfig.ROUTE_TASK_FOR_LOGOUT || (!SPUtils.getEditorBoolean("isLogin") && currentTab >= TAB_MESSAGE)) {//退出了登录
            App.task = 0;
            resetLoginTabs();
        }
        requestNotice();
    }

    /**
     * 退出登录后回到首页，消息和我的换成新的fragment，下次登录后重新加载
     */
    private void resetLoginTabs() {
        selectTab(TAB_HOME);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = TAB_MESSAGE; i <= TAB_ME; i++) {
            if (fragments[i].isAdded()) {
                transaction.remove(fragments[i]);
            }
            fragments[i] = newTabFragment(i);
        }
        transaction.commitAllowingStateLoss();
        hasNewMeg(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_main_home_ll:
                selectTab(TAB_HOME);
                break;
            case R.id.activity_main_discover_ll:
                selectTab(TAB_DISCOVER);
                break;
            case R.id.activity_main_message_rl:
                selectTab(TAB_MESSAGE);
                break;
            case R.id.activity_main_me_ll:
                selectTab(TAB_ME);
                break;
            default:
                break;
        }
    }

    private void selectTab(int index) {
        // 再次点击当前tab：刷新
        if (index == currentTab) {
            refreshTab(index);
            return;
        }
        // 消息和我的需要登录
        if ((index == TAB_MESSAGE || index == TAB_ME) && !LoginHelp.isLoginAndSkipLogin()) {
            loginTab = index;
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentTab != -1) {
            transaction.hide(fragments[currentTab]);
        }
        Fragment fragment = fragments[index];
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.activity_main_content_fl, fragment, TAB_TAG + index);
        }
        transaction.commitAllowingStateLoss();
        for (int i = 0; i < tabIcons.length; i++) {
            tabIcons[i].setImageResource(i == index ? ICON_SELECTED[i] : ICON_NORMAL[i]);
            tabTexts[i].setTextColor(getResources().getColor(i == index ? R.color.main_tab_text_selected : R.color.main_tab_text_normal));
        }
        currentTab = index;
        //切换页面时释放视频播放
        JZVideoPlayer.releaseAllVideos();
        bottomTabIn();
        if (index == TAB_MESSAGE) {
            requestNotice();
        }
    }

    private void refreshTab(int index) {
        switch (index) {
            case TAB_HOME:
                ((MainNewFragment) fragments[TAB_HOME]).refreshChildData(true);
                break;
            case TAB_DISCOVER:
                ((DiscoverFragment) fragments[TAB_DISCOVER]).refreshChildData(false);
                break;
            case TAB_MESSAGE:
                ((MessageNewFragment) fragments[TAB_MESSAGE]).refreshData();
                break;
            case TAB_ME:
                ((MySelfNewFragment) fragments[TAB_ME]).refreshChildData(true);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 从登录页回来（30：请求时未登录，330：LoginHelp）
        if ((requestCode == CodeConfig.REQUESTCODE_LOGIN || requestCode == 330) && SPUtils.getEditorBoolean("isLogin")) {
            if (loginTab != -1) {
                selectTab(loginTab);
            }
            requestNotice();
        }
        loginTab = -1;
    }

    /**
     * 底部tab滑出屏幕
     */
    public void bottomTabOut() {
        if (isTabOut) {
            return;
        }
        isTabOut = true;
        tabLayout.animate().translationY(tabLayout.getHeight()).setDuration(300).start();
        tabPublish.animate().translationY(tabPublish.getHeight()).setDuration(300).start();
    }

    /**
     * 底部tab滑回
     */
    public void bottomTabIn() {
        if (!isTabOut) {
            return;
        }
        isTabOut = false;
        tabLayout.animate().translationY(0).setDuration(300).start();
        tabPublish.animate().translationY(0).setDuration(300).start();
    }

    public boolean isTabOut() {
        return isTabOut;
    }

    /**
     * 未读消息数：0清空，负数在当前数上减（读了一条为-1），正数为新的未读总数
     */
    public void hasNewMeg(int num) {
        if (num < 0) {
            unReadNum = Math.max(0, unReadNum + num);
        } else {
            unReadNum = num;
        }
        messageDot.setText(unReadNum > 99 ? "99+" : String.valueOf(unReadNum));
        messageDot.setVisibility(unReadNum > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 请求未读消息：点赞(1)、评论(2)、关注(3)三类通知各取第一页，数readflag为"0"的条数，
     * 更新消息页的红点和底部tab的未读数
     */
    public void requestNotice() {
        if (!SPUtils.getEditorBoolean("isLogin")) {
            hasNewMeg(0);
            return;
        }
        final int[] counts = new int[3];
        final int[] answered = {0};
        for (int i = 0; i < counts.length; i++) {
            final int index = i;
            Map<String, String> map = new HashMap<>();
            map.put("pageno", "1");
            map.put("pagesize", "20");
            map.put("notetype", String.valueOf(i + 1));
            VolleyRequest.RequestPostJsonObjectApp(this, "https://api.service.example:8898/CTKJSEVER//user/myNotificationList.do",
                    RequestUtils.getRequestBody(map), null, new VolleyJsonObjectInterface() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            if ("1000".equals(response.optString("code"))) {
                                MessageDataBean bean = RequestUtils.jsonBean(response.optString("data"), MessageDataBean.class);
                                if (bean != null && bean.getRows() != null) {
                                    for (MessageDataBean.RowsBean row : bean.getRows()) {
                                        if ("0".equals(row.getReadflag())) {
                                            counts[index]++;
                                        }
                                    }
                                }
                            }
                            onNoticeAnswered(counts, answered);
                        }

                        @Override
                        public void onError(VolleyError error) {
                            onNoticeAnswered(counts, answered);
                        }
                    });
        }
    }

    private void onNoticeAnswered(int[] counts, int[] answered) {
        answered[0]++;
        if (answered[0] < counts.length) {
            return;
        }
        ((MessageNewFragment) fragments[TAB_MESSAGE]).changeNotice(counts[0], counts[1], counts[2]);
        hasNewMeg(counts[0] + counts[1] + counts[2]);
    }

    @Override
    public void onBackPressed() {
        if (JZVideoPlayer.backPress()) {
            return;
        }
        // 发布菜单展开时先收起
        if (tabPublish.isExpand()) {
            tabPublish.doShrinkAnimation(null);
            return;
        }
        super.onBackPressed();
    }

    /**
     * 关闭回调
     */
    public interface OnCloseListener {
        void onClose();
    }
}
