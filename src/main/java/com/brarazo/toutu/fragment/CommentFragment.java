/*
 * Shows a paged list of notifications (notetype 2) in a pull-to-refresh list with a "no more"
 * footer. request(type) drives every load: 1 is the first load from onStart, 0 is pull-to-refresh
 * and 2 is load more. position holds the next page number. A successful response is stored in
 * responseData and handed to initData. initData parses it, appends the rows to dataList, builds
 * the adapter on first use or notifies it afterwards, and ends any running refresh or load-more
 * animation.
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

public class CommentFragment extends BaseFragmentTerminalAbs implements CustomRecyclerView.OnScrollActionListener, CustomRecyclerView.OnScrollTopOrBottomListener, OnRefreshLoadmoreListener {
    private boolean isOnTop;
    private boolean isOnBottom;
    private int position;
    private CustomRecyclerView recyclerView;
    private SmartRefreshLayout smartRefreshLayout;
    private CustomLinearLayoutManager linearLayoutManager;
    private boolean isInitData;
    private String responseData;
    /**
     * Shared with GetPraiseAdapter, which is built on this list, so rows added here appear after
     * notifyDataSetChanged.
     */
    private List<MessageDataBean.RowsBean> dataList=new ArrayList<>();
    private GetPraiseAdapter adapter;
    private View footView;
    private View rootView;
    /**
     * Type of the latest request. initData reads it to choose between an empty-page toast, a
     * first-time adapter setup and a notify.
     */
    private int requestType;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across view recreations. It is detached from its old parent first,
        // because Android refuses to add a view that still has a parent.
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
        recyclerView= rootView.findViewById(R.id.fragment_recommend_content_crv);
        smartRefreshLayout= rootView.findViewById(R.id.fragment_recommend_content_refresh_srl);

        linearLayoutManager=new CustomLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setOnScrollActionListener(this);
        recyclerView.setOnScrollTopOrBottomListener(this);

        smartRefreshLayout.setOnRefreshLoadmoreListener(this);

        // The footer is inflated with the root as layout parent for its params but not attached;
        // it is later passed to RecyclerWrapAdapter.
        footView= LayoutInflater.from(getActivity()).inflate(R.layout.inflater_foot_no_even_more,(ViewGroup)rootView,false);

    }


    @Override
    public void onStart() {
        super.onStart();
        // Loads only when the fragment is marked visible to the user and has no data yet, so
        // returning to it does not reload.
        if (getUserVisibleHint()) {
            if (!isInitData) {
                request(1);
            }
        }
    }

    private void initData(){
        MessageDataBean messageDataBean=RequestUtils.jsonBean(responseData, MessageDataBean.class);
        List<MessageDataBean.RowsBean> rows=messageDataBean.getRows();

        // An empty load-more page means the previous page was the last.
        if (requestType==2&&rows.size()==0){
            Toast.makeText(getActivity(),"没有更多数据了！",Toast.LENGTH_SHORT).show();
        }
        // Fewer than 20 rows means the last page: load more is switched off and the footer shown,
        // as for 7 rows, while a full 20 hides it. If both the page and the list are empty, the
        // footer stays hidden and load more stays on.
        if (rows.size()<20&&rows.size() + dataList.size() != 0){
            smartRefreshLayout.setEnableLoadmore(false);
            footView.setVisibility(View.VISIBLE);
        }else{
            footView.setVisibility(View.GONE);
        }
        dataList.addAll(rows);
        if (!isInitData){
            ArrayList<View> footViews = new ArrayList<View>();
            footViews.add(footView);
            adapter=new GetPraiseAdapter(getActivity(),dataList);
            // The wrapper gets no header (null) and the single footer. Later pages reuse the same
            // adapter.
            recyclerView.setAdapter(new RecyclerWrapAdapter(null, footViews, adapter));

            isInitData=true;
        }else if (requestType==0||requestType==2){
            adapter.notifyDataSetChanged();
        }

        // Each indicator is closed only if it is running, since this code ends first loads,
        // refreshes and load mores alike.
        if (smartRefreshLayout.isRefreshing()){
            smartRefreshLayout.finishRefresh();
        }
        if (smartRefreshLayout.isLoading()){
            smartRefreshLayout.finishLoadmore();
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

    public void request(final int type){
        requestType=type;
        // the first page is only loaded once
        if (type!=1||!isInitData){
            Map<String, String> map = new HashMap<>();
            // Refresh and first load restart at page 1, while load more keeps the current page.
            // Example: the first load sends page 1 and leaves position at 2; a load more sends 2
            // and leaves 3; a refresh sends 1 again.
            if (type == 0 || type == 1) {
                position = 1;
            }
            map.put("pageno", position + "");
            map.put("pagesize", "20");
            map.put("notetype", "2");
            String stringBody= RequestUtils.getRequestBody(map);
            VolleyRequest.RequestPostJsonObjectApp(getActivity(), "https://api.app-server.example:8898/APPSERVER//user/myNotificationList.do", stringBody, null, new VolleyJsonObjectInterface() {
                @Override
                public void onSuccess(JSONObject response) {
                    Log.i(TAG, "response:" + response.toString());
                    String code = response.optString("code");
                    if ("1000".equals(code)) {
                        responseData = response.optString("data");
                        // Refresh clears the list and re-enables load more, which initData may
                        // switch off again for a short page. The first load also clears, so a page
                        // never joins stale rows.
                        if (type == 0) {
                            smartRefreshLayout.setEnableLoadmore(true);
                            dataList.clear();
                        } else if (type == 1) {
                            dataList.clear();
                        }
                        initData();
                        // position advances only on success, so a failed load more retries the
                        // same page next time.
                        position++;
                    } else {
                        Toast.makeText(getActivity(), "获取数据失败！", Toast.LENGTH_LONG).show();
                        // On failure, both indicators are finished whichever action was running.
                        smartRefreshLayout.finishRefresh();
                        smartRefreshLayout.finishLoadmore();
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    Log.i(TAG, "error:" + error.toString());
                    Toast.makeText(getActivity(), "获取数据失败！", Toast.LENGTH_LONG).show();
                    smartRefreshLayout.finishRefresh();
                    smartRefreshLayout.finishLoadmore();
                }
            });
        }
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
