/*
 * Shows the current user's own comments in a paged, refreshable list. `BaseTabFragment` runs the
 * loading and asks this class for the URL, the request body, how to parse a response and what to
 * show when the list is empty. Parsed `CommentBean` rows go into the single list that the adapter
 * displays.
 */
package com.brarazo.toutu.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.brarazo.toutu.R;
import com.brarazo.toutu.activity.MoreActivity;
import com.brarazo.toutu.adapter.CommentAdapter;
import com.brarazo.toutu.app.App;
import com.brarazo.toutu.base.BaseTabFragment;
import com.brarazo.toutu.bean.CommentBean;
import com.brarazo.toutu.requestbean.UserCommentBean;
import com.brarazo.toutu.utils.DataTransformUtils;
import com.brarazo.toutu.utils.RequestUtils;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MySelfCommentFragment extends BaseTabFragment<CommentBean> implements OnRefreshLoadmoreListener {
    private CommentAdapter adapter;
    private List<CommentBean> dataList = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sets the title before `super.onCreate`, and only when there is a host activity.
        MoreActivity moreActivity = ((MoreActivity) getActivity());
        if (null != moreActivity) {
            moreActivity.setTitle("我的评论");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getEmptyText() {
        return getResources().getString(R.string.my_nopinglun);
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        // Built once and bound to the same `dataList` instance, so rows the base class adds to
        // that list are what the adapter shows.
        if (adapter == null)
            adapter = new CommentAdapter(App.getInstance().getRunningActivity(), getDataList());
        return adapter;
    }

    @Override
    protected List<CommentBean> GsonResponseData(String response) {
        // Parses the JSON into `UserCommentBean`, then converts its rows into the `CommentBean`
        // items the adapter uses.
        UserCommentBean userCommentBean = RequestUtils.jsonBean(response, UserCommentBean.class);
        return DataTransformUtils.getMyCommentDataBean(userCommentBean.getRows());
    }

    @Override
    protected List<CommentBean> getDataList() {
        // Recreates the list if it has been set to null, so callers never get null.
        if (dataList == null) dataList = new ArrayList<>();
        return dataList;
    }

    @NonNull
    @Override
    protected Map<String, String> getBodyRequest() {
        Map<String, String> map = new HashMap();
        // The page number comes from the base class's pageNo field. The page size is fixed at
        // 20.
        map.put("pageno", pageNo + "");
        map.put("pagesize", "20");
        return map;
    }

    @Override
    protected String getHttpUrl() {
        return "https://api.service.example:8898/CTKJSEVER//user/myCommentList.do";
    }

    @Override
    protected int getImageRescuce() {
        // Image shown with the empty-state text when there are no comments.
        return R.mipmap.nopinglun;
    }

}
