package com.brarazo.toutu.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.brarazo.toutu.activity.CommendDetailsActivity;
import com.brarazo.toutu.activity.VisitOtherActivity;
import com.brarazo.toutu.app.App;
import com.brarazo.toutu.bean.EventBusCode;
import com.brarazo.toutu.bean.EventBusObject;
import com.brarazo.toutu.custom.CircleImageView;
import com.brarazo.toutu.custom.CustomBigClickAreaLayout;
import com.brarazo.toutu.custom.CustomInformDialog;
import com.brarazo.toutu.custom.CustomShareDialog;
import com.brarazo.toutu.httprequest.VolleyJsonObjectInterface;
import com.brarazo.toutu.httprequest.VolleyRequest;
import com.brarazo.toutu.requestbean.CommendDataBean;
import com.brarazo.toutu.utils.AnimationUtils;
import com.brarazo.toutu.utils.Int2TextUtils;
import com.brarazo.toutu.utils.MySpUtils;
import com.brarazo.toutu.utils.RequestUtils;
import com.brarazo.toutu.utils.ToastUtil;
import com.brarazo.toutu.widegit.BindPhoneDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Shows two lists one after another: bestlist first, then rows. It also receives the report
 * dialog's cancel and bind-phone callbacks.
 */
public class DetailsCommentAdapter extends RecyclerView.Adapter<DetailsCommentAdapter.MyViewHolder> implements CustomInformDialog.OnClickListener, CustomInformDialog.OnBindPhoneListener {
    private LayoutInflater layoutInflater;
    private boolean isLogin;
    private String myId;
    private String myAvatarHanger;
    private List<CommendDataBean.RowsBean> bestlist, rows;
    boolean isFirst = true;
    private CustomInformDialog customInformDialog;
    CommendDataBean.RowsBean firstSPL;
    OnChangeSplListener onChangeSplListener;
    private OnRefreshBestListListener onRefreshBestListListener;
    private BindPhoneDialog bindPhoneDialog;
    private OnClickItemListener onClickItemListener;

    /**
     * The report dialog uses the given context. The bind-phone dialog is tied to whichever
     * activity is running when the adapter is built.
     */
    public DetailsCommentAdapter(Context context, List<CommendDataBean.RowsBean> bestlist, List<CommendDataBean.RowsBean> rows, String mid) {
        layoutInflater = LayoutInflater.from(App.getInstance());
        this.bestlist = bestlist;
        this.rows = rows;
        customInformDialog = new CustomInformDialog(context);
        customInformDialog.setOnBindPhoneListener(this);
        bindPhoneDialog = new BindPhoneDialog(App.getInstance().getRunningActivity());
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.inflater_details_comment_item, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Replaces both lists and clears isFirst but sends no notify; the caller must refresh the
     * view.
     */
    public void setDataList(List<CommendDataBean.RowsBean> bestlist, List<CommendDataBean.RowsBean> rows) {
        isFirst = false;
        this.bestlist = bestlist;
        this.rows = rows;
    }

    public void setOnChangeSplListener(OnChangeSplListener onChangeSplListener) {
        this.onChangeSplListener = onChangeSplListener;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        CommendDataBean.RowsBean dataItem;
        // Positions below bestlist's size read from bestlist, and the rest read from rows, shifted
        // by that size. Example: 3 best and 10 rows give 13 items, and position 5 reads rows[2]. A
        // null list counts as size 0 here and in getItemCount.
        int bestlistSize = bestlist != null ? bestlist.size() : 0;
        if (position < bestlistSize) {
            dataItem = bestlist.get(position);
        } else {
            dataItem = rows.get(position - bestlistSize);
        }
        final CommendDataBean.RowsBean finalDataItem = dataItem;
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.touxiang_moren)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        if (holder.avatar != null) {
            Glide.with(App.getInstance())
                    .load(finalDataItem.getUserheadphoto())
                    .apply(options)
                    .into(holder.avatar);
        }

        String avatarHanger = finalDataItem.getGuajianurl();
        // Same hanger handling as CommentAdapter: draw only "http" values, and sync the signed-in
        // user's own hanger into preferences and a sticky event with code 107.
        if (avatarHanger != null && avatarHanger.startsWith("http")) {
            holder.avatar.setUnusualBackground(avatarHanger);
            isLogin = MySpUtils.getBoolean("isLogin", false);
            if (isLogin) {
                if (myId == null) {
                    myId = MySpUtils.getString("myId");
                }
                if (myId.equals(finalDataItem.getUserid())) {
                    if (myAvatarHanger == null) {
                        myAvatarHanger = MySpUtils.getString("myAvatarHANGER");
                    }
                    if (!myAvatarHanger.equals(avatarHanger)) {
                        MySpUtils.putString("myAvatarHANGER", avatarHanger);
                        EventBus.getDefault().postSticky(new EventBusObject(EventBusCode.REFRESH_AVATAR_HANGER, avatarHanger, finalDataItem.getUserid(), getClass().getName()));
                    }
                }
            }
        } else {
            holder.avatar.setUnusualBackground(null);
        }

        boolean isBest = finalDataItem.isBest();
        boolean isShowHead = finalDataItem.isShowHeadr();
        holder.splIv.setVisibility(isBest ? View.VISIBLE : View.GONE);
        // The header shows only on rows flagged for it, titled by whether the row is a best
        // comment.
        holder.headrLayout.setVisibility(isShowHead ? View.VISIBLE : View.GONE);
        holder.tail.setVisibility(finalDataItem.isHideTail() ? View.GONE : View.VISIBLE);
        if (isShowHead) {
            holder.headrTx.setText(isBest ? "热门评论" : "图友哔哔区");
        }
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(App.getInstance().getRunningActivity(), VisitOtherActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", "other");
                bundle.putString("id", finalDataItem.getUserid());
                intent.putExtras(bundle);
                App.getInstance().getRunningActivity().startActivity(intent);
            }
        });
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickItemListener.onClickItem(finalDataItem);
            }
        });
        holder.mainLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                customInformDialog.setData(finalDataItem.getContentid(), 2);
                customInformDialog.setOnClickListener(DetailsCommentAdapter.this);
                customInformDialog.show();
                // Returning true consumes the long press, so lifting the finger does not also
                // deliver the item click.
                return true;
            }
        });

        // Like state comes from the app-wide map keyed by comment id, not from the bean. The
        // bean's isgood is rewritten to match on every bind, so the state survives recycling and
        // list reloads.
        Map<String, Boolean> isPariseMap = App.getInstance().getIsPariseMap();
        final String commentid = finalDataItem.getCommentid();
        boolean isSelected = false;
        if (isPariseMap.containsKey(commentid)) {
            isSelected = isPariseMap.get(commentid);
        }
        finalDataItem.setIsgood(isSelected ? 1 : 0);
        holder.praiseIv.setSelected(isSelected);
        holder.praiselayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String commentid = finalDataItem.getCommentid();
                // A request is sent only for ids not yet in the map, so a liked comment ignores
                // further taps and cannot be unliked here. The animation plays before the server
                // answers.
                if (!App.getInstance().getIsPariseMap().containsKey(commentid)) {
                    AnimationUtils.startLikeAnimation(holder.praiseIv);
                    requestParise(holder.praiseIv, holder.praiseTx, finalDataItem, finalDataItem.getUserid(), finalDataItem.getCommentid());
                }
            }
        });
        holder.commentTx.setText(finalDataItem.getCommenttext());
        holder.nameTx.setText(finalDataItem.getUsername());
        int commentgood = finalDataItem.getCommentgood();
        holder.praiseTx.setText(Int2TextUtils.toText(commentgood, "W"));
        // Zero replies leave the text empty.
        holder.commentCountTx.setText(finalDataItem.getReplyCount() == 0 ? "" : ("共有" + finalDataItem.getReplyCount() + "条回复"));
        holder.commentCountTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(App.getInstance().getRunningActivity(), CommendDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("commend", finalDataItem);
                intent.putExtras(bundle);
                Activity runningActivity = App.getInstance().getRunningActivity();
                runningActivity.startActivity(intent);
                // The new screen enters with input_method_enter; 0 means no exit animation for the
                // current screen.
                runningActivity.overridePendingTransition(R.anim.input_method_enter, 0);
            }
        });
        holder.shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomShareDialog customShareDialog = new CustomShareDialog(App.getInstance().getRunningActivity(), true);
                customShareDialog.setIsVisible(View.GONE);
                customShareDialog.setData(2, finalDataItem.getContentid(), finalDataItem.getUserheadphoto(), finalDataItem.getGuajianurl(), finalDataItem.getUsername(), finalDataItem.getCommenttext());
                customShareDialog.show();
            }
        });

        // Reported whenever position 0 is bound and is a best comment, so scrolling back to the
        // top reports it again.
        if (position == 0 && isBest) {
            firstSPL = finalDataItem;
            if (onChangeSplListener != null) {
                onChangeSplListener.onChangeSpl(firstSPL);
            }
        }
    }

    @Override
    public int getItemCount() {
        return (bestlist != null ? bestlist.size() : 0) + (rows != null ? rows.size() : 0);
    }

    @Override
    public void onClickCancel() {
        customInformDialog.cancel();
    }

    @Override
    public void OnBindPhone() {
        bindPhoneDialog.show();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView avatar;
        public TextView nameTx, commentTx, praiseTx, headrTx, commentCountTx;
        public ImageView splIv, praiseIv;
        public CustomBigClickAreaLayout praiselayout, shareLayout;
        public RelativeLayout mainLayout;
        public LinearLayout headrLayout;
        public View tail;

        public MyViewHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.inflater_details_comment_item_avatar_civ);
            nameTx = view.findViewById(R.id.inflater_details_comment_item_name_tx);
            commentTx = view.findViewById(R.id.inflater_details_comment_item_content_tv);
            praiseTx = view.findViewById(R.id.inflater_details_comment_item_praise_count_tx);
            headrTx = view.findViewById(R.id.inflater_details_comment_item_headr_tv);
            commentCountTx = view.findViewById(R.id.inflater_details_comment_item_comment_count_tv);
            praiselayout = view.findViewById(R.id.inflater_details_comment_item_praise_layout_cbacal);
            shareLayout = view.findViewById(R.id.inflater_details_comment_item_share_layout_cbacal);
            praiseIv = view.findViewById(R.id.inflater_details_comment_item_praise_flag_iv);
            splIv = view.findViewById(R.id.inflater_details_comment_item_spl_iv);
            mainLayout = view.findViewById(R.id.inflater_details_comment_item_main_layout);
            headrLayout = view.findViewById(R.id.inflater_details_comment_item_headr_ll);
            tail = view.findViewById(R.id.inflater_details_comment_item_tail);
        }
    }

    /**
     * Sends a like with goodtype "2": cid is the comment's post and contuid the comment's author.
     * On code "1000", it selects the icon, raises the local count by one, and records the id in
     * the app map so rebinding keeps the liked state. Any other code shows a toast. A network
     * error is only logged and leaves the icon unselected, though the animation has already played.
     */
    public void requestParise(final View praiseView, final TextView praiseTv, final CommendDataBean.RowsBean rowsBean, String contuid, final String commentid) {

        Map<String, String> parameter = new HashMap<>();
        parameter.put("cid", rowsBean.getContentid());
        parameter.put("contuid", contuid);
        parameter.put("goodid", commentid);
        parameter.put("goodtype", "2");
        String requestJson = RequestUtils.getRequestBody(parameter);
        VolleyRequest.RequestPostJsonObjectApp(true, App.getInstance().getRunningActivity(), "https://api.app-service.example:8898/APISERVER//note/good.do", requestJson, null, new VolleyJsonObjectInterface() {
            @Override
            public void onSuccess(JSONObject response) {
                Log.i("TAG", "response:" + response.toString());
                if ("1000".equals(response.optString("code"))) {
                    praiseView.setSelected(true);
                    int count = rowsBean.getCommentgood() + 1;
                    rowsBean.setCommentgood(count);
                    handleBestList(count);
                    praiseTv.setText(Int2TextUtils.toText(count, "W"));
                    App.getInstance().AddIsPariseItem(rowsBean.getCommentid(), true);
                    rowsBean.setIsgood(1);
                } else {
                    ToastUtil.showShort("点赞失败！");
                }
            }

            @Override
            public void onError(VolleyError error) {
                Log.i("TAG", "error:" + error.toString());
            }
        });
    }

    /**
     * Asks for the best list to be reloaded only once a count reaches 1000. For example, going
     * from 999 to 1000 triggers it, and so does every later like on that comment.
     */
    private void handleBestList(int praiseCount) {
        if (praiseCount < 1000) {
            return;
        }
        if (onRefreshBestListListener != null) {
            onRefreshBestListListener.onRefreshBestList();
        }
    }

    public void setOnRefreshBestListListener(OnRefreshBestListListener onRefreshBestListListener) {
        this.onRefreshBestListListener = onRefreshBestListListener;
    }

    /**
     * Receives the best comment found at position 0.
     */
    public interface OnChangeSplListener {
        void onChangeSpl(CommendDataBean.RowsBean rowsBean);
    }

    public interface OnClickItemListener {
        void onClickItem(CommendDataBean.RowsBean rowsBean);
    }

    /**
     * Called when a like pushes a comment's count to 1000 or more.
     */
    public interface OnRefreshBestListListener {
        void onRefreshBestList();
    }

    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }
}
