/*
 * Shows a BaseTabFragment list of MessageDataBean rows through GetPraiseAdapter, tagged with note
 * type "1". The list is created once and given to the adapter, so rows the base class adds appear
 * there. An empty result shows a fixed text with the nodianzan image.
 */
package com.brarazo.toutu.fragment;

import android.support.v7.widget.RecyclerView;

import com.brarazo.toutu.R;
import com.brarazo.toutu.adapter.GetPraiseAdapter;
import com.brarazo.toutu.app.App;
import com.brarazo.toutu.base.BaseTabFragment;
import com.brarazo.toutu.requestbean.MessageDataBean;
import com.brarazo.toutu.utils.RequestUtils;

import java.util.ArrayList;
import java.util.List;

public class GetPraiseNewFragment extends BaseTabFragment<MessageDataBean.RowsBean> {

    private GetPraiseAdapter adapter;
    private ArrayList<MessageDataBean.RowsBean> dataList;

    @Override
    public RecyclerView.Adapter getAdapter() {
        if (adapter == null) {
            // Built on first call only and bound to the running activity and the shared data list.
            adapter = new GetPraiseAdapter(App.getInstance().getRunningActivity(), getDataList());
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
    protected String getEmptyText() {
        return "暂时还没有收到点赞";
    }

    @Override
    protected int getImageRescuce() {
        return R.mipmap.nodianzan;
    }

    @Override
    protected String getnoteType() {
        // Returned to the base class, which uses it as this tab's message category.
        return "1";
    }
}
