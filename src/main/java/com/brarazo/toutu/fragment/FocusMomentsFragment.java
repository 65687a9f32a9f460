/*
 * Shows the followed-content feed as a pull-to-refresh list of MomentsDataBean items. request
 * posts a page size and the searchid cursor from the previous answer. Its callback clears or keeps
 * dataList by load type and, when the answer holds a non-empty contentList, initData converts it
 * with DataTransformUtils, stores the new cursor, sets the end footer and builds or notifies
 * MomentsAdapter. An answer with no contentList instead reports false to the OnDataChangeListener.
 * searchId, requestType and isInitData are shared by request, its callback and initData, while the
 * scroll callbacks track whether the list sits at its top or bottom.
 */
package com.brarazo.toutu.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brarazo.toutu.R;
import com.brarazo.toutu.adapter.MomentsAdapter;
import com.brarazo.toutu.adapter.RecyclerWrapAdapter;
import com.brarazo.toutu.base.BaseFragmentTerminalAbs;
import com.brarazo.toutu.bean.MomentsDataBean;
import com.brarazo.toutu.custom.CustomLinearLayoutManager;
import com.brarazo.toutu.custom.CustomRecyclerView;
import com.brarazo.toutu.httprequest.VolleyJsonObjectInterface;
import com.brarazo.toutu.httprequest.VolleyRequest;
import com.brarazo.toutu.listener.OnDataChangeListener;
import com.brarazo.toutu.requestbean.RecommendContentBean;
import com.brarazo.toutu.utils.DataTransformUtils;
import com.brarazo.toutu.utils.RequestUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FocusMomentsFragment extends BaseFragmentTerminalAbs  implements CustomRecyclerView.OnScrollActionListener,CustomRecyclerView.OnScrollTopOrBottomListener,OnRefreshLoadmoreListener{
    //数据
    private List<MomentsDataBean>dataList=new ArrayList<>();
    private String responseData;
    /**
     * Reset to 1 on full loads and raised after each success; the request itself pages by
     * searchId.
     */
    private int position;
    /**
     * Cursor returned in searchid and sent back as querystr on load-more; empty means start from
     * the beginning.
     */
    private String searchId = "";
    private int requestType;
    private boolean isInitData;
    //界面展示
    private View rootView;
    /**
     * Called directly when an answer has no contentList, so it must be set through
     * setOnDataChangeListener before such an answer arrives.
     */
    private OnDataChangeListener onDataChangeListener;

    private CustomRecyclerView customRecyclerView;
    private CustomLinearLayoutManager linearLayoutManager;
    private SmartRefreshLayout smartRefreshLayout;
    private MomentsAdapter adapter;
    private View footView;
    /**
     * Kept up to date by onScrollTop, onScrollBottom and onScrollMiddle.
     */
    private boolean isOnTop;
    private boolean isOnBottom;
    public void setOnDataChangeListener(OnDataChangeListener onDataChangeListener){
        this.onDataChangeListener=onDataChangeListener;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Reuses the kept view, detaching it from its old parent first, since a View can have only
        // one parent.
        if (rootView!=null){
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent!=null){
                parent.removeView(rootView);
            }
        }else {
            rootView = inflater.inflate(R.layout.fragment_recommend, container, false);
            initView(rootView);
        }
        return rootView;
    }
    private void initView(View rootView) {
        customRecyclerView = rootView.findViewById(R.id. fragment_recommend_content_crv);
        smartRefreshLayout = rootView.findViewById(R.id.fragment_recommend_content_refresh_srl);
        linearLayoutManager = new CustomLinearLayoutManager(getActivity());
        customRecyclerView.setLayoutManager(linearLayoutManager);
        customRecyclerView.setOnScrollActionListener(this);
        customRecyclerView.setOnScrollTopOrBottomListener(this);
        smartRefreshLayout.setOnRefreshLoadmoreListener(this);
        // Footer built against rootView for layout params only; it reaches the list through the
        // wrapping adapter.
        footView = LayoutInflater.from(getActivity()).inflate(R.layout.inflater_foot_no_even_more, (ViewGroup) rootView, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Initial load runs only when the page is visible and nothing is loaded yet.
        if (getUserVisibleHint()&&!isInitData){
            request(1);
    }

    }

    private void initData() {
        Log.i(TAG, "标志一");
        RecommendContentBean recommendContentBean = RequestUtils.jsonBean(responseData, RecommendContentBean.class);
        // The cursor is replaced on every parsed answer, load-more included, so each later
        // load-more continues from the newest answer.
        searchId = recommendContentBean.getSearchid();
        // Converts the raw content list into the item type the adapter shows.
        List<MomentsDataBean> recommendDataBean = DataTransformUtils.getRecommendDataBean(recommendContentBean.getContentList(), 2);
        if(requestType==2&&recommendDataBean.size()==0){
            Toast.makeText(getActivity(), "没有更多数据了！", Toast.LENGTH_SHORT).show();
        }
        // Here the end threshold is 5 converted items although 20 are requested. E.g. 3 items
        // shows the footer and stops load-more; 0 items with an empty list leaves the footer
        // hidden.
        if (recommendDataBean.size()<5&&( recommendDataBean.size()+dataList.size()!=0)){
            footView.setVisibility(View.VISIBLE);
            smartRefreshLayout.setEnableLoadmore(false);
        }else {
            footView.setVisibility(View.GONE);
        }
        dataList.addAll(recommendDataBean);
        //recyclerview数据动态变化
        // The adapter is built by the first load that succeeds, whatever its type.
        if(!isInitData){
            Log.i(TAG, "标志二");
            ArrayList<View>footViews = new ArrayList<>();
            footViews.add(footView);
            WindowManager wm = getActivity().getWindowManager();
            // Width left for images: display width in pixels minus the x120 dimension, e.g. 1080
            // minus a 120 px dimension gives 960; it is computed once, when the adapter is built.
            int imageAreaWidth = wm.getDefaultDisplay().getWidth()- getResources().getDimensionPixelSize(R.dimen.x120);
            adapter = new MomentsAdapter(getActivity(), dataList,imageAreaWidth);
            customRecyclerView.setAdapter(new RecyclerWrapAdapter(null,footViews,adapter));
            isInitData=true;
        }else if(requestType == 0|| requestType == 2){
            adapter.notifyDataSetChanged();
        }
        //上拉下拉动作完成
        if(smartRefreshLayout.isRefreshing()){
            smartRefreshLayout.finishRefresh();
        }
        if(smartRefreshLayout.isLoading()){
            smartRefreshLayout.finishLoadmore();
        }
    }
    // type: 0 pull-to-refresh, 1 initial load, 2 load more
    public void request(final int type) {
        // Stored before the early return so initData reads the latest type.
        requestType = type;
        if (type == 1&&isInitData) {
            return;
        }
        String url = "https://api.app-server.example:8898/CTKJSEVER//push/followcontent.do";
        Map<String, String> map = new HashMap();
        // Like HomeFocusFragment, a full load starts from the first page and a load-more sends the
        // searchid of the previous answer, by which followcontent.do pages.
        if (type == 0 || type == 1) {
            // The cursor is cleared together with position, so a refresh does not continue from an
            // old answer.
            position = 1;
            searchId = "";
        }
        map.put("pagesize", "20");
        // querystr carries the cursor; no page number is sent.
        map.put("querystr", searchId);
        String stringBody = RequestUtils.getRequestBody(map);
        VolleyRequest.RequestPostJsonObjectApp(getActivity(), url, stringBody, null, new VolleyJsonObjectInterface() {
            @Override
            public void onSuccess(JSONObject response) {
                Log.i(TAG, "response:" + response.toString());
                // A response that arrives after the fragment has left its activity is dropped.
                if (getActivity() == null) return;
                String code = response.optString("code");
                // Only code "1000" is success; otherwise both indicators end and the list is left
                // as is.
                if ("1000".equals(code)) {
                    responseData = response.optString("data");
                    if (type == 0) {
                        dataList.clear();
                        // Re-enables load-more that an end-of-data answer had turned off.
                        smartRefreshLayout.setEnableLoadmore(true);
                    }else if (type == 2){
                        // loading more keeps the existing data
                    }else if(type == 1){
                        dataList.clear();
                    }
                    JSONObject jsonObject=null;
                    try {
                         jsonObject = new JSONObject(responseData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                     // A missing contentList gives an empty string from optString, which takes the
                     // empty branch below.
                     String contentList = jsonObject.optString("contentList");
                    if (contentList!=null&&!"".equals(contentList)){
                        // initData parses responseData again itself rather than using jsonObject.
                        initData();
                    }else {
                        // For types 0 and 1, dataList has already been cleared at this point, so
                        // the list is redrawn and the pull indicators are ended.
                        if (adapter != null) adapter.notifyDataSetChanged();
                        smartRefreshLayout.finishRefresh();
                        smartRefreshLayout.finishLoadmore();
                        // A load-more with no content also lands here, so it reports to the
                        // listener instead of reaching initData's no-more toast.
                        onDataChangeListener.onDataChange(false);
                    }
                    // position rises on an empty answer too.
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
                // Without an activity the answer is dropped before any toast is built.
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "获取专栏列表失败！", Toast.LENGTH_LONG).show();
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadmore();
            }
        });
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
    public void onScrollTop() {
        // Set when CustomRecyclerView reports that the list has reached its top.
        isOnTop=true;
    }

    @Override
    public void onScrollBottom() {
        isOnBottom=true;

    }

    @Override
    public void onScrollMiddle() {
        // Leaving either end clears both flags.
        isOnTop=false;
        isOnBottom=false;
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Load-more sends the stored searchId to continue the feed.
        request(2);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        request(0);
    }
}
