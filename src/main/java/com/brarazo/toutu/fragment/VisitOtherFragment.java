/*
 * Shows another user's profile page: a header with avatar, name, signature, sex icon and counts, a
 * follow button, and that user's work list in a child fragment. initView reads the target user id
 * from the hosting activity and attaches the work list fragment. onStart or a pull-to-refresh then
 * fetches the base info, and setHeadData parses its JSON data into the header before asking the
 * work list for its first page. initListener fades the toolbar from transparent to white as the
 * app bar collapses. A successful follow updates the button and fan count locally, and when the
 * view is destroyed a sticky event reports that the follow state changed.
 */
package com.brarazo.toutu.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.brarazo.toutu.R;
import com.brarazo.toutu.activity.FansActivity;
import com.brarazo.toutu.activity.FocusActivity;
import com.brarazo.toutu.activity.VisitOtherActivity;
import com.brarazo.toutu.app.App;
import com.brarazo.toutu.base.BaseScrollFragmentAbs;
import com.brarazo.toutu.bean.EventBusCode;
import com.brarazo.toutu.bean.EventBusObject;
import com.brarazo.toutu.config.CodeConfig;
import com.brarazo.toutu.custom.CircleImageView;
import com.brarazo.toutu.custom.CustomBigClickAreaLayout;
import com.brarazo.toutu.httprequest.ImageDataModel;
import com.brarazo.toutu.httprequest.VolleyJsonObjectInterface;
import com.brarazo.toutu.httprequest.VolleyRequest;
import com.brarazo.toutu.listener.OnRefreshLoadmoreFinish;
import com.brarazo.toutu.requestbean.UserBaseInfoBean;
import com.brarazo.toutu.utils.Int2TextUtils;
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
import org.json.JSONObject;

/**
 * Must be hosted by VisitOtherActivity, because initView casts the activity to read the profile
 * owner's id from its bundle.
 */
public class VisitOtherFragment extends BaseScrollFragmentAbs implements View.OnClickListener, OnRefreshLoadmoreListener {


    @Override
    protected int setLayoutId() {
        return R.layout.fragment_visit_other_new;
    }

    @Override
    protected String setTag() {
        return null;
    }

    @Override
    protected ArrayList<String> setTitleArray() {
        return null;
    }

    /**
     * There is no view pager or title menu; the work list is a single child fragment attached in
     * initView.
     */
    @Override
    protected void initViewPager() {
    }

    @Override
    protected void initTitleMenu() {

    }

    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private Toolbar toolbar;
    private CircleImageView avatar;
    private TextView titleTx;
    private TextView nameTx;
    private TextView autographTx;
    private ImageView sexIv;
    private TextView fansCount;
    private TextView focusCount;
    private TextView praiseCount;
    private LinearLayout newLayout;
    private CustomBigClickAreaLayout leftBackLayout;
    private ImageView leftBack;
    private LinearLayout focusLayout;
    private LinearLayout fansLayout;
    private LinearLayout contentLayout;
    private TextView focusBut;
    private View topLine;
    /**
     * Created in initView; setHeadData asks it for its first page, and its refresh and load-more
     * callbacks close this fragment's refresh indicator.
     */
    private WorkShowFragment workShowFragment;
    private SmartRefreshLayout refreshLayout;
    /**
     * Sent as "userid" in the base info request and as "followid" in the follow request, and
     * passed as "id" to the focus and fans activities.
     */
    private String userId;
    /**
     * Raw "data" string of the last successful base info response; setHeadData parses it.
     */
    private String headData;

    /**
     * When true, onStart and requestUserBaseInfo skip the base info request.
     */
    private boolean isInit = false;

    @Override
    protected void initView() {
        appBarLayout = rootView.findViewById(R.id.fragment_visit_other_appbar);
        refreshLayout = rootView.findViewById(R.id.fragment_visit_other_refreshLayout);

        collapsingToolbar = rootView.findViewById(R.id.fragment_visit_other_collapsing_toolbar);
        toolbar = rootView.findViewById(R.id.fragment_visit_other_toolbar);
        avatar = rootView.findViewById(R.id.fragment_visit_other_avatar_cciv);

        titleTx = rootView.findViewById(R.id.fragment_visit_other_title_tv);
        nameTx = rootView.findViewById(R.id.fragment_visit_other_name_tv);
        autographTx = rootView.findViewById(R.id.fragment_visit_other_autograph_tv);
        sexIv = rootView.findViewById(R.id.fragment_visit_other_sex_iv);
        fansCount = rootView.findViewById(R.id.fragment_visit_other_fans_tv);
        focusCount = rootView.findViewById(R.id.fragment_visit_other_focus_tv);
        praiseCount = rootView.findViewById(R.id.fragment_visit_other_praise_tv);

        newLayout = rootView.findViewById(R.id.fragment_visit_other_new_ll);
        focusLayout = rootView.findViewById(R.id.fragment_visit_other_focus_ll);
        fansLayout = rootView.findViewById(R.id.fragment_visit_other_fans_ll);
        leftBackLayout = rootView.findViewById(R.id.fragment_visit_other_back_cbcal);
        leftBack = rootView.findViewById(R.id.fragment_visit_other_back_iv);
        focusBut = rootView.findViewById(R.id.fragment_visit_other_focus_but);
        topLine = rootView.findViewById(R.id.fragment_visit_other_select_topline_v);

        avatar.setOnClickListener(this);
        leftBackLayout.setOnClickListener(this);
        leftBack.setOnClickListener(this);
        focusLayout.setOnClickListener(this);
        fansLayout.setOnClickListener(this);
        focusBut.setOnClickListener(this);

        refreshLayout.setOnRefreshLoadmoreListener(this);
        // Only pull-to-refresh is used, so onLoadmore has nothing to do.
        refreshLayout.setEnableLoadmore(false);

        userId = ((VisitOtherActivity) getActivity()).getBundle().getString("id");
        // The follow button is hidden when the stored "myId" equals the visited id, so users
        // cannot follow themselves.
        focusBut.setVisibility(SPUtils.getEditoString("myId").equals(userId) ? View.GONE : View.VISIBLE); //非本人显示关注按钮

        //初始化作品列表fragment
        workShowFragment = new WorkShowFragment();
        // Both callbacks call finishRefreshing, which closes whichever indicator is active, so a
        // reload that ends in the work list also stops this page's spinner.
        workShowFragment.setOnRefreshLoadmoreFinish(new OnRefreshLoadmoreFinish() {
            @Override
            public void onRefreshFinish() {
                finishRefreshing();
            }

            @Override
            public void onLoadmoreFinish() {
                finishRefreshing();
            }
        });
        workShowFragment.setType(CodeConfig.WORKSHOW_TYPE_OTHER);
        workShowFragment.setUserId(userId);
        // replace swaps any earlier work list in the container. commitAllowingStateLoss lets the
        // commit go through even after the activity state is saved.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_visit_other_view_ll, workShowFragment);
        transaction.addToBackStack(TAG);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loads only when the page is visible to the user and isInit is not set.
        if (getUserVisibleHint() && !isInit) {
            requestUserBaseInfo();
        }
    }

    @Override
    protected void initListener() {

        final Resources resources = App.getInstance().getResources();
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // This is the distance the app bar can collapse before only the toolbar remains.
                // It is read on every offset change because the toolbar height is zero until it is
                // laid out.
                int scrollRange = resources.getDimensionPixelSize(R.dimen.visit_other_appbar_height) - toolbar.getHeight();
                int totalRange = Math.abs(verticalOffset);
                // The factor 4 makes the toolbar fully opaque after a quarter of the range. With
                // scrollRange 400 and an offset of -50: 50*1020/400 = 127.5, cast to 127. At -100
                // it is exactly 255.
                int alpha = (int) (totalRange * 255 * 4 / (float) scrollRange);
                // The divider appears only once alpha passes 255. At -100 with range 400 it is
                // still hidden, and at -101 it shows and alpha is clamped.
                if (alpha > 255) {
                    topLine.setVisibility(View.VISIBLE);
                    alpha = 255;
                } else {
                    topLine.setVisibility(View.GONE);
                }
                toolbar.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
                // At full collapse a solid white background replaces the argb colour, and the
                // title and back arrow turn grey over the now transparent strip.
                if (totalRange == scrollRange) {
                    toolbar.setBackgroundResource(R.color.white);
                    titleTx.setTextColor(resources.getColor(R.color.color_grey_33));
                    leftBack.setBackgroundResource(R.mipmap.back_grey);
                    newLayout.setBackgroundResource(R.color.transparent);
                } else if (totalRange == 0) {
                    toolbar.setBackgroundResource(R.color.transparent);
                    leftBack.setBackgroundResource(R.mipmap.back_white);
                    titleTx.setTextColor(resources.getColor(R.color.color_white));
                    newLayout.setBackgroundResource(R.color.color_redD80E70);

                } else {
                    titleTx.setTextColor(resources.getColor(R.color.color_grey_33));
                    leftBack.setBackgroundResource(R.mipmap.back_grey);
                    newLayout.setBackgroundResource(R.color.color_redD80E70);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_visit_other_focus_but:
                requestFocus();
                break;
            case R.id.fragment_visit_other_focus_ll://点击关注列表
                Intent focusintent = new Intent(App.getInstance().getRunningActivity(), FocusActivity.class);
                Bundle focusbundle = new Bundle();
                focusbundle.putBoolean("isMe", false);
                // No activity starts until a user id is known.
                if (userId == null) {
                    return;
                }
                focusbundle.putString("id", userId);
                focusintent.putExtras(focusbundle);
                startActivity(focusintent);
                break;
            case R.id.fragment_visit_other_fans_ll://点击粉丝列表
                Intent fansintent = new Intent(App.getInstance().getRunningActivity(), FansActivity.class);
                Bundle fansbundle = new Bundle();
                fansbundle.putBoolean("isMe", false);
                fansbundle.putString("id", userId);
                // As in the focus case, a null id stops the launch.
                if (userId == null) {
                    return;
                }
                fansintent.putExtras(fansbundle);
                startActivity(fansintent);
                break;
            case R.id.fragment_visit_other_back_cbcal://返回图标
            case R.id.fragment_visit_other_back_iv:
                // clearStack runs before finish so the page's stack is emptied as it closes.
                clearStack();
                getActivity().finish();
                break;
        }
    }

    /**
     * Parsed fan count used to show the increment after a follow; -1 marks a count that could not
     * be parsed.
     */
    private int fanNumber = 0;

    /**
     * json原生转bean方式
     */
    private void setHeadData() {
        // A null result means the data could not be parsed into the bean. The header is left
        // unchanged and a failure toast is shown.
        UserBaseInfoBean bean = RequestUtils.jsonBean(headData, UserBaseInfoBean.class);
        if (bean == null) {
            ToastUtil.showShort("获取基础信息失败");
            return;
        }
        praiseCount.setText(Int2TextUtils.toText(bean.getGoodCount(), "W"));
        String beFollowCount = bean.getBeFollowCount();
        // Example: "12" gives 12, so a later follow shows "13". A non-numeric value gives -1, and
        // the count is left untouched after following.
        try {
            fanNumber = Integer.parseInt(beFollowCount);
        } catch (NumberFormatException e) {
            fanNumber = -1;
            e.printStackTrace();
        }
        fansCount.setText(Int2TextUtils.toText(beFollowCount, "W"));
        focusCount.setText(Int2TextUtils.toText(bean.getFollowCount(), "W"));

        UserBaseInfoBean.UserInfoBean userInfo = bean.getUserInfo();
        if (userInfo == null) {
            ToastUtil.showShort("获取基础信息失败");
            return;
        }
        String username = userInfo.getUsername();
        // Names longer than 8 characters are cut to their first 8 plus "..." before the page
        // suffix. A 10-character name keeps 8 characters. The full name still goes to nameTx.
        titleTx.setText((username.length() > 8 ? username.substring(0, 8) + "..." : username) + "的主页");
        nameTx.setText(username);
        autographTx.setText(userInfo.getUsersign());
        String usersex = userInfo.getUsersex();
        if (!TextUtils.isEmpty(usersex)) {
            sexIv.setVisibility(View.VISIBLE);
            // The selected state is true only for "1", so the drawable's states pick the icon. An
            // empty value hides the icon.
            sexIv.setSelected(usersex.equals("1"));
        } else {
            sexIv.setVisibility(View.GONE);
        }
        String imageUrl = new ImageDataModel(userInfo.getUserheadphoto())
                .buildDataModelUrl(0);
        // Only "1" switches the button to its followed state and disables it; any other value
        // leaves the button as it was.
        if ("1".equals(userInfo.getIsfollow())) {
            focusBut.setText("已关注");
            focusBut.setEnabled(false);
        }
        if (avatar != null) {
            Glide.with(App.getInstance())
                    .load(imageUrl)
                    .apply(new RequestOptions().placeholder(R.mipmap.touxiang_moren).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(avatar);
        }
        String guajianurl = userInfo.getGuajianurl();
        // Only values starting with "http" are passed on; anything else, including null, passes
        // null to the avatar view.
        if (guajianurl != null && guajianurl.startsWith("http")) {
            avatar.setUnusualBackground(guajianurl);
        } else {
            avatar.setUnusualBackground(null);
        }
        // The work list is requested only after the header has loaded, so its first page follows a
        // successful base info response.
        workShowFragment.requestData(1);//请求作品列表
    }

    /**
     * 请求基本信息
     */
    public void requestUserBaseInfo() {
        // Repeated calls from onStart and onRefresh are skipped when isInit is set.
        if (isInit) {
            return;
        }

        Map<String, String> map = new HashMap<>();
        //必有参数
        map.put("userid", userId);
        String stringBody = RequestUtils.getRequestBody(map);
        VolleyRequest.RequestPostJsonObjectApp(App.getInstance().getRunningActivity(), "https://api.picapp.example:8898/CTKJSEVER//user/getUserinfo.do", stringBody, null, new VolleyJsonObjectInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                Log.i(TAG, "response:" + object.toString());
                String code = object.optString("code");
                // The indicator stops before the code is checked, so it closes on success and on
                // an error code alike.
                finishRefreshing();
                // Only code "1000" counts as success. Any other code shows a toast and leaves
                // headData and the header unchanged.
                if ("1000".equals(code)) {
                    headData = object.optString("data");
                    setHeadData();
                } else {
                    ToastUtil.showShort("获取基本信息失败");
                }
            }

            @Override
            public void onError(VolleyError e) {
                finishRefreshing();
                Log.i(TAG, "error:" + e.toString());
                ToastUtil.showShort("获取基本信息失败");
            }
        });
    }

    private void finishRefreshing() {
        // Each finish call is guarded by its state check, so a call with no active refresh or load
        // does nothing.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
        if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadmore();
        }
    }

    /**
     * 关注请求
     */
    public void requestFocus() {
        Map<String, String> map = new HashMap<>();
        map.put("followid", userId);//作者id
        map.put("followtype", "2");
        String stringBody = RequestUtils.getRequestBody(map);
        VolleyRequest.RequestPostJsonObjectApp(true, App.getInstance().getRunningActivity(), "https://api.picapp.example:8898/CTKJSEVER//note/follow.do", stringBody, null, new VolleyJsonObjectInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                Log.i("TAG", "response:" + object.toString());
                String code = object.optString("code");
                // On code "1000" the follow is applied locally without reloading the profile.
                if ("1000".equals(code)) {
                    focusBut.setText("已关注");
                    focusBut.setEnabled(false);
                    // Writes the plain incremented number, not the "W" formatted text. It is
                    // skipped when the original count could not be parsed.
                    if (fansCount != null && fanNumber != -1) {
                        fansCount.setText(String.valueOf(fanNumber + 1));
                    }
                    ToastUtil.showShort("关注成功！");
                    // Records the follow so onDestroyView can announce it.
                    hasDoneforBean = true;
                } else {
                    ToastUtil.showShort("关注失败！");
                }
            }

            @Override
            public void onError(VolleyError e) {
                ToastUtil.showShort("关注失败！");
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Pull-to-refresh reloads the header, and setHeadData then reloads the work list.
        requestUserBaseInfo();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
    }

    boolean isblack = false;
    boolean iswhite = true;

    boolean hasDoneforBean = false;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The event is sticky, so subscribers that register after this page closes still get the
        // REFRESH_FOLLOW notice with the followed id and this class name.
        if (hasDoneforBean) {
            EventBus.getDefault().postSticky(new EventBusObject(EventBusCode.REFRESH_FOLLOW, true, userId, getClass().getName()));
        }
    }
}
