/*
 * Shows a paged list of notification rows in a pull-to-refresh list. A load starts in request,
 * which posts a page number and a fixed page size of 20. On a success code the callback clears or
 * keeps dataList by load type, and initData parses the stored answer, appends the rows, decides
 * whether the end footer shows, and builds or notifies the adapter. requestType, position and
 * isInitData are shared by request, its callback and initData, so request sets them before the
 * answer is handled. The refresh layout's pull and load-more gestures call back into request with
 * types 0 and 2.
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
import com.brarazo.toutu.adapter.FocusAdapter;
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

public class FocusFragment extends BaseFragmentTerminalAbs  implements CustomRecyclerView.OnScrollActionListener,CustomRecyclerView.OnScrollTopOrBottomListener,OnRefreshLoadmoreListener{
    //数据
    private List<MessageDataBean.RowsBean> dataList = new ArrayList<>();
    /**
     * The data field of the last successful answer, kept as a string for initData to parse.
     */
    private String responseData;
    /**
     * Next page number to ask for: reset to 1 by full loads and raised by one after each
     * successful answer.
     */
    private int position;
    /**
     * Type of the most recent call to request (0, 1 or 2); initData reads it to decide on the
     * empty-page toast and on notifying the adapter.
     */
    private int requestType;
    /**
     * Set once the adapter is attached; it stops repeated initial loads and switches initData from
     * building the adapter to notifying it.
     */
    private boolean isInitData;
    //界面展示
    private View rootView;

    private CustomRecyclerView recyclerView;
    private CustomLinearLayoutManager linearLayoutManager;
    private SmartRefreshLayout smartRefreshLayout;
    private FocusAdapter adapter;
    private View footView;
    private boolean isOnTop;
    private boolean isOnBottom;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation. A View can have only one parent, so it
        // is detached from the old one before being returned again, and initView runs only on the
        // first inflation.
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


    private void initView(View rootView) {
        recyclerView = rootView.findViewById(R.id.fragment_recommend_content_crv);
        smartRefreshLayout = rootView.findViewById(R.id.fragment_recommend_content_refresh_srl);
        linearLayoutManager = new CustomLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setOnScrollActionListener(this);
        recyclerView.setOnScrollTopOrBottomListener(this);
        smartRefreshLayout.setOnRefreshLoadmoreListener(this);
        // The footer is inflated against rootView for its layout params but not attached; initData
        // hands it to the wrapping adapter.
        footView = LayoutInflater.from(getActivity()).inflate(R.layout.inflater_foot_no_even_more, (ViewGroup) rootView, false);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Loads only when the fragment is the visible page and nothing is loaded yet, so an
        // off-screen page does not fetch on start.
        if (getUserVisibleHint() && !isInitData) {
            request(1);
        }
    }

    private void initData() {
        // Works on the answer stored by the request callback, which has already cleared dataList
        // for full loads.
        MessageDataBean messageDataBean = RequestUtils.jsonBean(responseData, MessageDataBean.class);
        List<MessageDataBean.RowsBean> rows = messageDataBean.getRows();
        if(requestType==2&&rows.size()==0){
            Toast.makeText(getActivity(), "没有更多数据了！", Toast.LENGTH_SHORT).show();
        }
        // Fewer than 20 rows marks the last page: the end footer shows and load-more stays off
        // until a refresh turns it back on. The second check keeps the footer hidden when the list
        // is wholly empty. E.g. 12 rows on the first page shows the footer; 0 rows with 0 kept
        // leaves it gone.
        if (rows.size() < 20 && (rows.size() + dataList.size() != 0)) {
            footView.setVisibility(View.VISIBLE);
            smartRefreshLayout.setEnableLoadmore(false);
        } else {
            footView.setVisibility(View.GONE);
        }
        dataList.addAll(rows);
        // The adapter is built once, by the first load that succeeds whatever its type, and keeps
        // dataList itself. Later loads change that same list and only notify.
        if(!isInitData){
            ArrayList<View> footViews = new ArrayList<>();
            footViews.add(footView);
            adapter = new FocusAdapter(getActivity(), dataList);
            recyclerView.setAdapter(new RecyclerWrapAdapter(null, footViews, adapter));
            isInitData = true;
        }else if (requestType == 0|| requestType == 2){
            adapter.notifyDataSetChanged();
        }
        // Either indicator may be running depending on which gesture started the load, so each is
        // ended only if active.
        if (smartRefreshLayout.isRefreshing()) {
            smartRefreshLayout.finishRefresh();
        }
        if (smartRefreshLayout.isLoading()) {
            smartRefreshLayout.finishLoadmore();
        }
    }

    // type: 0 pull-to-refresh, 1 initial load, 2 load more
    public void request(final int type) {
        // Stored before the early return, so initData always sees the latest type.
        requestType=type;
        // A second initial load, such as from onStart after the view comes back, does nothing once
        // data is in.
        if (type == 1&&isInitData) {
            return;
        }
        String url = "https://api.app-server.example:8898/CTKJSEVER//user/myNotificationList.do";
        Map<String, String> map = new HashMap();
        // Full loads start at page 1; load-more keeps the page that the last success moved
        // position to.
        if (type == 0 || type == 1) {
            position = 1;
        }
        // E.g. the first load sends pageno 1 and position becomes 2; the next load-more sends 2
        // and makes it 3; a refresh goes back to 1.
        map.put("pageno", position + "");
        map.put("pagesize", "20");
        map.put("notetype", "3");
        String stringBody = RequestUtils.getRequestBody(map);
        VolleyRequest.RequestPostJsonObjectApp(getActivity(), url, stringBody, null, new VolleyJsonObjectInterface() {
            @Override
            public void onSuccess(JSONObject response) {
                Log.i(TAG, "response:" + response.toString());
                // A response that arrives after the fragment has left its activity is dropped.
                if (getActivity() == null) return;
                // Only a code of "1000" counts as success; any other code ends both pull
                // indicators and leaves the list as it was.
                String code = response.optString("code");
                if ("1000".equals(code)) {
                    responseData = response.optString("data");
                    if (type == 0) {
                        dataList.clear();
                        // Refresh turns load-more back on, since initData may have turned it off
                        // at the last page.
                        smartRefreshLayout.setEnableLoadmore(true);
                    }else if (type == 2){
                        // loading more keeps the existing data
                    }else if(type == 1){
                        dataList.clear();
                    }
                    // Clearing happens before this call because initData appends to dataList.
                    initData();
                    // Raised only after a successful answer, so a failed load-more asks for the
                    // same page again.
                    position++;
                } else {
                    Toast.makeText(getActivity(), "获取专栏列表失败！", Toast.LENGTH_LONG).show();
                    smartRefreshLayout.finishRefresh();
                    smartRefreshLayout.finishLoadmore();
                }
            }

            @Override
            public void onError(VolleyError error) {
                Log.i(TAG, "error:" + error.toString());
                // Same guard as in onSuccess, so the toast is never built without an activity.
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "获取专栏列表失败！", Toast.LENGTH_LONG).show();
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadmore();
            }
        });
    }



    /**
     * The scroll callbacks are registered in initView but do nothing in this fragment.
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
        // Load-more asks for the page at position and appends to the list.
        request(2);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        request(0);
    }
}
