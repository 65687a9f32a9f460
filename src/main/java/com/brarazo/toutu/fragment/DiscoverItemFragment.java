/*
 * Shows a paged list of themes in a pull-to-refresh list with a "no more" footer. The data comes
 * from one of two endpoints: the recommended-tag list when isRecommend is set, otherwise the
 * small-tag list filtered by the id given to setId. request(type) drives every load: 1 is the
 * first load from onStart, 0 is pull-to-refresh and 2 is load more. position holds the next page
 * number. Responses are parsed as UserFocusBean, turned into ThemeBean rows by DataTransformUtils,
 * and appended to the list the adapter shares.
 */
package com.brarazo.toutu.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brarazo.toutu.R;
import com.brarazo.toutu.adapter.RecyclerWrapAdapter;
import com.brarazo.toutu.adapter.ThemeAdapter;
import com.brarazo.toutu.bean.ThemeBean;
import com.brarazo.toutu.custom.CustomLinearLayoutManager;
import com.brarazo.toutu.custom.CustomRecyclerView;
import com.brarazo.toutu.httprequest.VolleyJsonObjectInterface;
import com.brarazo.toutu.httprequest.VolleyRequest;
import com.brarazo.toutu.requestbean.UserFocusBean;
import com.brarazo.toutu.utils.DataTransformUtils;
import com.brarazo.toutu.utils.RequestUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 发现Item
 */

public class DiscoverItemFragment extends Fragment implements CustomRecyclerView.OnScrollActionListener, CustomRecyclerView.OnScrollTopOrBottomListener, OnRefreshLoadmoreListener {
    /**
     * Log tag taken from the runtime class name.
     */
    private String TAG = getClass().getName();
    /**
     * Tag id sent as tagpid, only when not in recommend mode, so it must be set before the first
     * load.
     */
    private String id;

    private View rootView;
    private CustomRecyclerView recyclerView;
    private SmartRefreshLayout smartRefreshLayout;
    private boolean isOnTop;
    private boolean isOnBottom;
    private int position;
    private List<ThemeBean> dataList = new ArrayList<>();
    private ThemeAdapter adapter;
    private boolean isInitData;
    private CustomLinearLayoutManager linearLayoutManager;
    private View footView;
    private String responseData;
    /**
     * Chooses the endpoint and whether tagpid is sent. Both setRecommend and setId take effect on
     * the next request.
     */
    private boolean isRecommend;

    private int requestType;

    public void setRecommend(boolean recommend) {
        isRecommend = recommend;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired once, and the same instance is returned on later calls.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_recommend, container, false);
            initView(rootView);
        }
        return rootView;
    }

    private void initView(View rootView) {
        recyclerView = rootView.findViewById(R.id.fragment_recommend_content_crv);
        smartRefreshLayout = rootView.findViewById(R.id.fragment_recommend_content_refresh_srl);

        linearLayoutManager = new CustomLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setOnScrollActionListener(this);
        recyclerView.setOnScrollTopOrBottomListener(this);

        smartRefreshLayout.setOnRefreshLoadmoreListener(this);
        // The footer is inflated without attaching. initData shows it when a short page marks the
        // end of the data.
        footView = LayoutInflater.from(getActivity()).inflate(R.layout.inflater_foot_no_even_more, (ViewGroup) rootView, false);
    }


    private void initData() {
        UserFocusBean userFocusBean = RequestUtils.jsonBean(responseData, UserFocusBean.class);
        // The size checks below count the converted themes, not the raw rows.
        List<ThemeBean> themes = DataTransformUtils.getMyFocusDataBean(userFocusBean.getRows(), true, true);

        if (requestType == 2 && themes.size() == 0) {
            Toast.makeText(getActivity(), "没有更多数据了！", Toast.LENGTH_SHORT).show();
        }
        // A page under 20 themes ends paging: for 12 themes the footer shows and load more is
        // switched off, while 20 hides the footer. An empty page with an empty list leaves the
        // footer hidden and load more on.
        if (themes.size() < 20 && themes.size() + dataList.size() != 0) {
            footView.setVisibility(View.VISIBLE);
            smartRefreshLayout.setEnableLoadmore(false);
        } else {
            footView.setVisibility(View.GONE);
        }
        dataList.addAll(themes);
        if (!isInitData) {
            ArrayList<View> footViews = new ArrayList<View>();
            footViews.add(footView);
            // The adapter holds dataList itself, so later pages only need notifyDataSetChanged.
            adapter = new ThemeAdapter(getActivity(), dataList, 256);
            recyclerView.setAdapter(new RecyclerWrapAdapter(null, footViews, adapter));

            isInitData = true;
        } else if (requestType == 0 || requestType == 2) {
            adapter.notifyDataSetChanged();
        }

        // Each indicator is closed only if it is running, since this code ends first loads,
        // refreshes and load mores alike.
        if (smartRefreshLayout.isRefreshing()) {
            smartRefreshLayout.finishRefresh();
        }
        if (smartRefreshLayout.isLoading()) {
            smartRefreshLayout.finishLoadmore();
        }
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getUserVisibleHint()) {
            if (!isInitData) {
                request(1);
            }
        }
    }

    public void request(final int type) {
        requestType = type;
        // the first page is only loaded once
        if (type != 1 || !isInitData) {
            Map<String, String> map = new HashMap<>();
            // Refresh and first load restart at page 1, while load more sends the current page.
            // Example: the first load sends 1 and leaves 2; two load mores send 2 then 3; a
            // refresh sends 1 again and leaves 2.
            if (type == 0 || type == 1) {
                position = 1;
            }
            map.put("pageno", position + "");
            map.put("pagesize", "20");
            // In recommend mode no tag id is sent, and the same flag picks the endpoint URL below.
            if (!isRecommend) {
                map.put("tagpid", id);
            }
            String stringBody = RequestUtils.getRequestBody(map);
            VolleyRequest.RequestPostJsonObjectApp(getActivity(), isRecommend ? "https://api.app-server.example:8898/APPSERVER//bannertag/commendTag.do" : "https://api.app-server.example:8898/APPSERVER//bannertag/smalltag.do", stringBody, null, new VolleyJsonObjectInterface() {
                @Override
                public void onSuccess(JSONObject response) {
                    Log.i(TAG, "response:" + response.toString());
                    // A response that arrives after the fragment has left its activity is dropped.
                    if (getActivity() == null) return;
                    String code = response.optString("code");
                    if ("1000".equals(code)) {
                        responseData = response.optString("data");
                        // Refresh clears the list and re-enables load more, which initData may
                        // turn off again for a short page. The first load also clears, so a page
                        // never joins stale rows.
                        if (type == 0) {
                            dataList.clear();
                            smartRefreshLayout.setEnableLoadmore(true);
                        } else if (type == 1) {
                            dataList.clear();
                        }
                        initData();
                        // position moves on only after a successful page, so a failed load more
                        // retries the same page.
                        position++;
                    } else {
                        // A non-success code shows a toast and finishes both indicators, whichever
                        // action was running.
                        Toast.makeText(getActivity(), "获取专栏列表失败！", Toast.LENGTH_LONG).show();
                        smartRefreshLayout.finishRefresh();
                        smartRefreshLayout.finishLoadmore();
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    Log.i(TAG, "error:" + error.toString());
                    // This check comes after logging, so the error is still logged when the
                    // fragment has left its activity, but the toast and indicator updates are
                    // skipped.
                    if (getActivity() == null) return;
                    Toast.makeText(getActivity(), "获取专栏列表失败！", Toast.LENGTH_LONG).show();
                    smartRefreshLayout.finishRefresh();
                    smartRefreshLayout.finishLoadmore();
                }
            });
        }
    }


    @Override
    public void onScrollUp(float startX, float startY) {

    }

    @Override
    public void onScrollMove(float startX, float startY, float currentX, float currentY) {

    }

    @Override
    public void onScrollDown(float startX, float startY) {

    }

    @Override
    public void onScrollTop() {

    }

    @Override
    public void onScrollBottom() {

    }

    @Override
    public void onScrollMiddle() {

    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        request(2);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        request(0);
    }
}
