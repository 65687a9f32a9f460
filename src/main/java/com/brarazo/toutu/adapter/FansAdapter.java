/*
 * Shows a list of users, each row with an avatar, a name and a follow button, and opens a user's
 * profile when a row is tapped. onBindViewHolder sets the button's text, selection and enabled
 * state from the row's two flags. Tapping the button while it shows the unfollowed label calls
 * requestFocus, which posts to the follow or unfollow endpoint. On success, requestFocus updates
 * the button, marks every row with that user id through refreshFocusInfo, and rebinds all rows.
 * The logged-in user's own row hides the button, and requestFocus also returns early for that id.
 */
package com.brarazo.toutu.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.brarazo.toutu.R;
import com.brarazo.toutu.activity.VisitOtherActivity;
import com.brarazo.toutu.app.App;
import com.brarazo.toutu.bean.ThemeBean;
import com.brarazo.toutu.config.CodeConfig;
import com.brarazo.toutu.httprequest.VolleyJsonObjectInterface;
import com.brarazo.toutu.httprequest.VolleyRequest;
import com.brarazo.toutu.utils.RequestUtils;
import com.brarazo.toutu.utils.SPUtils;
import com.brarazo.toutu.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FansAdapter extends RecyclerView.Adapter<FansAdapter.MyViewHolder> {

    /**
     * Kept by reference, with no null check, and read directly by getItemCount and
     * onBindViewHolder.
     */
    private List<ThemeBean> data;

    public FansAdapter(Context context, List<ThemeBean> data) {
        this.data = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflater_fans_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final ThemeBean dataItem = data.get(position);
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.touxiang_moren)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        if (holder.avatar != null) {
            Glide.with(App.getInstance()).load(dataItem.getThemeAvatar()).apply(options).into(holder.avatar);
        }
        // isMe picks the label pair: mutual rows use the mutual label, other rows the followed
        // label.
        boolean isMutual = dataItem.isMe();
        boolean isFollowed = dataItem.isFocus();

        // Reset to VISIBLE first, because a recycled holder may still be hidden from the user's
        // own row. Enabled is set from this row too, since a follow disables its button: a
        // followed row cannot be clicked.
        holder.isFocus.setVisibility(View.VISIBLE);
        holder.isFocus.setEnabled(!isFollowed);
        holder.isFocus.setSelected(isFollowed);
        // With both flags true the label is "互关注", with only isFocus true it is "已关注", and with
        // isFocus false it is "关注" whatever isMe holds.
        if (isMutual) {//互关注
            holder.isFocus.setText(isFollowed ? "互关注" : "关注");
        } else {
            holder.isFocus.setText(isFollowed ? "已关注" : "关注");
        }
        // INVISIBLE rather than GONE, so the own row keeps the button's space and lines up with
        // the others.
        if (dataItem.getUserId().equals(SPUtils.getEditoString("myId"))) {
            holder.isFocus.setVisibility(View.INVISIBLE);
        }
        holder.isFocus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = holder.isFocus.getText().toString();
                // The label is the gate. "关注" is shown only when isFocus was false at bind time,
                // so the focus argument !isFocus is then true and the follow endpoint is used.
                if ("关注".equals(text)) {
                    requestFocus(holder.isFocus, position, CodeConfig.FOCUS_TYPE_USER, !dataItem.isFocus(), dataItem.getUserId(), dataItem.isMe());
                }
            }
        });
        holder.themeNameTx.setText(dataItem.getThemeName());
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(App.getInstance().getRunningActivity(), VisitOtherActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", "other");
                bundle.putString("id", dataItem.getUserId());
                intent.putExtras(bundle);
                App.getInstance().getRunningActivity().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView avatar;
        public TextView isFocus;
        public TextView themeNameTx;
        private RelativeLayout layout;

        public MyViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.inflater_fans_item_avatar_civ);
            isFocus = itemView.findViewById(R.id.inflater_fans_item_isfocus_but);
            themeNameTx = itemView.findViewById(R.id.inflater_fans_item_info_tx);
            layout = itemView.findViewById(R.id.inflater_fans_item_layout_rl);
        }
    }


    /**
     * focus picks the follow or unfollow endpoint, and type is sent as followtype in decimal text.
     * Nothing is sent when otherId equals the stored own id.
     */
    public void requestFocus(final TextView tv, final int position, int type, final boolean focus, final String otherId, final boolean isMe) {
        if (otherId.equals(SPUtils.getEditoString("myId"))) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("followid", otherId);
        map.put("followtype", "" + type);
        String requestBody = RequestUtils.getRequestBody(map);
        String address = focus ? "https://api.app-service.example:8898/server//note/follow.do"
                : "https://api.app-service.example:8898/server//note/unfollow.do";
        VolleyRequest.RequestPostJsonObjectApp(true, App.getInstance().getRunningActivity(), address, requestBody, null, new VolleyJsonObjectInterface() {
            @Override
            public void onSuccess(JSONObject response) {
                String code = response.optString("code");
                if ("1000".equals(code)) {
                    // For a mutual row, the result depends on focus: following shows the mutual
                    // label and unfollowing goes back to the plain label. A non-mutual row always
                    // shows the followed label after success, whatever focus was.
                    if (isMe) {//互关注
                        if (focus) {
                            tv.setSelected(true);
                            tv.setText("互关注");
                            ToastUtil.showShort("关注成功！");
                        } else {
                            tv.setSelected(false);
                            tv.setText("关注");
                            ToastUtil.showShort("取消关注成功！");
                        }
                    } else {
                        tv.setSelected(true);
                        tv.setText("已关注");
                        ToastUtil.showShort("关注成功！");
                    }
                    // The button stays disabled after success. The rows of this user, found by id
                    // and not by the bind-time position, are updated and bound again, since a
                    // refresh while the request was out may have moved them and given this view
                    // to another row. Failures only toast, and network errors only log.
                    tv.setEnabled(false);
                    refreshFocusInfo(otherId, focus);
                    notifyDataSetChanged();
                } else {
                    if (focus) {
                        ToastUtil.showShort("关注失败！");
                    } else {
                        ToastUtil.showShort("取消关注失败！");
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                Log.i("TAG", "error:" + error.toString());
            }
        });

    }

    //同步指定用户的关注状态
    public void refreshFocusInfo(String userid, boolean isFocus) {
        for (ThemeBean themeBean : data) {
            if (userid.equals(themeBean.getUserId())) {
                themeBean.setFocus(isFocus);
            }
        }
    }
}
