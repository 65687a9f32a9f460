/*
 * Lists notifications that another user followed the current user, one row each, with the
 * follower's avatar, an optional pendant frame, a shortened name, a date cut from the creation
 * time and a follow button. Binding sets the button from each row's follow flag. Tapping an
 * unfollowed button calls requestFocus, which posts to the follow endpoint and, on the success
 * code, marks every row with that follower id as followed and rebinds the list. Binding also
 * checks rows whose user id is the logged-in user's: when their pendant differs from the one
 * cached in preferences, it is stored and a sticky refresh event is posted. Tapping an avatar
 * opens that user's profile screen.
 */
package com.brarazo.toutu.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.brarazo.toutu.R;
import com.brarazo.toutu.activity.VisitOtherActivity;
import com.brarazo.toutu.app.App;
import com.brarazo.toutu.bean.EventBusCode;
import com.brarazo.toutu.bean.EventBusObject;
import com.brarazo.toutu.config.CodeConfig;
import com.brarazo.toutu.custom.CircleImageView;
import com.brarazo.toutu.httprequest.VolleyJsonObjectInterface;
import com.brarazo.toutu.httprequest.VolleyRequest;
import com.brarazo.toutu.requestbean.MessageDataBean;
import com.brarazo.toutu.utils.MySpUtils;
import com.brarazo.toutu.utils.RequestUtils;
import com.brarazo.toutu.utils.SPUtils;
import com.brarazo.toutu.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 我的关注通知消息
 */
public class FocusAdapter extends RecyclerView.Adapter<FocusAdapter.MyViewHolder> {
    /**
     * Rows in display order; this is the caller's own list object, so the follow flags that
     * requestFocus writes are visible to whoever passed it in.
     */
    private List<MessageDataBean.RowsBean> data;
    private Context mContext;
    private LayoutInflater layoutInflater;
    /**
     * Logged-in user's id, read from preferences the first time a pendant check needs it and
     * reused on later binds.
     */
    private String myId;
    /**
     * Logged-in user's pendant URL, loaded lazily from preferences and compared against each
     * own-row pendant.
     */
    private String myAvatarHanger;
    /**
     * Login flag, re-read from preferences each time a row with a pendant is bound.
     */
    private boolean isLogin;

    public FocusAdapter(Context context, List<MessageDataBean.RowsBean> data) {
        layoutInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.data = data;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.inflater_focus_item, parent, false);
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
        // Only values starting with "http" count as a pendant; null or anything else clears the
        // frame, so a recycled view does not keep an earlier row's pendant.
        if (guajianurl == null || !guajianurl.startsWith("http")) {
            holder.avatar.setUnusualBackground(null);
        } else {
            holder.avatar.setUnusualBackground(guajianurl);
            isLogin = MySpUtils.getBoolean("isLogin", false);
            // The own-pendant check runs only when logged in, because myId comes from the stored
            // login data.
            if (isLogin) {
                if (myId == null)
                    myId = MySpUtils.getString("myId");
                // A row carrying the current user's own id reveals the user's latest pendant; only
                // a change from the cached value is saved and broadcast, as a sticky event so
                // subscribers that register later still receive it.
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

        //设置内容
        String name = dataItem.getFriendname();
        // Names longer than six characters keep their first six plus "...", so a nine-character
        // name shows six characters and the dots; a six-character name stays whole.
        if (!TextUtils.isEmpty(name) && name.length() > 6) {
            name = name.substring(0, 6) + "...";
        }
        holder.contentTx.setText(String.format("%s 关注了你！", name));
        //设置时间
        holder.timeTx.setText(getTime(dataItem.getCreatetime()));

        //设置关注
        if ("1".equals(dataItem.getIsfollow())) {
            // Flag "1" means already followed: the button is selected and disabled so it cannot
            // send again; any other value, null included, leaves it tappable.
            holder.isFocus.setText("已关注");
            holder.isFocus.setSelected(true);
            holder.isFocus.setEnabled(false);
        } else {
            holder.isFocus.setText("关注");
            holder.isFocus.setSelected(false);
            holder.isFocus.setEnabled(true);
        }


        // The flag is read from the row object at tap time, so a flag set by requestFocus since
        // binding blocks a second request; the fourth argument is always true when the call is
        // made, so this path only ever follows.
        holder.isFocus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!"1".equals(dataItem.getIsfollow())) {
                    requestFocus(holder.isFocus, position, CodeConfig.FOCUS_TYPE_USER, !"1".equals(dataItem.getIsfollow()), dataItem.getFriendid());
                }
            }
        });

        //头像图片点击
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The profile screen starts from the activity currently in front, taken from the
                // App singleton, with type "other" and the follower's id.
                Intent intent = new Intent(App.getInstance().getRunningActivity(), VisitOtherActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", "other");
                bundle.putString("id", dataItem.getFriendid());
                intent.putExtras(bundle);
                App.getInstance().getRunningActivity().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * 请求网络数据  关注或者取关
     *
     * @param followType 关注类型 2===用户
     * @param isFocus    是否关注 true关注    false:取关
     * @param id         用户Id
     */
    public void requestFocus(final TextView isFocusView, final int position, int followType, final boolean isFocus, final String id) {
        // No request is sent when the target id equals the stored own id, so a user never follows
        // themself; id must be non-null here.
        if (id.equals(SPUtils.getEditoString("myId"))) {
            return;
        }
        Map<String, String> mapParams = new HashMap<>();
        String params;
        mapParams.put("followid", id);
        mapParams.put("followtype", followType + "");
        // followid and followtype are turned into the request body by RequestUtils.getRequestBody;
        // followtype goes as its decimal text.
        params = RequestUtils.getRequestBody(mapParams);

        // isFocus picks the follow or unfollow endpoint, and the body built above is sent with it.
        VolleyRequest.RequestPostJsonObjectApp(
                true,
                App.getInstance().getRunningActivity(),
                isFocus ? "https://api.service.example:8898/CTKJSEVER//note/follow.do"
                        : "https://api.service.example:8898/CTKJSEVER//note/unfollow.do",
                params,
                null,
                new VolleyJsonObjectInterface() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        Log.i("TAG", "response:" + response.toString());

                        // "1000" is the success code. The model is updated as well as the view, so
                        // rebinding keeps the followed state. The rows are found by the user's id,
                        // not the bind-time position, and bound again: a refresh while the request
                        // was out may have moved them and given this view to another row.
                        if ("1000".equals(response.optString("code"))) {
                            // Only a follow updates the tapped view and shows a toast at once; an
                            // unfollow relies only on the model change and the rebind below.
                            if (isFocus) {
                                isFocusView.setText("已关注");
                                isFocusView.setSelected(true);
                                isFocusView.setEnabled(false);
                                ToastUtil.showShort("关注成功！");
                            }
                            for (MessageDataBean.RowsBean row : data) {
                                if (id.equals(row.getFriendid())) {
                                    row.setIsfollow(isFocus ? "1" : "0");
                                }
                            }
                            notifyDataSetChanged();
                        } else {
                            // A non-success code shows a toast only for follow requests; unfollow
                            // failures and network errors are only logged.
                            if (isFocus) {
                                ToastUtil.showShort("关注失败！");
                            }
                        }

                    }

                    @Override
                    public void onError(VolleyError error) {
                        Log.i("TAG", "error:" + error.toString());
                    }
                });
    }

    /**
     * Takes the first eight characters as year, month and day: "12345678xx" becomes "1234-56-78";
     * a string shorter than eight gives an empty date.
     */
    private String getTime(String s) {
        if (s.length() >= 8) {
            return s.substring(0, 4) + "-" + s.substring(4, 6) + "-" + s.substring(6, 8);
        } else {
            return "";
        }
    }

    /**
     * Holds the four child views of one row so binding does not repeat findViewById.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView avatar;
        public TextView contentTx, timeTx;
        public TextView isFocus;

        public MyViewHolder(View mainLayout) {
            super(mainLayout);
            avatar = mainLayout.findViewById(R.id.inflater_focus_item_avatar_civ);
            isFocus = mainLayout.findViewById(R.id.inflater_focus_item_isfocus_but);
            contentTx = mainLayout.findViewById(R.id.inflater_focus_item_info_tx);
            timeTx = mainLayout.findViewById(R.id.inflater_focus_item_time_tx);
        }
    }

}
