/*
 * Runs a paged keyword search against a server and shows the results in a RecyclerView inside a
 * SmartRefreshLayout. refreshData stores the word and starts a refresh, and load-more gestures
 * call request for the next page. request checks connectivity, posts the page number, a page size
 * of 20 and the query, then hands the response to the subclass parser. It then replaces or appends
 * to getDataList, notifies the adapter through initData and advances pageNo. pageNo and searchWord
 * are state shared between calls, and refresh or init requests reset pageNo to 1 before sending.
 */
package com.brarazo.toutu.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.brarazo.toutu.R;
import com.brarazo.toutu.app.App;
import com.brarazo.toutu.config.CodeConfig;
import com.brarazo.toutu.fragment.SearchContentFragment;
import com.brarazo.toutu.httprequest.VolleyJsonObjectInterface;
import com.brarazo.toutu.httprequest.VolleyRequest;
import com.brarazo.toutu.httprequest.AESUtils;
import com.brarazo.toutu.utils.Logger;
import com.brarazo.toutu.utils.NetWorkUtils;
import com.brarazo.toutu.utils.RequestUtils;
import com.brarazo.toutu.utils.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Base for paged search result lists. Subclasses supply the adapter, the backing list, the URL and
 * the parser; pageNo holds the next page number to request.
 */
public abstract class BaseSearchFragment<T> extends Fragment implements OnRefreshLoadmoreListener {

    public SmartRefreshLayout mSmartLayout;
    public RecyclerView mRvContent;
    /**
     * Raw JSON of the last response whose code was "1000"; it is kept even when parsing that
     * response later fails.
     */
    public String responseData;
    public LinearLayout mNoSearchFind;
    public LinearLayout mNoNetwork;
    /**
     * After the first accepted page this is 2, because each accepted page increments it.
     */
    public int pageNo;
    public String searchWord;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_base, container, false);
        initView(view);
        return view;
    }

    /**
     * initData notifies whatever getAdapter returns, so subclasses must return the same adapter
     * instance that is attached here.
     */
    protected void initView(View view) {
        mRvContent = view.findViewById(R.id.rv_content);
        mSmartLayout = view.findViewById(R.id.smart_layout);
        mNoSearchFind = view.findViewById(R.id.no_search_find);
        mNoNetwork = view.findViewById(R.id.no_network);
        mRvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        mSmartLayout.setOnRefreshLoadmoreListener(this);
        mRvContent.setAdapter(getAdapter());
        // Pull-to-refresh is off, so refreshes come only from refreshData or direct request calls,
        // while load-more stays enabled.
        mSmartLayout.setEnableRefresh(false);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        request(CodeConfig.TASK_ON_MORE);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        request(CodeConfig.TASK_ON_REFRESH);
    }

    public abstract RecyclerView.Adapter getAdapter();

    protected abstract List<T> getDataList();

    protected abstract String getHttpUrl();

    protected abstract List<T> GsonResponseData(String responseData);

    /**
     * Both indicators are ended because callers do not track which gesture is running.
     */
    public void finishLoad() {
        mSmartLayout.finishRefresh();
        mSmartLayout.finishLoadmore();
    }


    // type 0 and 1 restart from the first page, 2 appends the next page
    public void request(int type) {
        // When offline, no request is sent and pageNo and the list stay unchanged; only the
        // no-network view and the stopped indicators change.
        if (!NetWorkUtils.isNetworkConnected(App.getInstance())) {
            mNoNetwork.setVisibility(View.VISIBLE);
            finishLoad();
            return;
        } else {
            mNoNetwork.setVisibility(View.GONE);
        }
        Map<String, String> map = new HashMap();
        // pageNo is reset before the map is built so that getPageNum sends "1".
        if (type == CodeConfig.TASK_ON_REFRESH || type == CodeConfig.TASK_ON_INIT) pageNo = 1;

        map.put("pageno", getPageNum(type));
        map.put("pagesize", "20");
        map.put("querystr", searchWord);
        Map<String, String> headers = new HashMap<>();
        headers.put("OPERATE", "SEARCH");
        headers.put("VALUE", AESUtils.getBase64(searchWord));
        String requestBody = RequestUtils.getRequestBody(map);
        Logger.logJson(requestBody);
        VolleyRequest.RequestPostJsonObjectApp(App.getInstance().getRunningActivity(), getHttpUrl(), requestBody, headers, new VolleyJsonObjectInterface() {

            @Override
            public void onSuccess(JSONObject result) {
                Logger.logJson(result.toString());
                // Any other code only stops the indicators and leaves the list and pageNo as they
                // were.
                if ("1000".equals(result.optString("code"))) {
                    responseData = result.toString();
                    List<T> list;
                    // SearchContentFragment is handed only the "data" field, while other
                    // subclasses parse the whole response.
                    if (BaseSearchFragment.this instanceof SearchContentFragment) {
                        list = GsonResponseData(result.optString("data"));
                    } else {
                        list = GsonResponseData(result.toString());
                    }
                    // A null list means the parse failed, so the data and pageNo stay unchanged.
                    if (list == null) {
                        ToastUtil.showShort("解析data错误");
                        return;
                    }
                    if (type == CodeConfig.TASK_ON_REFRESH || type == CodeConfig.TASK_ON_INIT) {
                        // An empty first page shows the no-result view and returns before
                        // pageNo++, so pageNo stays 1.
                        if (list.size() == 0) {
                            mNoSearchFind.setVisibility(View.VISIBLE);
                            mRvContent.setVisibility(View.GONE);
                            finishLoad();
                            return;
                        } else {
                            mNoSearchFind.setVisibility(View.GONE);
                            mRvContent.setVisibility(View.VISIBLE);
                        }
                        // The list is cleared and refilled in place, so the adapter holding the
                        // same list sees the new items.
                        List<T> listNow = getDataList();
                        listNow.clear();
                        listNow.addAll(list);
                    } else {
                        getDataList().addAll(list);
                    }
                    // Fewer than 20 items marks the end; for example, 13 items turns load-more
                    // off. A full page of exactly 20 leaves it on even if no more results exist.
                    mSmartLayout.setLoadmoreFinished(list.size() < 20);
                    initData(type, list.size(), getDataList().size());
                    pageNo++;
                } else {
                    finishLoad();
                }

            }

            @Override
            public void onError(VolleyError error) {
                Logger.i("jdoe", error.getMessage());
                finishLoad();
            }
        });
    }

    @NonNull
    public String getPageNum(int type) {
        return pageNo + "";
    }

    /**
     * Example: 20 shown items plus a load-more page of 13 gives listSize 33 and size 13, so items
     * 20 to 32 are notified as inserted. Refreshes, or a load-more into a list that was empty,
     * redraw everything instead.
     */
    protected void initData(int type, int size, int listSize) {
        if (CodeConfig.TASK_ON_MORE == type && listSize > size) {
            getAdapter().notifyItemRangeInserted(listSize - size, size);
        } else {
            getAdapter().notifyDataSetChanged();
        }
        finishLoad();
    }

    /**
     * The word is stored even before the view exists, when mSmartLayout is still null. In that
     * case no request is sent now, but later requests use this word.
     */
    public void refreshData(String searchWord) {
        if (TextUtils.isEmpty(searchWord)) return;
        this.searchWord = searchWord;
        if (null == mSmartLayout) return;
        request(CodeConfig.TASK_ON_REFRESH);
    }
}
