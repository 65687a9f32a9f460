/*
 * Displays one tab of the discover pager as a paged theme list, with the base class
 * BaseTabFragment driving loading. The base class calls getHttpUrl, getBodyRequest and
 * GsonResponseData and renders through getAdapter. An empty tag id selects the recommend endpoint
 * and sends no tag, while any other id selects the tag endpoint and adds it as "tagpid", so
 * setTagId must be called before the first load.
 */
package com.brarazo.toutu.fragment;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.brarazo.toutu.R;
import com.brarazo.toutu.activity.MainActivity;
import com.brarazo.toutu.adapter.ThemeAdapter;
import com.brarazo.toutu.base.BaseTabFragment;
import com.brarazo.toutu.bean.ThemeBean;
import com.brarazo.toutu.requestbean.UserFocusBean;
import com.brarazo.toutu.utils.DataTransformUtils;
import com.brarazo.toutu.utils.RequestUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DiscoverItemNewFragment extends BaseTabFragment<ThemeBean> {

    private List<ThemeBean> dataList = new ArrayList<>();

    private String mTagId;
    private ThemeAdapter adapter;

    public void setTagId(String tagId) {
        this.mTagId = tagId;
    }

    @Override
    protected List<ThemeBean> GsonResponseData(String json) {
        UserFocusBean userFocusBean = RequestUtils.jsonBean(json, UserFocusBean.class);
        // Rows are converted to ThemeBean items through DataTransformUtils, with both flags set.
        return DataTransformUtils.getMyFocusDataBean(userFocusBean.getRows(), true, true);
    }

    @Override
    protected List<ThemeBean> getDataList() {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        // Created lazily, so the adapter and the base class share this one list.
        return dataList;
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        if (adapter == null) {
            // Added only on the first call, when no adapter exists yet, so the listener is not
            // stacked. Scrolling more than 10 px down hides the host MainActivity's bottom tabs
            // and more than 10 px up shows them. Smaller moves change nothing.
            mRvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {//上拉，下拉隐藏导航栏
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 10 && getActivity() != null) {
                        ((MainActivity) getActivity()).bottomTabOut();
                    } else if (dy < -10 && getActivity() != null) {
                        ((MainActivity) getActivity()).bottomTabIn();
                    }
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
            adapter = new ThemeAdapter(getActivity(), getDataList(),256);
        }
        return adapter;
    }

    @Override
    protected String getHttpUrl() {
        String tagUrl = "https://api.feed.example:8898/APPSERVER//bannertag/smalltag.do";
        String recommendUrl = "https://api.feed.example:8898/APPSERVER//bannertag/commendTag.do";
        return TextUtils.isEmpty(mTagId)?recommendUrl:tagUrl;
    }

    @NonNull
    @Override
    protected Map<String, String> getBodyRequest() {
        Map<String, String> map = getMap();
        // The page number comes from the base class's pageNo, with 20 rows per page.
        map.put("pageno", pageNo + "");
        map.put("pagesize", "20");
        // The recommend feed carries no tag parameter, only the paging fields.
        if (!TextUtils.isEmpty(mTagId)) {
            map.put("tagpid", mTagId);
        }
        return super.getBodyRequest();
    }

    @Override
    protected String getEmptyText() {
        return "正在开发中";
    }

    @Override
    protected int getImageRescuce() {
        return R.mipmap.zhuanlan_no;
    }
}
