/*
 * Shows searched themes by overriding the base search fragment's hooks: the tag-search endpoint, a
 * parser that turns the response into ThemeBean rows, and one lazily built ThemeAdapter over the
 * fragment's own list.
 */
package com.brarazo.toutu.fragment;

import android.support.v7.widget.RecyclerView;

import com.brarazo.toutu.adapter.ThemeAdapter;
import com.brarazo.toutu.app.App;
import com.brarazo.toutu.base.BaseSearchFragment;
import com.brarazo.toutu.bean.ThemeBean;
import com.brarazo.toutu.requestbean.SearchThemeBean;
import com.brarazo.toutu.utils.DataTransformUtils;
import com.brarazo.toutu.utils.RequestUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchThemeFragment extends BaseSearchFragment<ThemeBean> implements ThemeAdapter.OnItemChangeListener {

    private ThemeAdapter adapter;
    private List<ThemeBean> dataList;

    @Override
    public RecyclerView.Adapter getAdapter() {
        if (adapter == null) {
            // Built once over the same list instance getDataList returns, with the adapter told to
            // show its focus control.
            adapter = new ThemeAdapter(App.getInstance().getRunningActivity(), getDataList(), 257);
            adapter.setShowFocus(true);
        }
        return adapter;
    }

    @Override
    protected List<ThemeBean> GsonResponseData(String json) {
        return DataTransformUtils.getSearchThemeDataBean(RequestUtils.jsonBean(json, SearchThemeBean.class));
    }

    @Override
    protected List<ThemeBean> getDataList() {
        if (dataList == null)
            dataList = new ArrayList<>();
        return dataList;
    }

    @Override
    protected String getHttpUrl() {
        return "https://api.service.example:8898/SERVER//search/searchtag.do";
    }

    @Override
    public void onRemove(int removedPosition) {
        // getAdapter builds the adapter first if needed.
        getAdapter().notifyItemRemoved(removedPosition);
        // After the removal, pageNo is the start and dataList.size() the count of rows rebound.
        getAdapter().notifyItemRangeChanged(pageNo, dataList.size());
    }
}
