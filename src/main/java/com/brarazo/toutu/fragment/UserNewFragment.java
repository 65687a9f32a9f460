/*
 * Lists the users someone follows, as a FocusActivity tab that uses the same request as
 * ThemeNewFragment but with followtype "2" and user rows. BaseTabFragment asks getBodyRequest for
 * each page's parameters and GsonResponseData to convert the reply. That conversion gets false
 * where the theme tab passes true.
 */
package com.brarazo.toutu.fragment;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brarazo.toutu.R;
import com.brarazo.toutu.activity.FocusActivity;
import com.brarazo.toutu.adapter.UserAdapter;
import com.brarazo.toutu.base.BaseTabFragment;
import com.brarazo.toutu.bean.ThemeBean;
import com.brarazo.toutu.requestbean.UserFocusBean;
import com.brarazo.toutu.utils.DataTransformUtils;
import com.brarazo.toutu.utils.RequestUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserNewFragment extends BaseTabFragment<ThemeBean> implements UserAdapter.OnItemChangeListener {

    /**
     * Whether the listed user is the viewer. Only getEmptyText sets it, so GsonResponseData passes
     * false until that has run.
     */
    public boolean me;
    public ArrayList<ThemeBean> dataList;
    private UserAdapter adapter;
    public Map<String, String> stringMap;

    @Override
    protected String getHttpUrl() {
        return "https://api.sample-host.example:8898/CTKJSEVER//user/myFollowList.do";
    }

    @Override
    protected int getImageRescuce() {
        return R.mipmap.zhuanlan_no;
    }

    @NonNull
    @Override
    protected Map<String, String> getBodyRequest() {
        if (stringMap == null) {
            stringMap = new HashMap<>();
        } else {
            stringMap.clear();
        }
        // pageNo comes from the base tab and selects the page; each page asks for 20 rows.
        stringMap.put("pageno", "" + pageNo);
        stringMap.put("pagesize", "20");
        stringMap.put("followtype", "2"); // 用户
        // A detached fragment has no activity, and then the request goes out without a userid.
        if (getActivity() != null) {
            stringMap.put("userid", ((FocusActivity) getActivity()).getId());
        }
        return stringMap;
    }

    @Override
    protected String getEmptyText() {
        // Records whether the host's user is the viewer, which later conversions read, and picks 你
        // or 他 for the empty message. The cast requires a FocusActivity host.
        me = ((FocusActivity) getActivity()).isMe();
        return String.format(getResources().getString(R.string.zhuanlan_no), me ? "你" : "他");
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        // Created once with the host activity and the list from getDataList, and registered so
        // item removals call onRemove.
        if (adapter == null) {
            adapter = new UserAdapter(getActivity(), getDataList());
            adapter.setOnItemChangeListener(this);
        }
        return adapter;
    }

    @Override
    protected List<ThemeBean> GsonResponseData(String strResult) {
        UserFocusBean userFocusBean = RequestUtils.jsonBean(strResult, UserFocusBean.class);
        return DataTransformUtils.getMyFocusDataBean(userFocusBean.getRows(), me, false);
    }

    @Override
    protected List<ThemeBean> getDataList() {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        return dataList;
    }


    @Override
    public void onRemove(int pos) {
        List<ThemeBean> data = ((UserAdapter) getAdapter()).getData();
        // The check is against the adapter's own data, so removing the last followed user brings
        // back the empty message.
        if (data == null || data.size() == 0) {
            mNoSearchFind.setVisibility(View.VISIBLE);
        }
    }
}
