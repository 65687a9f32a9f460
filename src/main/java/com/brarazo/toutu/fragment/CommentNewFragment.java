/*
 * Supplies the comment tab of the new message centre to a generic tab base class. It parses each
 * response body into MessageDataBean rows and keeps them in one lazily created list. That same
 * list is handed to a lazily created CommentNewAdapter, so the adapter shows whatever the base
 * class puts into the list. It also supplies the empty-state text and image and reports note type
 * "2".
 */
package com.brarazo.toutu.fragment;

import android.support.v7.widget.RecyclerView;

import com.brarazo.toutu.R;
import com.brarazo.toutu.adapter.CommentNewAdapter;
import com.brarazo.toutu.app.App;
import com.brarazo.toutu.base.BaseTabFragment;
import com.brarazo.toutu.requestbean.MessageDataBean;
import com.brarazo.toutu.utils.RequestUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 新消息中心的评论Fragment
 */
public class CommentNewFragment extends BaseTabFragment<MessageDataBean.RowsBean> {

    private ArrayList<MessageDataBean.RowsBean> dataList;
    private CommentNewAdapter adapter;


    @Override
    protected String getEmptyText() {
        return getResources().getString(R.string.nopinglun);
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        // Built once and then reused, so every call returns the adapter that is already bound to
        // the shared dataList.
        if (adapter == null) {
            adapter = new CommentNewAdapter(App.getInstance().getRunningActivity(), getDataList());

        }
        return adapter;
    }

    @Override
    protected List<MessageDataBean.RowsBean> GsonResponseData(String data) {
        // Only the rows of the parsed bean are returned; its other fields are dropped.
        MessageDataBean messageDataBean = RequestUtils.jsonBean(data, MessageDataBean.class);
        return messageDataBean.getRows();
    }

    @Override
    protected List<MessageDataBean.RowsBean> getDataList() {
        // Created on first use, so the adapter and the base class share one list object.
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        return dataList;
    }

    @Override
    public void clearAllMsg() {
        request(0);
    }


    @Override
    protected int getImageRescuce() {
        return R.mipmap.nopinglun;
    }

    @Override
    protected String getnoteType() {
        return "2";
    }
}
