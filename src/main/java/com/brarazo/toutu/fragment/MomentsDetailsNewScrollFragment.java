/*
 * Shows one moment on a detail screen: a header with the author, text, media, a theme row and
 * vote, comment and share controls, then a paged comment list in a pull-to-refresh RecyclerView,
 * and an input bar for posting comments and replies. The moment comes either as a parcelled bean,
 * and the header is built at once, or as a contentId. In the contentId case requestMoments,
 * initNetworkContent, initThemeData and showDetails run in that order before initContent builds
 * the header. Follows, votes, comments and best-comment changes write to the shared moments bean
 * and set hasDoneforBean, which makes onDestroyView post a sticky EventBus update. Sticky events
 * from elsewhere patch the same bean and header views, and a process-wide praise map in App
 * remembers the last vote on each moment.
 */
package com.brarazo.toutu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.brarazo.toutu.R;
import com.brarazo.toutu.activity.BrowseImageActivity;
import com.brarazo.toutu.activity.LoginAndRegisterActivity;
import com.brarazo.toutu.activity.VisitOtherActivity;
import com.brarazo.toutu.adapter.DetailsCommentAdapter;
import com.brarazo.toutu.adapter.MomentsNewAdapter;
import com.brarazo.toutu.adapter.RecyclerWrapAdapter;
import com.brarazo.toutu.app.App;
import com.brarazo.toutu.base.BaseFragmentSimpleAbs;
import com.brarazo.toutu.bean.EventBusCode;
import com.brarazo.toutu.bean.EventBusObject;
import com.brarazo.toutu.bean.MomentsDataBean;
import com.brarazo.toutu.bean.ReplyCommentBean;
import com.brarazo.toutu.config.CodeConfig;
import com.brarazo.toutu.custom.CircleImageView;
import com.brarazo.toutu.custom.CustomLinearLayoutManager;
import com.brarazo.toutu.custom.CustomRecyclerView;
import com.brarazo.toutu.custom.CustomShareDialog;
import com.brarazo.toutu.httprequest.VolleyJsonObjectInterface;
import com.brarazo.toutu.httprequest.VolleyRequest;
import com.brarazo.toutu.requestbean.CommendDataBean;
import com.brarazo.toutu.requestbean.GetShareUrlDataBean;
import com.brarazo.toutu.requestbean.MomentDetailsDataBean;
import com.brarazo.toutu.requestbean.ThemeInfoDataBean;
import com.brarazo.toutu.utils.AnimationUtils;
import com.brarazo.toutu.utils.DataTransformUtils;
import com.brarazo.toutu.utils.Int2TextUtils;
import com.brarazo.toutu.utils.Logger;
import com.brarazo.toutu.utils.MediaFileUtils;
import com.brarazo.toutu.utils.RequestUtils;
import com.brarazo.toutu.utils.SPUtils;
import com.brarazo.toutu.utils.ToastUtil;
import com.brarazo.toutu.widegit.BindPhoneDialog;
import com.brarazo.toutu.widegit.GifImageView;
import com.brarazo.toutu.widegit.JiaoziVideoPlayerView;
import com.brarazo.toutu.widegit.RoundCornerImageView;
import com.brarazo.toutu.widegit.ScrollGridView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class MomentsDetailsNewScrollFragment extends BaseFragmentSimpleAbs
        implements View.OnClickListener, CustomRecyclerView.OnScrollActionListener, CustomRecyclerView.OnScrollTopOrBottomListener,
        OnRefreshLoadmoreListener, DetailsCommentAdapter.OnClickItemListener, DetailsCommentAdapter.OnRefreshBestListListener, DetailsCommentAdapter.OnChangeSplListener, JiaoziVideoPlayerView.OnSharePlatfromListener {

    /**
     * Avatar load options built in initContent with the avatar placeholder; initThemeData reuses
     * them for the theme image when already set, otherwise it builds ones with the default image
     * placeholder.
     */
    private RequestOptions options;
    private SmartRefreshLayout smartRefreshLayout;
    private CustomRecyclerView recyclerView;
    private ImageView shareIv;
    private ImageView submitIv;
    private EditText inputComment;

    /**
     * Header of the comment list, inflated without a parent; initCommentData gives it MATCH_PARENT
     * by WRAP_CONTENT params and hands it to RecyclerWrapAdapter as its only header.
     */
    private View headView;
    /**
     * Moment id sent as the comment list's pid, as the vote target and in the share link; assigned
     * from moments near the end of initContent's moments branch, so it is null before that.
     */
    private String id;
    private CircleImageView avatarView;
    private TextView nameTx;
    private TextView contentTx;
    private TextView isFocusBut;
    private RelativeLayout themeLayout;
    private LinearLayout imagesLayout;
    private RoundCornerImageView themeView;
    private TextView themeTx;
    private LinearLayout likeLayout;
    private ImageView likeFlagView;
    private TextView likeCountView;
    private FrameLayout unlikeLayout;
    private ImageView unlikeFlagView;
    private LinearLayout commentLayout;
    private ImageView commentFlagView;
    private TextView commentCountView;
    private ImageView shareView;

    /**
     * Ordinary comments, one page of up to 20 appended per successful load; cleared on a refresh
     * or first load, and a newly posted top-level comment is inserted at index 0.
     */
    private List<CommendDataBean.RowsBean> dataList = new ArrayList<>();
    /**
     * Best comments from each response's bestlist, shown above dataList by the adapter; cleared
     * together with dataList on type 0 and 1 loads.
     */
    private List<CommendDataBean.RowsBean> dataBestlist = new ArrayList<>();
    private boolean isStartDetails = false;//判断是否开始播放详情视频
    private TextView tagleadTx;
    /**
     * Last type passed to requestComment: 0 for refresh and reloads, 1 for the first load, 2 for
     * load more.
     */
    private int requestType;
    /**
     * Next page number to request; reset to 1 for types 0 and 1 and raised only after a response
     * with code 1000, so a page that failed is asked for again on the next load more.
     */
    private int position;
    private DetailsCommentAdapter adapter;
    private RecyclerWrapAdapter recyclerWrapAdapter;
    private boolean isInitData;
    /**
     * Edge flags kept by the CustomRecyclerView callbacks: onScrollTop and onScrollBottom set
     * them, onScrollMiddle clears both.
     */
    private boolean isOnTop;
    private boolean isOnBottom;
    private CustomLinearLayoutManager linearLayoutManager;
    /**
     * The moment being shown, either read from the arguments or built by showDetails; it is null
     * while a moment opened by contentId loads, which is why the share button and comment sending
     * check it first.
     */
    private MomentsDataBean moments;
    /**
     * Content id for the detail, theme and play-count requests; read from the arguments, replaced
     * by the moment's id once moments is known, and set to "" when requestMoments fails.
     */
    private String contentId;
    private boolean isToComment = false;//是否定位到评论区
    private String _themeId;
    private String _themeName;
    /**
     * Raw "data" string of the theme response, parsed into themeInfo by initThemeData.
     */
    private String themeData;
    /**
     * Parsed theme details; while null, initContent and a tap on the theme row ask the server for
     * them again.
     */
    private ThemeInfoDataBean themeInfo;
    private RelativeLayout noticeHeadView;
    private boolean hasDoneforBean = false;//用来判断进过点赞、关注等操作，发送广播用
    /**
     * Raw "data" of the latest comment page, held between requestComment's callback and
     * initCommentData.
     */
    private String responseData;
    /**
     * Set true once initContent takes its moments branch; showDetails checks it so a later theme
     * response does not build the header a second time.
     */
    private boolean isList = false;
    private CustomShareDialog customShareDialog;
    private ImageView shareWechat;
    private ImageView sharePengyq;
    private ImageView shareQQhaoyou;
    private ImageView shareQQzone;
    /**
     * Share link from requestUrl: the server's base URL plus "?contendid=" and id. It stays null
     * until that request succeeds.
     */
    private String url;
    private LayoutInflater inflater;
    /**
     * Type chosen in initContent: "3" one image or an image grid, "4" a single sized image with
     * the text hidden, "1" and "2" a video player, with "1" also given to the player as its
     * orientation flag.
     */
    private String momentsType;
    private JiaoziVideoPlayerView jiaoziVideoPlayerView;
    private BindPhoneDialog bindPhoneDialog;
    private MomentDetailsDataBean momentDetailsDataBean;
    private boolean isFocus;
    private LinearLayout shareLayout;
    /**
     * Reply target set by onClickItem, the user id and comment id of the comment being answered;
     * requestCommentWorkshow sends a reply only when both are non-empty, and backInput resets them
     * to "".
     */
    private String commendTargetId = "";
    private String commendContentId = "";

    /**
     * Callback for shares started here: only a completed share reports to the server through
     * requestCountShare, while errors and cancels just show a toast.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            requestCountShare();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable t) {
            ToastUtil.showShort("失败" + t.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.showShort("取消了");
        }
    };

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_recommend_scroll_details;
    }

    @Override
    protected String setTag() {
        return MomentsDetailsNewScrollFragment.class.getName();
    }

    /**
     * The title bar shows only the back button and the title; the back button runs clearStack and
     * then finishes the host activity if there still is one.
     */
    @Override
    protected void setChildVisibility() {
        customTitleBarView.leftBut.setVisibility(View.VISIBLE);
        customTitleBarView.rightBut.setVisibility(View.GONE);
        customTitleBarView.title.setVisibility(View.VISIBLE);
        customTitleBarView.otherView.setVisibility(View.GONE);

        customTitleBarView.title.setText("详情");
        customTitleBarView.leftBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearStack();
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    protected int setTitleBarId() {
        return R.id.fragment_recommend_details_title;
    }

    @Override
    protected void initView(View view) {
        // Registered before the views are looked up, and onDestroyView unregisters it; sticky
        // events already posted reach getEventBus when it registers.
        EventBus.getDefault().register(this);
        inflater = LayoutInflater.from(view.getContext());
        smartRefreshLayout = view.findViewById(R.id.fragment_recommend_details_content_srl);
        recyclerView = view.findViewById(R.id.fragment_recommend_details_content_crv);
        shareIv = view.findViewById(R.id.fragment_recommend_details_share_iv);
        submitIv = view.findViewById(R.id.fragment_recommend_details_submit_iv);
        inputComment = view.findViewById(R.id.fragment_recommend_details_input_commend);



        // Inflating with a null parent drops the root's layout params, so initCommentData sets
        // them before the header is added to the list.
        headView = inflater.inflate(R.layout.inflater_details_new_scroll_head,null,false);
        avatarView = headView.findViewById(R.id.details_head_new_avatar_iv);
        nameTx = headView.findViewById(R.id.details_head_new_name_tv);
        contentTx = headView.findViewById(R.id.details_head_new_content_tv);
        isFocusBut = headView.findViewById(R.id.details_head_new_focus_but);
        imagesLayout = headView.findViewById(R.id.details_head_new_imgs_ll);
        divisionView = headView.findViewById(R.id.details_head_new_division);
        themeLayout = headView.findViewById(R.id.details_head_new_theme_rl);
        themeView = headView.findViewById(R.id.details_head_new_theme_iv);
        themeTx = headView.findViewById(R.id.details_head_new_theme_tv);
        tagleadTx = headView.findViewById(R.id.details_head_new_theme_taglead_tv);
        likeLayout = headView.findViewById(R.id.details_head_new_like_ll);
        likeFlagView = headView.findViewById(R.id.details_head_new_like_iv);
        likeCountView = headView.findViewById(R.id.details_head_new_like_count_tv);
        unlikeLayout = headView.findViewById(R.id.details_head_new_unlike_ll);
        unlikeFlagView = headView.findViewById(R.id.details_head_new_unlike_iv);
        commentLayout = headView.findViewById(R.id.details_head_new_comment_ll);
        commentFlagView = headView.findViewById(R.id.details_head_new_comment_iv);
        commentCountView = headView.findViewById(R.id.details_head_new_comment_count_tv);
        shareView = headView.findViewById(R.id.details_head_new_share_iv);
        shareLayout = headView.findViewById(R.id.details_head_new_video_share_ll);
        shareWechat = headView.findViewById(R.id.details_head_new_video_share_wechat_iv);
        sharePengyq = headView.findViewById(R.id.details_head_new_video_share_pengyq_iv);
        shareQQhaoyou = headView.findViewById(R.id.details_head_new_video_share_qqhaoyou_iv);
        shareQQzone = headView.findViewById(R.id.details_head_new_video_share_qqzone_iv);
        shareWechat.setOnClickListener(this);
        sharePengyq.setOnClickListener(this);
        shareQQhaoyou.setOnClickListener(this);
        shareQQzone.setOnClickListener(this);

        linearLayoutManager = new CustomLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setOnScrollActionListener(this);
        recyclerView.setOnScrollTopOrBottomListener(this);

        shareIv.setOnClickListener(this);
        submitIv.setOnClickListener(this);

        // The keyboard's send action posts the comment; returning true consumes every editor
        // action, so other IME actions do nothing here.
        inputComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    requestCommentWorkshow();
                }
                return true;
            }
        });
        likeLayout.setOnClickListener(this);
        unlikeLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        shareView.setOnClickListener(this);


        smartRefreshLayout.setOnRefreshLoadmoreListener(this);
        // Both dialogs are built on the activity App reports as running.
        customShareDialog = new CustomShareDialog(App.getInstance().getRunningActivity(), true);
        bindPhoneDialog = new BindPhoneDialog(App.getInstance().getRunningActivity());
        noticeHeadView = headView.findViewById(R.id.details_head_new_notice_rl);
        // initData runs last because initContent fills the header views looked up above.
        initData();
    }

    /**
     * Reads the arguments Bundle held by the base class; without one nothing loads. isToComment
     * ends up with the "toComment" flag because that key is read last.
     */
    private void initData() {
        if (data != null) {
            contentId = data.getString("contentId");
            isToComment = data.getBoolean("contentId");
            moments = data.getParcelable("moments");

            isToComment = data.getBoolean("toComment");
            _themeName = data.getString("themeName");
            _themeId = data.getString("themeId");
            isFocus = data.getBoolean("isFocus");
            initContent();
        }
    }


    /**
     * 根据动态类型填充头部内容，没有动态数据时按contentId请求
     */
    private void initContent() {
        // Two entry paths: with a moments bean the header is built now and comments load with type
        // 1; with only a contentId the bean is fetched first and showDetails calls back into this
        // method once moments exists.
        if (moments != null) {
            isList = true;
            contentId = moments.getMomentsId();

            // Theme details are fetched only while themeInfo is missing, so when showDetails
            // re-enters after a successful theme parse no second theme request is made.
            if(themeInfo == null){
                initNetworkContent();
            }
            requestUrl();

            options = new RequestOptions().placeholder(R.mipmap.touxiang_moren).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL);
            RequestOptions imageOptions = new RequestOptions().placeholder(R.mipmap.default_img).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL);
            if (moments != null && avatarView != null) {
                Glide.with(App.getInstance()).load(moments.getAvatar()).apply(options).into(avatarView);
                String avatarHanger = moments.getAvatarHanger();
                // Only a value starting with "http" is used as the avatar's hanger image; null or
                // anything else clears it.
                if ((avatarHanger != null) && (avatarHanger.startsWith("http"))) {
                    avatarView.setUnusualBackground(avatarHanger);
                } else {
                    avatarView.setUnusualBackground(null);
                }
            }

            // Shared by the avatar and the name: opens VisitOtherActivity with type "other" and
            // the author's user id.
            View.OnClickListener toAuthorPage = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(App.getInstance().getRunningActivity(), VisitOtherActivity.class);

                    Bundle bundle = new Bundle();
                    bundle.putString("type", "other");
                    bundle.putString("id", moments.getUserId());
                    intent.putExtras(bundle);

                    startActivity(intent);
                }
            };
            avatarView.setOnClickListener(toAuthorPage);
            nameTx.setOnClickListener(toAuthorPage);
            nameTx.setText(moments.getName());
            contentTx.setText(moments.getContent());
            themeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(moments == null){
                        return;
                    }
                    // A tap before theme data arrived retries the theme request instead of
                    // navigating; otherwise the tag id is preferred and the moment's theme id is
                    // the fallback, e.g. tagId null and themeId "t1" opens the theme page for
                    // "t1".
                    if(themeInfo == null){
                        initNetworkContent();
                        return;
                    }
                    String tagId = themeInfo.getTagid();
                    String themeId = moments.getThemeId();
                    if(tagId == null && themeId == null){
                        initNetworkContent();
                        return;
                    }
                    Intent intent = new Intent(App.getInstance().getRunningActivity(), VisitOtherActivity.class);

                    Bundle bundle = new Bundle();
                    bundle.putString("id",tagId == null ? themeId : tagId);
                    bundle.putString("type", "theme");
                    intent.putExtras(bundle);

                    startActivity(intent);
                }
            });

            // The button only follows: when the author is already followed a tap does nothing, so
            // it cannot unfollow.
            isFocusBut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!moments.isFocus()){
                        requestFocus(isFocusBut, !moments.isFocus(), moments.getUserId());
                    }
                }
            });

            isFocusBut.setSelected(moments.isFocus());
            isFocusBut.setText(moments.isFocus() ? "已关注" : "关注");
            // Hidden when the author is the logged-in user, judged by the "myId" preference.
            isFocusBut.setVisibility(SPUtils.getEditoString("myId").equals(moments.getUserId()) ? View.GONE : View.VISIBLE);

            // The praise map holds true for a like and false for an unlike per moment id. With no
            // entry both icons are unselected; true selects like, false selects unlike.
            Map<String, Boolean> isPariseMap = App.getInstance().getIsPariseMap();
            boolean isPariseContain = isPariseMap.containsKey(moments.getMomentsId());
            Boolean isPariseFlag = isPariseMap.get(moments.getMomentsId());

            likeFlagView.setSelected(isPariseContain ? isPariseFlag : false);
            unlikeFlagView.setSelected(isPariseContain && !isPariseFlag);

            likeCountView.setText(Int2TextUtils.toText(moments.getLiskes(),""));
            commentCountView.setText(Int2TextUtils.toText(moments.getComments(),""));

            momentsType = moments.getMomentsType();
            final List<String> imgs = moments.getImgs();
            // Each type adds its own view to imagesLayout; a type not listed adds nothing, but
            // comments still load below.
            switch (momentsType) {
                case "3":
                    shareLayout.setVisibility(View.GONE);
                    // Exactly one image takes the single-image layout; none or several take the
                    // grid branch, where zero images make an empty grid.
                    if (moments.getImgs().size() == 1) {
                        View oneImageView = inflater.inflate(R.layout.item_moments_child_one_image, null, false);
                        GifImageView iv_one = oneImageView.findViewById(R.id.item_moments_child_one_image_iv);
                        final String imagUrl = imgs.get(0);
                        buildImageToView(imageOptions, imagUrl, iv_one);
                        iv_one.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showImage(imagUrl, imgs);
                            }
                        });
                        imagesLayout.addView(oneImageView);
                    } else {
                        View manyImage = inflater.inflate(R.layout.item_moments_child_many_image, null, false);
                        ScrollGridView iv_many = manyImage.findViewById(R.id.item_moments_child_many_image_gv);
                        final int size = imgs.size();
                        int screenWidth = App.getInstance().getResources().getDisplayMetrics().widthPixels;
                        float padding = App.getInstance().getResources().getDimension(R.dimen.many_image_spacing);
                        LinearLayout.LayoutParams lp = null;
                        // More than four images get three columns at full width; up to four get
                        // two columns whose width is two thirds of the screen minus spacing plus
                        // an eighth of the spacing. Example: a 1080 px screen and 30 px spacing
                        // give 1050 × 2/3 + 3.75 = 703 px.
                        if (size > 4) {
                            iv_many.setNumColumns(3);
                            lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        } else {
                            iv_many.setNumColumns(2);
                            lp = new LinearLayout.LayoutParams((int) ((screenWidth - padding) * 2 / 3f + padding / 8f), ViewGroup.LayoutParams.MATCH_PARENT);
                        }
                        if (lp != null) {
                            iv_many.setLayoutParams(lp);
                        }

                        iv_many.setAdapter(new BaseAdapter() {
                            @Override
                            public int getCount() {
                                // The count is the size captured when the grid was built, so later
                                // changes to the list do not change the grid.
                                return imgs != null ? size : 0;
                            }

                            @Override
                            public Object getItem(int i) {
                                return imgs != null ? imgs.get(i) : null;
                            }

                            @Override
                            public long getItemId(int position) {
                                return position;
                            }

                            @Override
                            public View getView(int i, View view, ViewGroup parent) {
                                MomentsNewAdapter.ViewHolder holder;
                                if (view == null) {
                                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_many_image_layout, parent, false);
                                    holder = new MomentsNewAdapter.ViewHolder();
                                    holder.imageView = view.findViewById(R.id.item_many_image_giv);
                                    ViewGroup.LayoutParams lp = holder.imageView.getLayoutParams();
                                    // Each cell is a third of the screen width minus one spacing
                                    // high; with the numbers above that is (1080 − 30) / 3 = 350
                                    // px.
                                    lp.height = (int) ((screenWidth - getContext().getResources().getDimension(R.dimen.many_image_spacing)) / 3f);
                                    holder.imageView.setLayoutParams(lp);
                                    view.setTag(holder);
                                } else {
                                    holder = (MomentsNewAdapter.ViewHolder) view.getTag();
                                }
                                final String imgUrl = imgs.get(i);

                                buildImageToView(imageOptions, imgUrl, holder.imageView);
                                holder.imageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        showImage(imgUrl, imgs);
                                    }
                                });
                                return view;
                            }
                        });

                        imagesLayout.addView(manyImage);
                    }
                    break;
                case "4":
                    contentTx.setVisibility(View.GONE);
                    shareLayout.setVisibility(View.GONE);
                    View textImageView = inflater.inflate(R.layout.item_moments_child_text_to_image, null, false);
                    GifImageView iv_img2 = textImageView.findViewById(R.id.item_moments_child_to_image_iv);

                    // The branch is picked from the stored width and height. Example: 300 by 500
                    // takes the middle branch since 500 < 600, while 300 by 700 takes the last one
                    // and is fixed at pxHeight by pxHeight/2.
                    int dataWith = moments.getWith();
                    int dataHeight = moments.getHeight();
                    LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    int pxHeight = (int) App.getInstance().getApplicationContext().getResources().getDimension(R.dimen.image_height);

                    if (dataWith >= dataHeight) { //宽不小于高，铺满宽，设置最小高度
                        lp2.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        lp2.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        iv_img2.setMinimumHeight(pxHeight / 2);
                        iv_img2.setScaleType(ImageView.ScaleType.FIT_XY);
                    } else if (dataHeight < 2 * dataWith) { //高度小于两倍宽，铺满最大高度，设置最小宽度
                        lp2.height = pxHeight;
                        lp2.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        iv_img2.setMinimumWidth(pxHeight / 2);
                        iv_img2.setScaleType(ImageView.ScaleType.CENTER);
                    } else {//高度不小于两倍宽，铺满最大高度，宽度设为其一半
                        lp2.height = pxHeight;
                        lp2.width = pxHeight / 2;

                        iv_img2.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                    iv_img2.setLayoutParams(lp2);

                    // A null or empty image list still adds the frame, just without an image or
                    // click handler.
                    if (imgs != null && imgs.size() != 0) {
                        final String imagUrl = imgs.get(0);
                        buildImageToView(imageOptions, imagUrl, iv_img2);
                        iv_img2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showImage(imagUrl, imgs);
                            }
                        });
                    }
                    imagesLayout.addView(textImageView);
                    break;
                case "1":
                case "2":
                    //显示预览图片的
                    jiaoziVideoPlayerView = new JiaoziVideoPlayerView(App.getInstance().getRunningActivity());
                    // Video types need imgs to be non-empty: entry 0 is the thumbnail, and the
                    // video URL is the first entry MediaFileUtils reports as video, or null when
                    // none is.
                    final String thumbUrl = imgs.get(0);
                    jiaoziVideoPlayerView.setThumbImage(thumbUrl);
                    int playCount = moments.getPlayCount();
                    jiaoziVideoPlayerView.setPlayCount(playCount);
                    // The first start sets isStartDetails, so autoPlayVideo will not start the
                    // video again, sets orientation from the type and reports the play; each
                    // further play raises the local count by one.
                    jiaoziVideoPlayerView.setOnStartVideoListener(new JiaoziVideoPlayerView.OnStartVideoListener() {
                        @Override
                        public void onStartVideo() {
                            isStartDetails = true;
                            jiaoziVideoPlayerView.setOrientation("1".equals(momentsType));

                            requestPlayCount();
                        }

                        @Override
                        public void onAddPlayCount() {
                            int count = moments.getPlayCount();
                            count++;
                            moments.setPlayCount(count);
                            jiaoziVideoPlayerView.setPlayCount(count);
                        }
                    });
                    jiaoziVideoPlayerView.setVideoMargin(0, "1".equals(momentsType));

                    String videoUrl = null;
                    for (String img : imgs) {
                        if (MediaFileUtils.getMimeFileIsVideo(img)) {
                            videoUrl = img;
                            break;
                        }
                    }
                    jiaoziVideoPlayerView.setVideoUrl(videoUrl, "", 0);
                    jiaoziVideoPlayerView.setOnSharePlatfromListener(this);

                    // The player fills the media area, so the layout's margins are zeroed before
                    // it is added.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imagesLayout.getLayoutParams();
                    layoutParams.setMargins(0, 0, 0, 0);
                    imagesLayout.setLayoutParams(layoutParams);
                    imagesLayout.addView(jiaoziVideoPlayerView);
                    break;
            }
            // Set before requestComment, which sends it as pid.
            id = moments.getMomentsId();
            requestComment(1);
        } else  if(!TextUtils.isEmpty(contentId)){
            isList = false;
            requestMoments();
            requestUrl();
        }
    }

    private View divisionView;

    /**
     * URLs containing the storage host checked below are rewritten, gifs through App.buildFileUrl
     * and other images through App.buildThumbnailUrl with 250; a null or empty URL loads nothing,
     * so the view keeps what it had.
     */
    private void buildImageToView(RequestOptions op, String imageUrl, GifImageView view) {
        if (imageUrl != null && !"".equals(imageUrl)) {
            boolean isGif = imageUrl.endsWith(".gif") || imageUrl.endsWith(".GIF");
            if(isGif){
                if(imageUrl.contains("cos.ap-shanghai.myqcloud")){
                    imageUrl = App.buildFileUrl(imageUrl);
                }
            }else {
                if(imageUrl.contains("cos.ap-shanghai.myqcloud")){
                    imageUrl = App.buildThumbnailUrl(imageUrl, 250);
                }
            }
            if (isGif) {
                view.setIsGif(true);
                Glide.with(App.getInstance()).asBitmap().load(imageUrl).apply(op.diskCacheStrategy(DiskCacheStrategy.ALL)).into(view);
            } else {
                Glide.with(App.getInstance()).asBitmap().load(imageUrl).apply(op.diskCacheStrategy(DiskCacheStrategy.ALL)).into(view);
            }
        }
    }

    /**
     * Opens BrowseImageActivity at the tapped URL's index in the filtered list, passing "position"
     * and a Bundle under "list" holding "tlist"; when the URL is not in that list nothing opens.
     */
    private void showImage(String url, List imgs) {
        ArrayList<String> tlist = clearEmptyUrl(imgs);
        int position = getPositionByList(url, tlist);
        if (position != -1) {
            Intent intent = new Intent();
            intent.setClass(getContext(), BrowseImageActivity.class);
            intent.putExtra("position", position);
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("tlist", tlist);
            intent.putExtra("list", bundle);
            getContext().startActivity(intent);
        }
    }

    /**
     * Keeps every non-null, non-empty entry in its original order; null and "" entries are
     * dropped, which can shift indexes relative to imgs.
     */
    private ArrayList<String> clearEmptyUrl(List<String> imgs) {
        ArrayList<String> tl = new ArrayList<String>();
        for (String s : imgs) {
            if (s != null) {
                String t = s.toLowerCase();
                if ((t.startsWith("http")) || !"".equals(s)) {
                    tl.add(s);
                }
            }
        }
        return tl;
    }

    /**
     * Linear search with equals; returns the first matching index, or -1 for a null list or no
     * match.
     */
    private int getPositionByList(String url, List tlist) {
        if (tlist != null) {
            for (int i = 0; i < tlist.size(); i++) {
                String t = (String) tlist.get(i);
                if (t.equals(url)) {
                    return i;
                }
            }
        }
        return -1;
    }


    /**
     * Reports one play of contentId; the response is only logged and its code is not acted on.
     */
    private void requestPlayCount(){
        Map<String, String> param = new HashMap<>();
        param.put("contentid", contentId);
        String requestBody = RequestUtils.getRequestBody(param);

        Map<String, String> log = new HashMap<>();
        log.put("OPERATE", "PLAY");
        log.put("VALUE",contentId);

        VolleyRequest.RequestPostJsonObjectApp(App.getInstance().getRunningActivity(),"https://api.app.example:8898/CTKJSEVER//content/playcount.do", requestBody, log,new VolleyJsonObjectInterface() {
            @Override
            public void onSuccess(JSONObject response) {
                Log.i("TAG","requestNotice response:"+response.toString());

                String code = response.optString("code");
            }

            @Override
            public void onError(VolleyError error) {
                Log.i("TAG","error:"+error.toString());
            }
        });
    }
    /**
     * The loading dialog is closed on each resume, and resume and pause are forwarded to the
     * player when one exists.
     */
    @Override
    public void onResume() {
        super.onResume();
        dismissLoadDialog();

        if(jiaoziVideoPlayerView != null){
            jiaoziVideoPlayerView.onContextResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(jiaoziVideoPlayerView != null){
            jiaoziVideoPlayerView.onContextPause();
        }
    }

    /**
     * Fetches theme details for contentId with an empty tagid; on code 1000 the "data" string goes
     * to initThemeData, which itself ends in showDetails, so showDetails follows every outcome.
     */
    private void initNetworkContent() {
        Map<String, String> param = new HashMap<>();
        param.put("contentid", contentId);
        param.put("tagid", "");
        String requestBody = RequestUtils.getRequestBody(param);

        VolleyRequest.RequestPostJsonObjectApp(App.getInstance().getRunningActivity(), "https://api.app.example:8898/CTKJSEVER//content/detailcontent.do", requestBody, null,new VolleyJsonObjectInterface() {
            @Override
            public void onSuccess(JSONObject response) {
                Log.i("TAG","response:" + response.toString());
                String code = response.optString("code");
                // A non-1000 code or a transport error shows a toast and still calls showDetails,
                // so the moment is shown without theme data.
                if("1000".equals(code)) {
                    themeData = response.optString("data");
                    initThemeData();
                }else{
                    ToastUtil.showShort("获取主题详情失败！");
                    showDetails();
                }
            }

            @Override
            public void onError(VolleyError error) {
                ToastUtil.showShort("获取主题详情失败！");
                showDetails();
            }
        });
    }

    /**
     * When parsing fails or the theme has no alias, the division line and theme row are hidden;
     * otherwise name, lead text and image are shown. Name, id and follow flag ("1" means followed)
     * are kept for showDetails either way when parsing works.
     */
    private void initThemeData() {
        themeInfo = RequestUtils.jsonBean(themeData, ThemeInfoDataBean.class);
        if(themeInfo != null) {
            _themeName = themeInfo.getTagalias();
            _themeId = themeInfo.getTagid();
            isFocus = "1".equals(themeInfo.getIsfollow());
            if(_themeName != null) {
                themeTx.setText(_themeName);

                tagleadTx.setText(themeInfo.getTaglead());
                if (options == null) {
                    options = new RequestOptions().placeholder(R.mipmap.default_img).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL);
                }
                Glide.with(App.getInstance()).load(themeInfo.getTagimg()).apply(options).into(themeView);
            }else{
                divisionView.setVisibility(View.GONE);
                themeLayout.setVisibility(View.GONE);
            }
        }else{
            divisionView.setVisibility(View.GONE);
            themeLayout.setVisibility(View.GONE);
        }
        showDetails();
    }

    /**
     * Acts only on the contentId path, where requestMoments stored momentDetailsDataBean: it
     * converts that bean with the theme values (passing 2) into moments and, while the header is
     * not yet built, calls initContent, which now takes its moments branch.
     */
    private void showDetails() {
        if (momentDetailsDataBean != null) {
            moments = DataTransformUtils.getRecommendDataBean(momentDetailsDataBean, _themeName, _themeId, isFocus,2);
            if(!isList){
                initContent();
            }
        }
    }


    /**
     * On code 1000 the detail bean is stored and the theme request starts; on any other code or a
     * network error contentId becomes "" and the header is never built.
     */
    private void requestMoments() {
        Map<String, String> param = new HashMap<>();
        param.put("contentid", contentId);

        String requestBody = RequestUtils.getRequestBody(param);
        Logger.i("momentsDetail","contentId:"+contentId);
        VolleyRequest.RequestPostJsonObjectApp(App.getInstance().getRunningActivity(), "https://api.app.example:8898/CTKJSEVER//user/contentinfo.do",
                requestBody, null,new VolleyJsonObjectInterface() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        Log.i("TAG","response:" + response.toString());
                        String code = response.optString("code");
                        if("1000".equals(code)) {
                            momentDetailsDataBean = RequestUtils.jsonBean(response.optString("data"), MomentDetailsDataBean.class);
                            initNetworkContent();
                        }else{
                            ToastUtil.showShort("获取基本信息失败！");
                            contentId = "";
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        contentId = "";
                        ToastUtil.showShort("获取基本信息失败！");
                    }
                });
    }

    @Override
    public void setData(Bundle data) {
        super.setData(data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_recommend_details_share_iv:
            case R.id.details_head_new_share_iv:
                // A moment opened by contentId may still be loading, and then there is nothing to
                // share yet.
                if (moments == null) {
                    break;
                }
                String icon = getIcon();
                customShareDialog.setData(1,moments.getMomentsId(), moments.getAvatar(), moments.getAvatarHanger(),
                        moments.getContent(), moments.getTheme(), moments.getName(), icon, "4".equals(moments.getMomentsType()));
                // Video moments also offer download: the URL passed is the second imgs entry, so
                // such moments need at least two entries. Download is allowed when characters 4 to
                // 7 of createtime compare greater than "1011" as strings, e.g. "1203" yes and
                // "0930" no; an empty createtime disallows it.
                if ("1".equals(momentsType) || "2".equals(momentsType)) {
                    final String createtime = moments.getCreatetime();
                    boolean canDownload = false;
                    if (!TextUtils.isEmpty(createtime)) {
                        canDownload = createtime.substring(4, 8).compareTo("1011") > 0;
                    }
                    customShareDialog.setVideoDownload(true, moments.getImgs().get(1), canDownload);
                }
                customShareDialog.show();
                break;
            case R.id.details_head_new_like_ll:
                // Like fires only when the praise map has no entry for this moment or holds false.
                // Unlike, below, fires only when there is no entry or it holds true. The map is
                // written only once a vote takes effect in requestIsOrUnParise, so the same choice
                // can't be sent twice in a row, and a guest or a failed vote can try again.
                if(!App.getInstance().getIsPariseMap().containsKey(moments.getMomentsId()) || !App.getInstance().getIsPariseMap().get(moments.getMomentsId())) {
                    AnimationUtils.startLikeAnimation(likeFlagView);

                    requestIsOrUnParise(true);
                }
                break;
            case R.id.details_head_new_unlike_ll:
                if(!App.getInstance().getIsPariseMap().containsKey(moments.getMomentsId()) || App.getInstance().getIsPariseMap().get(moments.getMomentsId())) {
                    AnimationUtils.startLikeAnimation(unlikeFlagView);

                    requestIsOrUnParise(false);
                }
                break;
            // Commenting on the moment itself: any pending reply target and typed text are
            // cleared, and the hint names the author before the keyboard opens.
            case R.id.details_head_new_comment_ll:
                backInput();
                inputComment.setHint("回复@" + moments.getName() + ":");

                InputMethodManager keyboard = (InputMethodManager) App.getInstance().getSystemService(App.getInstance().INPUT_METHOD_SERVICE);
                if (keyboard != null) {
                    inputComment.requestFocus();
                    keyboard.showSoftInput(inputComment, 0);
                }
                break;
            case R.id.fragment_recommend_details_submit_iv:
                requestCommentWorkshow();
                break;
        }
    }

    /**
     * First imgs entry as the share thumbnail, or a fixed logo URL when the list is null or empty.
     */
    private String getIcon() {
        return moments.getImgs() != null && moments.getImgs().size() != 0 ? moments.getImgs().get(0) :"http://images.app.example/app_logo.jpg" ;
    }

    @Override
    public void onScrollUp(float y, float dy) {
    }

    @Override
    public void onScrollDown(float y, float dy) {
    }

    @Override
    public void onScrollMove(float x, float y, float dx, float dy) {
    }


    @Override
    public void onScrollTop() {
        isOnTop = true;
    }

    @Override
    public void onScrollBottom() {
        isOnBottom = true;
    }

    @Override
    public void onScrollMiddle() {
        isOnTop = false;
        isOnBottom = false;
    }


    /**
     * Follows when isFocus is true and unfollows otherwise, with follow type "2"; the user's own
     * id is skipped. Only a successful follow updates the button and bean, while a successful
     * unfollow only sets hasDoneforBean.
     */
    public void requestFocus(TextView textView, boolean isFocus, String uid) {
        if(uid.equals(SPUtils.getEditoString("myId"))){
            return;
        }
        Map<String,String> param= new HashMap<>();
        param.put("followid", uid);
        param.put("followtype","2");
        String requestBody =RequestUtils.getRequestBody(param);

        VolleyRequest.RequestPostJsonObjectApp(true,App.getInstance().getRunningActivity(), isFocus ? "https://api.app.example:8898/CTKJSEVER//note/follow.do" : "https://api.app.example:8898/CTKJSEVER//note/unfollow.do", requestBody, null,new VolleyJsonObjectInterface() {
            @Override
            public void onSuccess(JSONObject response) {
                Log.i("TAG","response:"+response.toString());
                String code = response.optString("code");
                if("1000".equals(code)) {
                    if(isFocus) {
                        isFocusBut.setSelected(isFocus);
                        isFocusBut.setText(isFocus ? "已关注" : "关注");
                        ToastUtil.showShort("关注成功！");
                        moments.setFocus(true);
                    }
                    hasDoneforBean = true;
                }else{
                    ToastUtil.showShort("关注失败！");
                }
            }

            @Override
            public void onError(VolleyError error) {
                ToastUtil.showShort("关注失败！");
            }
        });
    }

    /**
     * Loads one page of 20 first-level comments ("cmttype" "1") for id. Example: the first load
     * asks for page 1 and leaves position at 2, so the next load more asks for page 2 and leaves
     * it at 3. A network error stops both refresh indicators; a non-1000 code only shows a toast.
     */
    public void requestComment(final int type) {
        requestType = type;

        Map<String,String> param= new HashMap<>();
        if (type == 0 || type == 1) {
            position = 1;
        }
        param.put("cmttype","1");
        param.put("pageno", position + "");
        param.put("pagesize", 20 + "");
        param.put("pid", id);

        String requestBody = RequestUtils.getRequestBody(param);

        VolleyRequest.RequestPostJsonObjectApp(App.getInstance().getRunningActivity(), "https://api.app.example:8898/CTKJSEVER//note/cmtinfo.do", requestBody, null,new VolleyJsonObjectInterface() {
            @Override
            public void onSuccess(JSONObject response) {
                String code = response.optString("code");
                if("1000".equals(code)) {
                    responseData = response.optString("data");

                    if (type == 0 || type == 1) {
                        dataList.clear();
                        dataBestlist.clear();
                    }
                    initCommentData();

                    position++;
                }else{
                    ToastUtil.showShort("获取评论列表失败！");
                }
            }

            @Override
            public void onError(VolleyError error) {
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadmore();
                ToastUtil.showShort("评论列表获取失败,请稍后重试");
            }
        });
    }

    /**
     * Guests are sent to LoginAndRegisterActivity with REQUESTCODE_LOGIN and nothing else happens.
     * Otherwise a like goes to good.do and an unlike to bad.do, both naming the author as contuid
     * and id as the target.
     */
    public void requestIsOrUnParise(final boolean isOrUnLike) {
        if (!SPUtils.getEditorBoolean("isLogin")) {
            Intent it = new Intent();
            it.setClass(getActivity(), LoginAndRegisterActivity.class);
            getActivity().startActivityForResult(it, CodeConfig.REQUESTCODE_LOGIN);
        } else {
            String url = null;

            Map<String,String> param= new HashMap<>();

            Map<String, String> log = new HashMap<>();
            if(isOrUnLike){
                param.put("contuid",moments.getUserId());
                param.put("goodid", id);
                param.put("goodtype","1");

                url = "https://api.app.example:8898/CTKJSEVER//note/good.do";
                log.put("OPERATE","GOOD");
            }else {
                param.put("contuid",moments.getUserId());
                param.put("badid", id);
                param.put("badtype", "1");

                url = "https://api.app.example:8898/CTKJSEVER//note/bad.do";
                log.put("OPERATE","BAD");
            }
            log.put("VALUE",contentId);

            // A moment already flagged as liked or unliked switches side locally, with no request:
            // the chosen icon is selected, its count rises by one and the other falls by one, and
            // the praise map is updated. Example: 10 likes and 3 unlikes become 11 and 2 when
            // switching to like.
            boolean unLike = moments.isUnLike();
            boolean isLike = moments.isLike();

            if(unLike || isLike){
                if(isOrUnLike){
                    likeFlagView.setSelected(true);
                    unlikeFlagView.setSelected(false);

                    int likeCount = moments.getLiskes() + 1;
                    likeCountView.setText(Int2TextUtils.toText(likeCount,""));
                    moments.setLiskes(likeCount);

                    int unlikeCount = moments.getUnliskes() - 1;
                    moments.setUnliskes(unlikeCount);

                    moments.setLike(true);
                    moments.setUnLike(false);
                }else{
                    likeFlagView.setSelected(false);
                    unlikeFlagView.setSelected(true);

                    int likeCount = moments.getLiskes() - 1;
                    likeCountView.setText(Int2TextUtils.toText(likeCount,""));
                    moments.setLiskes(likeCount);

                    int unlikeCount = moments.getUnliskes() + 1;
                    moments.setUnliskes(unlikeCount);

                    moments.setLike(false);
                    moments.setUnLike(true);
                }
                hasDoneforBean = true;
                App.getInstance().AddIsPariseItem(moments.getMomentsId(), isOrUnLike);

                return;
            }

            String requestBody =RequestUtils.getRequestBody(param);

            // A first vote goes to the server: on code 1000 the matching count rises by one and
            // the praise map records the choice; 3007 and other codes only show a toast and leave
            // the map as it was, and network errors are ignored.
            VolleyRequest.RequestPostJsonObjectApp(true,App.getInstance().getRunningActivity(), url, requestBody, log,new VolleyJsonObjectInterface() {
                @Override
                public void onSuccess(JSONObject response) {
                    Logger.i("momentsDetail",response.toString());
                    String code = response.optString("code");
                    if("1000".equals(code)) {
                        if(isOrUnLike) {

                            likeFlagView.setSelected(isOrUnLike);
                            moments.setLiskes(moments.getLiskes() + 1);
                            likeCountView.setText(Int2TextUtils.toText(moments.getLiskes(),""));
                            moments.setLike(true);
                            moments.setUnLike(false);
                        }else{
                            unlikeFlagView.setSelected(!isOrUnLike);
                            moments.setUnliskes(moments.getUnliskes()+1);

                            moments.setLike(false);
                            moments.setUnLike(true);
                        }
                        hasDoneforBean = true;
                        App.getInstance().getIsPariseMap().put(moments.getMomentsId(), isOrUnLike);
                    }else if("3007".equals(code)){
                        ToastUtil.showShort("操作失败，正在审核中！");
                    }else {
                        ToastUtil.showShort(isOrUnLike ? "点赞失败！" : "踩失败！");
                    }
                }

                @Override
                public void onError(VolleyError error) {
                }
            });
        }
    }


    /**
     * The loading dialog opens before any check, so each early return dismisses it; input that is
     * empty after trimming stops with a toast.
     */
    private void requestCommentWorkshow() {
        showLoadDailog();
        setLoadingText("发送中");
        String content = inputComment.getText().toString().trim();
        String secondaryCid  = "";
        String secondaryUid = "";
        boolean secondaryComments = false;
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showShort("请输入评论！");
            dismissLoadDialog();
            return;
        } else {
            // A reply when onClickItem set both ids: replyfirst and replyid carry that comment's
            // id and cmtuid its author. Otherwise both reply fields are "" and cmtuid is the
            // moment's author.
            if (!TextUtils.isEmpty(commendContentId) && !TextUtils.isEmpty(commendTargetId)) {
                secondaryComments = true;
                secondaryCid = commendContentId;
                secondaryUid = commendTargetId;
            } else {
                // moments is still null while a moment opened by contentId loads. The check below
                // then ends the send.
                secondaryUid = moments == null ? "" : moments.getUserId();
            }
        }

        Map<String,String> param= new HashMap<>();

        if (moments == null || TextUtils.isEmpty(moments.getMomentsId())) {
            dismissLoadDialog();
            return;
        }
        param.put("cid",moments.getMomentsId());
        param.put("cmtuid", secondaryUid);
        param.put("replyfirst",secondaryCid);
        param.put("replyid",secondaryCid);
        param.put("text",content);

        String requestBody =RequestUtils.getRequestBody(param);

        Map<String, String> log = new HashMap<>();
        log.put("OPERATE","COMMENT");
        log.put("VALUE",moments.getMomentsId());

        boolean finalSecondaryComments = secondaryComments;

        VolleyRequest.RequestPostJsonObjectApp(true,App.getInstance().getRunningActivity(), "https://api.app.example:8898/CTKJSEVER//note/comment.do", requestBody, log,new VolleyJsonObjectInterface() {
            @Override
            public void onSuccess(JSONObject response) {
                Log.i("TAG", "response:" + response.toString());
                dismissLoadDialog();
                String code = response.optString("code");
                if ("1000".equals(code)) {
                    ToastUtil.showShort(R.string.send_success);

                    closeSoftKeyboard();

                    // The count rises before the returned data is checked, so it stays raised even
                    // when the row below cannot be built.
                    moments.setComments(moments.getComments() + 1);
                    commentCountView.setText(Int2TextUtils.toText(moments.getComments(),""));
                    String dataStr = response.optString("data");
                    ReplyCommentBean replyCommentBean = RequestUtils.jsonBean(dataStr,ReplyCommentBean.class);
                    CommendDataBean.RowsBean rowsBean = DataTransformUtils.changeCommentBean(replyCommentBean);
                    // If the returned data cannot be turned into a row, the method stops here and
                    // the typed text and reply target are kept.
                    if (rowsBean == null) {
                        ToastUtil.showShort("接口请求异常");
                        return;
                    }
                    // A reply reloads the list from page 1; a top-level comment is put first in
                    // dataList, where the former first item loses its header flag, or on an empty
                    // list the "no comments" notice is hidden.
                    if (finalSecondaryComments) {//二级评论
                        requestComment(0);
                    } else {//一级评论
                        if (dataList.size() > 0) {
                            dataList.get(0).setShowHeadr(false);
                            dataList.add(0, rowsBean);
                        } else {
                            noticeHeadView.setVisibility(View.GONE);
                            dataList.add(rowsBean);
                        }

                        adapter.setDataList(dataBestlist, dataList);
                        recyclerWrapAdapter.notifyDataSetChanged();
                    }
                    backInput();
                    hasDoneforBean = true;
                }else if("3007".equals(code)){
                    ToastUtil.showShort("操作失败，正在审核中！");
                }else  if("3004".equals(code)){
                    ToastUtil.showShort(R.string.has_sensitive_word);
                } else {
                    ToastUtil.showShort("评论失败！");
                    backInput();
                }
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadDialog();
                backInput();
            }

            // A response asking for a bound phone closes the loader and shows the bind-phone
            // dialog.
            @Override
            public void onBindPhone(JSONObject response) {
                dismissLoadDialog();
                bindPhoneDialog.show();
            }
        });
    }

    /**
     * 点击评论，准备回复该评论并弹出键盘
     */
    @Override
    public void onClickItem(CommendDataBean.RowsBean rowsBean) {
        commendTargetId = rowsBean.getUserid();
        commendContentId = rowsBean.getCommentid();
        inputComment.setHint("回复@" + rowsBean.getUsername() + ":");

        // Focus is forced on and the IME action set to send, so the keyboard's send key reaches
        // the editor listener set in initView.
        inputComment.setFocusable(true);
        inputComment.setFocusableInTouchMode(true);
        inputComment.requestFocus();
        inputComment.setImeOptions(EditorInfo.IME_ACTION_SEND);
        InputMethodManager manager = (InputMethodManager) App.getInstance().getSystemService(App.getInstance().INPUT_METHOD_SERVICE);
        manager.showSoftInput(inputComment, 0);
    }

    /**
     * Clears the reply target and the typed text; the hint is left as it was.
     */
    private void backInput() {
        commendTargetId = "";
        commendContentId = "";
        inputComment.setText("");
    }


    /**
     * Number of header views ahead of the comments in recyclerWrapAdapter, 1 once the adapter
     * exists; event handling adds it to a dataList index to get an adapter position.
     */
    private int headCount;

    private void initCommentData() {
        CommendDataBean responseBean = RequestUtils.jsonBean(responseData,CommendDataBean.class);

        List<CommendDataBean.RowsBean> bestList = responseBean.getBestlist();
        List<CommendDataBean.RowsBean> rowsList = responseBean.getRows();

        // The empty notice shows only when this page has no best comments and neither this page
        // nor earlier pages brought any ordinary rows.
        if((bestList == null || bestList.size() == 0) && (rowsList.size() + dataList.size() == 0)){
            noticeHeadView.setVisibility(View.VISIBLE);
        }else{
            noticeHeadView.setVisibility(View.GONE);
        }
        int pageItemCount = 0;
        pageItemCount += bestList == null ? 0 :  bestList.size();
        pageItemCount += rowsList == null ? 0 : rowsList.size();
        // A page with fewer than 20 items, best and ordinary counted together, turns load more
        // off; e.g. 2 best plus 15 rows is 17. Nothing here turns it back on.
        if(pageItemCount < 20){
            smartRefreshLayout.setEnableLoadmore(false);
        }
        // Every best comment is flagged as best, the first shows the section header and the last
        // hides its tail.
        if (dataBestlist != null && bestList != null && bestList.size() != 0) {
            dataBestlist.addAll(bestList);
            for (int i = 0; i < dataBestlist.size(); i++) {
                dataBestlist.get(i).setBest(true);
                if (i == 0) {
                    dataBestlist.get(i).setShowHeadr(true);
                }
                if (i == dataBestlist.size() - 1) {
                    dataBestlist.get(i).setHideTail(true);
                }
            }
        }
        // The first ordinary comment gets the section header only when dataList was empty before
        // this page.
        if (rowsList.size() != 0) {
            if (dataList != null && dataList.size() == 0) {
                rowsList.get(0).setShowHeadr(true);
            }
            dataList.addAll(rowsList);
        }

        // The first successful page builds the adapter with the header; later pages only hand both
        // lists over again and redraw.
        if (recyclerWrapAdapter == null) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            headView.setLayoutParams(params);

            List<View> header = new ArrayList<>();
            header.add(headView);
            headCount = header.size();
            adapter = new DetailsCommentAdapter(App.getInstance().getRunningActivity(), dataBestlist, dataList,moments.getName());
            adapter.setOnRefreshBestListListener(this);
            adapter.setOnChangeSplListener(this);
            adapter.setOnClickItemListener(this);
            recyclerWrapAdapter = new RecyclerWrapAdapter(header, null, adapter);
            recyclerView.setAdapter(recyclerWrapAdapter);
            isInitData = true;

            // One-shot listener: the first time an upward scroll reaches the very top, the video
            // auto-plays and the listener removes itself.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (dy < 0) {
                        if (!recyclerView.canScrollVertically(-1)) {
                            autoPlayVideo();
                            recyclerView.removeOnScrollListener(this);
                        }
                    }
                }
            });
        } else {
            adapter.setDataList(dataBestlist, dataList);
            recyclerWrapAdapter.notifyDataSetChanged();
        }
        // Both indicators are stopped whatever type of load this was.
        smartRefreshLayout.finishRefresh();
        smartRefreshLayout.finishLoadmore();

        toComent();
    }

    /**
     * When the screen was opened to show comments and some exist, it waits for a layout pass that
     * leaves the bottom edge unchanged, then after 200 ms asks the list to move; the flag is
     * cleared so later pages do not jump again. With no comments or no flag, the video auto-plays
     * instead.
     */
    private void toComent() {
        if (isToComment) {
            if ((dataBestlist == null || dataBestlist.size() == 0) && (dataList == null || dataList.size() == 0)) {
                autoPlayVideo();
            } else {
                recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        if (bottom == oldBottom) {
                            recyclerView.removeOnLayoutChangeListener(this);
                            App.getInstance().getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (recyclerView != null) {
                                        recyclerView.MoveToPosition();
                                    }
                                }
                            }, 200);
                        }
                    }
                });
            }
            isToComment = false;
        } else {
            autoPlayVideo();
        }
    }

    /**
     * Starts the video at most once per screen: isStartDetails is set after the first call here,
     * and also when the user starts playback.
     */
    private void autoPlayVideo(){
        if (!isStartDetails) {
            if (jiaoziVideoPlayerView != null) {
                jiaoziVideoPlayerView.autoPlay();
            }
        }
        if (!isStartDetails) {
            isStartDetails = true;
        }
    }

    /**
     * Load more asks for the next page with type 2; a pull to refresh reloads from page 1 with
     * type 0.
     */
    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        this.requestComment(2);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        this.requestComment(0);
    }


    /**
     * Sticky subscriber; an event tagged with this class's name is skipped, which covers the one
     * posted by onDestroyView, so no instance of this fragment consumes it.
     */
    @Subscribe(sticky = true)
    public void getEventBus(EventBusObject ev) {
        String tag = ev.getTag();
        if (getClass().getName().equals(tag)) {
            return;
        }
        switch (ev.getCode()) {
            case EventBusCode.REFRESH_FOCUS_COUNT:
            case EventBusCode.REFRESH_PARISE_COUNT:
            case EventBusCode.REFRESH_COMMEND_COUNT:
                // Count events apply only to the moment with the same id: the sent bean's counts
                // and flags are copied into moments and the header is redrawn, while the vote
                // icons are taken from the praise map, not from the copied flags.
                String id = ev.getMsg();
                if (moments != null && moments.getMomentsId().equals(id)) {
                    final MomentsDataBean updated = (MomentsDataBean) ev.getObj();
                    moments.setLiskes(updated.getLiskes());
                    moments.setUnliskes(updated.getUnliskes());
                    moments.setComments(updated.getComments());
                    moments.setFocus(updated.isFocus());
                    moments.setLike(updated.isLike());
                    moments.setUnLike(updated.isUnLike());
                    moments.setPlayCount(updated.getPlayCount());

                    likeCountView.setText(Int2TextUtils.toText(moments.getLiskes(),""));
                    commentCountView.setText(Int2TextUtils.toText(moments.getComments(),""));
                    if (jiaoziVideoPlayerView != null) {
                        jiaoziVideoPlayerView.setPlayCount(moments.getPlayCount());
                    }

                    isFocusBut.setSelected(moments.isFocus());
                    isFocusBut.setText(moments.isFocus() ? "已关注" : "关注");

                    String momentsId = moments.getMomentsId();

                    Map<String, Boolean> isPariseMap = App.getInstance().getIsPariseMap();
                    boolean isPariseContain = isPariseMap.containsKey(momentsId);
                    Boolean isPariseFlag = isPariseMap.get(momentsId);

                    likeFlagView.setSelected(isPariseContain ? isPariseFlag : false);
                    unlikeFlagView.setSelected(isPariseContain && !isPariseFlag);
                }
                break;
            // Finds the comment whose id is the message in dataList, copies its reply count and
            // redraws that row at headCount plus its index; best comments are not searched.
            case EventBusCode.REFRESH_COMMEND_CHILD_COUNT:
                CommendDataBean.RowsBean rowsBean = (CommendDataBean.RowsBean) ev.getObj();
                int recycelrPos =  -1;
                for (int i = 0; i < dataList.size(); i++) {
                    if(dataList.get(i).getCommentid().equals(ev.getMsg())){
                        dataList.get(i).setReplyCount(rowsBean.getReplyCount());
                        recycelrPos = headCount+i;
                    }
                }
                if(recyclerWrapAdapter != null && recycelrPos != -1) {
                    recyclerWrapAdapter.notifyItemChanged(recycelrPos);
                }
                break;
            // A follow change for the moment's author updates the bean and button and sets
            // hasDoneforBean, so the change is posted again when this screen closes.
            case EventBusCode.REFRESH_FOLLOW:
                boolean focused = (boolean) ev.getObj();
                String userId = ev.getMsg();
                if(moments != null && moments.getUserId().equals(userId)) {
                    moments.setFocus(focused);

                    hasDoneforBean = true;

                    isFocusBut.setSelected(focused);
                    isFocusBut.setText(focused ? "已关注" : "关注");
                }
                break;
            // A new hanger URL starting with "http" goes to the author's avatar when the user
            // matches, and to each of that user's comment rows, each redrawn with a payload so the
            // adapter receives it in a partial bind.
            case EventBusCode.REFRESH_AVATAR_HANGER:
                userId = ev.getMsg();
                if(moments != null && moments.getUserId().equals(userId)) {
                    String hangerUrl = (String) ev.getObj();
                    if(hangerUrl != null && hangerUrl.startsWith("http")){
                        avatarView.setUnusualBackground(hangerUrl);
                    }
                }
                for (int i = 0; i < dataList.size(); i++) {
                    if(dataList != null && dataList.get(i).getUserid().equals(userId)){
                        String hangerUrl = (String) ev.getObj();

                        if(hangerUrl != null && hangerUrl.startsWith("http")){
                            dataList.get(i).setGuajianurl(hangerUrl);
                            recycelrPos = headCount+i;
                            if(recyclerWrapAdapter != null && recycelrPos != -1) {
                                recyclerWrapAdapter.notifyItemChanged(recycelrPos, (byte)0x10);
                            }
                        }
                    }
                }
        }
    }

    /**
     * When anything changed, the moments bean is posted as a sticky REFRESH_COMMEND_COUNT event
     * with its id and this class's name as tag, before unregistering.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (hasDoneforBean) {
            EventBus.getDefault().postSticky(new EventBusObject(EventBusCode.REFRESH_COMMEND_COUNT, moments, moments.getMomentsId(), getClass().getName()));
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds a web share card from url, the moment text as title and its theme as description,
     * using a fixed slogan when the theme is empty. Indices 0 to 3 pick WEIXIN_CIRCLE, WEIXIN, QQ
     * and SINA; SINA gets plain text with the URL appended plus the thumbnail, and other indices
     * do nothing.
     */
    @Override
    public void onSharePlatfrom(int platfrom) {
        UMImage thumb =  new UMImage(App.getInstance().getRunningActivity(), getIcon());
        String title = moments.getContent();
        String content = moments.getTheme();
        UMWeb web = new UMWeb(url);
        if(TextUtils.isEmpty(content)){
            content = "头图，最内涵的搞笑社区";
        }
        web.setTitle(title);//标题
        web.setThumb(thumb);  //缩略图
        web.setDescription(content);

        switch (platfrom){
            case 0:
                doShare(web, SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case 1:
                doShare(web, SHARE_MEDIA.WEIXIN);
                break;
            case 2:
                doShare(web, SHARE_MEDIA.QQ);
                break;
            case 3:
                new ShareAction(getActivity()).withText(title + " " + content + " " + url).withMedia(thumb).setPlatform(SHARE_MEDIA.SINA).setCallback(shareListener).share();
                break;
        }
    }


    /**
     * 以网页形式分享到指定平台
     */
    public void doShare(UMWeb web, SHARE_MEDIA media){
        // Shares the card to the given platform through the shared listener, so a completed share
        // is counted.
        new ShareAction(getActivity()).withMedia(web).setPlatform(media).setCallback(shareListener).share();
    }

    /**
     * Fetches the share link base and stores it with the moment id appended in url; failures and
     * non-1000 codes leave url unchanged.
     */
    public void requestUrl(){
        Map<String,String> param= new HashMap<>();
        param.put("contendid",id);

        String requestBody = RequestUtils.getRequestBody(param);
        VolleyRequest.RequestPostJsonObjectApp(App.getInstance().getRunningActivity(), "https://api.app.example:8898/CTKJSEVER//user/shareUrl.do", requestBody, null,new VolleyJsonObjectInterface() {
            @Override
            public void onSuccess(JSONObject response) {
                Log.i("TAG","requestNotice response:"+response.toString());

                String code = response.optString("code");
                if ("1000".equals(code)){
                    GetShareUrlDataBean dataBean = RequestUtils.jsonBean(response.toString(), GetShareUrlDataBean.class);
                    url = dataBean.getData().getUrl() + "?contendid=" + id;
                }
            }

            @Override
            public void onError(VolleyError error) {
            }
        });
    }

    /**
     * Reports a completed share; the request body holds a single fixed pair and the moment id
     * travels in the log map.
     */
    public void requestCountShare(){
        Map<String,String> param= new HashMap<>();
        param.put("YES","YES");

        Map<String, String> log = new HashMap<>();
        log.put("OPERATE","SHARE");
        log.put("VALUE",id);

        String requestBody =RequestUtils.getRequestBody(param);

        VolleyRequest.RequestPostJsonObjectApp(App.getInstance().getRunningActivity(), "https://api.app.example:8898/CTKJSEVER//activepage/countshare.do", requestBody, log,new VolleyJsonObjectInterface() {
            @Override
            public void onSuccess(JSONObject response) {
                Log.i("TAG","requestNotice response:"+response.toString());
            }

            @Override
            public void onError(VolleyError error) {
                Log.i("TAG","error:"+error.toString());
            }
        });
    }

    /**
     * A change to the best comments reloads the whole list from page 1.
     */
    @Override
    public void onRefreshBestList() {
        requestComment(0);
    }

    /**
     * Keeps the moment's featured comment in step: when the changed comment is the current one
     * only its like count and liked flag (isgood equal to 1) are updated, otherwise a new entry
     * built from it replaces the old one. hasDoneforBean is set even when nothing is copied.
     */
    @Override
    public void onChangeSpl(CommendDataBean.RowsBean rowsBean) {
        hasDoneforBean = true;
        if(rowsBean != null && moments != null) {
            MomentsDataBean.BestMapBean bestMaps = moments.getBestMaps();
            if (bestMaps != null && rowsBean.getCommentid().equals(bestMaps.commentid)) {
                bestMaps.commentgood = rowsBean.getCommentgood();
                bestMaps.isGood = rowsBean.getIsgood() == 1;
            } else {
                bestMaps = new MomentsDataBean.BestMapBean();
                bestMaps.commentid = rowsBean.getCommentid();
                bestMaps.commentgood = rowsBean.getCommentgood();
                bestMaps.commenttext = rowsBean.getCommenttext();
                bestMaps.userid = rowsBean.getUserid();
                bestMaps.username = rowsBean.getUsername();
                bestMaps.isGood = 1 == rowsBean.getIsgood();
            }
            moments.setBestMaps(bestMaps);
        }
    }
}
