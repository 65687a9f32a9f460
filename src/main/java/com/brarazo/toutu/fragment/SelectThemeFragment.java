/*
 * Lets the user pick a tag either from a two-pane category list or from a keyword search, then
 * hands the chosen tag to a registered listener and calls backStack(). On the first view creation
 * it inflates the layout and posts a tag-tree request. The reply fills the left list with
 * categories and the right list with the first category's tags, and only then are the adapters
 * built. Tapping a left item swaps the right list's contents. The keyboard search key posts a
 * paged search whose results replace the search list. Both the right list and the search list
 * report taps through onSelectItem.
 */
package com.brarazo.toutu.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.brarazo.toutu.R;
import com.brarazo.toutu.adapter.SelectThemeLeftAdapter;
import com.brarazo.toutu.adapter.SelectThemeRightAdapter;
import com.brarazo.toutu.app.App;
import com.brarazo.toutu.base.BaseFragmentTerminalAbs;
import com.brarazo.toutu.httprequest.VolleyJsonObjectInterface;
import com.brarazo.toutu.httprequest.VolleyRequest;
import com.brarazo.toutu.requestbean.SearchThemeDataBean;
import com.brarazo.toutu.requestbean.SelectThemeDataBean;
import com.brarazo.toutu.httprequest.AESUtils;
import com.brarazo.toutu.utils.DataTransformUtils;
import com.brarazo.toutu.utils.RequestUtils;
import com.brarazo.toutu.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The fragment is its own listener for left-item selection, right and search item taps, and the
 * cancel click, so every adapter and the button call back into this one instance.
 */
public class SelectThemeFragment extends BaseFragmentTerminalAbs implements SelectThemeLeftAdapter.OnItemSelectListener, SelectThemeRightAdapter.OnSeletItemListener, View.OnClickListener {

    /**
     * Kept across onCreateView calls, so the view tree, adapters and loaded data are built only
     * once per fragment instance.
     */
    private View rootView;
    private TextView cancel;
    private EditText searchEdit;
    private RecyclerView recyclerViewLeft;
    private RecyclerView recyclerViewRight;
    private RecyclerView recyclerViewSearch;
    private SelectThemeLeftAdapter leftAdapter;
    private SelectThemeRightAdapter rightAdapter;
    private SelectThemeRightAdapter searchAdapter;
    /**
     * Replaced wholesale by the tag-tree reply; it must be assigned before initData, because the
     * left adapter is constructed with this list reference.
     */
    private List<SelectThemeDataBean.RowsBean> leftData = new ArrayList<>();
    /**
     * Shared by reference with rightAdapter, so onItemSelect changes it in place with clear and
     * addAll rather than assigning a new list.
     */
    private List<SelectThemeDataBean.RowsBean.TagsBean> rightData = new ArrayList<>();
    /**
     * A new list is assigned on each successful search and pushed to searchAdapter through
     * setData, because the adapter's earlier reference would otherwise be stale.
     */
    private List<SelectThemeDataBean.RowsBean.TagsBean> searchData = new ArrayList<>();
    /**
     * Stays false until the first onItemSelect call with a non-empty list; that call is skipped
     * because the right pane already holds the first category's tags.
     */
    private boolean isInitData;
    /**
     * Sent as the pageno parameter of the search request, starting at 1, with a fixed page size of
     * 50.
     */
    private int searchListPosition = 1;
    private OnSelectThemeListener onSelectThemeListener;
    /**
     * Shown when a search returns zero tags, and hidden again by a non-empty result or by cancel.
     */
    private View noticeLl;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // A View can have only one parent, so the cached view is detached before it is returned
        // for the fragment manager to attach again.
        if (rootView != null) {//防止重复添加导致从当前fragment点击到其他fragment再回到此fragment时报错问题。
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // attachToRoot is false because the fragment manager attaches the returned view
            // itself.
            rootView = inflater.inflate(R.layout.fragment_select_theme, container, false);
            cancel = rootView.findViewById(R.id.fragment_select_theme_search_cancel_but);
            searchEdit = rootView.findViewById(R.id.fragment_select_theme_search_input_edt);
            recyclerViewLeft = rootView.findViewById(R.id.fragment_select_theme_leftbar_rv);
            recyclerViewRight = rootView.findViewById(R.id.fragment_select_theme_rightcontent_rv);
            recyclerViewSearch = rootView.findViewById(R.id.fragment_select_theme_search_rv);
            noticeLl = rootView.findViewById(R.id.fragment_select_theme_search_notice);
            // Only the left and right lists get layout managers here; the search list gets its own
            // lazily on the first touch of the search field.
            recyclerViewLeft.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerViewRight.setLayoutManager(new LinearLayoutManager(getActivity()));
            searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Returning true consumes the search action; any other editor action returns
                    // false so the default handling still runs.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        //获取搜索内容
                        requestSearch();
                        closeSoftKeyboard();
                        return true;
                    }
                    return false;
                }
            });

            searchEdit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // On the first finger-down the search list is revealed and its adapter is
                    // created once. Returning false lets the EditText still take focus and place
                    // the cursor.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        recyclerViewSearch.setVisibility(View.VISIBLE);
                        if (searchAdapter == null) {
                            recyclerViewSearch.setLayoutManager(new LinearLayoutManager(getActivity()));
                            searchAdapter = new SelectThemeRightAdapter(App.getInstance().getRunningActivity(), searchData);
                            searchAdapter.setOnSeletItemListener(SelectThemeFragment.this);
                            recyclerViewSearch.setAdapter(searchAdapter);
                        }
                        return false;
                    }
                    return false;
                }
            });
            cancel.setOnClickListener(this);
            // Runs only on the first creation, so coming back to this fragment shows the cached
            // lists without a reload.
            request();
        }
        return rootView;
    }

    /**
     * Must run after the tag-tree reply has set leftData and filled rightData, since both adapters
     * keep those exact list references.
     */
    private void initData() {
        leftAdapter = new SelectThemeLeftAdapter(App.getInstance().getRunningActivity(), leftData, this);
        recyclerViewLeft.setAdapter(leftAdapter);
        rightAdapter = new SelectThemeRightAdapter(App.getInstance().getRunningActivity(), rightData);
        rightAdapter.setOnSeletItemListener(this);
        recyclerViewRight.setAdapter(rightAdapter);
    }

    public void request() {
        // The tag-tree request is sent with an empty parameter map.
        HashMap<String, Object> map = new HashMap<>();
        String requestBody = RequestUtils.getRequestBody(map);
        VolleyRequest.RequestPostJsonObjectApp(App.getInstance().getRunningActivity(),
                "https://api.sample-api.example:8898/CTKJSEVER//bannertag/tagtree.do", requestBody, null, new
                        VolleyJsonObjectInterface() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                Log.i(TAG, "response:" + response.toString());
                                String code = response.optString("code");
                                // A code of "1000" is treated as success, and the tree is parsed
                                // from the "data" field. Any other code only shows a toast, and
                                // the lists stay empty.
                                if ("1000".equals(code)) {
                                    SelectThemeDataBean selectThemeDataBean = RequestUtils.jsonBean(response.optString("data"), SelectThemeDataBean.class);
                                    leftData = selectThemeDataBean.getRows();
                                    // The right pane starts with the tags of the first category
                                    // returned.
                                    rightData.addAll(leftData.get(0).getTaglist());
                                    initData();
                                } else {
                                    ToastUtil.showShort("获取标签失败！");
                                }
                            }

                            @Override
                            public void onError(VolleyError error) {

                            }
                        });
    }

    /**
     * Builds pageno, pagesize and querystr from the trimmed field text; for example " cat " is
     * sent as querystr "cat" with pageno "1" and pagesize "50".
     */
    public void requestSearch() {
        Map<String, String> map = new HashMap<>();
        map.put("pageno", searchListPosition + "");
        map.put("pagesize", "50");
        String themeName = searchEdit.getText().toString().trim();
        // A blank query returns before any request is sent, so the current search results stay on
        // screen.
        if (TextUtils.isEmpty(themeName)) {
            return;
        }
        map.put("querystr", themeName);
        Log.i(TAG, "map:" + map.toString());
        String requestBody = RequestUtils.getRequestBody(map);
        Map<String, String> header = new HashMap<>();
        // The request headers carry the operation name plus the query passed through
        // AESUtils.getBase64.
        header.put("OPERATE", "SEARCH");//搜索标签操作
        header.put("VALUE", AESUtils.getBase64(themeName));

        VolleyRequest.RequestPostJsonObjectApp(App.getInstance().getRunningActivity(),
                "https://api.sample-api.example:8898/CTKJSEVER//search/searchtag.do", requestBody, header, new
                        VolleyJsonObjectInterface() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                Log.i(TAG, "response:" + response.toString());
                                String code = response.optString("code");
                                if ("1000".equals(code)) {
                                    // Unlike the tag-tree reply, the search reply is parsed from
                                    // the whole response object, and DataTransformUtils flattens
                                    // it into a tag list.
                                    SearchThemeDataBean searchDataBean = RequestUtils.jsonBean(response.toString(), SearchThemeDataBean.class);
                                    searchData = new ArrayList<>();
                                    searchData.addAll(DataTransformUtils.getTagsByTheme(searchDataBean));
                                    recyclerViewSearch.setVisibility(View.VISIBLE);
                                    // An empty result keeps the search list visible but shows the
                                    // notice view over it.
                                    if (searchData.size() == 0) {
                                        noticeLl.setVisibility(View.VISIBLE);
                                    } else {
                                        noticeLl.setVisibility(View.GONE);
                                    }
                                    searchAdapter.setData(searchData);
                                    searchAdapter.notifyDataSetChanged();
                                } else {
                                    ToastUtil.showShort("搜索标签失败！");
                                }
                            }

                            @Override
                            public void onError(VolleyError error) {
                            }
                        });
    }

    public void setOnSelectThemeListener(OnSelectThemeListener onSelectThemeListener) {
        this.onSelectThemeListener = onSelectThemeListener;
    }

    @Override
    public void onItemSelect(List<SelectThemeDataBean.RowsBean.TagsBean> rows) {//点击左边recyclerView的item，改变右侧recyclerView的内容
        // Trace: the first call with three tags only sets the flag and leaves the right pane
        // alone. Later calls replace the right pane's contents. An empty list before
        // initialisation changes nothing.
        if (!isInitData && rows.size() != 0) {
            isInitData = true;
        } else if (isInitData) {
            rightData.clear();
            rightData.addAll(rows);
            rightAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSelectItem(SelectThemeDataBean.RowsBean.TagsBean tag) {
        Log.i(TAG, "onSelectItem SelectThemeDataBean.RowsBean.TagsBean" + tag.toString());
        // setOnSelectThemeListener must be called before any tag is tapped, because the listener
        // is invoked here without a null check.
        onSelectThemeListener.onSelectTheme(tag);
        backStack();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_select_theme_search_cancel_but:
                // Cancel works in two stages: while the search list is visible it hides that list
                // and the notice; otherwise it leaves the screen.
                if (recyclerViewSearch.getVisibility() == View.VISIBLE) {
                    recyclerViewSearch.setVisibility(View.GONE);
                    noticeLl.setVisibility(View.GONE);
                } else {
                    backStack();
                }
                break;
        }
    }

    public interface OnSelectThemeListener {
        void onSelectTheme(SelectThemeDataBean.RowsBean.TagsBean tag);
    }
}
