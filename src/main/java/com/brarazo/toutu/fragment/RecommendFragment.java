/*
 * Shows a feed of recommended moments under a header of up to four banner images, with
 * pull-to-refresh and load-more handled by a SmartRefreshLayout. A refresh first posts for banners
 * and, on a success code, posts for content with the same request type. initData then converts the
 * content, replaces or appends to dataList, and either builds the header and wrapped adapter or
 * notifies the existing one. The requestType field is shared by these steps: each request sets it,
 * and initData and closeSmartRefreshLayout read it to choose between replace and append and to
 * decide whether the parent shows its toast. Scrolling hides or shows the activity's bottom tabs,
 * pauses Glide while the list moves and reports the accumulated offset to a parent listener, while
 * sticky EventBus events patch single rows in place.
 */
package com.brarazo.toutu.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JzvdMgr;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.brarazo.toutu.R;
import com.brarazo.toutu.activity.MainActivity;
import com.brarazo.toutu.activity.VisitOtherActivity;
import com.brarazo.toutu.activity.WebActivity;
import com.brarazo.toutu.adapter.HomeMainAdapter;
import com.brarazo.toutu.adapter.MomentsNewAdapter;
import com.brarazo.toutu.adapter.RecyclerWrapAdapter;
import com.brarazo.toutu.app.App;
import com.brarazo.toutu.base.BaseFragmentTerminalAbs;
import com.brarazo.toutu.bean.EventBusCode;
import com.brarazo.toutu.bean.EventBusObject;
import com.brarazo.toutu.bean.MomentsDataBean;
import com.brarazo.toutu.bean.WebShareBean;
import com.brarazo.toutu.httprequest.VolleyJsonObjectInterface;
import com.brarazo.toutu.httprequest.VolleyRequest;
import com.brarazo.toutu.listener.OnEventParentScrollListener;
import com.brarazo.toutu.requestbean.RecommendBannerBean;
import com.brarazo.toutu.requestbean.RecommendContentBean;
import com.brarazo.toutu.utils.DataTransformUtils;
import com.brarazo.toutu.utils.Logger;
import com.brarazo.toutu.utils.NetWorkUtils;
import com.brarazo.toutu.utils.RequestUtils;
import com.brarazo.toutu.utils.ToastUtil;
import com.brarazo.toutu.utils.Utils;
import com.brarazo.toutu.widegit.RoundCornerImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Acts as its own refresh and load-more listener and as the adapter's delete listener, so gestures
 * and row deletions all lead back into the request methods below.
 */
public class RecommendFragment extends BaseFragmentTerminalAbs implements OnRefreshLoadmoreListener, MomentsNewAdapter.OnItemDeleteListener {

    private RecyclerView customRecyclerView;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Passed to HomeMainAdapter when the adapter is created, and afterwards only changed in place
     * through clear and addAll.
     */
    private List<MomentsDataBean> dataList = new ArrayList<>();
    private RecyclerWrapAdapter recyclerWrapAdapter;
    private View rootView;
    /**
     * Raw data string of the last successful content answer, parsed by initData.
     */
    private String responseData;
    private HomeMainAdapter adapter;
    /**
     * 0 or 1 marks a full load that replaces rows and banners; any other value, such as 2 from
     * load-more, appends; only 0 makes closeSmartRefreshLayout show the parent's toast.
     */
    private int requestType;
    public boolean isFirstLoad = true;
    private View headView;
    private RoundCornerImageView image1;
    private RoundCornerImageView image2;
    private RoundCornerImageView image3;
    private RoundCornerImageView image4;
    /**
     * Rows from the banner request; header images 1 to 4 read indexes 0 to 3.
     */
    private List<RecommendBannerBean.RowsBean> banners = new ArrayList<>();
    /**
     * Raised by one after each successful content load, and can also be set from outside through
     * setPosition.
     */
    private int position;
    private LinearLayout mNoNetwork;
    OnEventParentScrollListener onEventParentScrollListener;
    /**
     * True while the list is dragged or settling, so Glide requests are resumed only after they
     * were actually paused.
     */
    private boolean isScrolling;
    //累计滚动距离，回传给父页面
    private int scrollY = 0;
    /**
     * Number of header views in front of the data rows: 0 until the adapter exists, then 1. Adding
     * it to a dataList index gives the wrapper's position.
     */
    private int headCount;

    @android.support.annotation.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across calls; on reuse it is first removed from its old
        // parent, because a view that still has a parent cannot be added to a new container.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_search_base, container, false);

        initView(rootView);
        return rootView;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    private void initView(View rootView) {
        customRecyclerView = rootView.findViewById(R.id.rv_content);

        smartRefreshLayout = rootView.findViewById(R.id.smart_layout);
        mNoNetwork = rootView.findViewById(R.id.no_network);
        // Rows are laid out in a vertical list, and this fragment receives both the refresh and
        // the load-more gestures.
        customRecyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
        smartRefreshLayout.setOnRefreshLoadmoreListener(this);
        smartRefreshLayout.setEnableAutoLoadmore(true);
        // A zero change duration makes rows that get notifyItemChanged redraw without the default
        // cross-fade.
        customRecyclerView.getItemAnimator().setChangeDuration(0);
        customRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Movements larger than 10 px down hide the bottom tabs and movements larger than
                // 10 px up show them; anything between -10 and 10 changes nothing. The cast needs
                // the host to be MainActivity.
                if (dy > 10 && RecommendFragment.this.getActivity() != null) {
                    ((MainActivity) RecommendFragment.this.getActivity()).bottomTabOut();
                } else if (dy < -10 && RecommendFragment.this.getActivity() != null) {
                    ((MainActivity) RecommendFragment.this.getActivity()).bottomTabIn();
                }

                if (onEventParentScrollListener != null) {
                    // Example: scrolling down 40 and then up 30 gives 10, which is below 15, so
                    // the background stays transparent. Once the list cannot scroll further up,
                    // the value is reset to 0 so that drift in the summed dy does not persist.
                    scrollY += dy;
                    if (!recyclerView.canScrollVertically(-1)) {
                        scrollY = 0;
                    }
                    if (scrollY >= 15) {
                        smartRefreshLayout.setBackgroundResource(R.color.white);
                    } else {
                        smartRefreshLayout.setBackgroundResource(R.color.transparent);
                    }
                    onEventParentScrollListener.onEventParentScroll(RecommendFragment.class.getName(), scrollY);
                }
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Image loads are paused while the list is dragged or flinging and resumed when it
                // comes to rest, so decoding does not compete with scrolling.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (isScrolling) {
                            Glide.with(App.getInstance()).resumeRequests();
                        }
                        isScrolling = false;
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        Glide.with(App.getInstance()).pauseRequests();
                        isScrolling = true;
                        break;
                }
            }
        });
    }

    public void setOnEventParentScrollListener(OnEventParentScrollListener onEventParentScrollListener) {
        this.onEventParentScrollListener = onEventParentScrollListener;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshes automatically only while visible and before the first successful load.
        // isFirstLoad turns false once the adapter is built.
        if (getUserVisibleHint() && isFirstLoad) smartRefreshLayout.autoRefresh();
    }


    /**
     * Converts the parsed content list into moments, merges them into dataList according to
     * requestType, updates the adapter, and ends the refresh indicators on each path.
     */
    private void initData() {
        RecommendContentBean contentBean = RequestUtils.jsonBean(responseData, RecommendContentBean.class);
        List<RecommendContentBean.ContentListBean> contentList = contentBean.getContentList();
        List<MomentsDataBean> recommendDataBean = DataTransformUtils.getRecommendDataBean(contentList, 2);
        if (recommendDataBean == null) {
            closeSmartRefreshLayout();
            return;
        }

        // requestType 0 and 1 replace the list, and any other value appends to it. A null
        // converted list leaves the list unchanged and only ends the indicators.
        if (requestType == 1 || requestType == 0) {
            dataList.clear();
            dataList.addAll(recommendDataBean);
        } else {
            dataList.addAll(recommendDataBean);
        }
        // The first successful load creates the header, the inner adapter and the wrapper and
        // attaches them; later loads only send notifications.
        if (recyclerWrapAdapter == null) {
            ArrayList<View> footViews = new ArrayList<>();
            // The header is inflated with the running activity and no parent, and
            // RecyclerWrapAdapter places it in front of the rows.
            headView = LayoutInflater.from(App.getInstance().getRunningActivity()).inflate(R.layout.inflater_recommend_head, null, false);
            image1 = headView.findViewById(R.id.inflater_recommend_head_iv_1);
            image2 = headView.findViewById(R.id.inflater_recommend_head_iv_2);
            image3 = headView.findViewById(R.id.inflater_recommend_head_iv_3);
            image4 = headView.findViewById(R.id.inflater_recommend_head_iv_4);
            // This must run after the four image fields are found, because initBanner reads them.
            initBanner();
            List<View> headViews = new ArrayList<>();
            headViews.add(headView);
            headCount = headViews.size();
            adapter = new HomeMainAdapter(App.getInstance().getRunningActivity(), dataList, getUserId());
            adapter.setOnItemDeleteListener(this);
            // Stable ids let the RecyclerView match rows across the full notifyDataSetChanged
            // calls made by refresh and delete.
            adapter.setHasStableIds(true);
            recyclerWrapAdapter = new RecyclerWrapAdapter(headViews, footViews, adapter);
            customRecyclerView.setAdapter(recyclerWrapAdapter);
            // When a row scrolls off screen while holding the player whose URL is playing, all
            // videos are released, unless that player is in full screen.
            customRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(View view) {

                }

                @Override
                public void onChildViewDetachedFromWindow(View view) {
                    JZVideoPlayer jzVideoPlayer = view.findViewById(R.id.wedegit_video_player_jzvideo);
                    if (jzVideoPlayer != null && jzVideoPlayer.jzDataSource.containsTheUrl(
                            JZMediaManager.getCurrentUrl())) {
                        JZVideoPlayer currentJzvd = JzvdMgr.getCurrentJzvd();
                        //2为全屏播放，全屏时不释放
                        if (currentJzvd != null && currentJzvd.currentScreen != JZVideoPlayer.SCREEN_WINDOW_FULLSCREEN) {
                            JZVideoPlayer.releaseAllVideos();
                        }
                    }
                }
            });
            isFirstLoad = false;
        } else {
            // Example for the append branch: with one header, 20 old rows and 10 new ones,
            // dataList.size() is 30, so insertion starts at 1 + 30 - 10 = 21 and covers 10
            // positions.
            if (requestType == 0 || requestType == 1) {
                // A full load brought the banners again, so the header shows the new ones.
                initBanner();
                recyclerWrapAdapter.notifyDataSetChanged();
            } else {
                // The appended rows are inserted after the header and the rows already shown.
                recyclerWrapAdapter.notifyItemRangeInserted(headCount + dataList.size() - recommendDataBean.size(), recommendDataBean.size());
            }
        }
        closeSmartRefreshLayout();
    }

    /**
     * Ends whichever indicator is running. For requestType 0 it also casts the parent to
     * MainNewFragment and asks it to show its refresh toast. Every outcome of the two requests
     * ends here or in initData.
     */
    public void closeSmartRefreshLayout() {
        smartRefreshLayout.finishRefresh();
        smartRefreshLayout.finishLoadmore();
        if (requestType == 0) ((MainNewFragment) getParentFragment()).showRefreshToast();
    }

    /**
     * Sends querystr 1 for full loads and 2 for appends, together with the registration id as
     * uuid, and stores the type for initData to read when the answer arrives.
     */
    public void requestContent(final int requestType) {
        if (smartRefreshLayout == null) return;//界面尚未创建
        this.requestType = requestType;
        Map<String, String> param = new HashMap<>();
        if (requestType == 1 || requestType == 0) param.put("querystr", "1");
        else param.put("querystr", "2");
        param.put("uuid", Utils.getRegistrationID());
        Logger.i("uuid", Utils.getRegistrationID());
        String requestBody = RequestUtils.getRequestBody(param);
        VolleyRequest.RequestPostJsonObjectApp(App.getInstance().getRunningActivity(),
                "https://api.app.example:8898/CTKJSEVER//push/sharecontent.do",
                requestBody, null,
                new VolleyJsonObjectInterface() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        Logger.logJson(response.toString());
                        // An answer that arrives after the fragment has left its activity is
                        // dropped: the header needs the activity, the refresh toast the parent.
                        if (!isAdded()) return;

                        // Only code 1000 counts as success. Any other code shows a failure toast
                        // and stops the indicators without touching the list.
                        if ("1000".equals(response.optString("code"))) {
                            responseData = response.optString("data");
                            initData();
                            // The counter rises only after initData has handled the answer.
                            position++;
                        } else {
                            ToastUtil.showShort("获取推荐列表失败！");
                            closeSmartRefreshLayout();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        Log.i(TAG, "error:" + error.toString());
                        if (!isAdded()) return;
                        closeSmartRefreshLayout();
                    }
                });
    }

    /**
     * Entry point of a refresh. Only full loads (0 and 1) check connectivity: when offline, the
     * no-network view replaces the list and nothing is sent; when online, the list is shown again.
     * A successful answer then chains into requestContent with the same type.
     */
    public void requestBanner(final int type) {
        if (smartRefreshLayout == null) return;//界面尚未创建
        requestType = type;
        if (type == 0 || type == 1) {
            if (!NetWorkUtils.isNetworkConnected(App.getInstance())) {
                mNoNetwork.setVisibility(View.VISIBLE);
                customRecyclerView.setVisibility(View.GONE);
                closeSmartRefreshLayout();
                return;
            } else {
                mNoNetwork.setVisibility(View.GONE);
                customRecyclerView.setVisibility(View.VISIBLE);
            }
        }
        Map<String, String> param = new HashMap<>();
        String requestBody = RequestUtils.getRequestBody(param);
        VolleyRequest.RequestPostJsonObjectApp(App.getInstance().getRunningActivity(),
                "https://api.app.example:8898/CTKJSEVER//bannertag/bannerscommend.do",
                requestBody, null,
                new VolleyJsonObjectInterface() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        Log.i(TAG, "response:" + response.toString());
                        if (!isAdded()) return;
                        if ("1000".equals(response.optString("code"))) {
                            String dataDetail = response.optString("data");
                            // Types 0 and 1 replace the banner rows; any other type adds the new
                            // rows after the existing ones.
                            if (type == 0) {
                                banners.clear();
                            } else if (type == 1) {
                                banners.clear();
                            }
                            RecommendBannerBean recommendBannerBean = RequestUtils.jsonBean(dataDetail, RecommendBannerBean.class);
                            banners.addAll(recommendBannerBean.getRows());
                            // Content is fetched only after the banners have arrived, so a full
                            // load shows both together.
                            requestContent(type);
                        } else {
                            // When the banner answer reports failure, the chain ends here and no
                            // content request is sent.
                            closeSmartRefreshLayout();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        Log.i(TAG, "error:" + error.toString());
                        if (!isAdded()) return;
                        closeSmartRefreshLayout();
                    }
                });
    }

    /**
     * Shows banners 0 to 3 in the four header images; an image without a banner, when fewer than
     * four rows came, is hidden. It runs when the header is created and again on each full load.
     */
    private void initBanner() {
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.default_img)//正在加载图片
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        // The array order matches banner indexes, so image i shows banners.get(i).
        RoundCornerImageView[] images = {image1, image2, image3, image4};
        for (int i = 0; i < images.length; i++) {
            // INVISIBLE, unlike GONE, keeps the space of a missing banner in the header layout.
            images[i].setVisibility(i < banners.size() ? View.VISIBLE : View.INVISIBLE);
            if (i < banners.size()) {
                Glide.with(App.getInstance()).load(banners.get(i).getBannerpic()).apply(options).into(images[i]);
            }
        }
        // Each image opens its banner by index: a bannertype of "1" opens the web page, and any
        // other value opens a theme, with bannerurl used as its id.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.inflater_recommend_head_iv_1:
                        if ("1".equals(banners.get(0).getBannertype())) {
                            openWebPage(banners.get(0));
                        } else {
                            openTheme(banners.get(0).getBannerurl());
                        }
                        break;
                    case R.id.inflater_recommend_head_iv_2:
                        if ("1".equals(banners.get(1).getBannertype())) {
                            openWebPage(banners.get(1));
                        } else {
                            openTheme(banners.get(1).getBannerurl());
                        }
                        break;
                    case R.id.inflater_recommend_head_iv_3:
                        if ("1".equals(banners.get(2).getBannertype())) {
                            openWebPage(banners.get(2));
                        } else {
                            openTheme(banners.get(2).getBannerurl());
                        }
                        break;
                    case R.id.inflater_recommend_head_iv_4:
                        if ("1".equals(banners.get(3).getBannertype())) {
                            openWebPage(banners.get(3));
                        } else {
                            openTheme(banners.get(3).getBannerurl());
                        }
                        break;
                }
            }
        };
        // The listeners are set again on each call; because the listener reads banners when it is
        // clicked, it always sees the current rows.
        image1.setOnClickListener(clickListener);
        image2.setOnClickListener(clickListener);
        image3.setOnClickListener(clickListener);
        image4.setOnClickListener(clickListener);
    }

    //去主题详情。
    private void openTheme(String id) {
        // Starts VisitOtherActivity from the running activity, passing type "theme" and the given
        // id in a Bundle.
        Intent intent = new Intent(App.getInstance().getRunningActivity(), VisitOtherActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("type", "theme");
        bundle.putString("id", id);
        intent.putExtras(bundle);
        App.getInstance().getRunningActivity().startActivity(intent);
    }

    //打开网页
    private void openWebPage(RecommendBannerBean.RowsBean item) {
        // When the banner cannot be converted to share data, nothing is opened.
        WebShareBean webShareBean = DataTransformUtils.changeWebShareDateHome(item);
        if (webShareBean == null) return;
        WebActivity.openWeb(webShareBean);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        requestContent(2);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        requestBanner(0);
    }

    @Override
    public void onDelete(int position) {
        recyclerWrapAdapter.notifyItemRemoved(position);
        recyclerWrapAdapter.notifyDataSetChanged();
        if (dataList.size() <= 3) {
            requestContent(2);
        }
    }

    @Override
    public void refreshChildData(boolean shouldRefresh) {
        if (smartRefreshLayout != null) {
            closeSmartRefreshLayout();
            smartRefreshLayout.autoRefresh();
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stays registered for the whole attached lifetime, so events, including sticky ones
        // delivered when registering, can arrive before any adapter exists; the null checks on
        // recyclerWrapAdapter below cover that case.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true)
    public void getEventBus(EventBusObject busData) {
        // Events whose tag equals this class's name are skipped.
        if (this.getClass().getName().equals(busData.getTag())) return;
        switch (busData.getCode()) {
            case EventBusCode.REFRESH_FOCUS_COUNT:
            case EventBusCode.REFRESH_PARISE_COUNT:
            case EventBusCode.REFRESH_COMMEND_COUNT:
                // Each row whose moment id equals the event's msg takes over fields from the
                // event's bean. changedPosition keeps the last matching row, shifted by headCount,
                // and changeFlags is sent as the payload so the adapter knows which parts changed.
                int changedPosition = -1;
                //bit位标识变化：1点赞踩 2评论 4神评 8播放数
                byte changeFlags = 0;
                MomentsDataBean data = (MomentsDataBean) busData.getObj();
                for (int i = 0; i < dataList.size(); i++) {
                    if (dataList.get(i).getMomentsId().equals(busData.getMsg())) {
                        MomentsDataBean bean = dataList.get(i);
                        // Both flags and both counts are copied together as soon as either the
                        // like flag or the unlike flag differs.
                        if ((!bean.isLike() == data.isLike()) || (!bean.isUnLike() == data.isUnLike())) {
                            bean.setLiskes(data.getLiskes());
                            bean.setLike(data.isLike());
                            bean.setUnLike(data.isUnLike());
                            bean.setUnliskes(data.getUnliskes());
                            // XOR flips the bit, so for one matching row the bit ends up set; the
                            // other checks flip 2, 8 and 4 in the same way.
                            changeFlags ^= 1;
                        }
                        if (bean.getComments() != data.getComments()) {
                            bean.setComments(data.getComments());
                            changeFlags ^= 2;
                        }
                        //关注
                        bean.setFocus(data.isFocus());
                        //播放数
                        if (bean.getPlayCount() != data.getPlayCount()) {
                            bean.setPlayCount(data.getPlayCount());
                            changeFlags ^= 8;
                        }
                        //神评
                        MomentsDataBean.BestMapBean beanBestMap = bean.getBestMaps();
                        MomentsDataBean.BestMapBean dataBestMap = data.getBestMaps();
                        // Only a best comment that has an id is taken. A different id, or the same
                        // id with a changed isGood, replaces the row's best comment, while a null
                        // one from the event leaves the row's best comment as it is.
                        if (dataBestMap != null && dataBestMap.commentid != null) {
                            if (beanBestMap == null || !dataBestMap.commentid.equals(beanBestMap.commentid)) {
                                bean.setBestMaps(dataBestMap);
                                changeFlags ^= 4;
                            } else if (beanBestMap.isGood != dataBestMap.isGood) {
                                bean.setBestMaps(dataBestMap);
                                changeFlags ^= 4;
                            }
                        }

                        // This is set for every matching row even when nothing changed, in which
                        // case the notify below carries a payload of 0.
                        changedPosition = i + headCount;
                    }
                }
                if (recyclerWrapAdapter != null && changedPosition != -1) {
                    // Example: with one header and a match at index 3, position 4 is notified; if
                    // likes and comments both changed, the payload is 1 | 2 = 3.
                    recyclerWrapAdapter.notifyItemChanged(changedPosition, changeFlags);
                }
                break;
            case EventBusCode.REFRESH_FOLLOW:
                // The event carries the new follow state in obj and the user id in msg. Only the
                // first row by that user is updated, because of the break, and it is notified with
                // payload 0.
                boolean focus = (boolean) busData.getObj();
                String otherUserId = busData.getMsg();
                int followPosition = -1;
                for (int i = 0; i < dataList.size(); i++) {
                    if (dataList.get(i).getUserId().equals(otherUserId)) {
                        dataList.get(i).setFocus(focus);
                        followPosition = i + headCount;
                        break;
                    }
                }
                if (recyclerWrapAdapter != null && followPosition != -1)
                    recyclerWrapAdapter.notifyItemChanged(followPosition, (byte) 0);
                break;
            case EventBusCode.REFRESH_AVATAR_HANGER:
                String userId = busData.getMsg();
                for (int i = 0; i < dataList.size(); i++) {
                    // Every row by the user takes the new hanger URL, but only values that start
                    // with "http" are applied. The payload 1 << 4 = 16 uses a bit above the four
                    // count flags.
                    if (dataList != null && dataList.get(i).getUserId().equals(userId)) {
                        String url = (String) busData.getObj();
                        if (url != null && url.startsWith("http")) {
                            dataList.get(i).setAvatarHanger(url);
                            int itemPosition = i + headCount;
                            if (recyclerWrapAdapter != null && itemPosition != -1)
                                recyclerWrapAdapter.notifyItemChanged(itemPosition, (byte) (1 << 4));
                        }
                    }
                }
                break;
        }
    }
}
