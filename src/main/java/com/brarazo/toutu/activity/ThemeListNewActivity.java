/*
 * Shows one theme's header and a list of its items. initLayout reads the image, text, name and id
 * extras into the zoomable header, then requestBanner posts the id. On a success code, initData
 * parses the reply into the list. The scroll listener fades the toolbar from transparent to white
 * as the header scrolls away, swapping the back icon and revealing the title. The header views
 * must be bound before initListener runs, because the listener reads their heights.
 */
package com.brarazo.toutu.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.brarazo.toutu.R;
import com.brarazo.toutu.adapter.RecyclerWrapAdapter;
import com.brarazo.toutu.adapter.ThemeListAdapter;
import com.brarazo.toutu.app.App;
import com.brarazo.toutu.base.BaseSideFinishActivity;
import com.brarazo.toutu.bean.ThemeBean;
import com.brarazo.toutu.custom.CustomLinearLayoutManager;
import com.brarazo.toutu.custom.CustomRecyclerView;
import com.brarazo.toutu.httprequest.VolleyJsonObjectInterface;
import com.brarazo.toutu.httprequest.VolleyRequest;
import com.brarazo.toutu.requestbean.ThemeListDataBean;
import com.brarazo.toutu.utils.DataTransformUtils;
import com.brarazo.toutu.utils.RequestUtils;
import com.brarazo.toutu.widegit.HeadZoomScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ThemeListNewActivity extends BaseSideFinishActivity {
    private ImageView leftBack;
    private TextView titleTx, nameTx;
    private Bundle bundle;
    private String tagId;
    private String name;
    private String requestData;
    private RelativeLayout toolbar;
    private TextView headText;
    private HeadZoomScrollView scrollview;
    private ImageView headImage;
    private CustomRecyclerView recyclerView;
    private CustomLinearLayoutManager linearLayoutManager;
    private ThemeListAdapter adapter;
    private View topLine;
    private RecyclerWrapAdapter recyclerWrapAdapter;

    /**
     * Backing list handed to ThemeListAdapter. initData appends to it rather than replacing it, so
     * each successful request adds its items after the earlier ones.
     */
    private List<ThemeBean> dataList = new ArrayList<>();

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        bundle = getIntent().getExtras();
        recyclerView = findViewById(R.id.activity_theme_list_content_crv);
        scrollview = findViewById(R.id.activity_theme_list_scrollview);
        leftBack = findViewById(R.id.activity_theme_list_back_iv);
        toolbar = findViewById(R.id.activity_theme_list_toolbar);
        titleTx = findViewById(R.id.activity_theme_list_title_tv);
        nameTx = findViewById(R.id.inflater_theme_item_name_tv);
        topLine = findViewById(R.id.activity_theme_list_title_line);
        leftBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        linearLayoutManager = new CustomLinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        headImage = findViewById(R.id.inflater_theme_item_head_iv);
        headText = findViewById(R.id.inflater_theme_item_head_tv);
        Glide.with(App.getInstance()).load(bundle.getString("image")).apply(new RequestOptions().placeholder(R.mipmap.default_img)).into(headImage);
        headText.setText(bundle.getString("text"));
        titleTx.setText(bundle.getString("name"));
        nameTx.setText(bundle.getString("name"));
        // The toolbar title stays hidden while the header is in view; the scroll listener shows it
        // once the header has fully scrolled past.
        titleTx.setVisibility(View.INVISIBLE);
        tagId = bundle.getString("id");
        // The request starts before listeners are attached, and the list stays empty until the
        // server answers with code 1000.
        requestBanner();
        initListener();
    }

    protected void initListener() {
        scrollview.setZoomView(headImage);//给scrollview的顶部图片设置Zoom
        scrollview.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The fade distance is how far the header can scroll before it sits wholly under
                // the toolbar; for example, a 600px header and a 100px toolbar give 500.
                int headHeight = headImage.getHeight() - toolbar.getHeight();//headView的高度-title的高度
                int abs = Math.abs(scrollY);
                // Maps the scroll offset linearly onto 0..255. With headHeight 500 and scrollY
                // 250, alpha is 127, which is below 144, so the white back icon is kept.
                int alpha = (int) (abs * 255 / (float) headHeight);//计算alpha值 255即不透明，0就是透明
                // Past the fade distance the bar is opaque, so the divider and title appear and
                // alpha is clamped to the 255 maximum that Color.argb accepts.
                if (alpha > 255) {
                    topLine.setVisibility(View.VISIBLE);
                    titleTx.setVisibility(View.VISIBLE);
                    alpha = 255;
                } else {
                    // 144 is the switch point for the back icon: white while the bar is mostly
                    // see-through over the image, grey once it is mostly opaque.
                    if (alpha < 144) {
                        leftBack.setImageResource(R.mipmap.back_white);
                    } else {
                        leftBack.setImageResource(R.mipmap.back_grey);
                    }
                    topLine.setVisibility(View.GONE);
                    titleTx.setVisibility(View.INVISIBLE);
                }
                toolbar.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
                // Exact edge positions get fixed resources. At exactly the fade distance alpha is
                // 255 but still took the else branch above, so this forces the white bar and grey
                // icon; at the top the bar becomes fully transparent.
                if (abs == headHeight) {
                    toolbar.setBackgroundResource(R.color.white);
                    leftBack.setImageResource(R.mipmap.back_grey);
                } else if (abs == 0) {
                    toolbar.setBackgroundResource(R.color.transparent);
                    leftBack.setImageResource(R.mipmap.back_white);
                }
            }
        });
    }

    public void requestBanner() {
        // 请求参数
        Map<String, String> map = new HashMap<>();
        map.put("tagids", tagId);
        VolleyRequest.RequestPostJsonObjectApp(this
                , "https://api.app.example:8898/CTKJSEVER//bannertag/smalltag.do", RequestUtils.getRequestBody(map), null, new VolleyJsonObjectInterface() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        Log.i(TAG, "response:" + response.toString());
                        // Only code "1000" fills the list; any other code or a network error
                        // leaves it empty, and errors are only logged.
                        if ("1000".equals(response.optString("code"))) {
                            requestData = response.optString("data");
                            initData();
                        }

                    }

                    @Override
                    public void onError(VolleyError error) {
                        Log.i(TAG, "error:" + error.toString());

                    }
                });
    }

    private void initData() {
        List<ThemeBean> themeListDataBean = DataTransformUtils.getThemeListDataBean(RequestUtils
                .jsonBean(requestData, ThemeListDataBean.class));
        dataList.addAll(themeListDataBean);
        adapter = new ThemeListAdapter(this, dataList);
        // Wrapped with no header or footer views, so only theme items are shown.
        recyclerWrapAdapter = new RecyclerWrapAdapter(null, null, adapter);
        recyclerView.setAdapter(recyclerWrapAdapter);
    }

    @Override
    protected int getFragmentLayout() {
        // Fragment container id reported to the base class.
        return R.id.activity_search_content_fl;
    }

    @Override
    protected int loadLayout() {
        return R.layout.activity_theme_list_new;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With more than one fragment on the back stack, back pops one; otherwise the screen
            // closes. Either way the keyboard is closed and the key is consumed.
            if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                getSupportFragmentManager().popBackStack();
            } else {
                this.finish();
            }
            closeSoftKeyboard();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
