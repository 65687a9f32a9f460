/*
 * Binds the replies under one parent comment into RecyclerView rows, each showing the replier's
 * avatar with an optional hanger frame, name, text, praise count and best marker. onBindViewHolder
 * fills each holder from rows and wires its taps: the avatar and the reply-target name open a user
 * profile, a long press opens the report dialog, the praise area calls requestParise, and the
 * share area opens a share dialog. Praise state is read from and written to the app-wide map held
 * by App, so it survives rebinding. A praise that brings a count to 1000 or more notifies the
 * refresh-best listener. The report and bind-phone dialogs are built once, against whichever
 * activity is running when the adapter is constructed.
 */
package com.brarazo.toutu.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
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
import com.bumptech.glide.request.RequestOptions;
import com.brarazo.toutu.R;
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

public class DetailsCommentChildAdapter extends RecyclerView.Adapter<DetailsCommentChildAdapter.MyViewHolder> implements
        CustomInformDialog.OnClickListener, CustomInformDialog.OnBindPhoneListener {

    /**
     * Stored hanger URL of the logged-in user, read lazily from preferences the first time one of
     * that user's rows is bound, then compared with the hanger on each of their rows.
     */
    private String myAvatarHanger;
    /**
     * Logged-in user's id, read once from preferences on the first bind that has a hanger URL and
     * a logged-in user.
     */
    private String myId;
    private List<CommendDataBean.RowsBean> rows;
    /**
     * Name of the parent comment's author; a reply addressed to this name is shown without the
     * reply prefix.
     */
    private String mParentName;

    /**
     * Called when a successful praise leaves a reply's count at 1000 or more.
     */
    public interface OnRefreshBestListListener {
        void onRefreshBestList();
    }

    private OnRefreshBestListListener onRefreshBestListListener;
    private OnClickItemListener onClickItemListener;
    //举报相关
    private CustomInformDialog customInformDialog;
    private BindPhoneDialog bindPhoneDialog;

    public interface OnClickItemListener {
        void onClickItem(CommendDataBean.RowsBean item);
    }

    /**
     * rows is kept by reference, not copied. The adapter registers itself as the report dialog's
     * bind-phone listener, so a bind-phone request from that dialog reaches OnBindPhone, which
     * shows bindPhoneDialog.
     */
    public DetailsCommentChildAdapter(List<CommendDataBean.RowsBean> rows, String name) {
        this.rows = rows;
        this.mParentName = name;
        customInformDialog = new CustomInformDialog(App.getInstance().getRunningActivity());
        customInformDialog.setOnBindPhoneListener(this);
        bindPhoneDialog = new BindPhoneDialog(App.getInstance().getRunningActivity());
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(App.getInstance()).inflate(R.layout.inflater_details_comment_item, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Only swaps the reference; RecyclerView redraws nothing until one of the adapter's notify
     * methods is called.
     */
    public void setDataList(List<CommendDataBean.RowsBean> data) {
        rows = data;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final CommendDataBean.RowsBean dataItem = rows.get(position);
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.touxiang_moren);
        if (holder.avatar != null) {
            Glide.with(App.getInstance()).load(dataItem.getUserheadphoto()).apply(options).into(holder.avatar);
        }

        // A hanger is applied only when the URL starts with "http". Any other value, including
        // null, clears the frame with null, so a recycled holder does not keep the previous user's
        // frame.
        String avatarHanger = dataItem.getGuajianurl();
        if (avatarHanger != null && avatarHanger.startsWith("http")) {
            holder.avatar.setUnusualBackground(avatarHanger);
            if (MySpUtils.getBoolean("isLogin", false)) {
                if (null == myId) {
                    myId = MySpUtils.getString("myId");
                }
                // When this row belongs to the logged-in user and its hanger differs from the
                // stored one, the new URL is saved and a sticky REFRESH_AVATAR_HANGER event is
                // posted with the URL, the user id and this class name. Being sticky, the event
                // also reaches subscribers that register later.
                if (myId.equals(dataItem.getUserid())) {
                    if (null == myAvatarHanger) {
                        myAvatarHanger = MySpUtils.getString("myAvatarHANGER");
                    }
                    if (!myAvatarHanger.equals(avatarHanger)) {
                        MySpUtils.putString("myAvatarHANGER", avatarHanger);
                        EventBus.getDefault().postSticky(new EventBusObject(EventBusCode.REFRESH_AVATAR_HANGER, avatarHanger, dataItem.getUserid(),
                                getClass().getName()));
                    }
                }
            }
        } else {
            holder.avatar.setUnusualBackground(null);
        }

        // Plain text is shown when the reply target's name or id is empty, or when the target is
        // the parent author. Otherwise the text becomes "回复 " + name + ":" + text, with the name
        // made clickable.
        if (TextUtils.isEmpty(dataItem.getRuusername()) || TextUtils.isEmpty(dataItem.getRuuserid()) || dataItem.getRuusername().equals(mParentName)) {
            holder.commentTx.setText(dataItem.getCommenttext());
        } else {
            String replyText = "回复 " + dataItem.getRuusername() + ":" + dataItem.getCommenttext();
            // 3 is the length of the prefix "回复 " (two characters and a space), so the span covers
            // exactly the name. For the name "Ann" the span runs from 3 to 6, with the end
            // exclusive.
            int start = 3;
            setTextClick(holder.commentTx, replyText, start, start + dataItem.getRuusername().length(), new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(App.getInstance().getRunningActivity(), VisitOtherActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "other");
                    bundle.putString("id", dataItem.getRuuserid());
                    intent.putExtras(bundle);
                    App.getInstance().getRunningActivity().startActivity(intent);
                }

                // Removing the underline makes the link look like plain coloured text; the colour
                // comes from setTextClick.
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            });
        }
        //精
        boolean isBest = dataItem.isBest();
        holder.splIv.setVisibility(isBest ? View.VISIBLE : View.GONE);
        //title
        holder.headrLayout.setVisibility(View.GONE);
        holder.tail.setVisibility(View.GONE);


        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(App.getInstance().getRunningActivity(), VisitOtherActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", "other");
                bundle.putString("id", dataItem.getUserid());
                intent.putExtras(bundle);
                App.getInstance().getRunningActivity().startActivity(intent);
            }
        });
        // A tap on the row passes the bound row object to onClickItemListener.
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickItemListener.onClickItem(dataItem);
            }
        });

        holder.mainLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                customInformDialog.setData(dataItem.getContentid(), 2);
                customInformDialog.setOnClickListener(DetailsCommentChildAdapter.this);
                customInformDialog.show();
                // Returning true consumes the long press, so releasing the finger does not also
                // fire the click listener on mainLayout.
                return true;
            }
        });


        //点赞
        Map<String, Boolean> map = App.getInstance().getIsPariseMap();
        // Praise state comes from the app-wide map keyed by comment id, not from the row's own
        // isgood. A missing key counts as not praised, and the row's isgood is overwritten to
        // match.
        String key = dataItem.getCommentid();
        boolean isPrais = false;
        if (map.containsKey(key)) {
            isPrais = map.get(key);
        }
        dataItem.setIsgood(isPrais ? 1 : 0);
        holder.praiseIv.setSelected(isPrais);

        holder.praiselayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String commentId = dataItem.getCommentid();
                // The tap does something only while the comment id is absent from the map, so a
                // praised comment cannot be un-praised here. The like animation starts before the
                // request, so it plays even when the request fails.
                if (!App.getInstance().getIsPariseMap().containsKey(commentId)) {//未点赞

                    //点赞动画处理
                    AnimationUtils.startLikeAnimation(holder.praiseIv);
                    requestParise(holder.praiseIv, holder.praiseTx, dataItem, dataItem.getUserid(), commentId);
                }
            }
        });
        //名字
        holder.nameTx.setText(dataItem.getUsername());
        //点赞数量
        holder.praiseTx.setText(Int2TextUtils.toText(dataItem.getCommentgood(), "W"));
        //评论数量
        holder.commentCountTx.setVisibility(View.GONE);


        holder.shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog receives the content id, avatar, hanger URL, name and comment text of
                // this row.
                CustomShareDialog dialog = new CustomShareDialog(App.getInstance().getRunningActivity(), true);
                dialog.setIsVisible(View.GONE);
                dialog.setData(2, dataItem.getContentid(), dataItem.getUserheadphoto(), dataItem.getGuajianurl(), dataItem.getUsername(), dataItem.getCommenttext());
                dialog.show();
            }
        });
    }

    /**
     * Marks characters start (inclusive) to end (exclusive) of textContent as clickable and
     * coloured. LinkMovementMethod is what delivers taps to a ClickableSpan; without it, the name
     * would be coloured but do nothing. The final setText applies the builder after both spans are
     * on it.
     */
    public void setTextClick(TextView textView, String textContent, int start, int end, ClickableSpan clickableSpan) {
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        spanBuilder.append(textContent);
        spanBuilder.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spanBuilder);
        spanBuilder.setSpan(new ForegroundColorSpan(App.getInstance().getResources().getColor(R.color.color_pinkFF698F)),
                start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spanBuilder);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty rather than failing.
        return rows == null ? 0 : rows.size();
    }

    @Override
    public void onClickCancel() {
        customInformDialog.cancel();
    }

    @Override
    public void OnBindPhone() {

        bindPhoneDialog.show();
    }

    /**
     * Looks up every child view once, when the holder is created, so binding only reads these
     * fields.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public CircleImageView avatar;
        public TextView nameTx;
        public TextView commentTx;
        public TextView praiseTx;
        public TextView headrTx;
        public TextView commentCountTx;
        public CustomBigClickAreaLayout praiselayout;
        public CustomBigClickAreaLayout shareLayout;
        public ImageView praiseIv;
        public ImageView splIv;
        public RelativeLayout mainLayout;
        public LinearLayout headrLayout;
        public View tail;

        public MyViewHolder(View itemView) {
            super(itemView);

            avatar = itemView.findViewById(R.id.inflater_details_comment_item_avatar_civ);
            nameTx = itemView.findViewById(R.id.inflater_details_comment_item_name_tx);
            commentTx = itemView.findViewById(R.id.inflater_details_comment_item_content_tv);
            praiseTx = itemView.findViewById(R.id.inflater_details_comment_item_praise_count_tx);
            headrTx = itemView.findViewById(R.id.inflater_details_comment_item_headr_tv);
            commentCountTx = itemView.findViewById(R.id.inflater_details_comment_item_comment_count_tv);
            praiselayout = itemView.findViewById(R.id.inflater_details_comment_item_praise_layout_cbacal);
            shareLayout = itemView.findViewById(R.id.inflater_details_comment_item_share_layout_cbacal);
            praiseIv = itemView.findViewById(R.id.inflater_details_comment_item_praise_flag_iv);
            splIv = itemView.findViewById(R.id.inflater_details_comment_item_spl_iv);
            mainLayout = itemView.findViewById(R.id.inflater_details_comment_item_main_layout);
            headrLayout = itemView.findViewById(R.id.inflater_details_comment_item_headr_ll);
            tail = itemView.findViewById(R.id.inflater_details_comment_item_tail);
        }
    }


    /**
     * cid is the reply's post and contuid its author; goodtype "2". Only code "1000" updates the
     * icon, the count (+1) and the app-wide map, so later binds show the comment as praised. Other
     * codes show a toast. A network error is only logged, leaving the icon and count unchanged.
     */
    public void requestParise(final View view, final TextView tv, final CommendDataBean.RowsBean rowsBean, String contuid, final String goodId) {

        Map<String, String> map = new HashMap<>();
        map.put("cid", rowsBean.getContentid());
        map.put("contuid", contuid);
        map.put("goodid", goodId);
        map.put("goodtype", "2");
        // The parameter map is turned into the POST body by RequestUtils.
        String requestBody = RequestUtils.getRequestBody(map);
        String address = "https://api.app-service.example:8898/server//note/good.do";
        VolleyRequest.RequestPostJsonObjectApp(true, App.getInstance().getRunningActivity(), address, requestBody, null, new VolleyJsonObjectInterface() {
            @Override
            public void onSuccess(JSONObject response) {
                Log.i("TAG", "response:" + response.toString());
                String code = response.optString("code");
                if ("1000".equals(code)) {

                    view.setSelected(true);
                    // The new count is the row's local count plus one, not a value from the
                    // response. For example, 999 becomes 1000, which makes handleBestList notify.
                    int praNum = rowsBean.getCommentgood() + 1;
                    rowsBean.setCommentgood(praNum);

                    handleBestList(praNum);

                    tv.setText(Int2TextUtils.toText(praNum, "W"));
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
     * Notifies only at 1000 or more: 999 returns at once, and 1000 or any higher count calls the
     * listener, if one is set, on every successful praise.
     */
    private void handleBestList(int praNum) {
        if (praNum < 1000) {
            return;
        }
        if (onRefreshBestListListener != null) {
            onRefreshBestListListener.onRefreshBestList();
        }
    }

    public void setOnRefreshBestListListener(OnRefreshBestListListener onRefreshBestListListener) {
        this.onRefreshBestListListener = onRefreshBestListListener;
    }

    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }
}
