/*
 * Shows a paged list of the users the current user follows. It sends the same list request as the
 * followed-items list, but with followtype "2" and the application context. request(type) resets
 * or keeps the page number and sends the POST. On a "1000" code it clears or keeps dataList,
 * restores requestType and calls initData, which parses the stored response, appends rows, toggles
 * the footer and builds or notifies the wrapped adapter. The page number advances only after a
 * successful response.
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
import com.brarazo.toutu.adapter.RecyclerWrapAdapter;
import com.brarazo.toutu.adapter.UserAdapter;
import com.brarazo.toutu.app.App;
import com.brarazo.toutu.base.BaseFragmentTerminalAbs;
import com.brarazo.toutu.bean.ThemeBean;
import com.brarazo.toutu.custom.CustomLinearLayoutManager;
import com.brarazo.toutu.custom.CustomRecyclerView;
import com.brarazo.toutu.httprequest.VolleyJsonObjectInterface;
import com.brarazo.toutu.httprequest.VolleyRequest;
import com.brarazo.toutu.requestbean.UserFocusBean;
import com.brarazo.toutu.utils.DataTransformUtils;
import com.brarazo.toutu.utils.RequestUtils;
import com.brarazo.toutu.utils.SPUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * class -- 我关注的用户列表
 */
public class UserFragment extends BaseFragmentTerminalAbs implements CustomRecyclerView.OnScrollActionListener, CustomRecyclerView.OnScrollTopOrBottomListener, OnRefreshLoadmoreListener, UserAdapter.OnItemChangeListener {


    private boolean isOnTop;
    private boolean isOnBottom;
    private View rootView;
    private CustomRecyclerView recyclerView;
    private CustomLinearLayoutManager linearLayoutManager;
    private SmartRefreshLayout smartRefreshLayout;

    private List<ThemeBean> dataList = new ArrayList<>();
    private UserAdapter adapter;

    /**
     * Names the page to request next; refresh and first load set it back to 1 before sending.
     */
    private int position = 1;//分页
    private String responseData;
    private View footView;
    private RecyclerWrapAdapter recyclerWrapAdapter;
    // 0 = 下拉刷新, 1 = 初始化, 2 = 加载更多
    private int requestType;
    /**
     * Set once the wrapped adapter exists; from then on request(1) returns at once and later loads
     * only notify.
     */
    private boolean isInitData;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is reused when the view is recreated; it is first removed from any old
        // parent, since a View can have only one parent.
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

    @Override
    protected String setTag() {
        return UserFragment.class.getName();
    }


    private void initView(View rootView) {

        recyclerView = rootView.findViewById(R.id.fragment_recommend_content_crv);
        smartRefreshLayout = rootView.findViewById(R.id.fragment_recommend_content_refresh_srl);
        linearLayoutManager = new CustomLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setOnScrollActionListener(this);
        recyclerView.setOnScrollTopOrBottomListener(this);
        smartRefreshLayout.setOnRefreshLoadmoreListener(this);
        // Not attached here; it appears only as the footer of the wrapper adapter created in
        // initData.
        footView = LayoutInflater.from(getActivity()).inflate(R.layout.inflater_foot_no_even_more, (ViewGroup) rootView, false);
    }

    private void initData() {

        UserFocusBean userFocusBean = RequestUtils.jsonBean(responseData, UserFocusBean.class);
        // Same conversion as the followed-items list except for the last flag.
        List<ThemeBean> themes = DataTransformUtils.getMyFocusDataBean(userFocusBean.getRows(), true, false);
        if (requestType == 2 && themes.size() == 0) {
            Toast.makeText(getActivity(), "没有更多数据了！", Toast.LENGTH_SHORT).show();
        }
        //显示底部布局
        if (themes.size() < 20 && ((themes.size() + dataList.size()) != 0)) {
            // Shown when this page is short and the list as a whole is not empty; dataList does
            // not yet include this page. Unlike the followed-items list, load-more stays enabled
            // here, so later pulls still send requests. Example: pages of 20 and then 5 rows show
            // the footer after the second page; an empty first page keeps it hidden.
            footView.setVisibility(View.VISIBLE);
        }else {
            footView.setVisibility(View.GONE);
        }
        Log.i(TAG, "initData" + themes.size());
        dataList.addAll(themes);
        if (!isInitData) {
            //初始化
            ArrayList<View> footViews = new ArrayList<>();
            footViews.add(footView);
            // dataList is passed in and later changed in place, so refresh and load-more only need
            // notifyDataSetChanged.
            adapter = new UserAdapter(getActivity(), dataList);
            adapter.setOnItemChangeListener(this);
            recyclerWrapAdapter = new RecyclerWrapAdapter(null, footViews, adapter);
            recyclerView.setAdapter(recyclerWrapAdapter);
            isInitData = true;
        } else if (requestType == 0 || requestType == 2) {
            //刷新或者加载更多
            adapter.notifyDataSetChanged();
        }

        // Ends only the running indicator, as one method serves both refresh and load-more.
        if (smartRefreshLayout.isRefreshing()) {
            smartRefreshLayout.finishRefresh();
        }
        if (smartRefreshLayout.isLoading()) {
            smartRefreshLayout.finishLoadmore();
        }

    }

    public void request(final int type) {
        requestType = type;
        // A repeated first-load request is dropped once the list exists.
        if (type == 1 && isInitData) {
            Log.i(TAG, "return:" + isInitData);
            return;
        }
        Map<String, String> map = new HashMap<String, String>();

        // Refresh and first load ask for page 1 again; load-more uses the page left by the last
        // success.
        if (type == 0 || type == 1) {
            position = 1;
        }
        map.put("pageno", position + "");
        map.put("pagesize", "20");
        map.put("followtype", "2");
        map.put("userid", SPUtils.getEditoString("myId"));
        String stringBody = RequestUtils.getRequestBody(map);
        VolleyRequest.RequestPostJsonObjectApp(App.getInstance(), "https://api.app-host.example:8898/SERVER//user/myFollowList.do", stringBody, null, new VolleyJsonObjectInterface() {
            @Override
            public void onSuccess(JSONObject response) {
                Log.i(TAG, "response:" + response.toString());
                String code = response.optString("code");
                if ("1000".equals(code)) {
                    responseData = response.optString("data");

                    //清空原始数据
                    if (type == 0) {
                        // Refresh and first load replace the list; load-more (type 2) appends to
                        // it.
                        dataList.clear();
                    } else if (type == 2) {

                    } else if (type == 1) {
                        dataList.clear();
                    }
                    // initData reads the requestType field, which a later request() call may have
                    // changed, so it is set back to this response's type.
                    requestType = type;
                    initData();
                    // Advanced only on success. Example: a first load sends pageno 1 and leaves
                    // position at 2, so the next load-more asks for page 2.
                    position++;
                } else {
                    // A code other than "1000" leaves dataList and position as they were and only
                    // stops both indicators.
                    smartRefreshLayout.finishRefresh();
                    smartRefreshLayout.finishLoadmore();
                    Toast.makeText(getActivity(), "获取用户列表失败！", Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onError(VolleyError error) {
                Log.i(TAG, "error:" + error.toString());
                // Network errors, like rejected codes, keep the current page, so the next
                // load-more asks for it again.
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadmore();
                Toast.makeText(getActivity(), "获取用户列表失败！", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Scroll events from CustomRecyclerView are received but ignored by this list.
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

    /**
     * The load-more pull fetches the next page; the refresh pull below restarts from page 1.
     */
    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        request(2);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        request(0);
    }

    @Override
    public void onRemove(int index) {
        // Notified on the wrapper, which is the adapter set on the RecyclerView.
        recyclerWrapAdapter.notifyItemRemoved(index);
    }

    public void onAdd(int postion) {

    }

}
