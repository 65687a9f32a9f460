/*
 * Shows a list of themes, each with an avatar, a name and an optional follow button. Tapping a row
 * opens VisitOtherActivity with type "theme" and the theme's user id. The follow button sends a
 * follow or unfollow POST through requestFocus. On success, a follow marks every entry with that
 * id as followed. An unfollow removes the row and reports its position through
 * OnItemChangeListener. The type passed at construction decides whether a followed theme can be
 * unfollowed from this list.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.brarazo.toutu.R;
import com.brarazo.toutu.activity.FocusActivity;
import com.brarazo.toutu.activity.MainActivity;
import com.brarazo.toutu.activity.VisitOtherActivity;
import com.brarazo.toutu.app.App;
import com.brarazo.toutu.bean.ThemeBean;
import com.brarazo.toutu.config.CodeConfig;
import com.brarazo.toutu.httprequest.ImageDataModel;
import com.brarazo.toutu.httprequest.VolleyJsonObjectInterface;
import com.brarazo.toutu.httprequest.VolleyRequest;
import com.brarazo.toutu.utils.EventBusHelp;
import com.brarazo.toutu.utils.RequestUtils;
import com.brarazo.toutu.utils.SPUtils;
import com.brarazo.toutu.utils.ToastUtil;
import com.brarazo.toutu.widegit.RoundCornerImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.MyViewHolder> {
    /**
     * Only 256 and 257 let the button of an already-followed theme send an unfollow. For any other
     * value, the button does nothing once the theme is followed.
     */
    private int type;
    /**
     * Used in onSuccess to check for MainActivity and set its isFocusSomebody flag. Starting
     * activities goes through App's running activity instead.
     */
    private Context mContext;
    private LayoutInflater layoutInflater;
    private List<ThemeBean> data;
    /**
     * Defaults to true. setShowFocus only changes the flag, so rows already bound keep their
     * button until they are bound again.
     */
    private boolean isShowFocus = true;
    private OnItemChangeListener onItemChangeListener;

    public ThemeAdapter(Context context, List<ThemeBean> data, int type) {
        this.layoutInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.data = data;
        this.type = type;
    }

    /**
     * Swaps the list without notifying, so the caller must refresh the view. Later removals in
     * refreshUnFocusInfo change the new list.
     */
    public void changeData(List<ThemeBean> data) {
        this.data = data;
    }

    public void setShowFocus(boolean showFocus) {
        this.isShowFocus = showFocus;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = layoutInflater.inflate(R.layout.inflater_theme_item, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final ThemeBean dataItem = data.get(position);

        // 头像背景：如果没有头像则显示默认头像
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.default_img)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(App.getInstance()).load(new ImageDataModel(dataItem.getThemeAvatar()).buildDataModelUrl(250)).apply(options).into(holder.avatar);
        if (isShowFocus) {
            holder.isFocus.setVisibility(View.VISIBLE);
            boolean isFollowed = dataItem.isFocus();
            // The selected state and the text both come from the bean, so a rebind after
            // refreshFocusInfo shows "已关注".
            holder.isFocus.setSelected(isFollowed);
            holder.isFocus.setText(isFollowed ? "已关注" : "关注");
            holder.isFocus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An unfollowed theme always sends a follow. A followed one sends an unfollow
                    // only when type allows it. In both branches, the fourth argument is the
                    // opposite of the current state.
                    if (!dataItem.isFocus()) {
                        // The position is the one captured when the row was bound. After a
                        // removal, notifyItemRangeChanged rebinds the rows below, so their
                        // captured positions match the shortened list.
                        requestFocus(holder.isFocus, position, CodeConfig.FOCUS_TYPE_THEME, !dataItem.isFocus(), dataItem.getUserId(), holder);
                    } else if (type == 256 || type == 257) {
                        requestFocus(holder.isFocus, position, CodeConfig.FOCUS_TYPE_THEME, !dataItem.isFocus(), dataItem.getUserId(), holder);
                    }
                }
            });
        } else {
            holder.isFocus.setVisibility(View.GONE);
        }
        holder.themeNameTx.setText(dataItem.getThemeName());

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The running activity from App serves as both the Intent's context and the
                // starter, not mContext.
                Intent intent = new Intent(App.getInstance().getRunningActivity(), VisitOtherActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", "theme");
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
        public RoundCornerImageView avatar;
        public TextView isFocus;
        public TextView themeNameTx;
        private RelativeLayout layout;

        public MyViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.inflater_theme_item_avatar_iv);
            isFocus = itemView.findViewById(R.id.inflater_theme_item_isfocus_but);
            themeNameTx = itemView.findViewById(R.id.inflater_theme_item_info_tx);
            layout = itemView.findViewById(R.id.inflater_theme_item_layout_rl);
        }
    }

    /**
     * isFocus true means follow and false means unfollow. The method returns without a request
     * when id equals the stored "myId", so a user cannot follow themselves.
     */
    public void requestFocus(final TextView view, final int position, int followType, final boolean isFocus, final String id, final MyViewHolder holder) {
        final String myId = SPUtils.getEditoString("myId");
        if (id.equals(myId)) {    //不能关注自己
            return;
        }
        // The home refresh event is posted before the request is sent, whatever its result, and
        // only when FocusActivity is in front.
        if (App.getInstance().getRunningActivity() instanceof FocusActivity) {
            EventBusHelp.refreshHomeFocus();
        }
        Map<String, String> map = new HashMap<>();
        map.put("followid", id);
        map.put("followtype", followType + "");
        String requestBodyInfo = RequestUtils.getRequestBody(map);
        // The endpoint is chosen by isFocus. Both requests carry the same followid/followtype
        // body.
        String focusUrl = isFocus ? "https://api.service.example:8898/CTKJSEVER//note/follow.do"
                : "https://api.service.example:8898/CTKJSEVER//note/unfollow.do";
        VolleyRequest.RequestPostJsonObjectApp(true, App.getInstance().getRunningActivity(), focusUrl,
                requestBodyInfo, null, new VolleyJsonObjectInterface() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        Log.i("TAG", "response:" + response.toString());
                        // The code treats only a response code of "1000" as success. Any other
                        // code shows a failure toast and leaves the button as it was.
                        if ("1000".equals(response.optString("code"))) {
                            // For a follow, the tapped view is restyled directly. The beans are
                            // updated so that later rebinds agree, and no notify call is made.
                            if (isFocus) {
                                view.setSelected(true);
                                view.setText("已关注");
                                refreshFocusInfo(id, isFocus);
                                if (mContext instanceof MainActivity) {
                                    ((MainActivity) mContext).isFocusSomebody = true;
                                }
                            } else {
                                // For an unfollow, the row is removed rather than restyled. If no
                                // OnItemChangeListener is set, nothing visible changes.
                                refreshUnFocusInfo(holder, position);
                            }
                        } else {
                            if (isFocus) {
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

    public List<ThemeBean> getData() {
        return data;
    }

    /**
     * Does nothing unless a listener is set and data is non-null. Example: with 3 rows, removing
     * position 1 leaves size 2, so it calls notifyItemRemoved(1) and then
     * notifyItemRangeChanged(1, 1). Removing position 2 leaves size 2, which equals the position,
     * so the range update is skipped.
     */
    public void refreshUnFocusInfo(MyViewHolder holder, int position) {
        if (onItemChangeListener != null && data != null) {
            // When only one row is left, clearing the list is the same as removing position 0.
            if (data.size() == 1) {
                data.clear();
            } else {
                data.remove(position);
            }
            notifyItemRemoved(position);
            if (position != data.size()) { // 如果移除的是最后一个，忽略
                notifyItemRangeChanged(position, data.size() - position);
            }
            // The listener gets the removed position after the list has already shrunk.
            onItemChangeListener.onRemove(position);
        }
    }

    public void refreshFocusInfo(String id, boolean isFocus) {
        // With a null or empty list there is nothing to mark, so it returns early.
        if (data == null || data.size() == 0) {
            return;
        }
        // The loop goes through the whole list, so duplicate entries for the same user id all
        // change together.
        for (ThemeBean themeBean : data) {
            if (id.equals(themeBean.getUserId())) {
                themeBean.setFocus(isFocus);
            }
        }
    }

    /**
     * Lets the owner react to a row removed after an unfollow, for example to show an empty state
     * once the list becomes empty.
     */
    public interface OnItemChangeListener {
        void onRemove(int position);
    }

    public void setOnItemChangeListener(OnItemChangeListener onItemChangeListener) {
        this.onItemChangeListener = onItemChangeListener;
    }

}
