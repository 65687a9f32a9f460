/*
 * Lists notifications that someone liked or commented on the current user's work or comment. Each
 * row shows the actor's avatar with an optional pendant frame, the first image of the related
 * content or a deleted-content image, a line built from the note type and note object, and a date
 * cut from the creation time. Tapping a row goes through itemSkip to the content detail screen,
 * and tapping the avatar opens that user's profile. Binding ends with the initRedDocView hook,
 * empty here, which a subclass can override to show the unread marker. As in the follow list,
 * binding saves and broadcasts the logged-in user's pendant when one of the user's own rows shows
 * a different one.
 */
package com.brarazo.toutu.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.brarazo.toutu.R;
import com.brarazo.toutu.activity.MomentsDetailsActivity;
import com.brarazo.toutu.activity.VisitOtherActivity;
import com.brarazo.toutu.app.App;
import com.brarazo.toutu.bean.EventBusCode;
import com.brarazo.toutu.bean.EventBusObject;
import com.brarazo.toutu.custom.CircleImageView;
import com.brarazo.toutu.requestbean.MessageDataBean;
import com.brarazo.toutu.utils.MySpUtils;
import com.brarazo.toutu.utils.StringUtils;
import com.brarazo.toutu.utils.ToastUtil;
import com.brarazo.toutu.widegit.RoundCornerImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 获得新的点赞  获得新的评论
 */
public class GetPraiseAdapter extends RecyclerView.Adapter<GetPraiseAdapter.MyViewHolder> {
    /**
     * Rows in display order, held by reference from the caller.
     */
    private List<MessageDataBean.RowsBean> data;
    private LayoutInflater layoutInflater;
    /**
     * Own id and cached pendant, each read from preferences only while still null and reused
     * afterwards.
     */
    private String myId;
    private String myAvatarHanger;

    public GetPraiseAdapter(Context context, List<MessageDataBean.RowsBean> data) {
        layoutInflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.inflater_getpraise_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final MessageDataBean.RowsBean dataItem = data.get(position);

        //设置头像
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.touxiang_moren)
                .dontAnimate()//无淡入淡出效果
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        if (holder.avatar != null)
            Glide.with(App.getInstance()).load(dataItem.getFriendphoto()).apply(options).into(holder.avatar);

        //设置头像挂件
        String guajianurl = dataItem.getGuajianurl();
        // A pendant counts only when it starts with "http"; otherwise the frame is cleared so a
        // recycled row shows none.
        if (guajianurl == null || !guajianurl.startsWith("http")) {
            holder.avatar.setUnusualBackground(null);
        } else {
            holder.avatar.setUnusualBackground(guajianurl);
            boolean isLogin = MySpUtils.getBoolean("isLogin", false);
            if (isLogin) {
                if (myId == null)
                    myId = MySpUtils.getString("myId");
                // A row whose user id equals the logged-in id carries the user's current pendant;
                // if it differs from the cached one it is saved and sent as a sticky refresh
                // event.
                if (myId.equals(dataItem.getUserid())) {
                    if (myAvatarHanger == null)
                        myAvatarHanger = MySpUtils.getString("myAvatarHANGER");
                    if (!myAvatarHanger.equals(guajianurl)) {
                        MySpUtils.putString("myAvatarHANGER", guajianurl);
                        EventBus.getDefault().postSticky(new EventBusObject(EventBusCode.REFRESH_AVATAR_HANGER, guajianurl, dataItem.getUserid(), getClass().getName()));
                    }
                }
            }
        }

        //设置图片，内容已删除时显示删除图
        List<String> imgs = dataItem.getContent() == null ? new ArrayList<String>()
                : StringUtils.getListByStringArr(dataItem.getContent().getContenturllist());
        RequestOptions options2 = new RequestOptions()
                .placeholder(R.mipmap.default_img)
                .dontAnimate()//无淡入淡出效果
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // A row without content gets an empty list, otherwise the content URL string is split by
        // StringUtils.getListByStringArr; an empty list shows the deleted-content image, else the
        // first URL is loaded.
        if (holder.contentImg != null)
            Glide.with(App.getInstance()).load(imgs.size() == 0 ? R.mipmap.deletestyle2 : imgs.get(0)).apply(options2).into(holder.contentImg);

        //设置内容
        String name = dataItem.getFriendname();
        // Names of six or more characters are cut to six plus "...", so a six-character name also
        // gains the dots.
        if (!TextUtils.isEmpty(name) && name.length() >= 6) {
            name = name.substring(0, 6) + "...";
        }
        // Note type "1" reads as a like and anything else as a comment; the work wording needs
        // note object "1" and content present, so a row with note object "1" but no content gets
        // the comment wording.
        holder.contentTx.setText(name + " " + ("1".equals(dataItem.getNotetype()) ? "点赞" : "评论") + ("1".equals(dataItem.getNoteobject()) && dataItem.getContent() != null ? "了你的作品！" : "了你的评论！"));

        //设置时间
        String time = dataItem.getCreatetime();
        // The first eight characters are year, month and day: "12345678" becomes "1234-56-78";
        // shorter values blank the date so a recycled row keeps no old date.
        if (time.length() >= 8) {
            time = time.substring(0, 4) + "-" + time.substring(4, 6) + "-" + time.substring(6, 8);
            holder.timeTx.setText(time);
        } else {
            holder.timeTx.setText("");
        }

        //条目点击
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemSkip(dataItem, position);
            }
        });
        //头像图片点击
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(App.getInstance().getRunningActivity(), VisitOtherActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", "other");
                bundle.putString("id", dataItem.getFriendid());
                intent.putExtras(bundle);
                App.getInstance().getRunningActivity().startActivity(intent);
            }
        });

        // Called last, so an override sees every other view of the row already bound.
        initRedDocView(holder,dataItem);
    }

    /**
     * Hook for marking unread rows through the holder's redDoc view; it does nothing in this
     * class.
     */
    public void initRedDocView(MyViewHolder viewHolder, MessageDataBean.RowsBean data){}

    /**
     * 条目点击跳转
     */
    protected void itemSkip(MessageDataBean.RowsBean msgData, int position) {
        // The detail screen needs the content id, theme name and theme id; missing content or a
        // null among the three shows the resource-deleted toast instead of opening it. The follow
        // flag is passed along as a boolean.
        if (msgData.getContent() != null) {
            String contentId = msgData.getContentid(), tagshow = msgData.getContent().getTagshow(), tagshowid = msgData.getContent().getTagshowid();
            if (contentId == null || tagshow == null || tagshowid == null) {
                ToastUtil.showShort("该资源已被删除");
                return;
            }
            Intent intent = new Intent(App.getInstance().getRunningActivity(), MomentsDetailsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("contentId", contentId);
            bundle.putString("themeName", tagshow);
            bundle.putString("themeId", tagshowid);
            bundle.putBoolean("isFocus", "1".equals(msgData.getIsfollow()));
            intent.putExtras(bundle);
            App.getInstance().getRunningActivity().startActivity(intent);
        } else {
            ToastUtil.showShort("该资源已被删除");
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Besides the child views, keeps the root view for the row click and the unread marker for
     * initRedDocView.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView avatar;
        public TextView contentTx, timeTx;
        public RoundCornerImageView contentImg;
        public View mainLayout;
        public View redDoc;

        public MyViewHolder(View mainLayout) {
            super(mainLayout);
            this.mainLayout = mainLayout;
            avatar = mainLayout.findViewById(R.id.inflater_getpraise_item_avatar_civ);
            contentImg = mainLayout.findViewById(R.id.inflater_getpraise_item_img_iv);
            contentTx = mainLayout.findViewById(R.id.inflater_getpraise_item_info_tx);
            timeTx = mainLayout.findViewById(R.id.inflater_getpraise_item_time_tx);
            redDoc = mainLayout.findViewById(R.id.view_note_unread);
        }
    }

}
