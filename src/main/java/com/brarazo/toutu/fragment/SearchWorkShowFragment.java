/*
 * Shows search results as a paged list of moments, fetched from the search endpoint for the text
 * held by the host SearchActivity. requestData sends the query; a success stores the raw data and
 * calls initData, which parses it, fills dataList and either builds the adapters on first load or
 * refreshes them. The pull-to-refresh and load-more callbacks feed back into requestData with type
 * 0 and type 2. The searchid from each answer is kept and sent as the page marker for the next
 * load-more.
 */
package com.brarazo.toutu.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brarazo.toutu.R;
import com.brarazo.toutu.activity.SearchActivity;
import com.brarazo.toutu.adapter.MomentsAdapter;
import com.brarazo.toutu.adapter.RecyclerWrapAdapter;
import com.brarazo.toutu.base.BaseFragmentV4Abs;
import com.brarazo.toutu.bean.MomentsDataBean;
import com.brarazo.toutu.custom.CustomLinearLayoutManager;
import com.brarazo.toutu.custom.CustomRecyclerView;
import com.brarazo.toutu.httprequest.VolleyJsonObjectInterface;
import com.brarazo.toutu.httprequest.VolleyRequest;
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

import org.json.JSONObject;

public class SearchWorkShowFragment extends BaseFragmentV4Abs implements MomentsAdapter.OnItemDeleteListener,OnRefreshLoadmoreListener {
    private static String TAG = SearchWorkShowFragment.class.getName();
    private CustomRecyclerView customRecyclerView;
    private SmartRefreshLayout smartRefreshLayout;
    private CustomLinearLayoutManager linearLayoutManager;
    private View rootView;
    private View headView;

    /**
     * Backing list owned by this fragment and handed to MomentsAdapter; it is cleared on a new
     * search or refresh and appended to on load-more, so the adapter sees changes only through
     * notify calls.
     */
    private List<MomentsDataBean> dataList = new ArrayList<>();
    private MomentsAdapter adapter;
    private String responseData;
    private RecyclerWrapAdapter recyclerWrapAdapter;
    private String userId;
    private ImageView noticeBgIv;
    private TextView noticeBgTv;
    public String searchid;
    /**
     * Becomes true once the adapters are attached; it decides whether initData builds adapters or
     * just notifies, and it lets requestData skip type-1 requests after the first load.
     */
    public boolean isInitData = false;
    private int pageNum = 1;
    private int type = 0;
    private int requestType = 0;

    public SearchWorkShowFragment() {
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The cached rootView is reused across view recreation; it must be detached from its old
        // parent first, since Android throws when a view that already has a parent is added again.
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
        // The header is inflated without a parent and is placed above the list by
        // RecyclerWrapAdapter, carrying the empty-result notice.
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.include_notice_bg, null, false);

        customRecyclerView = rootView.findViewById(R.id.fragment_recommend_content_crv);
        smartRefreshLayout = rootView.findViewById(R.id.fragment_recommend_content_refresh_srl);
        noticeBgIv = headView.findViewById(R.id.include_notice_bg_iv);
        noticeBgTv = headView.findViewById(R.id.include_notice_bg_tv);
        linearLayoutManager = new CustomLinearLayoutManager(getActivity());
        customRecyclerView.setLayoutManager(linearLayoutManager);
        smartRefreshLayout.setOnRefreshLoadmoreListener(this);
    }

    private void initData() {
        // responseData must already hold the "data" string of a successful answer; requestData
        // sets it just before calling here.
        RecommendContentBean recommendContentBean = RequestUtils.jsonBean(responseData, RecommendContentBean.class);
        // Kept for the next load-more request, which sends it as "pageno".
        searchid = recommendContentBean.getSearchid();
        List<MomentsDataBean> moments = DataTransformUtils.getRecommendDataBean(recommendContentBean.getContentList(),2);
        dataList.addAll(moments);
        // Size is checked after appending, so the notice only shows when the whole list is empty,
        // not when a load-more page comes back empty.
        if (dataList.size() == 0) {
            headView.setVisibility(View.VISIBLE);
            noticeBgIv.setImageResource(R.mipmap.praise);
            noticeBgTv.setText("没有更多内容！");
            noticeBgIv.setVisibility(View.VISIBLE);
            noticeBgTv.setVisibility(View.VISIBLE);
        } else {
            headView.setVisibility(View.GONE);
            noticeBgIv.setVisibility(View.GONE);
            noticeBgTv.setVisibility(View.GONE);
        }

        if (!isInitData) {
            WindowManager wm = getActivity().getWindowManager();
            // Width left for images is the screen width minus the x120 dimension; for example, if
            // that dimension resolves to 120 px on a 1080 px screen, the adapter gets 960.
            int imageAreaWidth = wm.getDefaultDisplay().getWidth() - getResources().getDimensionPixelSize(R.dimen.x120);

            adapter = new MomentsAdapter(getActivity(), dataList,imageAreaWidth);
            adapter.setOnItemDeleteListener(this);
            adapter.setType(type);

            List<View> headViews = new ArrayList<>();
            headViews.add(headView);

            // The header list is passed as the only header; no footer is used.
            recyclerWrapAdapter = new RecyclerWrapAdapter(headViews, null, adapter);
            customRecyclerView.setAdapter(recyclerWrapAdapter);
            isInitData = true;
        } else {
            recyclerWrapAdapter.notifyDataSetChanged();
        }

        // Both spinners are stopped here because either a refresh or a load-more may have
        // triggered this request.
        if (smartRefreshLayout.isRefreshing()) {
            smartRefreshLayout.finishRefresh();
        }
        if (smartRefreshLayout.isLoading()) {
            smartRefreshLayout.finishLoadmore();
        }
    }

    public void requestData(int requestType) {
        this.requestType = requestType;
        // Type 1 is only sent when nothing has loaded yet; once isInitData is true, a type-1 call
        // does nothing.
        if(requestType !=1 || !(isInitData)) {
            Map<String, String> map = new HashMap<>();
            if(type==0 || type==1){
                pageNum=1;
            }
            String searchStr = ((SearchActivity) getActivity()).getSearchStr();
            Log.i("TAG","isInitData:"+isInitData+"  str:"+searchStr);
            // With no results yet and an empty query, only a prompt is shown and no request is
            // sent; after a first load an empty query is still sent.
            if(!isInitData &&(searchStr == null||"".equals(searchStr))){
                Toast.makeText(getActivity(), "请输入搜索内容！", Toast.LENGTH_SHORT).show();
            }else{
                // The endpoint pages by the searchid of the last answer; a new search or a refresh
                // sends none and starts from the first page.
                map.put("pageno", requestType == 2 ? searchid : "");
                map.put("pagesize", "20");
                map.put("querystr", searchStr);

                String stringBody = RequestUtils.getRequestBody(map);

                VolleyRequest.RequestPostJsonObjectApp(getActivity(), "https://api.app.example:8898/CTKJSEVER//search/searchcontent.do", stringBody, null, new VolleyJsonObjectInterface() {

                    @Override
                    public void onSuccess(JSONObject response) {
                        Log.i(TAG, "response:" + response.toString());
                        String code = response.optString("code");
                        if ("1000".equals(code)) {
                            responseData = response.optString("data");

                            // Type 1 and type 0 both replace the list, and type 0 also turns
                            // load-more back on; type 2 keeps the list so initData appends the new
                            // page.
                            if (requestType == 1) {
                                dataList.clear();
                            } else if (requestType == 0) {
                                dataList.clear();
                                smartRefreshLayout.setEnableLoadmore(true);
                            } else if (requestType == 2) {

                            }
                            initData();
                            pageNum++;
                        } else {
                            // Both spinners are stopped on a non-1000 code or a network error, so
                            // whichever gesture started the request does not stay spinning.
                            smartRefreshLayout.finishRefresh();
                            smartRefreshLayout.finishLoadmore();
                            Toast.makeText(getActivity(), "搜索内容失败！", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        Log.i(TAG,"error:"+error.toString());
                        smartRefreshLayout.finishRefresh();
                        smartRefreshLayout.finishLoadmore();
                        Toast.makeText(getActivity(), "搜索内容失败！", Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    /**
     * Must be set before the first successful load, because it is only passed to the adapter when
     * the adapter is created.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void onDelete(int position) {
        // Only notifies the wrapper of the removal; the position is passed through unchanged to
        // the wrapping adapter.
        recyclerWrapAdapter.notifyItemRemoved(position);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        requestData(2);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        requestData(0);
    }

}
