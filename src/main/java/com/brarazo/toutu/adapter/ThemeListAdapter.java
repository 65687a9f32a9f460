/*
 * Shows a list of ThemeBean entries as RecyclerView rows with an avatar, a name, a sign and an
 * optional follow button, and opens VisitOtherActivity when a row is tapped. Tapping the follow
 * button of a theme that is not yet followed calls requestFocus, which posts a follow request for
 * that theme's user id. On a reply with code "1000" it updates the flag on every bean with that id
 * and on the button, and sets isFocusSomebody when the context is a MainActivity. The list is held
 * by reference, so the caller owns it and must notify the adapter after changing it.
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
import com.brarazo.toutu.activity.MainActivity;
import com.brarazo.toutu.activity.VisitOtherActivity;
import com.brarazo.toutu.app.App;
import com.brarazo.toutu.bean.ThemeBean;
import com.brarazo.toutu.config.CodeConfig;
import com.brarazo.toutu.httprequest.ImageDataModel;
import com.brarazo.toutu.httprequest.VolleyJsonObjectInterface;
import com.brarazo.toutu.httprequest.VolleyRequest;
import com.brarazo.toutu.utils.RequestUtils;
import com.brarazo.toutu.utils.SPUtils;
import com.brarazo.toutu.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ThemeListAdapter extends RecyclerView.Adapter<ThemeListAdapter.MyViewHolder> {
    /**
     * Read on every bind; when false the follow button is GONE. setShowFocus does not notify the
     * adapter, so a change reaches only rows bound after it.
     */
    private boolean isShowFocus = true;
    private LayoutInflater layoutInflater;
    private Context mContext;
    /**
     * Same list object the caller passed in, shared with the caller; getItemCount and every bind
     * read it directly.
     */
    private List<ThemeBean> data;

    public ThemeListAdapter(Context mContext,List<ThemeBean> data) {
        this.layoutInflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
        this.data = data;
    }

    public void setShowFocus(boolean isShowFocus) {
        this.isShowFocus = isShowFocus;
    }
    @Override
    public ThemeListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.inflater_theme_list_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ThemeListAdapter.MyViewHolder holder, int position) {
        final ThemeBean dataItem = data.get(position);
        // The placeholder shows until the image arrives, and dontAnimate stops recycled rows from
        // fading in. DiskCacheStrategy.ALL caches both the original and the resized image.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.touxiang_moren)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        if(holder.avatar != null){
            // The URL is built from the theme's avatar value by ImageDataModel, with 250 passed to
            // buildDataModelUrl.
            final String avatarUrl = new ImageDataModel(dataItem.getThemeAvatar()).buildDataModelUrl(250);
            // Glide is bound to the application instance rather than mContext, so the load is not
            // tied to the hosting activity's lifecycle.
            Glide.with(App.getInstance()).load(avatarUrl).apply(options).into(holder.avatar);
        }
        if(isShowFocus){
            holder.isFocus.setVisibility(View.VISIBLE);
            // The selected state drives the button's look, and the text mirrors the same flag, so
            // both stay in step on each rebind.
            holder.isFocus.setSelected(dataItem.isFocus());
            holder.isFocus.setText(dataItem.isFocus() ? "已关注" : "关注");
            holder.isFocus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a theme that is not yet followed sends a request, so isadd is always
                    // true from this tap. Tapping a followed theme does nothing.
                    if(!dataItem.isFocus()){
                        requestFocus(holder.isFocus,position, CodeConfig.FOCUS_TYPE_THEME, !dataItem.isFocus(), dataItem.getUserId(),holder);
                    }
                }
            });
        }else{
            holder.isFocus.setVisibility(View.GONE);
        }
        holder.themeNameTx.setText(dataItem.getThemeName());
        holder.themeInfoTx.setText(dataItem.getThemeSign());
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent starts from the app's current running activity, not mContext. The
                // extras "type" = "theme" and "id" = the theme's user id tell VisitOtherActivity
                // what to show.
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
        public ImageView avatar;
        public TextView themeNameTx;
        public TextView themeInfoTx;
        public TextView isFocus;
        private RelativeLayout layout;
        public MyViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.inflater_theme_list_item_avatar_iv);
            isFocus = itemView.findViewById(R.id.inflater_theme_list_item_isfocus_but);
            themeInfoTx = itemView.findViewById(R.id.inflater_theme_list_item_info_tx);
            themeNameTx = itemView.findViewById(R.id.inflater_theme_list_item_name_tv);
            layout = itemView.findViewById(R.id.inflater_theme_list_item_layout_rl);
        }
    }

    /**
     * Returns without any request when id equals the stored "myId". isadd selects the follow or
     * unfollow endpoint, and followtype is sent as a string.
     */
    public void requestFocus(final TextView view, int position, int followtype, final boolean isadd, String id,MyViewHolder holder) {
        if (id.equals(SPUtils.getEditoString("myId"))) {
            return;
        }
        Map<String,Object> params = new HashMap<String,Object>();
        params.put("followid",id);
        params.put("followtype",followtype + "");
        String paramsStr = RequestUtils.getRequestBody(params);
        // The callback runs after the reply arrives. view is the TextView captured at tap time,
        // which may have been rebound to another row by then.
        VolleyRequest.RequestPostJsonObjectApp(true, App.getInstance().getRunningActivity(),isadd? "https://api.service.example:8898/CTKJSEVER//note/follow.do":"https://api.service.example:8898/CTKJSEVER//note/unfollow.do", paramsStr, null, new VolleyJsonObjectInterface() {
            @Override
            public void onSuccess(JSONObject response) {
                Log.i("TAG","response:" + response.toString());
                // Only the code "1000" counts as success. Any other code shows a failure toast
                // that names the attempted action.
                if("1000".equals(response.optString("code"))){
                    // The theme's flag follows the answer, so a rebind and the next tap see it.
                    for(ThemeBean bean : data){
                        if(id.equals(bean.getUserId())){
                            bean.setFocus(isadd);
                        }
                    }
                    if(isadd){
                        view.setSelected(true);
                        view.setText("已关注");
                        // Only a MainActivity context gets its isFocusSomebody flag set. Other
                        // hosts just see the button change.
                        if(mContext instanceof MainActivity){
                            ((MainActivity)mContext)
                                    .isFocusSomebody = true;
                        }
                    }else{
                        view.setSelected(false);
                        view.setText("关注");
                    }
                }else{
                    if(isadd){
                        ToastUtil.showShort("关注失败！");
                    }else{
                        ToastUtil.showShort("取消关注失败！");
                    }
                }
            }
            @Override
            public void onError(VolleyError error) {
                // Network errors are only logged. The button and the bean keep their old state,
                // and no toast is shown.
                Log.i("TAG","error:" + error.toString());
            }
        });
    }
}
