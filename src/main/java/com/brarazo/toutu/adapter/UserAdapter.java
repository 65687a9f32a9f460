/*
 * Shows ThemeBean entries as follower rows with an avatar, a name and a follow button whose label
 * depends on isMe and isFocus, and opens VisitOtherActivity with type "other" on a row tap. A
 * button tap calls requestFocus, which first fires EventBusHelp.refreshHomeFocus and then posts a
 * follow or unfollow request. On success it either updates the bean at the tapped position or, for
 * an unfollow of an isMe row, removes that row through refreshUnFocusInfo and tells the
 * OnItemChangeListener. Removal needs a listener set through setOnItemChangeListener.
 * refreshFocusInfo and getData let outside code read and sync the shared list.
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
import com.brarazo.toutu.utils.EventBusHelp;
import com.brarazo.toutu.utils.RequestUtils;
import com.brarazo.toutu.utils.SPUtils;
import com.brarazo.toutu.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的粉丝
 */
public class UserAdapter extends RecyclerView.Adapter<UserAdapter.MyViewHolder> {
    /**
     * Needed for refreshUnFocusInfo to remove a row. While it is null, a successful unfollow
     * leaves the row in place.
     */
    private OnItemChangeListener onItemChangeListener;
    private boolean isShowFocus = true;
    private Context mContext;
    private List<ThemeBean> data;
    public UserAdapter(Context mContext, List<ThemeBean> data) {
        this.mContext = mContext;
        this.data = data;
    }

    @Override
    public UserAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context rather than the stored mContext.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflater_fans_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder,  final int position) {
        final ThemeBean dataItem = data.get(position);
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.touxiang_moren)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        if (holder.avatar != null) {
            Glide.with(App.getInstance()).load(dataItem.getThemeAvatar()).apply(options).into(holder.avatar);
        }
        if (isShowFocus) {
            boolean isme = dataItem.isMe();
            boolean isfocus = dataItem.isFocus();
            holder.isFocus.setVisibility(View.VISIBLE);
            // isMe rows are always selected, labelled "已关注" when isFocus is false and "互关注" when
            // it is true. Other rows show "关注" or "已关注", with selected equal to isFocus.
            if (isme) {
                holder.isFocus.setText(isfocus == false ? "已关注" : "互关注");
                holder.isFocus.setSelected(true);
            } else {
                holder.isFocus.setText(isfocus == false ? "关注" : "已关注");
                holder.isFocus.setSelected(isfocus);
            }
            // The user's own row keeps its space but hides the button. requestFocus also returns
            // early for this id.
            if (dataItem.getUserId().equals(SPUtils.getEditoString("myId"))) {
                holder.isFocus.setVisibility(View.INVISIBLE);
            }
            holder.isFocus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An isMe row always sends an unfollow (isadd false), whatever isFocus is.
                    // Other rows send a follow only when not yet followed, and taps on followed
                    // rows are ignored.
                    if (dataItem.isMe()) {
                        requestFocus(holder.isFocus,position ,CodeConfig.FOCUS_TYPE_USER, false, dataItem.getUserId(),holder,dataItem.isMe());
                    } else {
                        if (!dataItem.isFocus()) {
                            requestFocus(holder.isFocus,position,CodeConfig.FOCUS_TYPE_USER, !dataItem.isFocus(), dataItem.getUserId(),holder,dataItem.isMe());
                        }
                    }
                }
            });
        } else {
            holder.isFocus.setVisibility(View.GONE);
        }
        holder.themeNameTx.setText(dataItem.getThemeName());
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        public TextView themeNameTx;
        public TextView isFocus;
        private RelativeLayout mainLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.inflater_fans_item_avatar_civ);
            isFocus = itemView.findViewById(R.id.inflater_fans_item_isfocus_but);
            themeNameTx = itemView.findViewById(R.id.inflater_fans_item_info_tx);
            mainLayout = itemView.findViewById(R.id.inflater_fans_item_layout_rl);
        }
    }

    /**
     * position indexes data when the reply arrives. holder and isme are captured at tap time.
     */
    public void requestFocus(final TextView view, final int position,int followtype, final boolean isadd, String id, final MyViewHolder holder, final boolean isme) {
        if (id.equals(SPUtils.getEditoString("myId"))) {
            return;
        }
        // Posted before the request is sent, so it fires even if the request later fails.
        EventBusHelp.refreshHomeFocus();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("followid", id);
        params.put("followtype", followtype + "");
        String paramsStr = RequestUtils.getRequestBody(params);
        VolleyRequest.RequestPostJsonObjectApp(true, App.getInstance().getRunningActivity(), isadd ? "https://api.service.example:8898/CTKJSEVER//note/follow.do" : "https://api.service.example:8898/CTKJSEVER//note/unfollow.do", paramsStr, null, new VolleyJsonObjectInterface() {
            @Override
            public void onSuccess(JSONObject response) {
                Log.i("TAG", "response:" + response.toString());
                if ("1000".equals(response.optString("code"))) {
                    // Every success branch marks the button selected. For an unfollow the row is
                    // then removed anyway.
                    view.setSelected(true);
                    if(isme){
                        if (isadd) {
                            view.setText("互关注");
                            ToastUtil.showShort("关注成功！");
                            // The bean is updated by position here, while refreshFocusInfo matches
                            // by user id.
                            data.get(position).setFocus(isadd);
                        } else {
                            // A successful unfollow of an isMe row removes the row instead of
                            // relabelling it.
                            refreshUnFocusInfo(position,holder);
                            ToastUtil.showShort("取消关注成功！");
                        }
                    }else{
                        view.setText("已关注");
                        ToastUtil.showShort("关注成功！");
                        data.get(position).setFocus(isadd);
                    }
                } else {
                    if (isadd) {
                        ToastUtil.showShort("关注失败！");
                    } else {
                        ToastUtil.showShort("取消关注失败！");
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                // Only logged: the button, the bean and the list are left unchanged, and no toast
                // appears.
                Log.i("TAG", "error:" + error.toString());
            }
        });
    }

    /**
     * Sets the flag on every bean whose user id matches, which may be none or several. It does not
     * notify the adapter, so the caller must trigger a redraw.
     */
    public void refreshFocusInfo(String userid, boolean focus){
        for(ThemeBean bean : data){
            if(userid.equals(bean.getUserId())){
                bean.setFocus(focus);
            }
        }
    }

    public List<ThemeBean> getData() {
        return data;
    }

    /**
     * Example with 3 items: removing position 1 leaves 2, then notifyItemRemoved(1) runs, and
     * since 1 != 2 notifyItemRangeChanged(1, 1) rebinds the shifted row so its click listener
     * captures the new position. Removing position 2 of 3 leaves size 2, so no range change is
     * sent.
     */
    public void refreshUnFocusInfo(int position, MyViewHolder holder) {
        // Does nothing without a listener or with a null list.
        if(onItemChangeListener != null && data != null){
            if(data.size() <= 1){
                // With one item or fewer the list is cleared rather than indexed, so position is
                // not used for the removal itself.
                data.clear();
            }else{
                data.remove(position);
            }
            notifyItemRemoved(position);
            if (position != data.size()) {
                notifyItemRangeChanged(position, data.size() - position);
            }
            // The listener is told the removed position only after the adapter has been notified.
            onItemChangeListener.onRemove(position);
        }
    }
    public void setOnItemChangeListener(OnItemChangeListener onItemChangeListener) {
        this.onItemChangeListener = onItemChangeListener;
    }
    /**
     * Callback for a row that refreshUnFocusInfo has removed, given the removed position.
     */
    public interface OnItemChangeListener{
        void onRemove(int position);
    }
}
