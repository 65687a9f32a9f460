/*
 * Shows one theme's detail page inside VisitOtherActivity: a collapsing header with the theme's
 * name, description, follow button and blurred cover image, above a ViewPager holding two
 * WorkShowFragment lists (hot and newest). setTitleArray builds the two child fragments and their
 * titles, then initView binds the views, reads the theme id from the activity's bundle, passes it
 * to both children and calls requestTheme. A successful response is stored in headData and turned
 * into themeInfo by initData, which fills the header, loads the image and makes both children
 * load; pull-to-refresh repeats the same request. An AppBarLayout offset listener restyles the
 * toolbar, icons and tab strip as the header collapses.
 */
package com.brarazo.toutu.fragment;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.brarazo.toutu.R;
import com.brarazo.toutu.activity.VisitOtherActivity;
import com.brarazo.toutu.adapter.ScrollPagerAdapter;
import com.brarazo.toutu.app.App;
import com.brarazo.toutu.base.BaseScrollFragmentAbs;
import com.brarazo.toutu.config.CodeConfig;
import com.brarazo.toutu.custom.CustomShareDialog;
import com.brarazo.toutu.custom.CustomTitleMenuView;
import com.brarazo.toutu.httprequest.ImageDataModel;
import com.brarazo.toutu.httprequest.VolleyJsonObjectInterface;
import com.brarazo.toutu.httprequest.VolleyRequest;
import com.brarazo.toutu.requestbean.ThemeInfoDataBean;
import com.brarazo.toutu.utils.ImageDim;
import com.brarazo.toutu.utils.ImageUtils;
import com.brarazo.toutu.utils.RequestUtils;
import com.brarazo.toutu.utils.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VisitThemeFragment extends BaseScrollFragmentAbs implements View.OnClickListener {

    private ImageView rightShare, smallRightShare, leftBack, smallLeftBack,avatar;
    private Toolbar toolbar;
    private ViewPager viewPager;
    /**
     * Parallel lists matched by index: 0 is the hot list and its title, 1 the newest list.
     * setTitleArray fills them, the pager adapter reads them, and initView and initData cast
     * entries 0 and 1 back to WorkShowFragment.
     */
    private ArrayList<Fragment> fragmentArr = new ArrayList<>();
    private ArrayList<String> titleArr = new ArrayList<>();
    private RelativeLayout selectLayout;
    private View toolbarLine,topLine;
    private AppBarLayout appBarLayout;
    private CoordinatorLayout coordinatorlayout;
    private TextView titleTx,nameTx,themeDescribe,isFocusBut;
    /**
     * headData is the raw "data" string of the last successful theme response. tagId is the theme
     * id from the bundle, sent as "tagid" and passed to the share dialog.
     */
    private String headData,tagId;
    /**
     * Stays null until the first successful theme response, so the share click checks it before
     * using it.
     */
    private ThemeInfoDataBean themeInfo;
    private SmartRefreshLayout refreshLayout;

    @Override
    protected void initView() {
        selectLayout = rootView.findViewById(R.id.fragment_visit_theme_select_rl);
        appBarLayout = rootView.findViewById(R.id.fragment_visit_theme_appbar);
        refreshLayout = rootView.findViewById(R.id.fragment_visit_theme_refreshLayout);
        coordinatorlayout = rootView.findViewById(R.id.fragment_visit_theme_coordinatorlayout);
        // Only pull-down refresh is enabled, and it reruns requestTheme; the spinner is closed
        // either by initData or by the failure branches of requestTheme.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                requestTheme();
            }
        });
        toolbar = rootView.findViewById(R.id.fragment_visit_theme_toolbar);
        rightShare = rootView.findViewById(R.id.fragment_visit_theme_share_iv);
        smallRightShare = rootView.findViewById(R.id.fragment_visit_theme_share_small_iv);
        leftBack = rootView.findViewById(R.id.fragment_visit_theme_back_iv);
        smallLeftBack = rootView.findViewById(R.id.fragment_visit_theme_back_small_iv);
        isFocusBut = rootView.findViewById(R.id.fragment_visit_theme_focus_but);
        avatar = rootView.findViewById(R.id.fragment_visit_theme_avatar_cciv);
        titleTx = rootView.findViewById(R.id.fragment_visit_theme_title_tv);
        nameTx = rootView.findViewById(R.id.fragment_visit_theme_name_tv);
        themeDescribe = rootView.findViewById(R.id.fragment_visit_theme_describe_tv);
        topLine = rootView.findViewById(R.id.fragment_visit_theme_select_topline_v);
        toolbarLine = rootView.findViewById(R.id.fragment_visit_theme_select_toolbarline_v);

        rightShare.setOnClickListener(this);
        smallRightShare.setOnClickListener(this);
        leftBack.setOnClickListener(this);
        smallLeftBack.setOnClickListener(this);
        selectLayout.addView(customTitleMenuView);

        // The cast requires the host to be VisitOtherActivity, or it throws ClassCastException. An
        // empty or missing id shows a toast and returns before the children get an id and before
        // any request is made.
        tagId = ((VisitOtherActivity) getActivity()).getBundle().getString("id");
        if (TextUtils.isEmpty(tagId)) {
            ToastUtil.showShort("传参数错误");
            return;
        }
        ((WorkShowFragment)fragmentArr.get(0)).setUserId(tagId);
        ((WorkShowFragment)fragmentArr.get(1)).setUserId(tagId);
        requestTheme();
    }

    @Override
    protected void initViewPager() {
        viewPager = rootView.findViewById(R.id.fragment_visit_theme_view_pager);
        // The adapter pairs each fragment with the title at the same index, so both lists must
        // stay the same length.
        ScrollPagerAdapter adapter = new ScrollPagerAdapter(getActivity().getSupportFragmentManager(), fragmentArr, titleArr);
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        // These two listeners keep the tab menu and the pager in step both ways; a page change
        // also calls releaseAllVideo.
        customTitleMenuView.setOnSelectListener(new CustomTitleMenuView.OnSelectListener() {
            @Override
            public void onSelect(int position) {
                viewPager.setCurrentItem(position);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                customTitleMenuView.setCurrentPosition(position);
                releaseAllVideo();
            }
        });
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int red, green, blue;
                Resources resources = App.getInstance().getResources();
                int headerHeight = resources.getDimensionPixelSize(R.dimen.visit_theme_appbar_height);
                int offset = Math.abs(verticalOffset);
                // Alpha reaches full opacity after a quarter of the header height. Example with
                // headerHeight 400: offset 50 gives 50*255*4/400 = 127; offset 101 gives 257,
                // which is clamped to 255.
                int alpha = (int) ((float) (offset * 255 * 4) / headerHeight);
                // The title and toolbar divider appear only once alpha goes past 255; offset 100
                // of 400 gives exactly 255 and still keeps them hidden.
                if (alpha > 255) {
                    toolbarLine.setVisibility(View.VISIBLE);
                    titleTx.setVisibility(View.VISIBLE);
                    alpha = 255;
                } else {
                    titleTx.setVisibility(View.INVISIBLE);
                    toolbarLine.setVisibility(View.GONE);
                }
                //设置渐变
                red = 255;
                green = 255;
                blue = 255;
                int color = Color.argb(alpha, red, green, blue);
                toolbar.setBackgroundColor(color);

                // The four cases are tested in order. Example with headerHeight 400 and toolbar
                // height 112: offsets 288 to 399 use the solid white style, 400 shows the small
                // icons, 0 restores the transparent look, and every other offset takes the last
                // branch.
                if (offset >= headerHeight - toolbar.getHeight() && offset < headerHeight) {
                    // This white resource replaces the argb colour set just above for this offset
                    // range.
                    toolbar.setBackgroundResource(R.color.white);
                    titleTx.setTextColor(resources.getColor(R.color.color_grey_33));
                    leftBack.setImageResource(R.mipmap.back_grey);
                    rightShare.setImageResource(R.mipmap.share);
                    smallRightShare.setVisibility(View.INVISIBLE);
                    smallLeftBack.setVisibility(View.INVISIBLE);
                    customTitleMenuView.setSelectViewColor(R.color.color_redFE3B88, R.mipmap.hengxian);
                    selectLayout.setBackgroundResource(R.color.white);
                    topLine.setVisibility(View.VISIBLE);
                    viewPager.setBackgroundResource(R.color.white);
                } else if (offset == headerHeight) {
                    smallRightShare.setVisibility(View.VISIBLE);
                    smallLeftBack.setVisibility(View.VISIBLE);
                    viewPager.setBackgroundResource(R.color.white);
                } else if (offset == 0) {
                    smallRightShare.setVisibility(View.INVISIBLE);
                    smallLeftBack.setVisibility(View.INVISIBLE);
                    toolbar.setBackgroundResource(R.color.transparent);
                    selectLayout.setBackgroundResource(R.color.transparent);
                    leftBack.setImageResource(R.mipmap.back_white);
                    rightShare.setImageResource(R.mipmap.find_zhuanlan_share);
                    titleTx.setTextColor(resources.getColor(R.color.color_white));
                    customTitleMenuView.setSelectViewColor(R.color.white, R.mipmap.home_sign);
                    viewPager.setBackgroundResource(R.drawable.shape_my_view_pager_bg);
                    topLine.setVisibility(View.GONE);
                } else {
                    smallRightShare.setVisibility(View.INVISIBLE);
                    smallLeftBack.setVisibility(View.INVISIBLE);
                    titleTx.setTextColor(resources.getColor(R.color.color_grey_33));
                    leftBack.setImageResource(R.mipmap.back_grey);
                    rightShare.setImageResource(R.mipmap.share);
                    selectLayout.setBackgroundResource(R.color.transparent);
                    customTitleMenuView.setSelectViewColor(R.color.white, R.mipmap.home_sign);
                    viewPager.setBackgroundResource(R.drawable.shape_my_view_pager_bg);
                    topLine.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected ArrayList<String> setTitleArray() {
        // Both children are the same fragment class and differ only in the type constant set here.
        WorkShowFragment hot = new WorkShowFragment();
        WorkShowFragment newest = new WorkShowFragment();
        hot.setType(CodeConfig.WORKSHOW_TYPE_HOT);
        newest.setType(CodeConfig.WORKSHOW_TYPE_NEW);
        fragmentArr.add(hot);
        fragmentArr.add(newest);
        titleArr.add("热门");
        titleArr.add("最新");
        return titleArr;
    }

    @Override
    protected String setTag() {
        return null;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_visit_theme;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_visit_theme_share_iv:
            case R.id.fragment_visit_theme_share_small_iv://分享
                // A dialog is created on every click but shown only when themeInfo is set, so
                // before the first successful response the click has no visible effect.
                CustomShareDialog dialog = new CustomShareDialog(App.getInstance().getRunningActivity(), true);
                if (themeInfo != null) {
                    dialog.setIsVisible(View.GONE);
                    dialog.setData(3, tagId, themeInfo.getTagimg(), "", themeInfo.getTagalias(), themeInfo.getTaglead());
                    dialog.show();
                }
                break;
            case R.id.fragment_visit_theme_back_iv:
            case R.id.fragment_visit_theme_back_small_iv://返回
                // clearStack runs before the activity is closed. If the fragment is detached and
                // getActivity returns null, the app's running activity is finished instead.
                clearStack();
                if (getActivity() != null)
                    getActivity().finish();
                else
                    App.getInstance().getRunningActivity().finish();
                break;
        }
    }

    /**
     * 获取主题数据
     */
    public void requestTheme() {
        // The body carries only the theme id, encoded by RequestUtils.
        Map<String, String> params = new HashMap<>();
        params.put("tagid", tagId);
        String requestBody = RequestUtils.getRequestBody(params);
        String url = "https://api.app-server.example:8898/CTKJSEVER//search/gettagdetail.do";
        VolleyRequest.RequestPostJsonObjectApp(App.getInstance().getRunningActivity(), url, requestBody, null, new VolleyJsonObjectInterface() {
            @Override
            public void onSuccess(JSONObject response) {
                // optString gives an empty string when "code" is missing, so a missing code counts
                // as a failure; only "1000" is a success, and in that case initData closes the
                // refresh spinner.
                String code = response.optString("code");
                if ("1000".equals(code)) {
                    headData = response.optString("data");
                    initData();
                } else {
                    // Each failure path closes the spinner itself, so a failed pull-to-refresh
                    // does not keep spinning.
                    refreshLayout.finishRefresh();
                    ToastUtil.showShort("获取主题详情失败！");
                }
            }

            @Override
            public void onError(VolleyError error) {
                refreshLayout.finishRefresh();
                ToastUtil.showShort("获取主题详情失败！");
            }
        });
    }

    /**
     * isGuanzhu picks the request: true posts to the follow endpoint and false to the unfollow
     * endpoint. type and id are sent as followtype and followid.
     */
    public void requestFocus(View view, int type, boolean isGuanzhu, String id) {
        Map<String, String> params = new HashMap<>();
        params.put("followid", id);
        params.put("followtype", type + "");
        String requestBody = RequestUtils.getRequestBody(params);
        String url = "https://api.app-server.example:8898/CTKJSEVER//note/follow.do";
        if (!isGuanzhu)
            url = "https://api.app-server.example:8898/CTKJSEVER//note/unfollow.do";
        VolleyRequest.RequestPostJsonObjectApp(true, App.getInstance().getRunningActivity(), url, requestBody, null, new VolleyJsonObjectInterface() {
            @Override
            public void onSuccess(JSONObject response) {
                Log.i("TAG", "response:" + response.toString());
                String code = response.optString("code");
                if ("1000".equals(code)) {
                    // The button text changes only after a successful follow; a successful
                    // unfollow updates nothing on screen.
                    if (isGuanzhu) {
                        isFocusBut.setText("已关注");
                        ToastUtil.showShort("关注成功！");
                    }
                } else {
                    ToastUtil.showShort("关注失败！");
                }
            }

            @Override
            public void onError(VolleyError error) {
                ToastUtil.showShort("关注失败！");
            }
        });
    }

    private void initData(){
        // headData must be a JSON object matching ThemeInfoDataBean; themeInfo is replaced on
        // every successful refresh.
        themeInfo = RequestUtils.jsonBean(headData, ThemeInfoDataBean.class);
        titleTx.setText(themeInfo.getTagalias());
        nameTx.setText(themeInfo.getTagalias());
        themeDescribe.setText(themeInfo.getTaglead());
        // Only the exact value "1" shows the followed label; any other value, including null,
        // shows the plain follow label.
        if ("1".equals(themeInfo.getIsfollow())) {
            isFocusBut.setText("已关注");
        } else {
            isFocusBut.setText("关注");
        }
        isFocusBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A follow request is sent only when isfollow is exactly "0", with type 1 and the
                // theme's own tagid.
                if ("0".equals(themeInfo.getIsfollow())) {
                    requestFocus(isFocusBut, 1, true, themeInfo.getTagid());
                }
            }
        });

        // The image URL comes from the theme's tagimg through ImageDataModel, called with argument
        // 0.
        String picUrl= new ImageDataModel(themeInfo.getTagimg()).buildDataModelUrl(0);
        // Glide uses the application context with a placeholder and caches all sizes. Calling
        // super puts the image into the avatar, then a blurred bitmap copy of the same drawable
        // becomes the coordinator layout's background.
        Glide.with(App.getInstance())
                .load(picUrl)
                .apply(new RequestOptions().placeholder(R.mipmap.default_img).diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(new DrawableImageViewTarget(avatar) {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        super.onResourceReady(resource, transition);
                        Bitmap bitmap = ImageDim.toBlur(ImageUtils.drawableToBitmap(resource),6);
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                        coordinatorlayout.setBackground(bitmapDrawable);
                    }
                });

        ((WorkShowFragment)fragmentArr.get(0)).requestData(1);
        ((WorkShowFragment)fragmentArr.get(1)).requestData(1);
        // Closes the pull-to-refresh spinner only after the header and child loads have started.
        refreshLayout.finishRefresh();
    }
}
