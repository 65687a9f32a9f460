/*
 * Shows one top-level comment as a header above a paged list of its replies, and lets the user
 * post new replies to it. The host passes the top-level comment in through setHeadData before the
 * fragment starts. onStart then fills the header and asks for page 1, and pull-to-refresh and
 * load-more call requestComment with their own request types. Each successful page goes through
 * initCommentData, which builds the wrapping adapter the first time and only sends change notices
 * after that. Tapping a reply picks the target that requestCommentWorkshow sends to, and a
 * successful post makes onDestroyView publish a sticky EventBus event with the updated head
 * comment.
 */
package com.brarazo.toutu.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.brarazo.toutu.R;
import com.brarazo.toutu.activity.CommendDetailsActivity;
import com.brarazo.toutu.activity.VisitOtherActivity;
import com.brarazo.toutu.adapter.DetailsCommentChildAdapter;
import com.brarazo.toutu.adapter.RecyclerWrapAdapter;
import com.brarazo.toutu.app.App;
import com.brarazo.toutu.base.BaseFragmentSimpleAbs;
import com.brarazo.toutu.bean.EventBusCode;
import com.brarazo.toutu.bean.EventBusObject;
import com.brarazo.toutu.bean.ReplyCommentBean;
import com.brarazo.toutu.custom.CircleImageView;
import com.brarazo.toutu.custom.CustomRecyclerView;
import com.brarazo.toutu.custom.CustomShareDialog;
import com.brarazo.toutu.httprequest.VolleyJsonObjectInterface;
import com.brarazo.toutu.httprequest.VolleyRequest;
import com.brarazo.toutu.requestbean.CommendDataBean;
import com.brarazo.toutu.utils.DataTransformUtils;
import com.brarazo.toutu.utils.Logger;
import com.brarazo.toutu.utils.MySpUtils;
import com.brarazo.toutu.utils.RequestUtils;
import com.brarazo.toutu.utils.ToastUtil;
import com.brarazo.toutu.widegit.BindPhoneDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * 评论详情
 */

public class CommendDetailsFragment extends BaseFragmentSimpleAbs implements View.OnClickListener, OnRefreshLoadmoreListener, DetailsCommentChildAdapter.OnClickItemListener, TextView.OnEditorActionListener {

    /**
     * Declared as a plain RecyclerView, but initView fills it by casting the view found in the
     * layout to CustomRecyclerView.
     */
    private RecyclerView recyclerView;
    private DetailsCommentChildAdapter adapter;
    private RecyclerWrapAdapter recyclerWrapAdapter;
    /**
     * The top-level comment shown in the header. Most methods use it without a null check, so
     * setHeadData must run before onStart calls initContent.
     */
    private CommendDataBean.RowsBean headData;
    private CircleImageView avatarView;
    private TextView nameTx;
    private ImageView splIv;
    private TextView contentTx;
    private SmartRefreshLayout smartRefreshLayout;
    private View headView;
    /**
     * The same list instance is given to the child adapter when it is built and again after a
     * post, so rows added here are what the adapter shows once it is notified.
     */
    private List<CommendDataBean.RowsBean> dataList = new ArrayList<>();
    /**
     * Becomes true only when the first page has built the adapter. Until then, every onStart with
     * a visible hint runs initContent again and requests page 1.
     */
    private boolean isInitData;
    /**
     * Raw "data" string from the last successful page response. initCommentData parses it right
     * after it is set.
     */
    private String responseData;
    /**
     * Type of the latest requestComment call. initCommentData reads it to choose between a full
     * refresh and a range insert.
     */
    private int requestType;
    /**
     * Next page number to send. It is reset to 1 for types 0 and 1 and goes up by one only after a
     * successful page.
     */
    private int position;
    private EditText inputComment;
    private BindPhoneDialog bindPhoneDialog;
    /**
     * Set after any successful post. onDestroyView then publishes the changed head comment so
     * other screens can update their reply count.
     */
    private boolean hasDoneforBean = false;
    /**
     * myId and myAvatarHanger are read from MySpUtils on first need and then reused for the life
     * of the fragment.
     */
    private String myId;
    private String myAvatarHanger;
    /**
     * When both reply ids are non-empty, a post goes to that reply. When either is empty, it goes
     * to the top-level comment. onClickItem sets them and backInput clears them.
     */
    private String commendTargetId = "";
    private String commendContentId = "";

    @Override
    protected void setChildVisibility() {
        customTitleBarView.leftBut.setVisibility(View.VISIBLE);
        customTitleBarView.rightBut.setVisibility(View.GONE);
        customTitleBarView.title.setVisibility(View.VISIBLE);
        customTitleBarView.otherView.setVisibility(View.GONE);
        customTitleBarView.title.setText("评论详情");
        customTitleBarView.leftBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When this fragment is hosted directly by CommendDetailsActivity, the back button
                // clears the stack and closes the activity. In any other host it only pops the
                // fragment back stack.
                if (getActivity() instanceof CommendDetailsActivity) {
                    clearStack();
                    getActivity().finish();
                } else {
                    backStack();
                }
            }
        });
    }

    @Override
    protected String setTag() {
        return CommendDetailsFragment.class.getName();
    }

    @Override
    protected void initView(View rootView) {
        /** EventBus 获取消息 **/
        EventBus.getDefault().register(this);
        recyclerView = (CustomRecyclerView) rootView.findViewById(R.id.fragment_commend_details_content_crv);
        // Inflated without a parent, so it has no layout params yet. initCommentData gives it
        // match-parent width before adding it as the list header.
        headView = LayoutInflater.from(rootView.getContext()).inflate(R.layout.inflater_details_comment_head, null, false);
        avatarView = headView.findViewById(R.id.inflater_details_comment_head_item_avatar_civ);
        nameTx = headView.findViewById(R.id.inflater_details_comment_head_item_name_tx);
        splIv = headView.findViewById(R.id.inflater_details_comment_head_item_spl_iv);
        contentTx = headView.findViewById(R.id.inflater_details_comment_head_item_content_tv);
        inputComment = rootView.findViewById(R.id.fragment_commend_details_input_commend);
        smartRefreshLayout = rootView.findViewById(R.id.fragment_commend_details_content_srl);
        recyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
        smartRefreshLayout.setOnRefreshLoadmoreListener(this);
        // The dialog is tied to whichever activity is running when the view is created. It is
        // shown from the post callback when the server asks for a bound phone.
        bindPhoneDialog = new BindPhoneDialog(App.getInstance().getRunningActivity());

        inputComment.setOnEditorActionListener(this);

        rootView.findViewById(R.id.fragment_commend_details_commend_submit_iv).setOnClickListener(this);
        rootView.findViewById(R.id.fragment_commend_details_commend_share_iv).setOnClickListener(this);
        rootView.findViewById(R.id.fragment_commend_details_title_iv).setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        //等待setHeadData(CommendDataBean.RowsBean headDate)数据接收完毕，在进行数据初始化
        if (getUserVisibleHint() && !isInitData) {
            initContent();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the send action posts the reply. Returning true consumes every editor action,
        // including ones that are ignored.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            requestCommentWorkshow();
        }
        return true;
    }

    /**
     * 设置数据
     * @param headDate
     */
    public void setHeadData(CommendDataBean.RowsBean headDate) {
        // Only stores the reference. Nothing is drawn until initContent runs from onStart.
        this.headData = headDate;
    }

    private void initContent() {
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.mipmap.touxiang_moren)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(App.getInstance()).load(headData.getUserheadphoto()).apply(requestOptions).into(avatarView);

        String guajianurl = headData.getGuajianurl();
        // A frame URL is applied only if it starts with "http". Otherwise any frame left from
        // earlier is removed by passing null.
        if (guajianurl != null && guajianurl.startsWith("http")) {
            avatarView.setUnusualBackground(guajianurl);
            //检测到自己挂件时比对是否有改变
            if (MySpUtils.getBoolean("isLogin", false)) {
                if (myId == null) myId = MySpUtils.getString("myId");
                if (myId.equals(headData.getUserid())) {
                    if (myAvatarHanger == null)
                        myAvatarHanger = MySpUtils.getString("myAvatarHANGER");
                    if (!myAvatarHanger.equals(guajianurl))
                        MySpUtils.putString("myAvatarHANGER", guajianurl);
                }
            }
        } else {
            avatarView.setUnusualBackground(null);
        }
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //头像跳转个人界面
                Intent intent = new Intent(App.getInstance().getRunningActivity(),VisitOtherActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("type","other");
                bundle.putString("id",headData.getUserid());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        nameTx.setText(headData.getUsername());
        contentTx.setText(headData.getCommenttext());
        // The badge image is shown only for comments marked best.
        splIv.setVisibility(headData.isBest() ? View.VISIBLE : View.GONE);

        //请求子评论数据
        requestComment(1);
    }

    @Override
    public void setData(Bundle bundle) {
        super.setData(bundle);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_commend_details_commend_submit_iv:   //回复
                requestCommentWorkshow();
                break;
            case R.id.fragment_commend_details_commend_share_iv:    //分享
                // The share dialog gets type 2 plus the head comment's content id, avatar, frame,
                // name and text. It always shares the top-level comment, not a reply.
                CustomShareDialog shareDialog = new CustomShareDialog(getContext(), true);
                shareDialog.setIsVisible(View.GONE);
                shareDialog.setData(2, headData.getContentid(),headData.getUserheadphoto(),headData.getGuajianurl(),headData.getUsername(),headData.getCommenttext());
                shareDialog.show();
                break;
            case R.id.fragment_commend_details_title_iv:   //退出界面
                // Closes the activity with an exit animation instead of popping the back stack.
                getActivity().finish();
                getActivity().overridePendingTransition(0, R.anim.input_method_exit);
                break;
        }
    }

    /**
     * 获取评论数据
     */
    public void requestComment(int type) {
        requestType = type;
        //根据请求下拉或者上拉来传对应的页码相关数据，如果type==0或者1为下拉请求，则需要重新从第一页请求；如果为2，则为上拉加载，则需要加载下一页。
        Map<String, String> map = new HashMap<>();
        // Types 0 and 1 restart at page 1. Type 2 keeps the counter. For example, after the first
        // load the counter is 2, so a load-more asks for page 2 and leaves it at 3, and a refresh
        // goes back to page 1.
        if (type == 0 || type == 1) {
            position = 1;
        }
        map.put("cmttype", "2");
        map.put("pageno", position + "");
        // Page size 20 matches the full-page test in initCommentData, which turns off load-more
        // when a page has fewer rows.
        map.put("pagesize", "20");
        map.put("pid", headData.getCommentid());
        String requestBody = RequestUtils.getRequestBody(map);
        VolleyRequest.RequestPostJsonObjectApp(App.getInstance().getRunningActivity(), "https://api.service.example:8898/CTKJSEVER//note/cmtinfo.do", requestBody, null, new VolleyJsonObjectInterface() {
            @Override
            public void onSuccess(JSONObject response) {
                Logger.i(TAG, "response:" + response.toString());
                String code = response.optString("code");
                // Only code "1000" counts as success. Any other code just stops the refresh and
                // load-more spinners and leaves the list as it is.
                if("1000".equals(code)) {
                    responseData = response.optString("data");
                    //需要清空数据的情况
                    if (type == 0 || type == 1) dataList.clear();

                    initCommentData();
                    //页码加一
                    position++;
                } else {
                    smartRefreshLayout.finishRefresh();
                    smartRefreshLayout.finishLoadmore();
                }
            }

            @Override
            public void onError(VolleyError error) {
                Logger.i(TAG, "error:" + error.toString());
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadmore();
            }
        });
    }

    /**
     * 发送评论
     */
    private void requestCommentWorkshow() {
        String comment = inputComment.getText().toString().trim();
        String receiverId = headData.getUserid();
        String receiverName = headData.getUsername();
        String oriComment = headData.getCommentid();
        // Empty or all-space input shows a prompt and sends nothing.
        if (!TextUtils.isEmpty(comment)) {
            String targetId;
            String contentId;
            // For example, after tapping a reply by user A, cmtuid is A's id and replyid is that
            // reply's id. Without a tapped reply, both come from the top-level comment.
            if (!TextUtils.isEmpty(commendContentId) && !TextUtils.isEmpty(commendTargetId)) {
                targetId = commendTargetId;
                contentId = commendContentId;
            } else {
                targetId = receiverId;
                contentId = oriComment;
            }
            Map<String, String> map = new HashMap<>();
            map.put("cid", headData.getContentid());
            map.put("cmtuid", targetId);//回复人id，回复条目评论则为一级评论的id，子条目则为具体子条目的id；
            map.put("replyfirst", headData.getCommentid());//一级评论id；
            map.put("replyid", contentId);//具体回复的子条目id，若是一级评论则id与一级评论id相同；
            map.put("text", comment);
            // Extra operation values passed to the request helper along with the body. They name a
            // comment action on this content id.
            Map<String, String> head=new HashMap<>();
            head.put("OPERATE","COMMENT");
            head.put("VALUE",headData.getContentid());
            String requestBody = RequestUtils.getRequestBody(map);
            Logger.i("TAG","map:"+map.toString());
            VolleyRequest.RequestPostJsonObjectApp(true,App.getInstance().getRunningActivity(), "https://api.service.example:8898/CTKJSEVER//note/comment.do", requestBody,head, new VolleyJsonObjectInterface() {
                @Override
                public void onSuccess(JSONObject response) {
                    Logger.i("TAG", "response:" + response.toString());
                    String code = response.optString("code");
                    if ("1000".equals(code)) {
                        ToastUtil.showShort("评论成功！");
                        closeSoftKeyboard();
                        hasDoneforBean = true;
                        // The reply count is raised on the shared head object itself. That object
                        // is what onDestroyView posts.
                        headData.setReplyCount(headData.getReplyCount() + 1);
                        CommendDataBean.RowsBean childDataBean = DataTransformUtils.changeCommentBean(RequestUtils.jsonBean(response.optString("data"),ReplyCommentBean.class));
                        // If the returned reply can't be converted, only an error toast is shown.
                        // The input and reply target are kept.
                        if (childDataBean == null) {
                            ToastUtil.showShort("接口请求异常");
                            return;
                        }
                        // In both branches the new reply ends up as the first row, above the pages
                        // already loaded.
                        if (dataList.size()>0) {
                            dataList.add(0, childDataBean);
                        }else {
                            dataList.add(childDataBean);
                        }
                        adapter.setDataList(dataList);
                        // The wrapper is notified instead of the inner adapter, so the header and
                        // every row are rebound.
                        recyclerWrapAdapter.notifyDataSetChanged();
                        backInput();
                    } else if ("3007".equals(code)){
                        ToastUtil.showShort("操作失败，正在审核中！");
                    } else if ("3004".equals(code)){
                        ToastUtil.showShort(R.string.has_sensitive_word);
                    } else {
                        ToastUtil.showShort("评论失败！");
                        backInput();
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    ToastUtil.showShort("评论失败！");
                    backInput();
                }

                @Override
                public void onBindPhone(JSONObject jsonObject) {
                    dismissLoadDialog();
                    // The loading dialog is closed before the bind-phone dialog opens. The text
                    // stays in the box for a later try.
                    if (bindPhoneDialog != null) bindPhoneDialog.show();
                }
            });
        } else {
            ToastUtil.showShort("请输入评论！");
        }
    }

    private void initCommentData() {
        CommendDataBean commendDataBean = RequestUtils.jsonBean(responseData, CommendDataBean.class);
        List<CommendDataBean.RowsBean> rows = commendDataBean.getRows();
        //一旦加载数量不能满页，即停止加载更多
        if (rows == null || rows.size() < 20) {
            smartRefreshLayout.setEnableLoadmore(false);
        }
        // A missing row list is treated as empty, so the merge and the notices below still run.
        if (rows == null) {
            rows = new ArrayList<>();
        }

        dataList.addAll(rows);
        // The first successful page builds the wrapper with the header view and no footer, then
        // marks the content as loaded.
        if (recyclerWrapAdapter == null) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            headView.setLayoutParams(layoutParams);
            List<View> headViews = new ArrayList<>();
            headViews.add(headView);
            adapter = new DetailsCommentChildAdapter(dataList, headData.getUsername());
            adapter.setOnClickItemListener(this);
            recyclerWrapAdapter = new RecyclerWrapAdapter(headViews, null, adapter);
            recyclerView.setAdapter(recyclerWrapAdapter);
            isInitData = true;
        } else {
            // Refresh and first load replaced the whole list, so everything is rebound.
            if (requestType == 0 ||
                    requestType == 1) {
                recyclerWrapAdapter.notifyDataSetChanged();
            } else {
                // Only the appended rows are notified as inserted, through the wrapped adapter so
                // the header is counted. For example, 20 rows already shown plus 13 new ones gives
                // start 20 and count 13, at list positions 21 to 33.
                adapter.notifyItemRangeInserted(dataList.size() - rows.size(), rows.size());
            }
        }
        // Both spinners are stopped on every parsed page, whichever gesture started it.
        smartRefreshLayout.finishRefresh();
        smartRefreshLayout.finishLoadmore();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // Load-more asks for the next page without clearing what is shown.
        requestComment(2);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh restarts from page 1.
        requestComment(0);
    }

    private void backInput() {
        // Clearing both ids sends the next post to the top-level comment again.
        commendTargetId = "";
        commendContentId = "";
        inputComment.setText("");
    }

    /**
     * 评论点击事件
     *
     * @param commendChildDataBean
     */
    @Override
    public void onClickItem(CommendDataBean.RowsBean commendChildDataBean) {
        // Stores the tapped reply's author and comment id as the target for the next post, then
        // points the hint at that author.
        commendTargetId = commendChildDataBean.getUserid();
        commendContentId = commendChildDataBean.getCommentid();
        inputComment.setHint("回复@" + commendChildDataBean.getUsername() + ":");
        inputComment.setFocusable(true);
        inputComment.setFocusableInTouchMode(true);
        inputComment.requestFocus();
        // Sets send as the keyboard action so that onEditorAction can post the reply from the
        // keyboard.
        inputComment.setImeOptions(EditorInfo.IME_ACTION_SEND);
        InputMethodManager inputManager = (InputMethodManager) App.getInstance().getSystemService(Context
                .INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(inputComment, 0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (hasDoneforBean) {
            // A sticky post still reaches a subscriber that registers later. The tag is this class
            // name, which getEventBus uses to skip the fragment's own event.
            EventBus.getDefault().postSticky(new EventBusObject(EventBusCode.REFRESH_COMMEND_CHILD_COUNT, headData, headData.getCommentid(), getClass().getName()));
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus 获取消息
     * @param eventBusObject
     */
    @Subscribe(sticky = true)
    public void getEventBus(EventBusObject eventBusObject) {
        // Events tagged with this class name are ignored. Code 107 only redraws the avatar frame
        // when the message matches the head comment's user id and the object is an "http" URL.
        if (! getClass().getName().equals(eventBusObject.getTag())) {
            int code = eventBusObject.getCode();
            if (code == 107) {
                String useId = eventBusObject.getMsg();
                if (headData != null && headData.getUserid().equals(useId)) {
                    String url = (String) eventBusObject.getObj();
                    if (url != null && url.startsWith("http")) {
                        avatarView.setUnusualBackground(url);
                    }
                }
            }
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_commend_details;
    }

    @Override
    protected int setTitleBarId() {
        return R.id.fragment_commend_details_title;
    }
}
