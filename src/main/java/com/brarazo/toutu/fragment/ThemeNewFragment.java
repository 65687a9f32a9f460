/*
 * Lists the themes a user follows, as one tab of a FocusActivity. BaseTabFragment drives paging:
 * it calls getBodyRequest for each page's parameters and GsonResponseData to turn the reply into
 * ThemeBean rows, which the adapter built on dataList shows. The host activity supplies the user
 * id and whether that user is the viewer.
 */
package com.brarazo.toutu.fragment;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brarazo.toutu.R;
import com.brarazo.toutu.activity.FocusActivity;
import com.brarazo.toutu.adapter.ThemeAdapter;
import com.brarazo.toutu.app.App;
import com.brarazo.toutu.base.BaseTabFragment;
import com.brarazo.toutu.bean.ThemeBean;
import com.brarazo.toutu.requestbean.UserFocusBean;
import com.brarazo.toutu.utils.DataTransformUtils;
import com.brarazo.toutu.utils.RequestUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class ThemeNewFragment extends BaseTabFragment<ThemeBean> implements ThemeAdapter.OnItemChangeListener {

    /**
     * Whether the listed user is the viewer. It is set only in getEmptyText and then passed to the
     * row conversion, so it holds false until getEmptyText has run.
     */
    public boolean me;
    ThemeAdapter adapter;
    public ArrayList<ThemeBean> dataList;
    public Map<String, String> stringMap;

    @Override
    protected String getHttpUrl()
    {
        return "https://api.sample-host.example:8898/CTKJSEVER//user/myFollowList.do";
    }

    @Override
    protected int getImageRescuce()
    {
        return R.mipmap.zhuanlan_no;
    }

    @Override
    public RecyclerView.Adapter getAdapter()
    {
        if (adapter == null)
        {
            // Created lazily, once, and registered so that its removals reach onRemove.
            adapter = new ThemeAdapter(App.getInstance().getRunningActivity(),
                    getDataList(), 257);
            adapter.setOnItemChangeListener(this);
        }
        return adapter;
    }

    @Override
    protected List<ThemeBean> GsonResponseData(String strResult)
    {
        UserFocusBean userFocusBean = RequestUtils.jsonBean(strResult,
                UserFocusBean.class);
        return DataTransformUtils.getMyFocusDataBean(userFocusBean.getRows(), me, true);
    }

    @Override
    protected List<ThemeBean> getDataList()
    {
        if (dataList == null)
        {
            dataList = new ArrayList<>();
        }
        return dataList;
    }

    @NonNull
    @Override
    protected Map<String, String> getBodyRequest()
    {
        // The same map is reused for every page, so it is cleared first to drop the previous
        // request's entries. Here followtype "1" selects themes, while UserNewFragment sends "2".
        if (stringMap == null)
        {
            stringMap = new HashMap<>();
        }
        else
        {
            stringMap.clear();
        }
        stringMap.put("pageno", "" + pageNo);
        stringMap.put("pagesize", "20");
        stringMap.put("followtype", "1"); // 主题
        if (getActivity() != null)
        {
            stringMap.put("userid", ((FocusActivity) getActivity()).getId());
        }
        return stringMap;
    }

    @Override
    protected String getEmptyText()
    {
        // The cast requires the host to be a FocusActivity. The message names 你 or 他 depending on
        // whether the list belongs to the viewer.
        me = ((FocusActivity) getActivity()).isMe();
        return String.format(getResources().getString(R.string.zhuanlan_no),
                me ? "你" : "他");
    }

    @Override
    public void onRemove(int pos)
    {
        List<ThemeBean> data = ((ThemeAdapter) getAdapter()).getData();
        // The empty view reappears once removals leave the adapter's data null or empty.
        if (data == null || data.size() == 0)
        {
            mNoSearchFind.setVisibility(View.VISIBLE);
        }
    }
}
