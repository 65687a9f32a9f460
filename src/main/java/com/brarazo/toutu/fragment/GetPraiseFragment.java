/*
 * Shows a paged list of notifications fetched by POST with notetype 1, with pull-to-refresh and
 * load-more. onStart makes the first load once the fragment is visible, and the refresh layout's
 * callbacks call request with type 0 or 2. request builds the page parameters. On success it
 * stores the data string, clears the list when needed and hands off to initData, which parses the
 * rows, appends them, sets the footer and attaches or notifies the adapter. requestType,
 * responseData, position and isInitData are shared between the callback and initData, so initData
 * must run only after the callback has set them.
 */
package com.brarazo.toutu.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brarazo.toutu.R;
import com.brarazo.toutu.adapter.GetPraiseAdapter;
import com.brarazo.toutu.adapter.RecyclerWrapAdapter;
import com.brarazo.toutu.base.BaseFragmentTerminalAbs;
import com.brarazo.toutu.custom.CustomLinearLayoutManager;
import com.brarazo.toutu.custom.CustomRecyclerView;
import com.brarazo.toutu.httprequest.VolleyJsonObjectInterface;
import com.brarazo.toutu.httprequest.VolleyRequest;
import com.brarazo.toutu.requestbean.MessageDataBean;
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
 * 目的:获得赞
 */

public class GetPraiseFragment extends BaseFragmentTerminalAbs implements CustomRecyclerView.OnScrollActionListener, CustomRecyclerView.OnScrollTopOrBottomListener, OnRefreshLoadmoreListener {

    /**
     * 视图
     */
    private View rootView;

    /**
     * 内容列表
     */
    private CustomRecyclerView recyclerView;

    /**
     * 布局管理器
     */
    private CustomLinearLayoutManager linearLayoutManager;

    /**
     * 上拉下拉刷新
     */
    private SmartRefreshLayout smartRefreshLayout;

    /**
     * 适配器
     */
    private GetPraiseAdapter adapter;

    /**
     * 脚布局
     */
    private View footView;

    /**
     * 数据集合
     */
    private List<MessageDataBean.RowsBean> dataList = new ArrayList<>();

    /**
     * 位置
     */
    private int position;

    /**
     * 判断是否在顶部
     */
    private boolean isOnTop;

    /**
     * 判断是否在底部
     */
    private boolean isOnBottom;

    /**
     * 请求类型
     */
    private int requestType;

    /**
     * 响应数据
     */
    private String responseData;

    /**
     * 是否已经初始化数据
     */
    private boolean isInitData;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // The root view is kept across view recreation, and initView runs only on the first
        // inflate. On reuse the view is detached from its old parent, since Android refuses to add
        // a view that already has a parent.
        if (rootView != null) {

            ViewGroup parent = (ViewGroup) rootView.getParent();

            if (parent != null) {

                parent.removeView(rootView);
            }

        } else {

            rootView = inflater.inflate(R.layout.fragment_recommend, container, false);

            initView(rootView);

        }
        return rootView;
    }

    /**
     * 初始加载控件
     */
    private void initView(View rootView) {

        recyclerView = rootView.findViewById(R.id.fragment_recommend_content_crv);

        smartRefreshLayout = rootView.findViewById(R.id.fragment_recommend_content_refresh_srl);

        linearLayoutManager = new CustomLinearLayoutManager(getActivity());

        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.setOnScrollActionListener(this);
        recyclerView.setOnScrollTopOrBottomListener(this);
        smartRefreshLayout.setOnRefreshLoadmoreListener(this);

        // The footer is inflated with rootView for layout parameters but not attached; initData
        // hands it to RecyclerWrapAdapter as the list footer.
        footView = LayoutInflater.from(getActivity()).inflate(R.layout.inflater_foot_no_even_more, (ViewGroup) rootView, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The first load happens only while the fragment is visible and has not yet loaded data,
        // so returning to a loaded screen does not fetch again.
        if (getUserVisibleHint()) {

            if (!isInitData) {
                request(1);
            }
        }
    }

    /**
     * 给界面加载数据
     */
    private void initData() {

        MessageDataBean messageDataBean = RequestUtils.jsonBean(responseData, MessageDataBean.class);
        List<MessageDataBean.RowsBean> rows = messageDataBean.getRows();

        if (requestType == 2) {
            if (rows.size() == 0) {
                Toast.makeText(getActivity(), "没有更多数据了！", Toast.LENGTH_SHORT).show();
            }
        }

        // A page shorter than the 20-row page size is treated as the last one: the footer shows
        // and load-more is turned off. Example: 20 rows held and 5 returned gives a visible
        // footer. With nothing held and nothing returned, the footer stays hidden for an empty
        // list. The size test uses dataList before the append below.
        if (rows.size() < 20 && (rows.size() + dataList.size()) != 0) {
            // 脚布局
            footView.setVisibility(View.VISIBLE);
            smartRefreshLayout.setEnableLoadmore(false);
        } else {
            footView.setVisibility(View.GONE);
        }

        dataList.addAll(rows);

        // The adapter is built only on the first successful load. Later refreshes and load-more
        // calls reuse it and only notify. Rows are added to dataList before this point
        // so the first render already includes them.
        if (!isInitData) {

            ArrayList<View> footViews = new ArrayList<>();
            footViews.add(footView);

            adapter = new GetPraiseAdapter(getActivity(), dataList);
            RecyclerWrapAdapter recyclerWrapAdapter = new RecyclerWrapAdapter(null, footViews, adapter);
            recyclerView.setAdapter(recyclerWrapAdapter);

            isInitData = true;

        } else if (requestType == 0 || requestType == 2) {

            // Type 1 never reaches this branch after the first load, because request returns early
            // in that case.
            adapter.notifyDataSetChanged();
        }

        // Only the animation that is running is stopped, so one method serves both refresh and
        // load-more.
        if (smartRefreshLayout.isRefreshing()) {
            smartRefreshLayout.finishRefresh();
        }

        if (smartRefreshLayout.isLoading()) {
            smartRefreshLayout.finishLoadmore();
        }

    }

    /**
     * @param type 请求解析类别 0：刷新 1：正常加载 2：加载更多
     */
    public void request(final int type) {

        this.requestType = type;

        // An initial load after data is already in place is ignored, so a second onStart does not
        // replace or duplicate the rows.
        if ((type == 1) && isInitData) {

            // 不用做任何处理

        } else {

            //  获取通知列表
            Map<String, String> map = new HashMap<>();

            // Refresh and the initial load restart at page 1. Load-more uses the current position,
            // which advances only on success. Example: after the first load position is 2, so
            // load-more asks for page 2 and then page 3.
            if (type == 0 || type == 1) {
                position = 1;
            }

            map.put("pageno", "" + position);
            map.put("pagesize", "" + 20);
            map.put("notetype", "" + 1);

            String stringBody = RequestUtils.getRequestBody(map);

            VolleyRequest.RequestPostJsonObjectApp(getActivity(), "https://api.app-server.example:8898/APISERVER//user/myNotificationList.do", stringBody, null, new VolleyJsonObjectInterface() {
                @Override
                public void onSuccess(JSONObject response) {

                    Log.i(TAG, "response:" + response.toString());

                    String code = response.optString("code");

                    // Only code "1000" counts as success. The data field is kept as a string and
                    // parsed later in initData.
                    if ("1000".equals(code)) {

                        responseData = response.optString("data");

                        // Refresh clears the list and turns load-more back on after initData may
                        // have disabled it. Load-more keeps the old rows so the new page is
                        // appended.
                        if (type == 0) {

                            dataList.clear();
                            smartRefreshLayout.setEnableLoadmore(true);

                        } else if (type == 2) {

                        } else if (type == 1) {

                            dataList.clear();
                        }

                        // A later request may have overwritten requestType, which initData reads.
                        requestType = type;
                        initData();
                        // The page advances only after a successful parse, so a failed load-more
                        // asks for the same page again.
                        position++;

                    } else {
                        // On failure both animations stop and the rows already shown stay as they
                        // are.
                        smartRefreshLayout.finishRefresh();
                        smartRefreshLayout.finishLoadmore();
                        Toast.makeText(getActivity(), "获取专栏列表失败！", Toast.LENGTH_LONG).show();
                    }

                }

                @Override
                public void onError(VolleyError error) {
                    Log.i(TAG, "error:" + error.toString());
                    smartRefreshLayout.finishRefresh();
                    smartRefreshLayout.finishLoadmore();
                    Toast.makeText(getActivity(), "获取专栏列表失败！", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * The scroll callbacks are required by the CustomRecyclerView listeners but do nothing here;
     * paging is driven only by the refresh layout.
     */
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
    public void onScrollDown(float startX, float startY) {

    }

    @Override
    public void onScrollMove(float startX, float startY, float currentX, float currentY) {

    }

    @Override
    public void onScrollUp(float startX, float startY) {

    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Load-more maps to request type 2 and appends the next page.
        request(2);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Pull-to-refresh maps to request type 0 and replaces the list from page 1.
        request(0);
    }
}
