/*
 * Builds the signed-in user's profile screen: a collapsing header with avatar, name, signature,
 * sex icon and like, fan and follow counts, above a ViewPager with two WorkShowFragment pages (own
 * works and liked works). requestUserBaseInfo posts the stored "myId"; on response code "1000" it
 * keeps the data string in headData and calls setHeadData, which fills the header, caches profile
 * fields through SPUtils and asks both pages to load. Pull-to-refresh, returning from another
 * activity and refreshChildData all lead back to requestUserBaseInfo. An AppBarLayout offset
 * listener restyles the toolbar, and a sticky EventBus subscriber updates the avatar's hanger
 * image.
 */
package com.brarazo.toutu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.brarazo.toutu.R;
import com.brarazo.toutu.activity.FansActivity;
import com.brarazo.toutu.activity.FocusActivity;
import com.brarazo.toutu.activity.MoreActivity;
import com.brarazo.toutu.activity.MyInfoActivity;
import com.brarazo.toutu.adapter.ScrollPagerAdapter;
import com.brarazo.toutu.app.App;
import com.brarazo.toutu.base.BaseScrollFragmentAbs;
import com.brarazo.toutu.bean.EventBusCode;
import com.brarazo.toutu.bean.EventBusObject;
import com.brarazo.toutu.config.CodeConfig;
import com.brarazo.toutu.custom.CircleImageView;
import com.brarazo.toutu.custom.CustomBigClickAreaLayout;
import com.brarazo.toutu.custom.CustomTitleMenuView;
import com.brarazo.toutu.httprequest.ImageDataModel;
import com.brarazo.toutu.httprequest.VolleyJsonObjectInterface;
import com.brarazo.toutu.httprequest.VolleyRequest;
import com.brarazo.toutu.listener.OnRefreshLoadmoreFinish;
import com.brarazo.toutu.requestbean.UserBaseInfoBean;
import com.brarazo.toutu.utils.Int2TextUtils;
import com.brarazo.toutu.utils.Logger;
import com.brarazo.toutu.utils.RequestUtils;
import com.brarazo.toutu.utils.SPUtils;
import com.brarazo.toutu.utils.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * 我的模块
 */
public class MySelfNewFragment extends BaseScrollFragmentAbs implements View.OnClickListener, OnRefreshLoadmoreListener, OnRefreshLoadmoreFinish {
    private Toolbar toolbar;
    private AppBarLayout appBarLayout;
    private ImageView rightMore, rightSmallMore;
    private View editInfoTx;
    private LinearLayout fansLayout, focusLayout;
    public SmartRefreshLayout refreshLayout;
    private CircleImageView avatar;//头像
    private TextView nameTx, autographTx;//昵称，个签
    private ImageView sexIv;//性别
    private TextView praiseCountTx, fansCountTx, focusCountTx;//获赞数，粉丝数，关注数
    private ViewPager viewPager;
    private CustomBigClickAreaLayout moreLayoutCBCAL;
    /**
     * Not read or written anywhere in this class.
     */
    private int mOffset = 0;
    /**
     * isblack and iswhite are only ever opposite; the offset listener flips them once per move
     * between the collapsed and the fully expanded state.
     */
    boolean isblack = false;
    boolean iswhite = true;
    /**
     * Public and not set inside this class; while false, addOrder(1) does nothing.
     */
    public boolean isInitData = false;
    /**
     * Null until setHeadData parses a response with a user object; getEventBus ignores hanger
     * events while it is null.
     */
    private UserBaseInfoBean.UserInfoBean userInfo;
    private View topLine;
    private LinearLayout newLl;
    private RelativeLayout selectLayout;
    /**
     * Raw "data" string of the last successful user-info response, parsed by setHeadData.
     */
    private String headData;
    /**
     * Parallel lists filled by setTitleArray: index 0 is the works page, index 1 the likes page.
     * currentWorksItem and setHeadData cast entries by these indexes, so the order must stay as
     * added.
     */
    private ArrayList<String> titleArr = new ArrayList<>();
    private ArrayList<Fragment> fragmentArr = new ArrayList<>();

    @Override
    protected String setTag() {
        return MySelfNewFragment.class.getName();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_myself_new;
    }

    /**
     * Type 1 is honoured only once isInitData is true; any other type always jumps to the works
     * page. App.task is reset to 0 in both non-returning cases.
     */
    public void addOrder(int type) {
        if (type == 1) {
            if (!isInitData)
                return;
        }
        currentWorksItem();
        App.task = 0;
    }

    //跳到作品条目
    public void currentWorksItem() {
        // viewPager is null until initViewPager runs, so calls made earlier are dropped rather
        // than crashing.
        if (viewPager != null) {
            viewPager.setCurrentItem(0);
            ((WorkShowFragment) fragmentArr.get(0)).requestData(0);
        }
    }

    @Override
    protected void initView() {
        //订阅
        EventBus.getDefault().register(this);
        selectLayout = rootView.findViewById(R.id.fragment_myself_new_select_rl);
        appBarLayout = rootView.findViewById(R.id.fragment_myself_new_appbar);
        refreshLayout = rootView.findViewById(R.id.fragment_myself_new_refreshLayout);
        // Only pull-to-refresh is used; onLoadmore is empty, and load-more on the pages is handled
        // by the child fragments.
        refreshLayout.setEnableLoadmore(false);
        toolbar = rootView.findViewById(R.id.fragment_myself_new_toolbar);
        rightMore = rootView.findViewById(R.id.fragment_myself_new_more_iv);
        rightSmallMore = rootView.findViewById(R.id.fragment_myself_new_more_small_iv);
        avatar = rootView.findViewById(R.id.fragment_myself_new_avatar_cciv);
        editInfoTx = rootView.findViewById(R.id.tv_edit_info);
        nameTx = rootView.findViewById(R.id.fragment_myself_name_tv);
        autographTx = rootView.findViewById(R.id.fragment_myself_autograph_tv);
        sexIv = rootView.findViewById(R.id.fragment_myself_sex_iv);
        moreLayoutCBCAL = rootView.findViewById(R.id.fragment_myself_new_more_cbcal);
        focusLayout = rootView.findViewById(R.id.fragment_myself_new_focus_ll);
        fansLayout = rootView.findViewById(R.id.fragment_myself_new_fans_ll);
        praiseCountTx = rootView.findViewById(R.id.fragment_myself_new_praise_tv);
        fansCountTx = rootView.findViewById(R.id.fragment_myself_new_fans_tv);
        focusCountTx = rootView.findViewById(R.id.fragment_myself_new_focus_tv);
        topLine = rootView.findViewById(R.id.fragment_myself_new_select_topline_v);
        newLl = rootView.findViewById(R.id.fragment_myself_new_ll);
        avatar.setOnClickListener(this);
        editInfoTx.setOnClickListener(this);
        moreLayoutCBCAL.setOnClickListener(this);
        rightMore.setOnClickListener(this);
        rightSmallMore.setOnClickListener(this);
        focusLayout.setOnClickListener(this);
        fansLayout.setOnClickListener(this);
        refreshLayout.setOnRefreshLoadmoreListener(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The shared title menu is centred inside the select bar; its selection and the pager are
        // kept in step by the listeners set up in initListener.
        selectLayout.addView(customTitleMenuView, params);
    }

    @Override
    protected void initViewPager() {
        viewPager = rootView.findViewById(R.id.fragment_myself_new_view_pager);
        // The adapter receives fragmentArr and titleArr as built by setTitleArray, so that
        // method's pages and titles are what the pager shows.
        ScrollPagerAdapter scrollPagerAdapter = new ScrollPagerAdapter(getChildFragmentManager(), fragmentArr, titleArr);
        viewPager.setAdapter(scrollPagerAdapter);
    }

    @Override
    protected void initListener() {
        customTitleMenuView.setOnSelectListener(new CustomTitleMenuView.OnSelectListener() {
            @Override
            public void onSelect(int position) {
                viewPager.setCurrentItem(position);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the title menu in step when the user swipes instead of tapping a title.
                customTitleMenuView.setCurrentPosition(position);
                //释放当前所有视频的资源
                releaseAllVideo();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Threshold is the header height minus the toolbar height: with a 300 px header
                // and a 56 px toolbar it is 244, so an offset of -250 takes the collapsed branch,
                // 0 the expanded branch and -100 the middle branch.
                int appBarLayoutHeight = getResources().getDimensionPixelSize(R.dimen.my_appbar_height);
                int toolbarHeight = toolbar.getHeight();
                int verticaHeight = Math.abs(verticalOffset);
                int scrollThreshold = appBarLayoutHeight - toolbarHeight;
                Log.i(TAG, "verticaHeight:    " + verticaHeight + "****" + scrollThreshold);
                // Fully collapsed: white toolbar, small more icon and divider shown, pink
                // background removed.
                if (verticaHeight >= scrollThreshold) {//变白
                    // Refresh is allowed only when the header is fully collapsed or fully
                    // expanded; during a partial collapse the middle branch turns it off so the
                    // pull gesture does not fight the app bar scroll.
                    refreshLayout.setEnabled(true);
                    if (iswhite) {
                        isblack = true;
                        iswhite = false;
                    }
                    rightSmallMore.setVisibility(View.VISIBLE);
                    toolbar.setBackgroundResource(R.color.white);
                    customTitleMenuView.setSelectViewColor(R.color.color_redFE3B88, R.mipmap.hengxian);
                    newLl.setBackgroundResource(R.color.transparent);
                    topLine.setVisibility(View.VISIBLE);
                } else if (verticaHeight == 0) {//初始变粉色
                    refreshLayout.setEnabled(true);
                    if (isblack) {
                        isblack = false;
                        iswhite = true;
                    }
                    rightSmallMore.setVisibility(View.GONE);
                    toolbar.setBackgroundResource(R.color.transparent);
                    customTitleMenuView.setSelectViewColor(R.color.white, R.mipmap.home_sign);
                    newLl.setBackgroundResource(R.color.color_redD80E70);
                    topLine.setVisibility(View.GONE);
                } else {
                    // Same look as the expanded state, but pull-to-refresh stays disabled until
                    // the header settles at either end.
                    refreshLayout.setEnabled(false);
                    rightSmallMore.setVisibility(View.GONE);
                    toolbar.setBackgroundResource(R.color.transparent);
                    customTitleMenuView.setSelectViewColor(R.color.white, R.mipmap.home_sign);
                    newLl.setBackgroundResource(R.color.color_redD80E70);
                    topLine.setVisibility(View.GONE);
                }
            }
        });
        // First load of the header, and through setHeadData of both pages.
        requestUserBaseInfo();
    }

    @Override
    protected ArrayList<String> setTitleArray() {
        //作品
        WorkShowFragment workShowFragment = new WorkShowFragment();
        //喜欢
        WorkShowFragment loveFragment = new WorkShowFragment();
        workShowFragment.setType(CodeConfig.WORKSHOW_TYPE_SELF);
        loveFragment.setType(CodeConfig.WORKSHOW_TYPE_LIKE);
        // Both pages report back through onRefreshFinish and onLoadmoreFinish, which close this
        // fragment's refresh indicator.
        workShowFragment.setOnRefreshLoadmoreFinish(this);
        loveFragment.setOnRefreshLoadmoreFinish(this);
        fragmentArr.add(workShowFragment);
        fragmentArr.add(loveFragment);
        titleArr.add("作品");
        titleArr.add("喜欢");
        return titleArr;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_myself_new_avatar_cciv:
            case R.id.tv_edit_info:
                Intent intent = new Intent(App.getInstance().getRunningActivity(), MyInfoActivity.class);
                // Started for a result so that onActivityResult reloads the header after profile
                // editing.
                startActivityForResult(intent, CodeConfig.REQUESTCODE_SETUSERBASEINFO);
                break;
            case R.id.fragment_myself_new_fans_ll:
                intent = new Intent(App.getInstance().getRunningActivity(), FansActivity.class);
                Bundle bundle = new Bundle();
                // Fans and follow lists are opened as "isMe" for the id stored under "myId".
                bundle.putBoolean("isMe", true);
                bundle.putString("id", SPUtils.getEditoString("myId"));
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.fragment_myself_new_focus_ll:
                intent = new Intent(App.getInstance().getRunningActivity(), FocusActivity.class);
                bundle = new Bundle();
                bundle.putBoolean("isMe", true);
                bundle.putString("id", SPUtils.getEditoString("myId"));
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.fragment_myself_new_more_iv:
            case R.id.fragment_myself_new_more_small_iv:
            case R.id.fragment_myself_new_more_cbcal:
                Intent moreIntent = new Intent(App.getInstance().getRunningActivity(), MoreActivity.class);
                startActivity(moreIntent);
                break;
        }
    }

    //设置头部数据
    private void setHeadData() {
        // A null result from jsonBean stops here with a toast, leaving the views and the child
        // pages untouched.
        final UserBaseInfoBean userBaseInfoBean = RequestUtils.jsonBean(headData, UserBaseInfoBean.class);
        if (userBaseInfoBean == null) {
            ToastUtil.showShort("获取基础信息失败");
            return;
        }
        // Counts are written before the user object is checked, so a response with counts but no
        // user object still updates them.
        praiseCountTx.setText(Int2TextUtils.toText(userBaseInfoBean.getGoodCount(), "万"));
        fansCountTx.setText(Int2TextUtils.toText(userBaseInfoBean.getBeFollowCount(), "万"));
        focusCountTx.setText(Int2TextUtils.toText(userBaseInfoBean.getFollowCount(), "万"));
        userInfo = userBaseInfoBean.getUserInfo();
        if (userInfo == null) {
            ToastUtil.showShort("获取基础信息失败");
            return;
        }
        String name = userInfo.getUsername();
        nameTx.setText(name);
        autographTx.setText(userInfo.getUsersign());
        String sex = userInfo.getUsersex();
        if (!TextUtils.isEmpty(sex)) {
            sexIv.setVisibility(View.VISIBLE);
            // Selected state is true only for "1"; any other non-empty value shows the icon
            // unselected.
            sexIv.setSelected(sex.equals("1"));
        } else {
            sexIv.setVisibility(View.GONE);
        }
        String url = new ImageDataModel(userInfo.getUserheadphoto()).buildDataModelUrl(0);
        Glide.with(App.getInstance())
                .load(url)
                .apply(new RequestOptions().placeholder(R.mipmap.touxiang_moren))
                .into(avatar);
        String guajianurl = userInfo.getGuajianurl();
        // Only values starting with "http" are set as the hanger; anything else, including null,
        // clears it.
        if (guajianurl != null && guajianurl.startsWith("http"))
            avatar.setUnusualBackground(guajianurl);
        else
            avatar.setUnusualBackground(null);
        SPUtils.setEditorKeyValue("myAvatar", userInfo.getUserheadphoto());
        SPUtils.setEditorKeyValue("myAvatarHANGER", userInfo.getGuajianurl());
        SPUtils.setEditorKeyValue("myName", userInfo.getUsername());
        // Cached as a label: "0" maps to the first label, any other non-empty value to the second,
        // null or empty to "".
        SPUtils.setEditorKeyValue("mySex", userInfo.getUsersex() != null && !"".equals(userInfo.getUsersex()) ? "0".equals(userInfo.getUsersex()) ? "男" : "女" : "");
        SPUtils.setEditorKeyValue("myBirthday", userInfo.getUserbirthday());
        SPUtils.setEditorKeyValue("mySign", userInfo.getUsersign());

        ((WorkShowFragment) fragmentArr.get(0)).requestData(1);
        ((WorkShowFragment) fragmentArr.get(1)).requestData(1);
    }

    /**
     * 请求自己的基础数据
     */
    public void requestUserBaseInfo() {
        Map<String, String> params = new HashMap<>();
        String myId = SPUtils.getEditoString("myId");
        params.put("userid", myId);
        String body = RequestUtils.getRequestBody(params);
        VolleyRequest.RequestPostJsonObjectApp(App.getInstance().getRunningActivity(), "https://api.app.example:8898/CTKJSEVER//user/getUserinfo.do", body, null, new VolleyJsonObjectInterface() {
            @Override
            public void onSuccess(JSONObject response) {
                Logger.i("userinfo", response.toString());
                // Only code "1000" counts as success; any other code or a network error closes
                // both indicators and shows a long toast.
                if ("1000".equals(response.optString("code"))) {
                    headData = response.optString("data");
                    setHeadData();
                } else {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadmore();
                    Toast.makeText(App.getInstance().getRunningActivity(), "获取基本信息失败！", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(VolleyError error) {
                Log.i(TAG, "error:" + error.toString());
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
                Toast.makeText(App.getInstance().getRunningActivity(), "获取基本信息失败！", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult:requestCode" + requestCode);
        // Reloads on every result, whatever the request and result codes.
        requestUserBaseInfo();
    }


    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // The current page is only logged; a refresh always reloads the header and, through
        // setHeadData, both pages.
        Log.i(TAG, "position:" + viewPager.getCurrentItem());
        requestUserBaseInfo();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {

    }

    @Override
    public void onRefreshFinish() {
        refreshLayout.finishRefresh();
    }

    @Override
    public void onLoadmoreFinish() {
        refreshLayout.finishLoadmore();
    }

    @Override
    public void refreshChildData(boolean isRefresh) {
        // true starts the refresh animation, which calls onRefresh and so requestUserBaseInfo;
        // false fetches directly without showing the indicator.
        if (isRefresh) {
            if (refreshLayout != null)
                refreshLayout.autoRefresh();
        } else {
            requestUserBaseInfo();
        }
    }


    //EventBus回调
    @Subscribe(sticky = true)
    public void getEventBus(EventBusObject ev) {
        // Events tagged with this class's own name come from here and are skipped.
        if (getClass().getName().equals(ev.getTag()))//如果来源是我,则什么也不做
            return;
        if (ev.getCode() == EventBusCode.REFRESH_AVATAR_HANGER) {//挂件头像变化
            String userId = ev.getMsg();
            // The hanger is applied only when the event's user id matches the loaded user; obj
            // must be a String, and a non-"http" value leaves the current hanger in place.
            if (userInfo != null && userInfo.getUserid().equals(userId)) {
                String hangerUrl = (String) ev.getObj();
                if (hangerUrl != null && hangerUrl.startsWith("http"))
                    avatar.setUnusualBackground(hangerUrl);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //解绑
        EventBus.getDefault().unregister(this);
    }
}
