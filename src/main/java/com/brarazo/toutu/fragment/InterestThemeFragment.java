/*
 * Shows a paged list of themes in a pull-to-refresh list, fetching five items per page from the
 * server through VolleyRequest. request(type) records the request type and page number and posts
 * the request. Its success callback stores the raw "data" string and calls initData. initData
 * parses that string into ThemeBean items, replaces or extends dataList, and builds the adapter on
 * the first success. Pull-to-refresh either loads another page or hands control back to the
 * listener, so the parent can switch pages.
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
import com.brarazo.toutu.activity.MainActivity;
import com.brarazo.toutu.adapter.RecyclerWrapAdapter;
import com.brarazo.toutu.adapter.ThemeAdapter;
import com.brarazo.toutu.base.BaseFragmentTerminalAbs;
import com.brarazo.toutu.bean.ThemeBean;
import com.brarazo.toutu.custom.CustomBigClickAreaLayout;
import com.brarazo.toutu.custom.CustomLinearLayoutManager;
import com.brarazo.toutu.custom.CustomRecyclerView;
import com.brarazo.toutu.httprequest.VolleyJsonObjectInterface;
import com.brarazo.toutu.httprequest.VolleyRequest;
import com.brarazo.toutu.listener.OnDataChangeListener;
import com.brarazo.toutu.requestbean.UserFocusBean;
import com.brarazo.toutu.utils.DataTransformUtils;
import com.brarazo.toutu.utils.RequestUtils;
import com.brarazo.toutu.utils.SPUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class InterestThemeFragment extends BaseFragmentTerminalAbs implements CustomRecyclerView.OnScrollActionListener, CustomRecyclerView.OnScrollTopOrBottomListener, OnRefreshListener {

    private CustomRecyclerView customRecyclerView;
    private SmartRefreshLayout smartRefreshLayout;
    private CustomBigClickAreaLayout nextBut;
    private CustomLinearLayoutManager linearLayoutManager;
    private ThemeAdapter adapter;
    private RecyclerWrapAdapter recycleradapter;

    /**
     * Set by onScrollTop and onScrollBottom; onScrollMiddle clears both.
     */
    private boolean isOnTop;
    private boolean isOnBottom;
    /**
     * Next page number to send. A type-1 request resets it to 1, and each response with code
     * "1000" increments it, e.g. the first load sends pageno 1 and leaves 2, so the next button
     * then asks for page 2.
     */
    private int position;
    /**
     * Once true, later type-1 requests send nothing, and initData only notifies the existing
     * adapter instead of building a new one.
     */
    private boolean isInitData;//是否初始化数据
    private String responseData;//原始返回数据
    private boolean isFocus;

    /**
     * Read by initData to decide whether dataList is cleared and whether the adapter is notified.
     */
    private int requestType;//0：刷新；1：第一次加载；2：加载更多
    private OnDataChangeListener onDataChangeListener;
    private RecyclerWrapAdapter recyclerWrapAdapter;

    /**
     * Passed by reference to ThemeAdapter, so items added here appear once the wrapping adapter is
     * notified.
     */
    private List<ThemeBean> dataList = new ArrayList<>();

    public void setOnDataChangeListener(OnDataChangeListener onDataChangeListener) {
        this.onDataChangeListener = onDataChangeListener;
    }

    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreations; it must be detached from its old
        // parent first, because an Android view can have only one parent and adding it again would
        // throw.
        if (rootView != null) {
            ViewGroup rootParent = (ViewGroup) rootView.getParent();
            if (rootParent != null) {
                rootParent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_interesttheme, container, false);
            initView(rootView);
        }
        return rootView;
    }

    /**
     * 初始化视图
     *
     * @param rootView
     */
    private void initView(View rootView) {
        customRecyclerView = rootView.findViewById(R.id.fragment_interesttheme_content_crv);
        nextBut = rootView.findViewById(R.id.fragment_interesttheme_next_layout_cbcal);
        smartRefreshLayout = rootView.findViewById(R.id.fragment_interesttheme_content_srl);
        linearLayoutManager = new CustomLinearLayoutManager(getActivity());
        customRecyclerView.setLayoutManager(linearLayoutManager);
        customRecyclerView.setOnScrollActionListener(this);
        customRecyclerView.setOnScrollTopOrBottomListener(this);
        // Load-more is switched off, so new pages come only from pull-to-refresh and the next
        // button.
        smartRefreshLayout.setEnableLoadmore(false);
        smartRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        //只有在用户可见时才去请求数据
        if (getUserVisibleHint()) {
            // A type-1 call is ignored once isInitData is set, so returning to the screen does not
            // reload it.
            request(1);
        }
    }

    private void initData() {
        UserFocusBean userFocusBean = RequestUtils.jsonBean(responseData, UserFocusBean.class);
        // Both flags are passed as true to the transform; the resulting list may be empty.
        List<ThemeBean> themes = DataTransformUtils.getMyFocusDataBean(userFocusBean.getRows(), true, true);
        // The list is replaced only when the new page has items and the type is refresh or first
        // load, so an empty refresh keeps the old items; type 2 always appends.
        if (themes.size() != 0 && (requestType == 0 || requestType == 1)) {
            dataList.clear();
        }
        // The "no more data" toast is shown for an empty refresh or load-more, but not for an
        // empty first load.
        if (requestType != 1 && themes.size() == 0)
            Toast.makeText(getActivity(), "没有更多数据了！", Toast.LENGTH_SHORT).show();
        dataList.addAll(themes);
        // The adapter is built by the first load that succeeds, whatever its type.
        if (!isInitData) {
            adapter = new ThemeAdapter(getActivity(), dataList, 256);
            recyclerWrapAdapter = new RecyclerWrapAdapter(null, null, adapter);
            customRecyclerView.setAdapter(recyclerWrapAdapter);
            isInitData = true;
            // The next button is wired only after the first success, and each click fetches the
            // page after the last one loaded as a refresh (type 0).
            nextBut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    request(0);
                }
            });
        } else if (requestType == 0 || requestType == 2) {
            recyclerWrapAdapter.notifyDataSetChanged();
        }
        // Ends whichever indicator is running, whether pull-to-refresh or load-more.
        if (smartRefreshLayout.isRefreshing()) {
            smartRefreshLayout.finishRefresh();
        }
        if (smartRefreshLayout.isLoading()) {
            smartRefreshLayout.finishLoadmore();
        }
    }

    /**
     * 分页请求专栏列表
     *
     * @param type 0：刷新；1：第一次加载；2：加载更多
     */
    public void request(final int type) {
        requestType = type;
        // Every type except 1 always sends; type 1 sends only before the first successful load.
        if (type != 1 || !isInitData) {
            Map<String, String> map = new HashMap<String, String>();
            if (type == 1) {
                position = 1;
            }
            // Five items per page.
            map.put("pagesize", "5");
            map.put("pageno", position + "");
            String requestBody = RequestUtils.getRequestBody(map);
            VolleyRequest.RequestPostJsonObjectApp(getActivity(), "https://api.app.example:8898/CTKJSEVER//bannertag/smalltag.do", requestBody, null, new VolleyJsonObjectInterface() {
                @Override
                public void onSuccess(JSONObject response) {
                    Log.i(TAG, "DISCOVER_GET_THIRD_TAG response:" + response.toString());
                    // A response that arrives after the fragment has left its activity is dropped.
                    if (getActivity() == null) return;
                    String code = response.optString("code");
                    // Only code "1000" counts as success; position is advanced after initData, so
                    // a failed response leaves the same page to be asked for again.
                    if ("1000".equals(code)) {
                        responseData = response.optString("data");
                        initData();
                        position++;
                    } else {
                        Toast.makeText(getActivity(), "获取专栏列表失败！", Toast.LENGTH_LONG).show();
                        // On failure only the refresh indicator is stopped; dataList and position
                        // are unchanged.
                        smartRefreshLayout.finishRefresh();
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    Log.i(TAG, "error:" + error.toString());
                    if (getActivity() == null) return;
                    Toast.makeText(getActivity(), "获取专栏列表失败！", Toast.LENGTH_LONG).show();
                    smartRefreshLayout.finishRefresh();
                }
            });
        }
    }

    @Override
    public void onScrollDown(float downX, float downY) {

    }

    @Override
    public void onScrollMove(float downX, float downY, float moveX, float moveY) {

    }

    @Override
    public void onScrollUp(float endX, float endY) {

    }

    @Override
    public void onScrollTop() {
        isOnTop = true;
    }

    @Override
    public void onScrollBottom() {
        isOnBottom = true;
    }

    @Override
    public void onScrollMiddle() {
        isOnTop = false;
        isOnBottom = false;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The host must be MainActivity; while its isFocusSomebody flag is false, the pull fetches
        // another page here.
        if (!((MainActivity) getActivity()).isFocusSomebody) {
            request(0);
            // Clearing this flag makes MainFragment pick the focus feed (key 1) instead of this
            // page the next time its second tab is chosen.
            SPUtils.setEditorKeyValue("isFirstLoginEntry", false);
        } else {
            // MainFragment implements this listener and calls refreshSecondPage, which shows the
            // feed or this page depending on isFirstLoginEntry.
            onDataChangeListener.onDataChange(true);
        }
    }
}
