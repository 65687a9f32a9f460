/*
 * Paged list of a user's fans, driven by BaseTabFragment, which asks this class for the request
 * URL, the body, the adapter, the data list and the parsing step. The user id and the isMe flag
 * come from the fragment arguments. isMe changes the empty-state wording and is also passed into
 * the row conversion.
 */
package com.brarazo.toutu.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.brarazo.toutu.R;
import com.brarazo.toutu.adapter.FansAdapter;
import com.brarazo.toutu.base.BaseTabFragment;
import com.brarazo.toutu.bean.ThemeBean;
import com.brarazo.toutu.requestbean.UserFansBean;
import com.brarazo.toutu.utils.DataTransformUtils;
import com.brarazo.toutu.utils.RequestUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类的描述  粉丝
 */
public class MyFansNewFragment extends BaseTabFragment<ThemeBean> {

    private boolean isMe;
    private String id;


    @Override
    protected String getEmptyText() {
        String who = isMe ? "你" : "他";
        // The fans_no string is formatted with the pronoun for the current user or for another
        // user.
        return String.format(getResources().getString(R.string.fans_no), who);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Requires arguments to be set before creation, containing "isMe" and "id"; a missing id
        // leaves it null, and that null is then sent as the userid parameter.
        isMe = arguments.getBoolean("isMe");
        id = arguments.getString("id");
    }

    private FansAdapter adapter;

    @Override
    public RecyclerView.Adapter getAdapter() {
        if (adapter == null) {
            // Created once and bound to the same list instance that getDataList returns, so the
            // base class and the adapter share one list.
            adapter = new FansAdapter(getActivity(), getDataList());
        }
        return adapter;
    }

    @Override
    protected List<ThemeBean> GsonResponseData(String data) {
        // The JSON is first mapped to UserFansBean, then its rows are converted to ThemeBean
        // items, with isMe applied in DataTransformUtils.
        UserFansBean fensBean = RequestUtils.jsonBean(data, UserFansBean.class);
        return DataTransformUtils.getMyFansDataBean(fensBean.getRows(), isMe);
    }

    private List<ThemeBean> dataList = new ArrayList<>();


    @Override
    protected List<ThemeBean> getDataList() {
        // The field is already initialised, so this only matters if it is later set to null; the
        // getter then supplies a fresh empty list.
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        return dataList;
    }

    @NonNull
    @Override
    protected Map<String, String> getBodyRequest() {
        Map<String, String> maps = new HashMap<>();
        // The page number comes from the base class pageNo, with a fixed page size of 20.
        maps.put("pageno", pageNo + "");
        maps.put("pagesize", "20");
        // Requests the fans of the user whose id came from the arguments, not necessarily the
        // current user.
        maps.put("userid", id);
        return maps;
    }

    @Override
    protected String getHttpUrl() {
        return "https://api.service.example:8898/CTKJSEVER//user/myFansList.do";
    }


    @Override
    protected int getImageRescuce() {
        // Image for the empty state, shown with getEmptyText.
        return R.mipmap.fans_no;
    }


}
