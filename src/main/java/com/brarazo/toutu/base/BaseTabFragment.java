/*
 * Base list fragment that pages through a server list endpoint. initView wires the recycler and
 * the pull-to-refresh layout, then starts the first refresh. Refresh and load-more gestures both
 * call request with a task type. request posts a shared parameter map holding pageno, pagesize and
 * notetype. On a success code it parses the data field through the subclass, replaces or extends
 * the subclass's list, and notifies the adapter through initData, while toggling the empty and
 * no-network views.
 */
package com.brarazo.toutu.base;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.brarazo.toutu.R;
import com.brarazo.toutu.app.App;
import com.brarazo.toutu.config.CodeConfig;
import com.brarazo.toutu.httprequest.VolleyJsonObjectInterface;
import com.brarazo.toutu.httprequest.VolleyRequest;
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
 * T is the row type. getDataList must return the list the adapter from getAdapter shows, and
 * getAdapter should return the same adapter on each call, because request fills the former and
 * initData notifies the latter.
 */
public abstract class BaseTabFragment<T> extends Fragment implements OnRefreshLoadmoreListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    /**
     * Full text of the last response whose code was "1000". It is set before parsing, so it is
     * kept even when the data field fails to parse.
     */
    public String responseData;
    public RecyclerView mRvContent;
    public SmartRefreshLayout mSmartLayout;
    public LinearLayout mNoSearchFind;
    protected abstract @DrawableRes
    int getImageRescuce();

    protected abstract String getEmptyText();
    /**
     * Returning null makes request show an error toast and drop the page without closing the
     * indicators; an empty list shows the empty view on a refresh.
     */
    protected abstract List<T> GsonResponseData(String data);

    public abstract  RecyclerView.Adapter getAdapter();
    protected abstract List<T> getDataList();

    public BaseTabFragment() {
        // Required empty public constructor
    }



    public int pageNo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_search_base, container, false);
        initView(rootView);
        return rootView;
    }

    protected void initView(View rootView) {
        mRvContent = rootView.findViewById(R.id.rv_content);
        mSmartLayout = rootView.findViewById(R.id.smart_layout);
        mNoSearchFind = rootView.findViewById(R.id.no_search_find);
        ImageView iv_no_find = rootView.findViewById(R.id.iv_no_find);
        iv_no_find.setImageResource(getImageRescuce());

        TextView tv_no_find_text = rootView.findViewById(R.id.tv_no_find_text);
        tv_no_find_text.setText(getEmptyText());
        mNoNetwork = rootView.findViewById(R.id.no_network);

        mRvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        mSmartLayout.setOnRefreshLoadmoreListener(this);

        // Asks the layout to close the refresh and load-more indicators after 1500 ms; finishLoad
        // closes them again when a request ends.
        mSmartLayout.finishRefresh(1500);
        mSmartLayout.finishLoadmore(1500);
        mRvContent.setAdapter(getAdapter());
        request(CodeConfig.TASK_ON_REFRESH);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        request(CodeConfig.TASK_ON_MORE);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        request(CodeConfig.TASK_ON_REFRESH);
    }

    public void finishLoad() {
        mSmartLayout.finishRefresh();
        mSmartLayout.finishLoadmore();
    }


    public LinearLayout mNoNetwork;
    /**
     * Created lazily by getMap and reused for every request, so keys a subclass puts there stay in
     * later bodies; pageno, pagesize and notetype are overwritten each time.
     */
    private Map<String, String> map;

    /**
     * Needs initView to have run, since it uses mNoNetwork, mSmartLayout and the other views
     * without null checks.
     */
    public void request(final int type) {
        // Without a connection it shows the no-network view and returns with pageNo and the list
        // unchanged.
        if (!NetWorkUtils.isNetworkConnected(App.getInstance())) {
            mNoNetwork.setVisibility(View.VISIBLE);
            finishLoad();
            return;
        } else {
            mNoNetwork.setVisibility(View.GONE);
            if (type == CodeConfig.TASK_ON_REFRESH || type == CodeConfig.TASK_ON_INIT) {
                // pageNo is the page number sent as pageno. It rises by one after each accepted
                // page. For example, a refresh sends pageno=1 and leaves pageNo at 2, so the
                // next load-more sends pageno=2.
                pageNo = 1;
            }
            String request = RequestUtils.getRequestBody(getBodyRequest());
            Logger.logJson(request);
            VolleyRequest.RequestPostJsonObjectApp(App.getInstance().getRunningActivity(), getHttpUrl(), request, null, new VolleyJsonObjectInterface() {
                @Override
                public void onSuccess(JSONObject result) {
                    Logger.logJson(result.toString());
                    String code = result.optString("code");
                    if ("1000".equals(code)) {
                        responseData = result.toString();
                        String data = result.optString("data");
                        final List<T> list = GsonResponseData(data);
                        // A parse failure returns before the list or pageNo changes.
                        if (list == null) {
                            ToastUtil.showShort("解析data错误");
                            return;
                        }
                        //如果是刷新一定要,先清理数据，再添加刷新后的数据
                        if (type == CodeConfig.TASK_ON_REFRESH || type == CodeConfig.TASK_ON_INIT) {
                            // An empty refresh returns before the data list, the load-more flag or
                            // initData are touched, so pageNo stays at 1.
                            if (list.size() == 0) {
                                //当数据为空时的业务逻辑
                                mNoSearchFind.setVisibility(View.VISIBLE);
                                mRvContent.setVisibility(View.GONE);
                                finishLoad();
                                return;
                            } else {
                                mNoSearchFind.setVisibility(View.GONE);
                                mRvContent.setVisibility(View.VISIBLE);
                                // The list is filled in place rather than replaced, so the adapter
                                // that holds it sees the new rows.
                                List<T> temp = getDataList();
                                temp.clear();
                                temp.addAll(list);
                                pageNo++;
                            }
                        } else {
                            //如果是加载更多就添加到集合中
                            List<T> temp = getDataList();
                            // Load-more still moves pageNo on when the page is empty.
                            temp.addAll(list);
                            pageNo++;
                        }
                        // 20 matches the pagesize sent in getBodyRequest. A short page marks the
                        // end: 13 rows turns load-more off, while exactly 20 keeps it on, and the
                        // next load-more may then return an empty page.
                        if (list.size() < 20) {
                            mSmartLayout.setLoadmoreFinished(true);
                        } else {
                            mSmartLayout.setLoadmoreFinished(false);
                        }
                        // size is the page just received and afterSize is the whole list after
                        // merging; initData uses both to choose a ranged or a full notify.
                        initData(type, list.size(), getDataList().size());
                    } else {
                        // Any code other than "1000" leaves the list, pageNo and the load-more
                        // flag unchanged and only closes the indicators.
                        finishLoad();
                    }
                }

                @Override
                public void onError(VolleyError result) {
                    // Volley failures only log and close the indicators; pageNo and the list stay
                    // as they were.
                    Logger.i("jdoe", result.getMessage());
                    finishLoad();
                }
            });
        }
    }

    public void clearAllMsg() {
    }

    public Map<String, String> getMap() {
        if (map == null) {
            map = new HashMap<>();
        }
        return map;
    }

    @NonNull
    protected Map<String, String> getBodyRequest() {
        Map<String, String> stringStringMap = getMap();

        stringStringMap.put("pageno", pageNo + "");
        stringStringMap.put("pagesize", "20");
        // notetype comes from getnoteType, which returns null here unless a subclass overrides it.
        stringStringMap.put("notetype", getnoteType());
        return stringStringMap;
    }

    protected String getnoteType() {
        return null;
    }

    protected void initData(int type, int size, int afterSize) {
        // A load-more notifies only the new tail. With 20 rows before and 20 received, afterSize
        // is 40, so rows 20 to 39 are inserted. Refreshes, and a load-more onto an empty list
        // where afterSize equals size, take the full notify.
        if (CodeConfig.TASK_ON_MORE == type && afterSize > size) {
            getAdapter().notifyItemRangeInserted(afterSize - size, size);
        } else {
            getAdapter().notifyDataSetChanged();
        }
        finishLoad();
    }

    protected String getHttpUrl() {
        return "https://api.service.example:8898/CTKJSEVER//user/myNotificationList.do";
    }

    public void refreshData() {
        // Before onCreateView the layout is null and the call is ignored. Afterwards autoRefresh
        // shows the refresh indicator and reaches onRefresh through the listener set in initView.
        if (null == mSmartLayout) {
            return;
        }
        mSmartLayout.autoRefresh();

    }
}
