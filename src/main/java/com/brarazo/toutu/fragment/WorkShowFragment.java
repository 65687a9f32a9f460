/*
 * Shows a paged list of moments fetched by POST requests, with `type` choosing the endpoint and
 * parameters: 0 for the user's own works, 1 for liked works, 2 for another user's works, and 3 or
 * 4 for tag content sorted by `HOT` or `TIME`. `requestData` sends a request, and a successful
 * response is stored in `responseData`, advances `pageNum` and runs `initData`. `initData` parses
 * the response, appends to `dataList`, adjusts load-more, shows or hides the empty-notice header,
 * then creates or refreshes the wrapped adapter. `setType` and `setUserId` should be called before
 * `requestData`, because it reads both to build the request. Sticky EventBus events patch counts
 * and avatars of listed items in place through payload-based partial refreshes, and video playback
 * is released on pause or when the playing row leaves the screen.
 */
package com.brarazo.toutu.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JzvdMgr;

import com.android.volley.VolleyError;
import com.brarazo.toutu.R;
import com.brarazo.toutu.adapter.MomentsNewAdapter;
import com.brarazo.toutu.adapter.RecyclerWrapAdapter;
import com.brarazo.toutu.app.App;
import com.brarazo.toutu.bean.EventBusCode;
import com.brarazo.toutu.bean.EventBusObject;
import com.brarazo.toutu.bean.MomentsDataBean;
import com.brarazo.toutu.httprequest.VolleyJsonObjectInterface;
import com.brarazo.toutu.httprequest.VolleyRequest;
import com.brarazo.toutu.listener.OnRefreshLoadmoreFinish;
import com.brarazo.toutu.requestbean.ThemeContentDataBean;
import com.brarazo.toutu.requestbean.UserWorkShowBean;
import com.brarazo.toutu.utils.DataTransformUtils;
import com.brarazo.toutu.utils.RequestUtils;
import com.brarazo.toutu.utils.SPUtils;
import com.brarazo.toutu.utils.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class WorkShowFragment extends Fragment implements MomentsNewAdapter.OnItemDeleteListener{
    private static String TAG = WorkShowFragment.class.getName();
    /**
     * The same list instance is handed to `MomentsNewAdapter`, so clearing or appending here
     * changes what the adapter shows once it is notified.
     */
    private List<MomentsDataBean> dataList = new ArrayList<>();
    private View rootView;
    private View headView;//头部
    private RecyclerView customRecyclerView;
    /**
     * Next page to request: reset to 1 for request types 0 and 1, and incremented after each
     * successful response. For example, the first load asks for page 1 and leaves 2, so the first
     * load-more asks for page 2.
     */
    private int pageNum = 1;
    private MomentsNewAdapter adapter;
    /**
     * For type 0 this is overwritten from the stored `myId` on every request; for types 3 and 4 it
     * is sent as the `querytag` value, not as a user id.
     */
    private String userId;
    private int type = 0;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Raw response text handed from the success callback to `initData`: the whole response for
     * types 3 and 4, otherwise only its `data` field.
     */
    private String responseData;
    private OnRefreshLoadmoreFinish onRefreshLoadmoreFinish;
    private RecyclerWrapAdapter recyclerWrapAdapter;
    /**
     * 0 and 1 restart at page 1 and replace the list, 2 is a load-more that appends; `initData`
     * and `finishCallBack` read it after the asynchronous response arrives.
     */
    private int requestType = 0;//请求类型
    /**
     * Offset added to a data index to get its position in the wrapper adapter, since the notice
     * header occupies the first row; set to 1 when the adapter is built.
     */
    private int headCount;//头部View的数量
    private TextView noticeBgTv;//提示文字
    private ImageView noticeBgIv;//提示图标

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Registers for EventBus whenever the view is created, unless already registered; `onDestroy`
     * unregisters. A cached `rootView` is detached from its old parent before being returned,
     * because a view can have only one parent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_workshow, container, false);
        initView(rootView);
        return rootView;
    }

    /**
     * 初始化控件
     */
    private void initView(View rootView) {
        // Inflated without a parent; `initData` passes it to the wrapper adapter as the list's
        // header row.
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.include_notice_bg, null, false);
        customRecyclerView = rootView.findViewById(R.id.fragment_workshow_content_crv);
        noticeBgIv = headView.findViewById(R.id.include_notice_bg_iv);
        noticeBgTv = headView.findViewById(R.id.include_notice_bg_tv);
        customRecyclerView.setLayoutManager(new LinearLayoutManager(App.getInstance().getRunningActivity()));
        // Relies on the `RecyclerView`'s direct parent in the layout being a `SmartRefreshLayout`;
        // the cast fails otherwise.
        smartRefreshLayout = (SmartRefreshLayout) customRecyclerView.getParent();
        smartRefreshLayout.setEnableLoadmore(true);
        // Pull-to-refresh is off, so a refresh only happens when a caller invokes `requestData(0)`
        // or `requestData(1)`.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Asks for the page held in `pageNum` and appends it.
                requestData(2);
            }
        });

    }


    /**
     * Needs `responseData` set by a successful response. Types 3 and 4 parse a
     * `ThemeContentDataBean` and use its data; the others parse a `UserWorkShowBean` and use its
     * rows.
     */
    private void initData() {
        List<MomentsDataBean> moments = null;
        if (type == 3 || type == 4) {
            moments = DataTransformUtils.getThemeMomentsDataBean(RequestUtils.jsonBean(responseData, ThemeContentDataBean.class).getData(), type);
        } else {
            moments = DataTransformUtils.getMomentsDataBean(RequestUtils.jsonBean(responseData, UserWorkShowBean.class).getRows(), type);
            // Everything in the liked list is marked liked, and the liked state is also recorded
            // in `App` by moment id.
            if (type == 1) {
                for (MomentsDataBean bean : moments) {
                    bean.setLike(true);//表示我喜欢的模块
                    App.getInstance().AddIsPariseItem(bean.getMomentsId(), true);
                }
            }
        }
        // 20 must match the "pagesize" sent in requestData. A short page during load-more marks
        // the end of the list. A short first page turns load-more off entirely, and a full one
        // turns it back on.
        if (moments.size() < 20 && requestType == 2) {
            smartRefreshLayout.setLoadmoreFinished(true);
        } else if (requestType == 0 || requestType == 1) {
            smartRefreshLayout.setEnableLoadmore(moments.size() >= 20);
            smartRefreshLayout.setLoadmoreFinished(false);
        }
        // For request types 0 and 1 the list was already cleared in the success callback, so this
        // replaces the contents instead of appending.
        dataList.addAll(moments);
        // An empty page undoes the increment made in the success callback. For example, load-more
        // asks for page 3 and gets nothing: `pageNum` goes 3 to 4 and back to 3, so the next
        // load-more asks for page 3 again.
        if (moments == null) {
            pageNum--;
        } else if (moments.size() == 0) {
            pageNum--;
        }

        // The praise image is set first and then replaced for types 0, 1 and 2, so types 3 and 4
        // keep it.
        if (dataList.size() == 0) {//暂无作品提醒
            headView.setVisibility(View.VISIBLE);
            noticeBgIv.setImageResource(R.mipmap.praise);
            if (type == 0) {
                noticeBgTv.setText(R.string.nozuopin);
                noticeBgIv.setImageResource(R.mipmap.nozuopin);
            } else if (type == 1) {
                noticeBgTv.setText(R.string.noshoucang);
                noticeBgIv.setImageResource(R.mipmap.noshoucang);
            } else if (type == 2) {
                noticeBgTv.setText(R.string.nozuopin_other);
                noticeBgIv.setImageResource(R.mipmap.nozuopin);
            }
            noticeBgIv.setVisibility(View.VISIBLE);
            noticeBgTv.setVisibility(View.VISIBLE);
        } else {//有内容
            headView.setVisibility(View.GONE);
            noticeBgIv.setVisibility(View.GONE);
            noticeBgTv.setVisibility(View.GONE);
        }

        // Only the first successful load builds the adapter chain, giving `MomentsNewAdapter` the
        // shared `dataList` and wrapping it with the header. Later loads only scroll and notify.
        if (adapter == null) {
            adapter = new MomentsNewAdapter(getContext(), dataList, userId);
            adapter.setOnItemDeleteListener(this);
            adapter.setType(type);
            List<View> headViews = new ArrayList<>();
            headViews.add(headView);
            headCount = headViews.size();
            recyclerWrapAdapter = new RecyclerWrapAdapter(headViews, null, adapter);
            customRecyclerView.setAdapter(recyclerWrapAdapter);
            //列表滑动时停止播放视频
            customRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(View view) {

                }

                @Override
                public void onChildViewDetachedFromWindow(View view) {
                    // Acts only when the detached row's player holds the URL currently playing,
                    // and leaves full-screen playback running.
                    JZVideoPlayer jzVideoPlayer = view.findViewById(R.id.wedegit_video_player_jzvideo);
                    if (jzVideoPlayer != null && jzVideoPlayer.jzDataSource.containsTheUrl(JZMediaManager.getCurrentUrl())) {
                        JZVideoPlayer currentJzvd = JzvdMgr.getCurrentJzvd();
                        if (currentJzvd != null && currentJzvd.currentScreen != JZVideoPlayer.SCREEN_WINDOW_FULLSCREEN) {
                            JZVideoPlayer.releaseAllVideos();
                        }
                    }
                }
            });
        } else {
            if (requestType == 0 || requestType == 1) {//下拉刷新返回顶部
                customRecyclerView.scrollToPosition(0);
            }
            if (recyclerWrapAdapter != null) {
                recyclerWrapAdapter.notifyDataSetChanged();
            }
        }

        finishCallBack();
    }

    /**
     * 加载完成后的回调
     */
    private void finishCallBack() {
        // `finishLoadmore` is always called first. Request type 1 ends both indicators and fires
        // both listener callbacks, since it can stand for either gesture.
        smartRefreshLayout.finishLoadmore();
        if (requestType == 0) {
            smartRefreshLayout.finishRefresh();
        } else if (requestType == 2) {
            smartRefreshLayout.finishLoadmore();
        } else {
            smartRefreshLayout.finishLoadmore();
            smartRefreshLayout.finishRefresh();
        }
        // The listener is optional; the indicators are ended either way.
        if (onRefreshLoadmoreFinish == null) {
            return;
        }
        if (requestType == 0) {
            onRefreshLoadmoreFinish.onRefreshFinish();
        } else if (requestType == 2) {
            onRefreshLoadmoreFinish.onLoadmoreFinish();
        } else {
            onRefreshLoadmoreFinish.onLoadmoreFinish();
            onRefreshLoadmoreFinish.onRefreshFinish();
        }
    }

    /**
     * 请求网络，获取数据
     *
     * @param requestTypeData 请求的类型
     */
    public void requestData(int requestTypeData) {
        // Stored in the field because the callback runs later and `initData` reads it from there.
        requestType = requestTypeData;
        if (requestTypeData == 0 || requestTypeData == 1) {
            pageNum = 1;
        }
        Map mapContent = new HashMap<>();
        // Type 1 sends no user or tag parameter, only the paging fields.
        if (type == 0) {//个人创作
            userId = SPUtils.getEditoString("myId");
            mapContent.put("userid", userId);
        } else if (type == 2) {//其他人的作品
            mapContent.put("userid", userId);
        } else if (type == 3) {//热门
            mapContent.put("querytag", userId);
            mapContent.put("querytype", "HOT");
        } else if (type == 4) {//最新
            mapContent.put("querytag", userId);
            mapContent.put("querytype", "TIME");
        }

        mapContent.put("pageno", pageNum + "");
        mapContent.put("pagesize", "20");//表示每页有20条数据
        String requestBody = RequestUtils.getRequestBody(mapContent);
        String url = null;
        // For a type outside 0 to 4, `url` stays `null`.
        if (type == 0 || type == 2) {
            url = "https://api.service.example:8898/server//user/contentList.do";
        } else if (type == 1) {
            url = "https://api.service.example:8898/server//user/goodContentList.do";
        } else if (type == 3 || type == 4) {
            url = "https://api.service.example:8898/server//search/gettagcontent.do";
        }
        VolleyRequest.RequestPostJsonObjectApp(getActivity(), url, requestBody, null, new VolleyJsonObjectInterface() {
            @Override
            public void onSuccess(JSONObject response) {
                Log.i(TAG, "response:" + pageNum + "                 " + response.toString());
                String code = response.optString("code");
                // Only code "1000" updates the list and the page counter. Any other code leaves
                // both unchanged and only ends the loading indicators.
                if ("1000".equals(code)) {
                    if (type == 3 || type == 4) {//搜索的分类不取出data中的数据
                        responseData = response.toString();
                    } else {
                        responseData = response.optString("data");
                    }
                    // Uses the captured argument rather than the field, so the clearing follows
                    // the call that sent this request.
                    if (requestTypeData == 1 || requestTypeData == 0) {
                        dataList.clear();
                    }
                    pageNum++;
                    initData();
                } else {
                    finishCallBack();
                }
            }

            @Override
            public void onError(VolleyError error) {
                finishCallBack();
                Log.i(TAG, "error:" + error.toString());
                if (type == 0) {
                    ToastUtil.showShort("获取我的作品失败！");
                } else if (type == 1) {
                    ToastUtil.showShort("获取我喜欢的作品失败！");
                }
            }
        });
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setOnRefreshLoadmoreFinish(OnRefreshLoadmoreFinish onRefreshLoadmoreFinish) {
        this.onRefreshLoadmoreFinish = onRefreshLoadmoreFinish;
    }

    @Override
    public void onDelete(int postion) {
        recyclerWrapAdapter.notifyItemRemoved(postion);
        recyclerWrapAdapter.notifyDataSetChanged();
        if (dataList.size() == 0) {//暂无作品提醒
            headView.setVisibility(View.VISIBLE);
            noticeBgIv.setImageResource(R.mipmap.nozuopin);
            noticeBgTv.setText(R.string.nozuopin);
            noticeBgIv.setVisibility(View.VISIBLE);
            noticeBgTv.setVisibility(View.VISIBLE);
        } else {//有内容
            headView.setVisibility(View.GONE);
            noticeBgIv.setVisibility(View.GONE);
            noticeBgTv.setVisibility(View.GONE);
        }
    }

    /**
     * 此Fragment中的数据更新Adapter
     */
    @Subscribe(sticky = true)
    public void getEventBus(EventBusObject eventBusObject) {
        if (this.getClass().getName().equals(eventBusObject.getTag())) {
            return;
        }
        switch (eventBusObject.getCode()) {
            case EventBusCode.REFRESH_FOCUS_COUNT:
            case EventBusCode.REFRESH_PARISE_COUNT:
            case EventBusCode.REFRESH_COMMEND_COUNT:
                // Bitmask passed as the payload: 1 like/unlike, 2 comments, 4 best comment, 8 play
                // count. For example, a new comment count plus a new play count give 2 ^ 8 = 10;
                // each bit is toggled at most once per item.
                byte changeFlags = 0;
                MomentsDataBean eventBean = (MomentsDataBean) eventBusObject.getObj();
                //点赞、踩、关注、评论通知
                int position = -1;
                for (int i = 0; i < dataList.size(); i++) {
                    if (dataList.get(i).getMomentsId().equals(eventBusObject.getMsg())) {
                        MomentsDataBean momentsDataBean = dataList.get(i);
                        //将点赞或点踩数更新
                        if (!momentsDataBean.isLike() == eventBean.isLike() || !momentsDataBean.isUnLike() == eventBean.isUnLike()) {
                            momentsDataBean.setLiskes(eventBean.getLiskes());
                            momentsDataBean.setLike(eventBean.isLike());
                            momentsDataBean.setUnLike(eventBean.isUnLike());
                            momentsDataBean.setUnliskes(eventBean.getUnliskes());
                            changeFlags ^= 1;
                        }

                        //将评论数更新
                        if (momentsDataBean.getComments() != eventBean.getComments()) {
                            momentsDataBean.setComments(eventBean.getComments());
                            changeFlags ^= 2;
                        }
                        //有关注的更新
                        momentsDataBean.setFocus(eventBean.isFocus());
                        //更新播放数
                        if (momentsDataBean.getPlayCount() != eventBean.getPlayCount()) {
                            momentsDataBean.setPlayCount(eventBean.getPlayCount());
                            changeFlags ^= 8;
                        }
                        MomentsDataBean.BestMapBean bestMaps = momentsDataBean.getBestMaps();
                        MomentsDataBean.BestMapBean eventBestMaps = eventBean.getBestMaps();
                        //最佳评论是否有更新
                        if (eventBestMaps != null) {
                            if (bestMaps == null) {
                                momentsDataBean.setBestMaps(eventBestMaps);
                                changeFlags ^= 4;
                            } else if (!eventBestMaps.commentid.equals(bestMaps.commentid)) {
                                momentsDataBean.setBestMaps(eventBestMaps);
                                changeFlags ^= 4;
                            } else if (bestMaps.isGood != eventBestMaps.isGood) {
                                momentsDataBean.setBestMaps(eventBestMaps);
                                changeFlags ^= 4;
                            }
                        }

                        // If several items share the id, all are updated but only the last one's
                        // row is notified.
                        position = i;
                    }
                }
                if (recyclerWrapAdapter != null && position != -1) {
                    //带payload刷新数据，onBindViewHolder带上payload!=null 进行局部刷新
                    recyclerWrapAdapter.notifyItemChanged(position + headCount, changeFlags);
                }
                break;
            case EventBusCode.REFRESH_AVATAR_HANGER://更新头像
                // Every listed item by that user gets the new avatar hanger and a row refresh with
                // payload 16, but only when the URL starts with `http`.
                String userid = eventBusObject.getMsg();
                for (int i = 0; i < dataList.size(); i++) {
                    if (dataList != null && dataList.get(i).getUserId().equals(userid)) {
                        String url = (String) eventBusObject.getObj();
                        if (url != null && url.startsWith("http")) {
                            dataList.get(i).setAvatarHanger(url);
                            int itemPosition = i + headCount;
                            if (recyclerWrapAdapter != null && itemPosition != -1) {
                                recyclerWrapAdapter.notifyItemChanged(itemPosition, (byte) 16);
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        JZVideoPlayer.releaseAllVideos();
    }
}
