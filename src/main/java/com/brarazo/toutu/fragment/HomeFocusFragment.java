/*
 * Shows the content the user follows in a home tab as a paged list of moments, and falls back to
 * pages of topic columns when nothing followed comes back. request posts the page query, keeps the
 * raw "data" string in responseData and hands it to initData, which picks listMode or toThemeMode;
 * changeTheme fetches topic pages separately. Both paths share dataList, themeBeanList, mode,
 * searchId and requestType, and the RecyclerView swaps between MomentsNewAdapter and a
 * header/footer RecyclerWrapAdapter. Sticky EventBus messages, received between onAttach and
 * onDetach, patch loaded items in place or start a full refresh.
 */
package com.brarazo.toutu.fragment;

import android.content.Context;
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
import com.brarazo.toutu.R;
import com.brarazo.toutu.activity.MainActivity;
import com.brarazo.toutu.adapter.MomentsNewAdapter;
import com.brarazo.toutu.adapter.RecyclerWrapAdapter;
import com.brarazo.toutu.adapter.ThemeAdapter;
import com.brarazo.toutu.app.App;
import com.brarazo.toutu.base.BaseFragmentTerminalAbs;
import com.brarazo.toutu.bean.EventBusCode;
import com.brarazo.toutu.bean.EventBusObject;
import com.brarazo.toutu.bean.MomentsDataBean;
import com.brarazo.toutu.bean.ThemeBean;
import com.brarazo.toutu.httprequest.VolleyJsonObjectInterface;
import com.brarazo.toutu.httprequest.VolleyRequest;
import com.brarazo.toutu.listener.OnEventParentScrollListener;
import com.brarazo.toutu.requestbean.RecommendContentBean;
import com.brarazo.toutu.requestbean.UserFocusBean;
import com.brarazo.toutu.utils.DataTransformUtils;
import com.brarazo.toutu.utils.Logger;
import com.brarazo.toutu.utils.NetWorkUtils;
import com.brarazo.toutu.utils.RequestUtils;
import com.brarazo.toutu.utils.ToastUtil;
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

/*
 * describe: 关注的数据
 * 分为列表和专栏两种展示
 */

public class HomeFocusFragment extends BaseFragmentTerminalAbs implements OnRefreshLoadmoreListener,
        MomentsNewAdapter.OnItemDeleteListener {
    /**
     * Holds only the most recently parsed page; dataList is what accumulates every page shown by
     * the adapter.
     */
    private List<MomentsDataBean> moments;//列表数据
    /**
     * Backing list handed to MomentsNewAdapter and patched in place by the event handler; it is
     * cleared only after a successful full load, so old rows stay visible when a request fails.
     */
    private List<MomentsDataBean> dataList = new ArrayList<>();
    /**
     * Backing list of ThemeAdapter; changeTheme clears it before each page, so only one page of
     * topics is shown at a time.
     */
    private List<ThemeBean> themeBeanList = new ArrayList<>();
    /**
     * Paging cursor taken from each response and sent back as querystr for the next load more; a
     * full load resets it to empty.
     */
    String searchId = "";
    /**
     * Set by listMode and themeMode; the footer button only acts when it is 2.
     */
    public int mode = 1;
    //1 列表数据
    // 2 专栏数据
    private RecommendContentBean recommendContentBean;
    /**
     * Footer and header are inflated once in initView and reused by every wrap adapter built in
     * themeMode.
     */
    private View footView;
    View header;
    /**
     * Next page number sent to the topic request; reset to 1 on a full load and advanced only
     * after a non-empty page.
     */
    public int themePosition = 1;
    private RecyclerView customRecyclerView;
    private MomentsNewAdapter adapter;
    private ThemeAdapter themeAdapter;
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerWrapAdapter wrapAdapter;
    /**
     * Set by the parent; while it is null, scrolling does not update scrollY or the background.
     */
    OnEventParentScrollListener onEventParentScrollListener;
    /**
     * Raw "data" string of the last successful response, read by initData or parsed in
     * changeTheme.
     */
    private String responseData;
    private LinearLayout mNoNetwork;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_base, container, false);
        initView(view, container);
        return view;
    }

    /**
     * The views and listeners must exist before request(1) at the end, because request returns
     * early while smartRefreshLayout is null.
     */
    private void initView(View view, ViewGroup container) {
        customRecyclerView = view.findViewById(R.id.rv_content);
        smartRefreshLayout = view.findViewById(R.id.smart_layout);
        mNoNetwork = view.findViewById(R.id.no_network);

        customRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));

        smartRefreshLayout.setOnRefreshLoadmoreListener(this);
        smartRefreshLayout.setEnableAutoLoadmore(true);

        // Inflated with the container only for layout params; attachToRoot is false so they are
        // added later through the wrap adapter.
        header = LayoutInflater.from(view.getContext()).inflate(R.layout.home_theme_header, container, false);
        footView = LayoutInflater.from(view.getContext()).inflate(R.layout.home_theme_foot, container, false);
        View button = footView.findViewById(R.id.home_theme_foot_but);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode == 2) {
                    changeTheme();
                }
            }
        });

        customRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Each callback is judged alone: dy of 11 hides the bottom tab, -11 shows it, and
                // anything in -10..10 leaves it unchanged. The host is assumed to be MainActivity.
                if (dy > 10 && getActivity() != null) {
                    ((MainActivity) getActivity()).bottomTabOut();
                } else if (dy < -10 && getActivity() != null) {
                    ((MainActivity) getActivity()).bottomTabIn();
                }

                if (onEventParentScrollListener != null) {
                    // The running total drifts from real offset, so it is reset to 0 whenever the
                    // list can no longer scroll up. With the threshold of 15, a total of 14 keeps
                    // the background transparent and 15 turns it white.
                    scrollY = scrollY + dy;
                    if (!recyclerView.canScrollVertically(-1)) { // scroll to top
                        scrollY = 0;
                    }
                    if (scrollY >= 15) {
                        smartRefreshLayout.setBackgroundResource(R.color.white);
                    }else {
                        smartRefreshLayout.setBackgroundResource(R.color.transparent);
                    }
                    // The class name serves as the source tag so the parent can tell which tab
                    // scrolled.
                    onEventParentScrollListener.onEventParentScroll(HomeFocusFragment.class.getName(), scrollY);

                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // Type 1 is the initial full load; it replaces the list and resets the paging state.
        request(1);
    }

    private int scrollY = 0;

    public void setOnEventParentScrollListener(OnEventParentScrollListener onEventParentScrollListener) {
        this.onEventParentScrollListener = onEventParentScrollListener;
    }

    /**
     * 处理数据
     */
    private void initData() {
        // searchId is read before the branch so a following load more continues from this response
        // even when it came back empty.
        recommendContentBean = RequestUtils.jsonBean(responseData, RecommendContentBean.class);
        searchId = recommendContentBean.getSearchid();
        List<RecommendContentBean.ContentListBean> contentList = recommendContentBean.getContentList();
        // An empty or null content list on a full load means there is nothing followed to show,
        // so the tag columns from the same response are shown instead. On load more it only
        // means the followed items have all been loaded.
        if (contentList != null && contentList.size() != 0) {
            moments = DataTransformUtils.getRecommendDataBean(contentList, 2);
            listMode(moments);
        } else if (requestType == 2) {
            smartRefreshLayout.setLoadmoreFinished(true);
        } else {
            toThemeMode(recommendContentBean);
        }
    }

    /**
     * 切换到专栏数据
     */
    private void toThemeMode(RecommendContentBean recommendContentBean) {
        //转换数据
        List<ThemeBean> themeBeen = DataTransformUtils.changeThemeData(recommendContentBean.getTagList());
        themeMode(themeBeen);
    }

    @Override
    public void onDelete(int position) {
        // The adapter calls this after its own removal; notifyDataSetChanged after
        // notifyItemRemoved rebinds every row so positions stay right. Once moments has no items,
        // the topic columns are shown instead.
        adapter.notifyItemRemoved(position);
        adapter.notifyDataSetChanged();
        if (moments.size() == 0) {
            toThemeMode(recommendContentBean);
        }
    }

    private void listMode(List<MomentsDataBean> moments) {
        mode = 1;
        // A page shorter than the requested pagesize of 20 means the server has nothing further,
        // so load more is turned off; a full page turns it back on.
        smartRefreshLayout.setLoadmoreFinished(moments.size() < 20);
        // On a full load dataList was already cleared in onSuccess, so appending here amounts to
        // replacing it.
        dataList.addAll(moments);
        if (adapter == null) {
            // The adapter is created once and given dataList itself; later pages go through
            // changeData.
            adapter = new MomentsNewAdapter(getContext(), dataList, getUserId());
            adapter.setOnItemDeleteListener(this);
            // Added once together with the adapter, so only one detach listener ever exists for
            // this list.
            customRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(View view) {
                }

                @Override
                public void onChildViewDetachedFromWindow(View view) {
                    // 正在播放的视频移出列表且不是全屏时，释放播放器
                    JZVideoPlayer player = view.findViewById(R.id.wedegit_video_player_jzvideo);
                    // Players are released only when the detached row is the one playing the
                    // current URL and the current player is not in fullscreen.
                    if (player != null && player.jzDataSource.containsTheUrl(JZMediaManager.getCurrentUrl())) {
                        JZVideoPlayer currentJzvd = JzvdMgr.getCurrentJzvd();
                        if (currentJzvd != null && currentJzvd.currentScreen != JZVideoPlayer.SCREEN_WINDOW_FULLSCREEN) {
                            JZVideoPlayer.releaseAllVideos();
                        }
                    }
                }
            });
        } else {
            adapter.changeData(dataList);
        }
        // Types 0 and 1 replace the whole list. Load more only inserts the appended tail: with 20
        // existing items and 15 new ones, the range starts at 35 - 15 = 20 and has a count of 15.
        if (requestType == 0 || requestType == 1) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemRangeInserted(dataList.size() - moments.size(), moments.size());
        }

        // Restores the moments adapter when the topic wrap adapter was the one showing.
        if (!(customRecyclerView.getAdapter() instanceof MomentsNewAdapter)) {
            customRecyclerView.setAdapter(adapter);
        }
    }

    private void themeMode(List<ThemeBean> themeBeen) {
        // Appends; the full-load path has cleared themeBeanList in onSuccess and changeTheme
        // clears it itself, so each call shows one fresh set.
        mode = 2;
        themeBeanList.addAll(themeBeen);
        // Both adapters are built together so the wrap adapter always wraps the current
        // ThemeAdapter.
        if (wrapAdapter == null || themeAdapter == null) {
            ArrayList<View> footList = new ArrayList<>();
            footList.add(footView);
            ArrayList<View> headList = new ArrayList<>();
            headList.add(header);
            themeAdapter = new ThemeAdapter(App.getInstance().getRunningActivity(), themeBeanList, 256);
            wrapAdapter = new RecyclerWrapAdapter(headList, footList, themeAdapter);
            customRecyclerView.setAdapter(wrapAdapter);
        } else {
            themeAdapter.changeData(themeBeanList);
            wrapAdapter.notifyDataSetChanged();
        }

        // Needed when list mode had replaced the wrap adapter after it was first built.
        if (!(customRecyclerView.getAdapter() instanceof RecyclerWrapAdapter)) {
            customRecyclerView.setAdapter(wrapAdapter);
        }
    }

    //关闭刷新布局
    public void closeSmartRefreshLayout() {
        // Both spinners are ended whatever kind of request finished.
        smartRefreshLayout.finishRefresh();
        smartRefreshLayout.finishLoadmore();
    }

    /**
     * 0 pull to refresh, 1 initial load, 2 load more; initData and listMode read it to choose
     * between replacing and appending.
     */
    private int requestType;

    public void request(final int type) {
        // Stored before the early return, so even a call made before the views exist overwrites
        // the last type.
        requestType = type;
        if (smartRefreshLayout == null){
            return;
        }
        // Only full loads check the network; a load more without network reaches onError instead.
        if (requestType == 0 || requestType == 1) {
            //没有网络连接，直接return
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

        final Map<String, String> params = new HashMap<>();
        if (type == 0 || type == 1) {
            // A full load starts from the first page of content and of topics.
            searchId = "";
            themePosition = 1;
        }
        params.put("pagesize", "20");
        params.put("querystr", searchId);

        String json = RequestUtils.getRequestBody(params);

        // With no running activity no request is sent and closeSmartRefreshLayout is not called.
        if (App.getInstance().getRunningActivity() == null) {
            return;
        }
        VolleyRequest.RequestPostJsonObjectApp(App.getInstance().getRunningActivity(),
                "https://api.sample.example:8898/CTKJSEVER//push/followcontent.do",
                json, null, new VolleyJsonObjectInterface() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        Logger.logJson(object.toString());
                        // An answer that arrives after the fragment has left its activity is
                        // dropped, since the topic list needs the activity.
                        if (!isAdded()) return;
                        // Code "1000" parses the data, code "1024" switches to fetching topic
                        // columns, and any other code only ends the spinners.
                        String code = object.optString("code");
                        if ("1000".equals(code)) {
                            responseData = object.optString("data");
                            // Clearing waits for a successful answer, so a failed refresh leaves
                            // the old content on screen.
                            if (type == 0 || type == 1) {
                                dataList.clear();
                                themeBeanList.clear();
                            }
                            HomeFocusFragment.this.initData();
                        } else if ("1024".equals(code)) {
                            changeTheme();
                        }
                        closeSmartRefreshLayout();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        ToastUtil.showShort(error.getMessage());
                        closeSmartRefreshLayout();
                    }
                });
    }

    /**
     * Fetches the page of 5 topics numbered by themePosition and shows it in place of the previous
     * page: page 1, then 2, and so on while pages keep coming. Unlike request, it does not check
     * for a running activity or network first.
     */
    public void changeTheme() {

        Map<String, String> params = new HashMap<>();
        params.put("pagesize", "5");
        params.put("pageno", String.valueOf(themePosition));
        String json = RequestUtils.getRequestBody(params);
        Logger.logJson(json);
        VolleyRequest.RequestPostJsonObjectApp(App.getInstance().getRunningActivity(),
                "https://api.sample.example:8898/CTKJSEVER//bannertag/smalltag.do", json, null, new VolleyJsonObjectInterface() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        Log.i(TAG, "DISCOVER_GET_THIRD_TAG response:" + object.toString());
                        if (!isAdded()) return;
                        String code = object.optString("code");
                        if ("1000".equals(code)) {
                            responseData = object.optString("data");
                            // Set before parsing, so mode is 2 even when the page turns out empty.
                            mode = 2;
                            UserFocusBean userFocusBean = RequestUtils.jsonBean(responseData, UserFocusBean.class);
                            // An empty page returns before themePosition++, so the next tap asks
                            // for the same page again.
                            if (userFocusBean.getRows() == null || userFocusBean.getRows().size() == 0) {
                                ToastUtil.showShort("没有更多数据了！");
                                return;
                            }
                            List<ThemeBean> data = DataTransformUtils.getMyFocusDataBean(userFocusBean.getRows(), true, true);
                            // Cleared first so themeMode shows only this page rather than
                            // appending it.
                            themeBeanList.clear();
                            themeMode(data);
                            themePosition++;
                        } else {

                            ToastUtil.showShort("获取专栏列表失败！");
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        ToastUtil.showShort("获取专栏列表失败！");
                    }
                });
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Type 2 keeps searchId and appends the next page.
        request(2);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Type 0 resets the cursor and replaces the list.
        request(0);
    }

    @Override
    public void refreshChildData(boolean isAutoRefresh) {
        if (smartRefreshLayout != null){
            closeSmartRefreshLayout();
            if (isAutoRefresh){
                smartRefreshLayout.autoRefresh();
            }else {
                request(0);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration lasts from attach to detach; because the subscriber is sticky, the last
        // posted event is delivered right at registration, possibly before the views exist.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true)
    public void getEventBus(EventBusObject eventBus) {
        // Events tagged with this fragment's class name were posted by this tab and are ignored.
        if (getClass().getName().equals(eventBus.getTag()))//消息来自同一个tab
        {

            return;//我自己发的就return吧
        }
        switch (eventBus.getCode()) {
            // 动态状态变化（点赞、踩、评论等）
            case EventBusCode.REFRESH_FOCUS_COUNT:
            case EventBusCode.REFRESH_PARISE_COUNT:
            case EventBusCode.REFRESH_COMMEND_COUNT:
                boolean isUpdate = false;
                byte changeFlags = 0;
                int changedPosition = -1;
                // For these three codes the object is taken to be the updated moment, and the
                // message is its moments id.
                MomentsDataBean momentsDataBean = (MomentsDataBean) eventBus.getObj();

                // Bits of changeFlags record what changed, and it is passed as the item payload: 1
                // likes or dislikes, 2 comment count, 4 best comment, 8 play count. For example, a
                // like plus a new comment gives 1 ^ 2 = 3.
                for (int i = 0; i < dataList.size(); i++) {
                    // Every row with a matching id is updated, and changedPosition ends at the
                    // last matching index.
                    if (dataList.get(i).getMomentsId().equals(eventBus.getMsg())) {
                        MomentsDataBean dataBean = dataList.get(i);

                        // Like and dislike counts are copied only when either flag differs.
                        if (dataBean.isLike() != momentsDataBean.isLike() || dataBean.isUnLike() != momentsDataBean.isUnLike()) {
                            dataBean.setLiskes(momentsDataBean.getLiskes());
                            dataBean.setLike(momentsDataBean.isLike());
                            dataBean.setUnLike(momentsDataBean.isUnLike());
                            dataBean.setUnliskes(momentsDataBean.getUnliskes());
                            changeFlags ^= 1;
                        }

                        if (dataBean.getComments() != momentsDataBean.getComments()) {
                            dataBean.setComments(momentsDataBean.getComments());
                            changeFlags ^= 2;
                        }
                        // Focus is copied on every match without setting a change bit.
                        dataBean.setFocus(momentsDataBean.isFocus());
                        changedPosition = i;

                        if (dataBean.getPlayCount() != momentsDataBean.getPlayCount()) {
                            dataBean.setPlayCount(momentsDataBean.getPlayCount());
                            changeFlags ^= 8;
                        }

                        MomentsDataBean.BestMapBean bestMapsNew = momentsDataBean.getBestMaps();
                        MomentsDataBean.BestMapBean bestMapsOld = dataBean.getBestMaps();
                        // A new best comment with the same comment id is applied only when its
                        // isGood differs; a different id, or no old one, replaces it outright. A
                        // null new value changes nothing.
                        if (bestMapsNew != null)
                            if (bestMapsOld != null && bestMapsNew.commentid.equals(bestMapsOld.commentid)) {
                                if (bestMapsOld.isGood != bestMapsNew.isGood) {
                                    dataBean.setBestMaps(bestMapsNew);
                                    changeFlags ^= 4;
                                }
                            } else {
                                dataBean.setBestMaps(bestMapsNew);
                                changeFlags ^= 4;
                            }

                        isUpdate = true;
                    }
                }
                if (isUpdate && adapter != null && changedPosition != -1) {
                    adapter.notifyItemChanged(changedPosition, changeFlags);
                }
                break;

            case EventBusCode.REFRESH_AVATAR_HANGER:
                String userId = eventBus.getMsg();
                for (int i = 0; i < dataList.size(); i++) {
                    // Rows whose author is not the user named in the message are skipped.
                    if (dataList == null || !dataList.get(i).getUserId().equals(userId)) {
                        continue;
                    }
                    String avatarHanger = (String) eventBus.getObj();

                    // Only a value starting with "http" is applied; payload 16 marks the avatar as
                    // the changed part.
                    if (avatarHanger != null && avatarHanger.startsWith("http")) {
                        dataList.get(i).setAvatarHanger(avatarHanger);
                        if (adapter != null && i != -1) {
                            adapter.notifyItemChanged(i, (byte) 16);
                        }
                    }
                }
                break;

            case EventBusCode.LOGIN:
            // Login, logout and follow changes alter what is followed, so the whole tab reloads
            // with the refresh animation.
            case EventBusCode.LOGIN_OUT:
            case EventBusCode.FOCUS:
                refreshChildData(true);
                break;
        }
    }

}
