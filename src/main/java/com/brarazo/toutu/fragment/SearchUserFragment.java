/*
 * Shows searched users by overriding the base search fragment's hooks: the user-search endpoint, a
 * parser that turns the response into ThemeBean rows, and one lazily built UserAdapter over the
 * fragment's own list.
 */
package com.brarazo.toutu.fragment;

import android.support.v7.widget.RecyclerView;

import com.brarazo.toutu.adapter.UserAdapter;
import com.brarazo.toutu.base.BaseSearchFragment;
import com.brarazo.toutu.bean.ThemeBean;
import com.brarazo.toutu.requestbean.SearchUserDataBean;
import com.brarazo.toutu.utils.DataTransformUtils;
import com.brarazo.toutu.utils.RequestUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchUserFragment extends BaseSearchFragment<ThemeBean> {

    public UserAdapter adapter;
    private List<ThemeBean> dataList;

    @Override
    protected List<ThemeBean> GsonResponseData(String json) {
        return DataTransformUtils.getSearchUserDataBean(RequestUtils.jsonBean(json, SearchUserDataBean.class));
    }

    @Override
    protected List<ThemeBean> getDataList() {
        if (dataList == null) dataList = new ArrayList<>();
        return dataList;
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        if (adapter == null) {
            // Built once with the fragment's activity and the same list instance getDataList
            // returns, so rows added to that list are the rows it shows.
            adapter = new UserAdapter(getActivity(),getDataList());
        }
        return adapter;
    }

    @Override
    protected String getHttpUrl() {
        return "https://api.service.example:8898/SERVER//search/searchuser.do";
    }
}
