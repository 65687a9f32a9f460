/*
 * Shows searched moments in a list and keeps each row in step with changes received through
 * EventBus. It overrides the base search fragment's hooks: getHttpUrl gives the content-search
 * endpoint, GsonResponseData parses a page, and getAdapter and getDataList lazily create one list
 * and one adapter that share it. Each parsed response stores a searchid, which getPageNum returns
 * for later pages and clears on the first page. Sticky events update matching rows in place and
 * refresh them with a bit-flag payload, and video playback is released on pause or when the
 * playing row is detached.
 */
package com.brarazo.toutu.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JzvdMgr;

import com.brarazo.toutu.R;
import com.brarazo.toutu.adapter.MomentsNewAdapter;
import com.brarazo.toutu.app.App;
import com.brarazo.toutu.base.BaseSearchFragment;
import com.brarazo.toutu.bean.EventBusCode;
import com.brarazo.toutu.bean.EventBusObject;
import com.brarazo.toutu.bean.MomentsDataBean;
import com.brarazo.toutu.requestbean.RecommendContentBean;
import com.brarazo.toutu.utils.DataTransformUtils;
import com.brarazo.toutu.utils.RequestUtils;
import com.brarazo.toutu.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SearchContentFragment extends BaseSearchFragment<MomentsDataBean> implements MomentsNewAdapter.OnItemDeleteListener {

    public MomentsNewAdapter adapter;
    public List<MomentsDataBean> dataList;
    /**
     * Paging value taken from the last parsed response and handed back by getPageNum.
     */
    public String searchid;

    /**
     * Handles two kinds of change: count and state updates for one moment, and a new avatar hanger
     * for one user; any other code falls through the switch and is ignored.
     */
    @Subscribe(sticky = true)
    public void getEventBus(EventBusObject object) {
        // Events whose tag equals this class's name are skipped; any other tag, including null,
        // reaches the switch.
        if (getClass().getName().equals(object.getTag())) return;
        switch (object.getCode()) {
            case EventBusCode.REFRESH_FOCUS_COUNT:
            case EventBusCode.REFRESH_PARISE_COUNT:
            case EventBusCode.REFRESH_COMMEND_COUNT:
                // currentPosition stays -1 unless a row's moment id equals the event message;
                // changeFlags gathers one bit per changed field and becomes the notifyItemChanged
                // payload, e.g. a new comment count plus a new play count gives 2 ^ 8 = 10.
                int currentPosition = -1;
                byte changeFlags = 0;
                MomentsDataBean other = (MomentsDataBean) object.getObj();
                for (int i = 0; i < getDataList().size(); i++) {
                    if (dataList.get(i).getMomentsId().equals(object.getMsg())) {
                        MomentsDataBean currentdata = dataList.get(i);
                        currentPosition = i;

                        // Each comparison is true when the row's flag differs from the event's, so
                        // a change to either like or unlike copies both flags and both counts
                        // together under bit 0 (value 1).
                        if ((!currentdata.isLike()) == other.isLike() || (!currentdata.isUnLike()) == other.isUnLike()) {
                            currentdata.setLiskes(other.getLiskes());
                            currentdata.setLike(other.isLike());
                            currentdata.setUnLike(other.isUnLike());
                            currentdata.setUnliskes(other.getUnliskes());
                            changeFlags = (byte) (changeFlags ^ (1));//按位异或
                        }
                        if (currentdata.getComments() != other.getComments()) {
                            currentdata.setComments(other.getComments());
                            // Bit 1 (value 2) marks a new comment count.
                            changeFlags = (byte) (changeFlags ^ (1 << 1));//按位异或
                        }
                        // Focus is copied with no flag, so a focus-only change still notifies the
                        // row, with payload 0.
                        currentdata.setFocus(other.isFocus());
                        if (currentdata.getPlayCount() != other.getPlayCount()) {
                            currentdata.setPlayCount(other.getPlayCount());
                            // Bit 3 (value 8) marks a new play count.
                            changeFlags = ((byte) (changeFlags ^ (1 << 3)));
                        }
                        MomentsDataBean.BestMapBean bestMaps = currentdata.getBestMaps();
                        MomentsDataBean.BestMapBean otherBestMap = other.getBestMaps();
                        // A null best comment in the event leaves the row's own untouched;
                        // otherwise it is replaced under bit 2 (value 4) when the row has none,
                        // the comment id differs, or the same comment's isGood changed.
                        if (otherBestMap != null) {
                            if (bestMaps == null || !otherBestMap.commentid.equals(bestMaps.commentid)) {
                                currentdata.setBestMaps(otherBestMap);
                                changeFlags = ((byte) (changeFlags ^ (1 << 2)));
                            } else if (bestMaps.isGood != otherBestMap.isGood) {
                                currentdata.setBestMaps(otherBestMap);
                                changeFlags = ((byte) (changeFlags ^ (1 << 2)));
                            }
                        }
                    }
                }
                // Only the last matching position is notified; with no match nothing is refreshed.
                if (adapter != null && currentPosition != -1) {
                    adapter.notifyItemChanged(currentPosition, changeFlags);
                }
                break;
            case EventBusCode.REFRESH_AVATAR_HANGER:
                String userId = object.getMsg();
                // Every row by this user is updated, not only the first.
                for (int i = 0; i < getDataList().size(); i++) {
                    if (dataList != null && dataList.get(i).getUserId().equals(userId)) {
                        String url = (String) object.getObj();
                        // A null url, or one not starting with "http", leaves the row unchanged.
                        if (url == null || !url.startsWith("http")) continue;
                        dataList.get(i).setAvatarHanger(url);
                        if (adapter != null && i != -1) {
                            // Payload 16 is bit 4, apart from bits 0 to 3 used by the count event
                            // above.
                            adapter.notifyItemChanged(i, (byte) 16);
                        }
                    }
                }
                break;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Pairs with the unregister in onDestroy; a view created again keeps the registration. A
        // sticky event already posted is delivered on registration.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered only here, so the subscription lasts across view re-creation until the
        // fragment itself is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing stops every video player, not only those in this list.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void initView(View v) {
        super.initView(v);
        // Load-more fires by itself as the list is scrolled to its end.
        mSmartLayout.setEnableAutoLoadmore(true);
        mRvContent.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
            }

            /**
             * 当视频滑动出屏幕的时候将取消播放并释放资源
             * @param view
             */
            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // Rows without this player view give null and are ignored.
                JZVideoPlayer videoPlayer = view.findViewById(R.id.wedegit_video_player_jzvideo);
                // Playback is released only when the detached row holds the currently playing URL
                // and the current player is not in fullscreen.
                if (videoPlayer != null && videoPlayer.jzDataSource.containsTheUrl(JZMediaManager.getCurrentUrl())) {
                    JZVideoPlayer currentJzvd = JzvdMgr.getCurrentJzvd();
                    if (currentJzvd != null && currentJzvd.currentScreen != JZVideoPlayer.SCREEN_WINDOW_FULLSCREEN) {
                        JZVideoPlayer.releaseAllVideos();
                    }
                }
            }
        });
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        if (adapter == null) {
            // Built once; the adapter receives the same list instance getDataList returns, along
            // with the stored myId, and reports deletions back to onDelete.
            String myId = SPUtils.getEditoString("myId");
            adapter = new MomentsNewAdapter(App.getInstance().getRunningActivity(), getDataList(), myId);
            adapter.setOnItemDeleteListener(this);
        }
        return adapter;
    }

    @Override
    protected List<MomentsDataBean> GsonResponseData(String json) {
        RecommendContentBean bean = RequestUtils.jsonBean(json, RecommendContentBean.class);
        // Each response overwrites searchid, so the next page request carries the value from the
        // latest page.
        searchid = bean.getSearchid();
        return DataTransformUtils.getRecommendDataBean(bean.getContentList(), 2);
    }

    @Override
    protected List<MomentsDataBean> getDataList() {
        if (dataList == null) dataList = new ArrayList<>();
        return dataList;
    }

    @Override
    protected String getHttpUrl() {
        return "https://api.service.example:8898/SERVER//search/searchcontent.do";
    }

    @NonNull
    @Override
    public String getPageNum(int mCurrent) {
        // Page 0 or 1 starts a fresh search with an empty searchid; later pages reuse the value
        // parsed from the previous response, e.g. page 2 sends the searchid from page 1's
        // response.
        if (mCurrent == 0 || mCurrent == 1) {
            searchid = "";
        }
        return searchid;
    }

    @Override
    public void onDelete(int position) {
        // The removal is notified first, then every row is rebound; the no-result view shows only
        // once dataList holds no rows.
        adapter.notifyItemRemoved(position);
        adapter.notifyDataSetChanged();
        if (dataList.size() == 0) {
            mNoSearchFind.setVisibility(View.VISIBLE);
        } else {
            mNoSearchFind.setVisibility(View.GONE);
        }
    }
}
