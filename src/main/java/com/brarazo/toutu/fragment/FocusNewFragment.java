/*
 * Shows a BaseTabFragment list of MessageDataBean rows through FocusAdapter, tagged with note type
 * "3". The list is created once and handed to the adapter, so rows the base class adds appear in
 * that adapter. An empty result shows the noguanzhu string and image.
 */
package com.brarazo.toutu.fragment;

import android.support.v7.widget.RecyclerView;

import com.brarazo.toutu.R;
import com.brarazo.toutu.adapter.FocusAdapter;
import com.brarazo.toutu.app.App;
import com.brarazo.toutu.base.BaseTabFragment;
import com.brarazo.toutu.requestbean.MessageDataBean;
import com.brarazo.toutu.utils.RequestUtils;

import java.util.ArrayList;
import java.util.List;

public class FocusNewFragment extends BaseTabFragment<MessageDataBean.RowsBean> {

    private FocusAdapter adapter;
    private ArrayList<MessageDataBean.RowsBean> dataList;

    @Override
    protected String getEmptyText() {
        return getResources().getString(R.string.noguanzhu);
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        if (adapter == null) {
            // Built on first call only and bound to the running activity and the shared data list.
            adapter = new FocusAdapter(App.getInstance().getRunningActivity(), getDataList());
        }
        return adapter;
    }

    @Override
    protected List<MessageDataBean.RowsBean> GsonResponseData(String json) {
        MessageDataBean messageDataBean = RequestUtils.jsonBean(json, MessageDataBean.class);
        // The parsed bean's rows are returned directly as the page's items.
        return messageDataBean.getRows();
    }

    @Override
    protected List<MessageDataBean.RowsBean> getDataList() {
        if (dataList==null){
            dataList = new ArrayList<>();
        }
        return dataList;
    }

    @Override
    protected int getImageRescuce() {
        return R.mipmap.noguanzhu;
    }

    @Override
    protected String getnoteType() {
        // Returned to the base class, which uses it as this tab's message category.
        return "3";
    }
}
