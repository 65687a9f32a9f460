/*
 * Builds a screen with a rotating banner strip, a row of position markers, a search button and a
 * tabbed lower pager of feeds. onCreateView inflates the layout once and calls requestBanner. A
 * reply with code "1000" stores the data string, and initData parses it into banner images,
 * markers, tab titles and one DiscoverItemNewFragment per tab. startBanner then runs a Timer that
 * posts message 101 to a main-looper Handler every 5 seconds, and the Handler advances
 * bannerPager. bannerPosition is shared by the timer task and the page listener, and onDetach
 * cancels the timer.
 */
package com.brarazo.toutu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.brarazo.toutu.R;
import com.brarazo.toutu.activity.SearchActivity;
import com.brarazo.toutu.activity.ThemeListNewActivity;
import com.brarazo.toutu.activity.VisitOtherActivity;
import com.brarazo.toutu.activity.WebActivity;
import com.brarazo.toutu.adapter.DiscoverHeadPagerAdapter;
import com.brarazo.toutu.adapter.DiscoverPagerAdapter;
import com.brarazo.toutu.app.App;
import com.brarazo.toutu.bean.WebShareBean;
import com.brarazo.toutu.custom.CustomTitleMenuView;
import com.brarazo.toutu.httprequest.VolleyJsonObjectInterface;
import com.brarazo.toutu.httprequest.VolleyRequest;
import com.brarazo.toutu.requestbean.BigBannerBean;
import com.brarazo.toutu.utils.DataTransformUtils;
import com.brarazo.toutu.utils.NetWorkUtils;
import com.brarazo.toutu.utils.RequestUtils;
import com.brarazo.toutu.utils.ToastUtil;
import com.brarazo.toutu.widegit.RoundCornerImageView;
import com.brarazo.toutu.widegit.SimpleViewpagerIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * As the title menu's listener, onSelect maps a selected index straight to the lower pager page.
 */
public class DiscoverFragment extends Fragment implements CustomTitleMenuView.OnSelectListener{



    /**
     * Child tab fragments in tab order: index i matches title i, which lets refreshChildData cast
     * the entry at the pager's current index.
     */
    private List<Fragment> fragments= new ArrayList<>();


    DiscoverPagerAdapter adapter;
    /**
     * One marker view per banner, at the same index as its image in headViews.
     */
    private List<TextView> docs=new ArrayList<>();
    /**
     * Index of the highlighted banner page. The timer thread reads it to pick the next page, and
     * the page listener reads it to clear the old marker before overwriting it.
     */
    private int bannerPosition=0;
    private ArrayList<View> headViews;
    /**
     * Banner count; the timer wraps to page 0 once bannerPosition reaches bannerSize - 1.
     */
    private int bannerSize;
    private ViewPager bannerPager;
    private ViewPager viewPager;

    private SimpleViewpagerIndicator indicator;
    private PagerAdapter headPagerAdapter;
    private Timer timer;
    private RelativeLayout searchBut;
    private LinearLayout docLayout;
    private View rootView;
    /**
     * Raw "data" field of the last successful banner reply, parsed by initData.
     */
    private String requestData;
    /**
     * Retry panel; it stays null until onCreateView has run, which requestBanner checks.
     */
    private View noNetwork;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // When the view is requested again, the cached view is detached from its old parent and
        // returned, since a View cannot have two parents. Banners and tabs are not rebuilt and no
        // new request is sent.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
           return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_discover_new, container,false);
        bannerPager = rootView.findViewById(R.id.fragment_discover_head_vp);
        //头部轮播图
        viewPager = rootView.findViewById(R.id.fragment_discover_content_vp);
        //下部分viewpager
        indicator = rootView.findViewById(R.id.viewpager_indicator);
        searchBut = rootView.findViewById(R.id.fragment_discover_search_but);
        docLayout = rootView.findViewById(R.id.fragment_discover_doc_ll);
        noNetwork = rootView.findViewById(R.id.ll_no_network);
        rootView.findViewById(R.id.try_again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestBanner();
            }
        });
        // The child fragment manager makes the tab fragments belong to this fragment rather than
        // to the activity.
        adapter=new DiscoverPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // There are at most six tabs, and five pages are kept on each side, so every tab fragment
        // stays alive while switching.
        viewPager.setOffscreenPageLimit(5);
        requestBanner();

        return rootView;
    }



    @Override
    public void onDetach() {
        // Stops the Timer thread, which would otherwise keep posting page changes after detach.
        if(timer!=null){
            timer.cancel();
        }
        super.onDetach();
    }

    private void initData() {
        BigBannerBean bean = RequestUtils.jsonBean(requestData, BigBannerBean.class);
        List<BigBannerBean.BannerListBean> bannerList = bean.getBannerList();
        List<BigBannerBean.TagListBean> tagList = bean.getTagList();
        headViews = new ArrayList<View>();
        // Recorded before the loop so the timer's wrap check knows the last index.
        bannerSize = bannerList.size();
        for (int i = 0; i < bannerList.size(); i++) {
            final BigBannerBean.BannerListBean banner = bannerList.get(i);
            // Each banner becomes a rounded, centre-cropped image that Glide loads with a
            // placeholder.
            RoundCornerImageView image = new RoundCornerImageView(App.getInstance().getRunningActivity());
            image.setAllCorners(true);
            image.setRoundCornerSize(getResources().getDimension(R.dimen.discover_head_vp_image));
            Glide.with(App.getInstance())
                    .load(banner.getBannerpic())
                    .apply(new RequestOptions().placeholder(R.mipmap.default_img).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                    .into(image);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Type "1" opens a web page, type "2" opens ThemeListNewActivity with the
                    // banner's desc, pic and text and its url as "id", and type "3" opens
                    // VisitOtherActivity for a theme. Any other type makes the click do nothing.
                    if ("1".equals(banner.getBannertype())) {
                        WebShareBean webShareBean = DataTransformUtils.changeWebShareDate(banner);
                        // A banner that cannot be converted to share data is ignored on click.
                        if (webShareBean == null) {
                            return;
                        }
                        WebActivity.openWeb(webShareBean);
                    } else if ("2".equals(banner.getBannertype())) {
                        Intent intent = new Intent(App.getInstance().getRunningActivity(), ThemeListNewActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("name", banner.getBannerdesc());
                        bundle.putString("image", banner.getBannerpic());
                        bundle.putString("text", banner.getBannertext());
                        bundle.putString("id", banner.getBannerurl());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else if ("3".equals(banner.getBannertype())) {
                        Intent intent = new Intent(App.getInstance().getRunningActivity(), VisitOtherActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "theme");
                        bundle.putString("id", banner.getBannerurl());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });
            headViews.add(image);
            TextView doc = new TextView(App.getInstance().getRunningActivity());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.discover_banner_doc_width), getResources().getDimensionPixelSize(R.dimen.discover_banner_doc_height));
            doc.setLayoutParams(layoutParams);
            // Only the first marker starts highlighted, matching the pager's initial page 0.
            if (i == 0) {
                doc.setBackgroundResource(R.mipmap.hengxian);
            } else {
                doc.setBackgroundColor(getResources().getColor(R.color.transparent));
            }
            docs.add(doc);
            docLayout.addView(doc);
        }
        headPagerAdapter = new DiscoverHeadPagerAdapter(headViews);
        bannerPager.setAdapter(headPagerAdapter);
        // On each page change, the new marker is highlighted and the previous one, found through
        // bannerPosition, is cleared. Only after that is the position stored, which auto-rotation
        // and manual swipes both rely on.
        bannerPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                docs.get(position).setBackgroundResource(R.mipmap.hengxian);
                docs.get(bannerPosition).setBackgroundColor(getResources().getColor(R.color.transparent));
                bannerPosition=position;
            }
        });
        // Titles start with a fixed first entry, followed by tag names until six entries exist.
        // With 8 tags, for example, the list holds the fixed title plus the first 5 tag names, and
        // the loop skips the rest.
        ArrayList<String> titles = new ArrayList<>();
        titles.add("推荐");
        for (BigBannerBean.TagListBean tag : tagList) {
            if(titles.size()>=6) continue;
            titles.add(tag.getTagname());
        }

        for (int i = 0; i < titles.size(); i++) {
            DiscoverItemNewFragment fragment = new DiscoverItemNewFragment();
            // Tab 0 gets an empty tag id, which selects the recommend feed in
            // DiscoverItemNewFragment. Tab i takes tag i - 1, lining up with title i.
            fragment.setTagId(i == 0 ? "" : tagList.get(i - 1).getTagid());
            fragments.add(fragment);
        }
        adapter.addFragment(fragments, titles);
        indicator.setExpand(true)
                .setIndicatorWrapText(true)
                .setIndicatorColor(getResources().getColor(R.color.red_all))
                .setIndicatorHeight(3)
                .setTabTextSize(16)
                .setTabPadding(5)
                .setTabTextColor(getResources().getColor(R.color.color_grey_66))
                .setSelectedTabTextSize(16)
                .setMode(SimpleViewpagerIndicator.NORMAL, false)
                .setSelectedTabTextColor(getResources().getColor(R.color.red_all));
        // Binding to viewPager makes the indicator tabs follow the lower pager's pages.
        indicator.setViewPager(viewPager);




        searchBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(App.getInstance().getRunningActivity(), SearchActivity.class);
                App.getInstance().getRunningActivity().startActivity(intent);
            }
        });
        // Rotation starts only after the banner views exist.
        startBanner();

    }

    private void startBanner() {
        // The null check keeps repeated calls from starting a second timer.
        if (timer==null){
            timer=new Timer();
            // Runs on the Timer's background thread, so it only computes the next index and hands
            // the page change to the main-thread handler. The first tick comes after 5000 ms, then
            // one every 5000 ms.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 101;
                    message.arg1=bannerPosition;
                    // For example, with 4 banners, position 3 yields next page 0 and position 1
                    // yields 2; arg1 carries the current position.
                    if(bannerPosition == bannerSize-1){
                        message.arg2 = 0;
                    }else {
                        message.arg2 = bannerPosition+1;
                    }
                    handler.sendMessage(message);
                }
            },5000,5000);
        }
    }


    /**
     * Bound to the main looper so setCurrentItem runs on the UI thread. The resulting page change
     * fires the listener, which updates bannerPosition for the next tick.
     */
    Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 101:
                    bannerPager.setCurrentItem(msg.arg2);
                    break;
            }
        }
    };

    @Override
    public void onSelect(int position) {
        viewPager.setCurrentItem(position);
    }

    /**
     * Before the view exists, noNetwork is null and the connectivity check is skipped. When
     * offline, the retry panel is shown and nothing is requested. Only code "1000" builds the
     * page, and only while the fragment is still attached. Other codes are ignored without a
     * message.
     */
    public void requestBanner() {
        if (noNetwork!=null){
            if (!NetWorkUtils.isNetworkConnected(App.getInstance())){
                noNetwork.setVisibility(View.VISIBLE);
                ToastUtil.showShort("没有网络连接");
                return;
            }
            noNetwork.setVisibility(View.GONE);
        }
        VolleyRequest.RequestPostJsonObjectApp(App.getInstance().getRunningActivity(),"https://api.feed.example:8898/APPSERVER//bannertag/bannersdico.do",null,null, new VolleyJsonObjectInterface() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // isAdded prevents initData from touching resources after the fragment has left
                // its activity.
                if("1000".equals(jsonObject.optString("code")) && isAdded()){
                    requestData = jsonObject.optString("data");
                    initData();
                }
            }
            @Override
            public void onError(VolleyError volleyError) {
                // A failed request only shows a toast; the retry panel stays as it was.
                ToastUtil.showShort("获取大标签失败！");
            }
        });
    }

    /**
     * 刷新内部fragment
     */
    public void refreshChildData(boolean guanzhu) {
        // Refreshes only the tab fragment at the current page, and does nothing until initData has
        // filled fragments.
        if(viewPager!=null&&fragments!=null&&fragments.size()!=0){
            int position = viewPager.getCurrentItem();
            ((DiscoverItemNewFragment)fragments.get(position)).refreshData();
        }

    }
}
