/*
 * Shows the combined search results for one word: a header with up to three themes and a
 * horizontal user list, above a pageable list of content posts. refreshData stores the word and
 * calls request, which posts it to the search-all endpoint. On code 1000, request keeps the data
 * string in responseData for initData, which parses it into the three lists, builds or refreshes
 * the adapters and sets header and empty-state visibility. Load-more posts to the content endpoint
 * with searchId, which each response replaces, and appends posts after the header. EventBus events
 * patch like, comment, play-count, best-comment and avatar data of posts already shown.
 */
package com.brarazo.toutu.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JzvdMgr;

import com.android.volley.VolleyError;
import com.brarazo.toutu.R;
import com.brarazo.toutu.adapter.MomentsNewAdapter;
import com.brarazo.toutu.adapter.RecyclerWrapAdapter;
import com.brarazo.toutu.adapter.SearchUserAdapter;
import com.brarazo.toutu.adapter.ThemeAdapter;
import com.brarazo.toutu.app.App;
import com.brarazo.toutu.bean.BaseGetUserFragment;
import com.brarazo.toutu.bean.EventBusCode;
import com.brarazo.toutu.bean.EventBusObject;
import com.brarazo.toutu.bean.MomentsDataBean;
import com.brarazo.toutu.bean.ThemeBean;
import com.brarazo.toutu.custom.CustomLinearLayoutManager;
import com.brarazo.toutu.httprequest.VolleyJsonObjectInterface;
import com.brarazo.toutu.httprequest.VolleyRequest;
import com.brarazo.toutu.requestbean.CompositeDataBean;
import com.brarazo.toutu.requestbean.RecommendContentBean;
import com.brarazo.toutu.httprequest.AESUtils;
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

public class CompositeFragment extends BaseGetUserFragment implements View.OnClickListener, OnRefreshLoadmoreListener, MomentsNewAdapter.OnItemDeleteListener {

    private View rootView;
    /**
     * The three lists are shared by reference with their adapters, so they are cleared and
     * refilled in place and never reassigned.
     */
    private List<MomentsDataBean> dataList = new ArrayList<>();
    private List<ThemeBean> themedataList = new ArrayList<>();
    private List<CompositeDataBean.UserListBean> userdataList = new ArrayList<>();
    private RecyclerView customRecyclerView;
    private View headView;
    private MomentsNewAdapter adapter;
    private RecyclerView themeContentRv;
    private RecyclerView userContentRv;
    private SearchUserAdapter userAdapter;
    private ThemeAdapter themeAdapter;
    private RecyclerWrapAdapter recyclerWrapAdapter;
    /**
     * Set by refreshData; sent as querystr in the body and, passed through AESUtils.getBase64, as
     * the VALUE header on both endpoints.
     */
    String searchWord;
    private View emptyView;
    private SmartRefreshLayout smartRefreshLayout;
    private TextView themeBut;
    private TextView userBut;
    private LinearLayout userLayout;
    /**
     * Replaced by each search or load-more response and sent back as pageno to request the
     * following page.
     */
    String searchId;
    private View viewLineUser;
    private View viewLineContnet;
    private CustomLinearLayoutManager linearLayoutManager;
    private LinearLayoutManager themeLayoutManager;
    private LinearLayoutManager userLayoutManager;
    private LinearLayout themeLayout;
    /**
     * Data field of the last successful response; initData and GsonResponseData parse from it.
     */
    private String responseData;
    private int requestType;
    private View noNetwork;
    /**
     * Number of header views ahead of the first post, 1 once initData builds the wrapper; added to
     * a dataList index to get its adapter position.
     */
    private int headCount;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The check is needed because the view can be created again for the same fragment, and
        // EventBus throws if an object registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        rootView = inflater.inflate(R.layout.fragment_search_base, container, false);

        initView(rootView);
        return rootView;

    }

    private void initView(View view) {
        customRecyclerView = view.findViewById(R.id.rv_content);
        smartRefreshLayout = view.findViewById(R.id.smart_layout);
        emptyView = view.findViewById(R.id.no_search_find);
        noNetwork = view.findViewById(R.id.no_network);
        //headView
        headView = LayoutInflater.from(view.getContext()).inflate(R.layout.inflater_head_composite, (ViewGroup) view, false);
        themeContentRv = headView.findViewById(R.id.inflater_head_composite_theme_rv);
        userContentRv = headView.findViewById(R.id.inflater_head_composite_user_rv);
        userLayout = headView.findViewById(R.id.inflater_head_composite_user_ll);
        themeLayout = headView.findViewById(R.id.inflater_head_composite_theme_layout);
        themeBut = headView.findViewById(R.id.inflater_head_composite_theme_tv);
        userBut = headView.findViewById(R.id.inflater_head_composite_user_tv);
        viewLineUser = headView.findViewById(R.id.view_line_user);
        viewLineContnet = headView.findViewById(R.id.view_line_content);
        themeBut.setOnClickListener(this);
        userBut.setOnClickListener(this);
        linearLayoutManager = new CustomLinearLayoutManager(getActivity());
        customRecyclerView.setLayoutManager(linearLayoutManager);
        // Users scroll sideways inside the header, while themes stack vertically.
        userLayoutManager = new LinearLayoutManager(getActivity());
        userLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        themeLayoutManager = new LinearLayoutManager(getActivity());
        themeLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        smartRefreshLayout.setOnRefreshLoadmoreListener(this);
        // With pull-to-refresh off, results reload only through refreshData, and further pages
        // come only through load-more.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.finishRefresh(1500);
        smartRefreshLayout.finishLoadmore(1500);
    }


    /**
     * Expects responseData to hold a search-all response. It appends to the three lists, so a
     * fresh search must clear them first, as request does for types 0 and 1.
     */
    private void initData() {
        CompositeDataBean compositeDataBean = RequestUtils.jsonBean(responseData, CompositeDataBean.class);
        //---dataTransform
        List<MomentsDataBean> contentList = DataTransformUtils.getSearchMomentsDataBean(compositeDataBean.getContentList(), 3);
        List<ThemeBean> tagList = DataTransformUtils.getSearchThemeDataBean(compositeDataBean.getTagList());
        List<CompositeDataBean.UserListBean> userList = compositeDataBean.getUserList();
        searchId = compositeDataBean.getSearchid();

        dataList.addAll(contentList);
        themedataList.addAll(tagList);
        userdataList.addAll(userList);

        // The wrapper and all three adapters are built on the first successful response only.
        // Later responses just notify them, since they still hold the same list objects.
        if (recyclerWrapAdapter == null) {
            //---content
            List<View> list = new ArrayList<>();
            list.add(headView);
            headCount = list.size();
            adapter = new MomentsNewAdapter(getContext(), dataList, getUserId());
            adapter.setOnItemDeleteListener(this);
            recyclerWrapAdapter = new RecyclerWrapAdapter(list, null, adapter);
            customRecyclerView.setAdapter(recyclerWrapAdapter);
            customRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(View view) {
                }

                @Override
                public void onChildViewDetachedFromWindow(View view) {
                    // Releases all videos when a detaching row holds the player for the URL now
                    // playing. Full-screen playback is left running even after its row scrolls
                    // away.
                    JZVideoPlayer videoPlayer = view.findViewById(R.id.wedegit_video_player_jzvideo);
                    if (videoPlayer != null && videoPlayer.jzDataSource.containsTheUrl(JZMediaManager.getCurrentUrl())) {
                        JZVideoPlayer currentJzvd = JzvdMgr.getCurrentJzvd();
                        if (currentJzvd != null && currentJzvd.currentScreen != JZVideoPlayer.SCREEN_WINDOW_FULLSCREEN) {
                            JZVideoPlayer.releaseAllVideos();
                        }
                    }
                }
            });

            //--theme
            themeAdapter = new ThemeAdapter(App.getInstance().getRunningActivity(), themedataList, 1 << 8) {
                @Override
                public int getItemCount() {
                    if (themedataList == null || themedataList.size() == 0) return 0;
                    return themedataList.size() > 3 ? 3 : super.getItemCount();
                }

            };
            themeAdapter.setShowFocus(true);
            themeContentRv.setLayoutManager(themeLayoutManager);
            themeContentRv.setAdapter(themeAdapter);

            //--user
            userLayout.setVisibility(View.VISIBLE);
            userAdapter = new SearchUserAdapter(App.getInstance().getRunningActivity(), userdataList);
            userContentRv.setLayoutManager(userLayoutManager);
            userContentRv.setAdapter(userAdapter);

        } else {
            recyclerWrapAdapter.notifyDataSetChanged();
            themeAdapter.notifyDataSetChanged();
            userAdapter.notifyDataSetChanged();
        }
        // The users row and its divider hide when no users came back. The more-users button shows
        // only above four users: 5 shows it, 4 hides it.
        if (userdataList.size() == 0) {
            userLayout.setVisibility(View.GONE);
            viewLineContnet.setVisibility(View.GONE);
        } else {
            userLayout.setVisibility(View.VISIBLE);
            viewLineContnet.setVisibility(View.VISIBLE);
            if (userdataList.size() > 4) {
                userBut.setVisibility(View.VISIBLE);
            } else {
                userBut.setVisibility(View.GONE);
            }
        }


        //判断是否显示themeLayout
        if (themedataList.size() == 0) {
            themeLayout.setVisibility(View.GONE);
            viewLineUser.setVisibility(View.GONE);
        } else {
            themeLayout.setVisibility(View.VISIBLE);
            viewLineUser.setVisibility(View.VISIBLE);
            // Matches the adapter's cap, so the button appears exactly when some themes are
            // hidden; with 4 themes, 3 rows show plus the button.
            if (themedataList.size() > 3) {
                themeBut.setVisibility(View.VISIBLE);
            } else {
                themeBut.setVisibility(View.GONE);
            }
        }
        //根据数据集判断显示还是隐藏
        if (themedataList.size() == 0 && dataList.size() == 0 && userdataList.size() == 0) {
            // Only a result with no posts, themes or users swaps the list for emptyView; themes or
            // users alone still show the header.
            emptyView.setVisibility(View.VISIBLE);
            customRecyclerView.setVisibility(View.GONE);
            noNetwork.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            noNetwork.setVisibility(View.GONE);

            customRecyclerView.setVisibility(View.VISIBLE);
        }
        finishLoad();
    }


    public void finishLoad() {
        smartRefreshLayout.finishRefresh();
        smartRefreshLayout.finishLoadmore();
    }

    /**
     * Called with 0 by refreshData and onRefresh. The network check runs before anything is sent,
     * so the offline view replaces the list at once.
     */
    public void request(final int type) {
        // Stored before the view check, so the value is kept even when the call returns early.
        requestType = type;
        //视图尚未创建时不发起请求
        if (smartRefreshLayout == null) {
            return;
        }
        if (!NetWorkUtils.isNetworkConnected(App.getInstance())) {
            noNetwork.setVisibility(View.VISIBLE);
            customRecyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            return;
        } else {
            noNetwork.setVisibility(View.GONE);
            customRecyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);

        }
        // The word is sent in both the body and the headers; refreshData refuses an empty word
        // before storing it.
        Map<String, String> map = new HashMap<>();
        map.put("querystr", searchWord);
        Map<String, String> header = new HashMap<>();
        header.put("OPERATE", "SEARCH");
        header.put("VALUE", AESUtils.getBase64(searchWord));
        final String requestBody = RequestUtils.getRequestBody(map);
        VolleyRequest.RequestPostJsonObjectApp(App.getInstance().getRunningActivity(), "https://api.app.example:8898/CTKJSEVER//search/searchall.do", requestBody, header, new VolleyJsonObjectInterface() {
            @Override
            public void onSuccess(JSONObject response) {
                Logger.logJson(response.toString());
                // Any other code, or a transport error, only shows a toast and leaves the current
                // lists unchanged.
                if ("1000".equals(response.optString("code"))) {
                    responseData = response.optString("data");
                    // Types 0 and 1 replace the current results, and load-more starts again for
                    // them; any other type appends the new response to them.
                    if (type == 0 || type == 1) {
                        dataList.clear();
                        themedataList.clear();
                        userdataList.clear();
                        smartRefreshLayout.setLoadmoreFinished(false);
                    }
                    initData();
                } else {
                    ToastUtil.showShort(R.string.get_search_error);
                }

            }

            @Override
            public void onError(VolleyError error) {
                ToastUtil.showShort(R.string.get_search_error);
            }

        });
    }

    /**
     * Fetches only the next page of posts, leaving themes and users as they are. The cursor is
     * searchId from the last response, with a fixed page size of 20.
     */
    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        Map<String, String> map = new HashMap<>();
        map.put("pageno", searchId);
        map.put("pagesize", "20");
        map.put("querystr", searchWord);
        Map<String, String> header = new HashMap<>();
        header.put("OPERATE", "SEARCH");
        header.put("VALUE", AESUtils.getBase64(searchWord));

        String requestBody = RequestUtils.getRequestBody(map);
        Logger.logJson(requestBody);
        VolleyRequest.RequestPostJsonObjectApp(App.getInstance().getRunningActivity(), "https://api.app.example:8898/CTKJSEVER//search/searchcontent.do", requestBody, header, new VolleyJsonObjectInterface() {
            @Override
            public void onSuccess(JSONObject response) {
                Logger.logJson(response.toString());
                if ("1000".equals(response.optString("code"))) {
                    responseData = response.optString("data");
                    List<MomentsDataBean> momentsDataBeans = GsonResponseData(responseData);
                    // A page of fewer than five items, or none, ends load-more; every page is
                    // appended, as rows inserted after the header and the rows already shown.
                    if (momentsDataBeans == null || momentsDataBeans.size() < 5) {
                        smartRefreshLayout.setLoadmoreFinished(true);
                    }
                    if (momentsDataBeans != null) {
                        dataList.addAll(momentsDataBeans);
                        // With 1 header, 20 posts shown and 7 new ones, dataList reaches 27 and
                        // the range starts at 1 + 27 - 7 = 21, the slot just after the last old
                        // post.
                        recyclerWrapAdapter.notifyItemRangeInserted(headCount + dataList.size() - momentsDataBeans.size(), momentsDataBeans.size());
                    }
                    // Every path here, including onError, stops the load-more indicator.
                    finishLoad();
                } else {
                    Logger.i("devtag", response);
                    finishLoad();
                }
            }

            @Override
            public void onError(VolleyError error) {
                Logger.i("devtag", error.getMessage());
                finishLoad();
            }
        });

    }

    /**
     * Besides parsing the page, it overwrites searchId, so the next load-more sends the id from
     * this response.
     */
    private List<MomentsDataBean> GsonResponseData(String responseData) {
        RecommendContentBean bean = RequestUtils.jsonBean(responseData, RecommendContentBean.class);
        searchId = bean.getSearchid();
        return DataTransformUtils.getRecommendDataBean(bean.getContentList(), 2);

    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        request(0);
    }

    @Override
    public void onClick(View v) {
        // The buttons pass 1 for themes and 3 for users to the host's listener, which is called
        // directly and so must be set before a tap.
        switch (v.getId()) {
            case R.id.inflater_head_composite_theme_tv:
                onItemClickListener.onItemClick(1);
                break;
            case R.id.inflater_head_composite_user_tv:
                onItemClickListener.onItemClick(3);
                break;
        }
    }

    private OnItemClickListener onItemClickListener;


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    @Override
    public void onDelete(int position) {
        // Receives a position from MomentsNewAdapter's delete callback; the full notify that
        // follows also refreshes the rows after it.
        recyclerWrapAdapter.notifyItemRemoved(position);
        recyclerWrapAdapter.notifyDataSetChanged();
        // The header keeps the themes and users; the empty-result view shows once nothing is left.
        if (themedataList.size() == 0 && dataList.size() == 0 && userdataList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops any video that is playing.
        JZVideoPlayer.releaseAllVideos();
    }


    /**
     * Because the subscription is sticky, the last matching event posted before registration is
     * delivered on register too. Events tagged with this class's own name are skipped, so updates
     * this fragment posts do not come back to it.
     */
    @Subscribe(sticky = true)
    public void getEventBus(EventBusObject event) {
        if (getClass().getName().equals(event.getTag())) return;
        switch (event.getCode()) {
            case EventBusCode.REFRESH_FOCUS_COUNT:
            case EventBusCode.REFRESH_PARISE_COUNT:
            case EventBusCode.REFRESH_COMMEND_COUNT:

                MomentsDataBean dataInfo = (MomentsDataBean) event.getObj();
                int currentPosition = -1;
                // Gets one bit per changed part: 1 for likes, 2 for comment count, 4 for best
                // comment and 8 for play count. It is sent as the notifyItemChanged payload for
                // the adapter to read.
                byte changePayload = 0;
                for (int i = 0; i < dataList.size(); i++) {
                    if (dataList.get(i).getMomentsId().equals(event.getMsg())) {
                        MomentsDataBean momentsDataBean = dataList.get(i);
                        // !a == b is true exactly when a and b differ, so this runs if either flag
                        // changed. Example: a stored like of false against a new true gives true
                        // == true.
                        if (!momentsDataBean.isLike() == dataInfo.isLike() || !momentsDataBean.isUnLike() == dataInfo.isUnLike()) {
                            momentsDataBean.setLiskes(dataInfo.getLiskes());
                            momentsDataBean.setLike(dataInfo.isLike());
                            momentsDataBean.setUnLike(dataInfo.isUnLike());
                            momentsDataBean.setUnliskes(dataInfo.getUnliskes());
                            changePayload = (byte) (changePayload ^ 1);
                        }

                        if (momentsDataBean.getComments() != dataInfo.getComments()) {
                            momentsDataBean.setComments(dataInfo.getComments());
                            changePayload = (byte) (changePayload ^ (1 << 1));

                        }
                        // Follow state is copied without setting any bit; a matching post is still
                        // notified, with payload 0 if nothing else changed.
                        momentsDataBean.setFocus(dataInfo.isFocus());

                        if (momentsDataBean.getPlayCount() != dataInfo.getPlayCount()) {
                            momentsDataBean.setPlayCount(dataInfo.getPlayCount());
                            changePayload = (byte) (changePayload ^ (1 << 3));

                        }

                        MomentsDataBean.BestMapBean oldBest = momentsDataBean.getBestMaps();
                        MomentsDataBean.BestMapBean newBest = dataInfo.getBestMaps();
                        if (newBest != null) {
                            //评论的各种id不一样，说明是新的最佳评论替换旧的最佳评论
                            if (oldBest == null || !newBest.commentid.equals(oldBest.commentid)) {
                                momentsDataBean.setBestMaps(newBest);
                                changePayload = (byte) (changePayload ^ (1 << 2));
                            }
                            //评论的各种id一样，说明是同一条评论，对它进行点赞或者取消点赞的操作。
                            else if (oldBest.isGood != newBest.isGood) {
                                momentsDataBean.setBestMaps(newBest);
                                changePayload = (byte) (changePayload ^ (1 << 2));
                            }
                        }

                        // Turns the list index into an adapter position. If several posts match,
                        // only the last one is notified.
                        currentPosition = i + headCount;


                    }

                }
                if (recyclerWrapAdapter != null && currentPosition != -1) {
                    recyclerWrapAdapter.notifyItemChanged(currentPosition, changePayload);
                }
                break;
            // Updates the avatar hanger on every post by that user, accepting only a URL that
            // starts with "http". Each changed row is notified with payload 16, the bit after
            // those used above.
            case EventBusCode.REFRESH_AVATAR_HANGER:
                String userId = event.getMsg();
                for (int i = 0; i < dataList.size(); i++) {
                    int position = headCount + i;
                    if (dataList != null && dataList.get(i).getUserId().equals(userId)) {
                        String avatarUrl = (String) event.getObj();
                        if (avatarUrl != null && avatarUrl.startsWith("http")) {
                            dataList.get(i).setAvatarHanger(avatarUrl);
                            if (recyclerWrapAdapter != null && position != -1) {
                                recyclerWrapAdapter.notifyItemChanged(position, (byte) 16);
                            }
                        }

                    }
                }

                break;
            default:
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters in onDestroy rather than with the view, matching the guarded registration in
        // onCreateView.
        EventBus.getDefault().unregister(this);
    }

    public void refreshData(String searchWord) {
        // An empty word is ignored and the previous results stay. When the view does not exist
        // yet, the word is only stored and no request is sent.
        if (TextUtils.isEmpty(searchWord)) return;
        this.searchWord = searchWord;
        if (smartRefreshLayout != null) {
            request(0);
        }
    }
}
