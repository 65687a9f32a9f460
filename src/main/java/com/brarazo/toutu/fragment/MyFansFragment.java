/*
 * Shows the fan list returned by the server as a paged list that loads 20 rows at a time. onStart
 * triggers the first load, and SmartRefreshLayout's pull-to-refresh and load-more call request
 * with types 0 and 2. request posts pageno and pagesize to the server. On a code of 1000 it clears
 * or keeps dataList according to the type, calls initData and then advances position. initData
 * parses the stored responseData, appends the rows, builds the adapter once, and settles the
 * footer and the refresh indicators, with requestType, position, responseData and isInitData
 * shared across these calls.
 */
package com.brarazo.toutu.fragment;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brarazo.toutu.R;
import com.brarazo.toutu.adapter.FansAdapter;
import com.brarazo.toutu.adapter.RecyclerWrapAdapter;
import com.brarazo.toutu.app.App;
import com.brarazo.toutu.base.BaseFragmentSimpleAbs;
import com.brarazo.toutu.bean.ThemeBean;
import com.brarazo.toutu.custom.CustomLinearLayoutManager;
import com.brarazo.toutu.custom.CustomRecyclerView;
import com.brarazo.toutu.httprequest.VolleyJsonObjectInterface;
import com.brarazo.toutu.httprequest.VolleyRequest;
import com.brarazo.toutu.requestbean.UserFansBean;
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

public class MyFansFragment extends BaseFragmentSimpleAbs implements CustomRecyclerView.OnScrollActionListener, CustomRecyclerView.OnScrollTopOrBottomListener, OnRefreshLoadmoreListener {
    private CustomRecyclerView recyclerView;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * The adapter holds this list directly, so its contents are exactly the rows shown; it is
     * cleared on refresh or first load and appended to on load-more.
     */
    private List<ThemeBean> dataList = new ArrayList<>();
    private CustomLinearLayoutManager linearLayoutManager;
    private FansAdapter adapter;
    /**
     * Footer attached through RecyclerWrapAdapter; it is made visible when a short page shows the
     * end of the list has been reached.
     */
    private View footView;
    private boolean isOnTop;
    private boolean isOnBottom;
    /**
     * Raw data field of the last successful response, set in request's callback just before
     * initData parses it.
     */
    private String responseData;
    /**
     * Request kind: 0 is pull-to-refresh, 1 the initial load and 2 load-more; initData reads it to
     * choose the toast and whether to notify the adapter.
     */
    private int requestType;
    /**
     * Page number sent as pageno. It is reset to 1 for types 0 and 1 and advanced only after a
     * successful page, so a failed load-more asks for the same page again.
     */
    private int position = 1;
    /**
     * Set once the adapter exists; it also turns later type-1 requests into no-ops.
     */
    private boolean isInitData;

    @Override
    protected String setTag() {
        return MyFansFragment.class.getName();
    }

    @Override
    protected void setChildVisibility() {
        customTitleBarView.leftBut.setVisibility(View.VISIBLE);
        customTitleBarView.rightBut.setVisibility(View.GONE);
        customTitleBarView.title.setVisibility(View.VISIBLE);
        customTitleBarView.otherView.setVisibility(View.GONE);
        customTitleBarView.title.setText("我的粉丝");

        customTitleBarView.leftBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearStack();
                getActivity().finish();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loads only while the fragment is the visible page. Because request ignores type 1 after
        // the first successful load, coming back to this screen does not fetch again.
        if (getUserVisibleHint()) {
            request(1);
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_myfans;
    }

    @Override
    protected int setTitleBarId() {
        return R.id.fragment_myfans_title;
    }

    @Override
    protected void initView(View view) {
        recyclerView = view.findViewById(R.id.fragment_myfans_content_crv);
        smartRefreshLayout = view.findViewById(R.id.fragment_myfans_content_refresh_srl);
        linearLayoutManager = new CustomLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setOnScrollActionListener(this);
        recyclerView.setOnScrollTopOrBottomListener(this);
        smartRefreshLayout.setOnRefreshLoadmoreListener(this);
        // The root is passed only for layout params with attach set to false; RecyclerWrapAdapter
        // adds the footer later.
        footView = LayoutInflater.from(getActivity()).inflate(R.layout.inflater_foot_no_even_more, (ViewGroup) view, false);
    }

    /**
     * Expects responseData to hold a successful payload and dataList to be already cleared by the
     * caller when the type requires it.
     */
    private void initData() {
        UserFansBean userFansBean = RequestUtils.jsonBean(responseData, UserFansBean.class);
        List<ThemeBean> themes = DataTransformUtils.getMyFansDataBean(userFansBean.getRows(), true);
        // The empty-result toast is only for load-more; an empty refresh or first load stays
        // silent.
        if (requestType == 2 && themes.size() == 0) {
            Toast.makeText(getActivity(), "没有更多数据了！", Toast.LENGTH_SHORT).show();
        }
        // Fewer than 20 rows marks the last page. For example, a first page of 20 rows keeps the
        // footer hidden. A following load-more of 7 rows gives 7 < 20 and 7 + 20 ≠ 0, so the
        // footer shows and load-more is switched off. An empty first page gives 0 + 0 = 0, so the
        // footer stays hidden.
        if (themes.size() < 20 && themes.size() + dataList.size() != 0) {
            footView.setVisibility(View.VISIBLE);
            smartRefreshLayout.setEnableLoadmore(false);
        } else {
            footView.setVisibility(View.GONE);
        }

        Log.i(TAG, "initData" + themes.size());

        dataList.addAll(themes);

        // The adapter wraps dataList itself, so it is built once, on the first successful
        // response. Later pages only notify it.
        if (!isInitData) {
            ArrayList<View> footViews = new ArrayList<>();
            footViews.add(footView);
            adapter = new FansAdapter(getActivity(), dataList);
            recyclerView.setAdapter(new RecyclerWrapAdapter(null, footViews, adapter));
            isInitData = true;
        } else if (requestType == 0 || requestType == 2) {
            adapter.notifyDataSetChanged();
        }

        // Stops whichever indicator started this request, leaving the other untouched.
        if (smartRefreshLayout.isRefreshing()) {
            smartRefreshLayout.finishRefresh();
        }
        if (smartRefreshLayout.isLoading()) {
            smartRefreshLayout.finishLoadmore();
        }
    }

    public void request(int type) {
        requestType = type;
        // Only the first initial load goes to the network; later type-1 calls just log.
        if (type == 1 && isInitData) {
            Log.i(TAG, "return:" + isInitData);
        } else {
            Map<String, String> map = new HashMap<>();
            if (type == 0 || type == 1) {
                position = 1;
            }
            map.put("pageno", "" + position);
            // Must stay equal to the 20 that initData uses to detect the last page.
            map.put("pagesize", "20");

            String stringBody = RequestUtils.getRequestBody(map);

            String requestUrl = "https://api.sample-host.example:8898/CTKJSEVER//user/myFansList.do";

            VolleyRequest.RequestPostJsonObjectApp(App.getInstance(), requestUrl, stringBody, null, new VolleyJsonObjectInterface() {
                @Override
                public void onSuccess(JSONObject response) {
                    Log.i(TAG, "response:" + response.toString());
                    String code = response.optString("code");
                    if ("1000".equals(code)) {
                        responseData = response.optString("data");

                        // Loading more (type 2) appends to the current list
                        if (type == 0) {
                            dataList.clear();
                            // Re-enables load-more, which an earlier short page may have switched
                            // off; initData switches it off again if this page is also short.
                            smartRefreshLayout.setEnableLoadmore(true);
                        } else if (type == 1) {
                            dataList.clear();
                        }

                        // initData reads requestType, which a later request may have changed.
                        requestType = type;
                        initData();
                        // Advanced after initData so that the next load-more asks for the
                        // following page.
                        position++;
                    } else {
                        // Both indicators are ended, because either a refresh or a load-more may
                        // be running.
                        smartRefreshLayout.finishRefresh();
                        smartRefreshLayout.finishLoadmore();
                        Toast.makeText(getActivity(), "获取用户列表失败！", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    Log.i(TAG, "error:" + error.toString());
                    smartRefreshLayout.finishRefresh();
                    smartRefreshLayout.finishLoadmore();
                    Toast.makeText(getActivity(), "获取用户列表失败！", Toast.LENGTH_LONG).show();
                }
            });
        }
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
    public void onScrollDown(float x, float y) {

    }

    @Override
    public void onScrollMove(float x, float y, float startDragX, float startDragY) {

    }

    @Override
    public void onScrollUp(float x, float y) {

    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Continues from the current position without resetting it.
        request(2);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Refresh restarts from page 1 and replaces the list.
        request(0);
    }
}
