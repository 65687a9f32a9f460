/*
 * Shows one moment's detail screen: a header with author, theme, text, images and a follow button,
 * footer controls for praise, comment and share counts, and a paged comment list with
 * pull-to-refresh. The moment comes either as a parcelable bean in the fragment's data bundle or,
 * when only a content id is given, from a network request that builds the bean and reruns the
 * setup. Setup then asks for comment page one, and the first successful comment response wraps the
 * header and a "no more" footer around the comment adapter and sets isInitData. After that,
 * refresh and load more page through the shared position counter. Praise, follow and comment
 * actions each post a body built by RequestUtils through VolleyRequest, treat response code "1000"
 * as success and update the views in place.
 */
package com.brarazo.toutu.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.brarazo.toutu.R;
import com.brarazo.toutu.activity.MomentsDetailsActivity;
import com.brarazo.toutu.activity.VisitOtherActivity;
import com.brarazo.toutu.adapter.DetailsCommentAdapter;
import com.brarazo.toutu.adapter.RecyclerWrapAdapter;
import com.brarazo.toutu.app.App;
import com.brarazo.toutu.base.BaseActivity;
import com.brarazo.toutu.base.BaseFragmentSimpleAbs;
import com.brarazo.toutu.bean.MomentsDataBean;
import com.brarazo.toutu.custom.CircleImageView;
import com.brarazo.toutu.custom.CustomBigClickAreaLayout;
import com.brarazo.toutu.custom.CustomLinearLayoutManager;
import com.brarazo.toutu.custom.CustomRecyclerView;
import com.brarazo.toutu.custom.CustomTableShowImageView;
import com.brarazo.toutu.httprequest.VolleyJsonObjectInterface;
import com.brarazo.toutu.httprequest.VolleyRequest;
import com.brarazo.toutu.requestbean.CommendDataBean;
import com.brarazo.toutu.requestbean.MomentDetailsDataBean;
import com.brarazo.toutu.utils.DataTransformUtils;
import com.brarazo.toutu.utils.RequestUtils;
import com.brarazo.toutu.utils.SPUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for footer clicks, list scroll edges, keyboard open and close, refresh
 * and load more, and comment item clicks, so all of those callbacks work on the fields of this one
 * instance.
 */
public class MomentsDetailsFragment extends BaseFragmentSimpleAbs implements View.OnClickListener,
        CustomRecyclerView.OnScrollActionListener,
        CustomRecyclerView.OnScrollTopOrBottomListener,
        BaseActivity.OnKeyBoardChangeListener,
        OnRefreshLoadmoreListener,
        DetailsCommentAdapter.OnClickItemListener {

    private CustomRecyclerView recyclerView;
    private SmartRefreshLayout smartRefreshLayout;

    private CustomLinearLayoutManager linearLayoutManager;

    /**
     * headView and footView are inflated outside the fragment layout and only enter the list when
     * initCommentData builds the wrapping adapter.
     */
    private View headView, footView, footView2;
    private CircleImageView avatarView;
    private TextView themeTx, nameTx, contentTx;
    private LinearLayout imagesLayout;
    private Button isFocusBut;

    private CustomBigClickAreaLayout praiseLayout, commentLayout, shareLayout;
    private ImageView praiseIv, commentIv, shareIv;
    private TextView praiseCountTx, commentCountTx, shareCountTx;
    private RelativeLayout inputCommentLayout;
    private EditText inputComment;

    /**
     * Bean for the shown moment; every click handler and request below reads it, so it must be set
     * before initContent's display branch runs.
     */
    private MomentsDataBean moments;
    /**
     * Comment rows gathered across pages: cleared on refresh and on the initial load, appended to
     * on load more.
     */
    private List<CommendDataBean.RowsBean> dataList = new ArrayList<>();

    private boolean isFocus;
    private String _themeId, _themeName;
    private String id;
    /**
     * Starts null; it is read from the bundle when no bean was passed and set to "" once the fetch
     * ends, whether it succeeded or failed.
     */
    private String contentId;
    /**
     * Next 1-based page number to request: reset to 1 for refresh and the initial load, and
     * incremented after each successful page.
     */
    private int position;

    private boolean isOnTop, isOnBottom;
    /**
     * Turns true only when the first comment page has been bound to the list; it gates both
     * onStart's setup and the initial comment request.
     */
    private boolean isInitData;

    private Bundle bundle;
    /**
     * Raw data string of the last successful comment response, passed to initCommentData through
     * this field rather than as an argument.
     */
    private String responseData;

    private DetailsCommentAdapter adapter;
    /**
     * Type of the latest requestComment call, read later by initCommentData; each call overwrites
     * it, even one that sends no request.
     */
    private int requestType;

    @Override
    protected void setChildVisibility() {
        // Only the back button and the title are shown; the right button and the other view are
        // hidden.
        customTitleBarView.leftBut.setVisibility(View.VISIBLE);
        customTitleBarView.rightBut.setVisibility(View.GONE);
        customTitleBarView.title.setVisibility(View.VISIBLE);
        customTitleBarView.otherView.setVisibility(View.GONE);

        customTitleBarView.title.setText("详情");

        customTitleBarView.leftBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back calls clearStack and then finishes the host, which must be a
                // MomentsDetailsActivity or the cast throws.
                clearStack();

                MomentsDetailsActivity activity = (MomentsDetailsActivity) getActivity();
                activity.finish();
            }
        });
    }

    @Override
    protected String setTag() {
        return MomentsDetailsFragment.class.getName();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_recommend_details;
    }

    @Override
    protected int setTitleBarId() {
        return R.id.fragment_recommend_details_title;
    }

    @Override
    protected void initView(View rootView) {
        recyclerView = rootView.findViewById(R.id.fragment_recommend_details_content_crv);
        // The header is inflated with a null parent, so it gets no layout params from its XML
        // root; initCommentData gives it match-parent width before adding it to the list.
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.inflater_details_head, null, false);
        avatarView = headView.findViewById(R.id.inflater_details_head_item_avatar_iv);
        themeTx = headView.findViewById(R.id.inflater_details_head_item_theme_tv);
        nameTx = headView.findViewById(R.id.inflater_details_head_item_name_tv);
        contentTx = headView.findViewById(R.id.inflater_details_head_item_content_tv);
        isFocusBut = headView.findViewById(R.id.inflater_details_head_item_focus_but);
        imagesLayout = headView.findViewById(R.id.inflater_details_head_item_imgs_ll);

        // The praise, comment and share controls are looked up in the fragment layout itself, not
        // in the header view.
        praiseLayout = rootView.findViewById(R.id.inflater_details_foot_praise_layout_cbcal);
        shareLayout = rootView.findViewById(R.id.inflater_details_foot_share_layout_cbcal);
        commentLayout = rootView.findViewById(R.id.inflater_details_foot_comment_layout_cbcal);
        praiseIv = rootView.findViewById(R.id.inflater_details_foot_praise_flag_iv);
        commentIv = rootView.findViewById(R.id.inflater_details_foot_comment_flag_iv);
        shareIv = rootView.findViewById(R.id.inflater_details_foot_share_flag_iv);
        praiseCountTx = rootView.findViewById(R.id.inflater_details_foot_praise_count_tx);
        commentCountTx = rootView.findViewById(R.id.inflater_details_foot_comment_count_tx);
        shareCountTx = rootView.findViewById(R.id.inflater_details_foot_share_count_tx);

        inputComment = rootView.findViewById(R.id.fragment_recommend_details_input_commend);
        inputCommentLayout = rootView.findViewById(R.id.fragment_recommend_details_commend_layout);

        smartRefreshLayout = rootView.findViewById(R.id.fragment_recommend_details_content_srl);

        linearLayoutManager = new CustomLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);

        // Scroll callbacks only record whether the list sits at its top or bottom edge.
        recyclerView.setOnScrollActionListener(this);
        recyclerView.setOnScrollTopOrBottomListener(this);

        // shareLayout is registered here, but onClick has no case for its id, so its clicks fall
        // to the default branch.
        commentLayout.setOnClickListener(this);
        praiseLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        smartRefreshLayout.setOnRefreshLoadmoreListener(this);

        // The footer starts with the layout's own visibility; initCommentData shows or hides it
        // after each page.
        footView = LayoutInflater.from(getActivity()).inflate(R.layout.inflater_foot_no_even_more, null, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Setup runs only while the fragment is visible and before the first comment page is
        // bound, so each onStart before that point runs initContent again.
        if (this.getUserVisibleHint() && !isInitData) {
            initContent();
        }
    }

    private void initContent() {
        // A bean passed in data is read only while none is held, so a bean fetched by
        // requestMoments is kept when initContent runs again.
        if (moments == null) {
            moments = data.getParcelable("moments");
        }

        // On the first call contentId is null, and null is not equal to "", so a missing bean
        // reads the id and starts the fetch. After the fetch, contentId is "" and moments is set,
        // so the next call takes the branch below.
        if (moments == null && !"".equals(contentId)) {
            contentId = data.getString("contentId");
            //发起网络请求，得到MomentsDataBean对象
            requestMoments();
        } else if (moments != null || !"".equals(contentId)) {
            CustomTableShowImageView imgsView = null;

            // Types "1" and "2" build the image view from the whole bean, "3" from its image list,
            // all with width x1320; any other type adds no image view.
            if ("1".equals(moments.getMomentsType())) {
                imgsView = new CustomTableShowImageView(getActivity(), getResources().getDimensionPixelSize(R.dimen.x1320), moments);
            } else if ("2".equals(moments.getMomentsType())) {
                imgsView = new CustomTableShowImageView(getActivity(), getResources().getDimensionPixelSize(R.dimen.x1320), moments);
            } else if ("3".equals(moments.getMomentsType())) {
                imgsView = new CustomTableShowImageView(getActivity(), moments.getImgs(), getResources().getDimensionPixelSize(R.dimen.x1320));
            }

            if (imgsView != null) {
                imagesLayout.addView(imgsView);
            }

            // The placeholder shows until the avatar loads, and every fetched variant is kept in
            // Glide's disk cache.
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.mipmap.head_portrait)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL);

            // The avatar URL comes from the "avatar" key in the data bundle, not from the bean, so
            // a moment fetched by content id still needs that key for its picture.
            Glide.with(getActivity())
                    .load(data.getString("avatar"))
                    .apply(requestOptions)
                    .into(avatarView);

            // Tapping the avatar opens VisitOtherActivity with type "other" and the author's user
            // id; tapping the theme opens it with type "theme" and the theme name.
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), VisitOtherActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "other");
                    bundle.putString("id", moments.getUserId());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

            nameTx.setText(moments.getName());
            themeTx.setText(moments.getTheme());
            contentTx.setText(moments.getContent());

            themeTx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), VisitOtherActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "theme");
                    bundle.putString("name", moments.getTheme());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

            // The button only follows: when the bean already says followed, the click does
            // nothing, so requestFocus is called with true from here.
            isFocusBut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    if (!moments.isFocus()) {
                        requestFocus(isFocusBut, !moments.isFocus(), moments.getUserId());
                    }
                }
            });

            if (moments.isFocus()) {
                isFocusBut.setBackgroundResource(R.mipmap.has_been_focused_on);
            } else {
                isFocusBut.setBackgroundResource(R.mipmap.focus_on_no);
            }

            // The praise map is keyed by moment id, and a praised moment shows the pressed icon,
            // as after a successful praise.
            if (App.getInstance().getIsPariseMap().containsKey(moments.getMomentsId())) {
                praiseIv.setImageResource(R.mipmap.praise_pressed);
            } else {
                praiseIv.setImageResource(R.mipmap.praiseflag);
            }
            // Registers the same listener again after setup, so praise taps reach onClick.
            praiseLayout.setOnClickListener(this);

            // Prefixing "" turns the numeric counts into text for setText.
            praiseCountTx.setText("" + moments.getLiskes());
            commentCountTx.setText("" + moments.getComments());
            shareCountTx.setText("" + moments.getShares());

            // id must be set before requestComment and requestParise run, since they send it as
            // pid and goodid.
            id = moments.getMomentsId();

            //调用评论列表请求
            requestComment(1);
        }
    }

    /**
     * Fetches the moment by contentId when no bean was passed; the response is parsed, turned into
     * a MomentsDataBean using the current theme and focus fields, and fed back into initContent.
     */
    private void requestMoments() {
        Map<String, String> map = new HashMap<>();
        map.put("contentid", contentId);

        String stringBody = RequestUtils.getRequestBody(map);

        Log.i("TAG", "contentId:" + contentId);
        VolleyRequest.RequestPostJsonObjectApp(getActivity(),
                "https://api.backend.example:8898/server//user/contentinfo.do",
                stringBody,
                null,
                new VolleyJsonObjectInterface() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        Log.i("TAG", "response:" + response.toString());

                        String code = response.optString("code");
                        if ("1000".equals(code)) {
                            String data = response.optString("data");

                            MomentDetailsDataBean momentDetailsDataBean
                                    = RequestUtils.jsonBean(data, MomentDetailsDataBean.class);

                            // The bean is built from the current _themeName, _themeId and isFocus
                            // fields plus the constant 2.
                            moments = DataTransformUtils.getRecommendDataBean(momentDetailsDataBean
                                    , _themeName, _themeId, isFocus, 2);

                            // Clearing contentId before the rerun means a later initContent
                            // without a bean takes neither branch instead of fetching again.
                            contentId = "";

                            //初始化页面内容
                            initContent();
                        } else {
                            Toast.makeText(getActivity(),
                                    "获取基本信息失败！", Toast.LENGTH_LONG).show();
                            contentId = "";
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // A failed fetch also clears contentId, so no second request is made, and
                        // the header stays empty.
                        contentId = "";
                        Log.i("TAG", "error:" + error.toString());
                        Toast.makeText(getActivity(),
                                "获取基本信息失败！", Toast.LENGTH_LONG).show();
                    }
                });
    }

    @Override
    public void setData(Bundle bundle) {
        super.setData(bundle);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id: praise sends a request, comment opens the input
        // bar.
        switch (view.getId()) {
            case R.id.inflater_details_foot_praise_layout_cbcal:
                requestParise();
                break;

            case R.id.inflater_details_foot_comment_layout_cbcal:
                // Shows the input bar, focuses the field, makes the keyboard's action key Send and
                // then shows the soft keyboard.
                inputCommentLayout.setVisibility(View.VISIBLE);

                //得到焦点
                inputComment.setFocusable(true);
                inputComment.setFocusableInTouchMode(true);
                inputComment.requestFocus();
                inputComment.setImeOptions(EditorInfo.IME_ACTION_SEND);

                ((BaseActivity) getActivity()).setOnKeyBoardChangeListener(this);

                //显示软键盘
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(inputComment, 0);

                // A new editor listener is set on every comment click, replacing the previous one.
                // It returns true for every action, so the field consumes every action, and only
                // Send posts the comment.
                inputComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                        switch (actionId) {
                            case EditorInfo.IME_ACTION_SEND:
                                requestCommentWorkshow();
                                break;
                            default:
                                break;
                        }

                        return true;
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onScrollMove(float firstX, float firstY, float lastX, float lastY) {

    }

    @Override
    public void onScrollDown(float firstX, float firstY) {
    }

    @Override
    public void onScrollUp(float firstX, float firstY) {
    }

    /**
     * Edge flags: reaching the top or bottom sets one flag, and moving into the middle clears
     * both.
     */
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
     * 请求关注
     */
    public void requestFocus(final View view, boolean isFocus, String id) {
        // Nothing is sent when the target is the signed-in user, whose id is stored under "myId".
        if (!id.equals(SPUtils.getEditoString("myId"))) {
            Map<String, String> map = new HashMap<>();
            map.put("followid", id);
            map.put("followtype", "2");
            String stringBody = RequestUtils.getRequestBody(map);

            // true selects the follow endpoint and false the unfollow one; the body is the same
            // for both.
            VolleyRequest.RequestPostJsonObjectApp(true, getActivity(),
                    isFocus ? "https://api.backend.example:8898/server//note/follow.do"
                            : "https://api.backend.example:8898/server//note/unfollow.do",
                    stringBody,
                    null,
                    new VolleyJsonObjectInterface() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            Log.i("TAG", "response:" + response.toString());

                            String code = response.optString("code");
                            if ("1000".equals(code)) {
                                // On success only a follow changes the view, setting the followed
                                // icon on the passed view; a successful unfollow shows nothing.
                                if (isFocus) {
                                    view.setBackgroundResource(R.mipmap.has_been_focused_on);
                                    Toast.makeText(getActivity(),
                                            "关注成功！", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(getActivity(),
                                        "关注失败！", Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {
                            Log.i("TAG", "error:" + error.toString());
                            Toast.makeText(getActivity(),
                                    "关注失败！", Toast.LENGTH_LONG).show();
                        }
                    });
        }
    }

    /**
     * 请求评论列表。
     *
     * @param type 本次请求的类型，0：下拉刷新、1：初始化请求、2：加载更多
     */
    public void requestComment(final int type) {
        Log.i(TAG, "response[requestComment]:" + id);
        requestType = type;

        //初始化请求在已初始化后不再发起，其他情况都重新请求数据
        boolean noActivity = true;
        // Types 0 and 2 always send a request; type 1 sends one only before the first page is
        // bound. For example, requestComment(1) after isInitData is true does nothing except set
        // requestType.
        if (type != 1 || !isInitData) {
            Map<String, String> map = new HashMap<>();
            if (type == 0 || type == 1) {//下拉刷新和初始化时，将pageno值置为最初
                // Example: the initial load sends pageno 1 and leaves position at 2, so the next
                // load more asks for page 2, then 3; a refresh goes back to page 1.
                position = 1;
            }
            map.put("cmttype", "1");
            map.put("pageno", position + "");
            map.put("pagesize", "20");
            map.put("pid", id);

            String stringBody = RequestUtils.getRequestBody(map);
            // noActivity is only used for logging.
            noActivity = getActivity() == null;
            Log.i(TAG, "response[requestComment]:" + noActivity);

            VolleyRequest.RequestPostJsonObjectApp(getActivity(),
                    "https://api.backend.example:8898/server//note/cmtinfo.do",
                    stringBody,
                    null,
                    new VolleyJsonObjectInterface() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            Log.i(TAG, "response:" + response.toString());

                            String code = response.optString("code");
                            if ("1000".equals(code)) {
                                responseData = response.optString("data");

                                // Refresh and initial load drop the old rows before the new page
                                // is added; load more keeps them and appends.
                                if (type == 0) {
                                    dataList.clear();
                                    // Refresh turns load more back on; initCommentData may turn it
                                    // off again if this page is short.
                                    smartRefreshLayout.setEnableLoadmore(true);//如果是刷新则开启加载更多。
                                } else if (type == 2) {

                                } else if (type == 1) {
                                    dataList.clear();
                                }
                                initCommentData();

                                // position advances only after the rows are bound, so a failed
                                // request keeps the same page number and the next attempt asks for
                                // it again.
                                position++;//下一次请求的pageno
                            } else {
                                Toast.makeText(getActivity(),
                                        "获取专栏列表失败！", Toast.LENGTH_LONG).show();
                                // On failure both spinners are stopped so the list does not stay
                                // in a loading state.
                                smartRefreshLayout.finishRefresh();
                                smartRefreshLayout.finishLoadmore();
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {
                            Log.i(TAG, "error:" + error.toString());
                            Toast.makeText(getActivity(),
                                    "获取专栏列表失败！", Toast.LENGTH_LONG).show();
                            smartRefreshLayout.finishRefresh();
                            smartRefreshLayout.finishLoadmore();
                        }
                    });
        }
    }

    /**
     * Praises the shown moment by posting its author id and moment id; success marks the icon,
     * shows the count plus one and records the id in the app-wide praise map.
     */
    public void requestParise() {
        Map<String, String> map = new HashMap<>();
        map.put("contuid", moments.getUserId());
        map.put("goodid", id);
        map.put("goodtype", "1");

        String stringBody = RequestUtils.getRequestBody(map);

        VolleyRequest.RequestPostJsonObjectApp(true, getActivity(),
                "https://api.backend.example:8898/server//note/good.do",
                stringBody,
                null,
                new VolleyJsonObjectInterface() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        Log.i("TAG", "response:" + response.toString());

                        String code = response.optString("code");
                        if ("1000".equals(code)) {
                            praiseIv.setImageResource(R.mipmap.praise_pressed);
                            // The label is the bean's count plus one, for example 5 likes shows
                            // "6"; the bean's own count is not changed here.
                            praiseCountTx.setText("" + (moments.getLiskes() + 1));
                            try {
                                JSONObject object = new JSONObject(response.optString("data"));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Keyed by the same id that initContent checks, so reopening this
                            // moment shows it as praised.
                            App.getInstance().getIsPariseMap().put(id, true);
                        } else {
                            Toast.makeText(getActivity(),
                                    "点赞失败！", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        Log.i("TAG", "error:" + error.toString());
                        Toast.makeText(getActivity(),
                                "点赞失败！", Toast.LENGTH_LONG).show();
                    }
                });
    }

    private void requestCommentWorkshow() {
        // Trimming makes whitespace-only input count as empty, which only shows the prompt toast.
        String input = inputComment.getText().toString().trim();

        if (input != null && !"".equals(input)) {
            Map<String, String> map = new HashMap<>();
            // The comment is posted against the moment id, with the other three keys sent empty.
            map.put("cid", moments.getMomentsId());
            map.put("cmtuid", "");
            map.put("replyfirst", "");
            map.put("replyid", "");
            map.put("text", input);

            String stringBody = RequestUtils.getRequestBody(map);

            VolleyRequest.RequestPostJsonObjectApp(true, getActivity(),
                    "https://api.backend.example:8898/server//note/comment.do",
                    stringBody,
                    null,
                    new VolleyJsonObjectInterface() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            Log.i("TAG", "response:" + response.toString());

                            String code = response.optString("code");
                            if ("1000".equals(code)) {
                                Toast.makeText(getActivity(),
                                        "评论成功！", Toast.LENGTH_LONG).show();

                                //调用软键盘隐藏
                                closeSoftKeyboard();

                                // On success the keyboard closes and the input bar is hidden, as
                                // when the keyboard closes, so the comment button shows it again;
                                // the comment list is not reloaded here.
                                inputCommentLayout.setVisibility(View.GONE);

                                try {
                                    JSONObject object = new JSONObject(response.optString("data"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(getActivity(),
                                        "评论失败！", Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {
                            Log.i("TAG", "error:" + error.toString());
                            Toast.makeText(getActivity(),
                                    "评论失败！", Toast.LENGTH_LONG).show();
                        }
                    });
        } else {
            Toast.makeText(getActivity(), "请输入评论！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 初始化评论数据。
     */
    private void initCommentData() {
        // Parses the page stored in responseData; the empty-page toast only appears for load more.
        CommendDataBean commendDataBean = RequestUtils.jsonBean(responseData, CommendDataBean.class);
        List<CommendDataBean.RowsBean> rows = commendDataBean.getRows();
        if (requestType == 2 && rows.size() == 0) {
            Toast.makeText(getActivity(), "没有更多数据了！", Toast.LENGTH_SHORT).show();
        }

        //用于控制脚部
        if (rows.size() < 20 && (rows.size() + dataList.size()) != 0) {
            footView.setVisibility(View.VISIBLE);
            smartRefreshLayout.setEnableLoadmore(false);
        } else {
            footView.setVisibility(View.GONE);
        }

        // Rows are added after the footer check, which uses the list size before this page.
        dataList.addAll(rows);

        // The wrapping adapter is built only once, on the first successful response (a refresh
        // when the first load failed), with the header above and the footer below the comments.
        // Later pages only notify that adapter.
        if (!isInitData) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            headView.setLayoutParams(layoutParams);
            List<View> heads = new ArrayList<>();
            heads.add(headView);

            List<View> footViews = new ArrayList<>();
            footViews.add(footView);

            // The adapter gets an empty list, dataList and the moment author's name, and this
            // fragment handles its item clicks.
            adapter = new DetailsCommentAdapter(getActivity(), new ArrayList<>(), dataList, moments.getName());
            adapter.setOnClickItemListener(this);

            recyclerView.setAdapter(new RecyclerWrapAdapter(heads, footViews, adapter));
            isInitData = true;
        } else if (requestType == 0 || requestType == 2) {
            adapter.notifyDataSetChanged();
        }

        // Only the spinner that is running is finished, so one method serves refresh, load more
        // and the initial load.
        if (smartRefreshLayout.isRefreshing()) {
            smartRefreshLayout.finishRefresh();
        }

        if (smartRefreshLayout.isLoading()) {
            smartRefreshLayout.finishLoadmore();
        }
    }

    @Override
    public void onKeyBoardChange(boolean isOpen) {
        // When the keyboard closes while the input bar is shown, the bar is hidden and the
        // listener is removed until the next comment click.
        if (inputCommentLayout.getVisibility() == View.VISIBLE && !isOpen) {
            inputCommentLayout.setVisibility(View.GONE);
            ((BaseActivity) getActivity()).setOnKeyBoardChangeListener(null);
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Load more maps to type 2 and appends the next page.
        requestComment(2);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Pull-to-refresh maps to type 0 and reloads from page 1.
        requestComment(0);
    }

    //评论列表中每条item点击的响应
    @Override
    public void onClickItem(CommendDataBean.RowsBean item) {
        // Opens a CommendDetailsFragment headed by the tapped comment inside the same activity,
        // which must be a MomentsDetailsActivity.
        CommendDetailsFragment commendDetailsFragment = new CommendDetailsFragment();
        commendDetailsFragment.setHeadData(item);

        MomentsDetailsActivity activity = (MomentsDetailsActivity) getActivity();
        activity.turnToFragment(commendDetailsFragment);
    }
}
