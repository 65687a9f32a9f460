package com.brarazo.toutu.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.brarazo.toutu.R;
import com.brarazo.toutu.activity.MomentsDetailsActivity;
import com.brarazo.toutu.app.App;
import com.brarazo.toutu.bean.CommentBean;
import com.brarazo.toutu.bean.EventBusCode;
import com.brarazo.toutu.bean.EventBusObject;
import com.brarazo.toutu.custom.CircleImageView;
import com.brarazo.toutu.custom.CustomBigClickAreaLayout;
import com.brarazo.toutu.httprequest.ImageDataModel;
import com.brarazo.toutu.utils.MySpUtils;
import com.brarazo.toutu.utils.ToastUtil;
import com.brarazo.toutu.widegit.GifImageView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Binds a list of CommentBean rows to comment items. The list is kept by reference, so the
 * caller's later edits appear after a notify call.
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.MyViewHolder> {
    private List<CommentBean> data;
    private boolean isLogin;
    private String myId;
    private String myAvatarHanger;

    /**
     * The list is stored as given, not copied; the context argument is not kept.
     */
    public CommentAdapter(Context context, List<CommentBean> data) {
        this.data = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflater_comment_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final CommentBean dataItem = data.get(position);
        if (holder.avatar != null) {
            Glide.with(App.getInstance())
                    .load(new ImageDataModel(dataItem.getAvatar()).buildDataModelUrl(250))
                    .apply(new RequestOptions()
                            .placeholder(R.mipmap.touxiang_moren))
                    .into(holder.avatar);
        }

        String avatarHanger = dataItem.getAvatarHanger();
        // Only hanger values starting with "http" are drawn. Null or any other value clears the
        // hanger, so a recycled holder never keeps the previous row's frame.
        if (avatarHanger != null && avatarHanger.startsWith("http")) {
            holder.avatar.setUnusualBackground(avatarHanger);
            isLogin = MySpUtils.getBoolean("isLogin", false);
            if (isLogin) {
                // Read from preferences once, then kept for the adapter's lifetime.
                if (myId == null) {
                    myId = MySpUtils.getString("myId");
                }
                // If the row belongs to the signed-in user and its hanger differs from the stored
                // one, the new value is saved and a sticky event with code 107 is posted. Being
                // sticky, it also reaches subscribers that register later.
                if (myId.equals(dataItem.getUserId())) {
                    if (myAvatarHanger == null) {
                        myAvatarHanger = MySpUtils.getString("myAvatarHANGER");
                    }
                    if (!myAvatarHanger.equals(avatarHanger)) {
                        MySpUtils.putString("myAvatarHANGER", avatarHanger);
                        EventBus.getDefault().postSticky(new EventBusObject(EventBusCode.REFRESH_AVATAR_HANGER, avatarHanger, dataItem.getUserId(), getClass().getName()));
                    }
                }
            }
        } else {
            holder.avatar.setUnusualBackground(null);
        }

        // dontAnimate skips Glide's crossfade, so a recycled view shows the new image without
        // fading over the old one.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.default_img)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(App.getInstance())
                .load(new ImageDataModel(dataItem.getContentImage()).buildDataModelUrl(250))
                .apply(options)
                .into(holder.contentImage);

        holder.nameTx.setText(dataItem.getName());
        holder.timeTx.setText(getTime(dataItem.getTime()));
        holder.commentTx.setText(dataItem.getContent());
        holder.contentTx.setText(dataItem.getComment());
        holder.commentlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String contentId = dataItem.getContentId();
                String themeName = dataItem.getThemeName();
                String themeId = dataItem.getThemeId();
                // All three ids are needed to open the details screen. If any is null, a toast
                // says the resource was deleted and nothing opens.
                if (contentId != null && themeName != null && themeId != null) {
                    Intent intent = new Intent(App.getInstance().getRunningActivity(), MomentsDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("contentId", contentId);
                    bundle.putString("themeName", themeName);
                    bundle.putString("themeId", themeId);
                    bundle.putBoolean("isFocus", dataItem.isFocus());
                    intent.putExtras(bundle);
                    App.getInstance().getRunningActivity().startActivity(intent);
                } else {
                    ToastUtil.showShort("该资源已被删除");
                }
            }
        });
    }

    /**
     * Expects at least 8 characters starting with yyyyMMdd, e.g. "20190305..." gives "2019-03-05".
     * A shorter string throws StringIndexOutOfBoundsException, and null throws
     * NullPointerException.
     */
    private String getTime(String str) {
        String year = str.substring(0, 4);
        String month = str.substring(4, 6);
        String day = str.substring(6, 8);
        return String.format("%s-%s-%s", year, month, day);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up each child view once per holder so binding does not repeat findViewById.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView avatar;
        public TextView nameTx;
        public TextView contentTx;
        public TextView timeTx;
        public TextView commentTx;
        public GifImageView contentImage;
        public CustomBigClickAreaLayout commentlayout;

        public MyViewHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.inflater_comment_item_avatar_civ);
            nameTx = view.findViewById(R.id.inflater_comment_item_name_tx);
            contentTx = view.findViewById(R.id.inflater_comment_item_praise_content_tv);
            timeTx = view.findViewById(R.id.inflater_comment_item_time_tx);
            commentlayout = view.findViewById(R.id.inflater_comment_item_praise_comment_rcbcal);
            commentTx = view.findViewById(R.id.inflater_comment_item_praise_comment_tv);
            contentImage = view.findViewById(R.id.inflater_comment_item_praise_commentimage_iv);
        }
    }
}
