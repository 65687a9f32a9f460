/*
 * Binds a shared list of MomentsDataBean posts into RecyclerView rows showing avatar, name, theme,
 * text, an image block and follow, like, comment, share and more actions. onBindViewHolder wires
 * every tap: avatar and theme open VisitOtherActivity, text and comment open
 * MomentsDetailsActivity with the bean as a parcelable, and follow, like and delete go through
 * requestFocus, requestParise and requestDelete. Those three POST through VolleyRequest and change
 * the shared list only when the response code is "1000". The three dialogs are built once and
 * shared by all rows, and setOnItemDeleteListener must be called before a delete can succeed,
 * because refreshUnFocusInfo calls the listener directly.
 */
package com.brarazo.toutu.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.brarazo.toutu.R;
import com.brarazo.toutu.activity.MomentsDetailsActivity;
import com.brarazo.toutu.activity.VisitOtherActivity;
import com.brarazo.toutu.adapter.holder.BaseMomentViewHolder;
import com.brarazo.toutu.bean.MomentsDataBean;
import com.brarazo.toutu.custom.CustomBigClickAreaLayout;
import com.brarazo.toutu.custom.CustomDeleteDialog;
import com.brarazo.toutu.custom.CustomInformDialog;
import com.brarazo.toutu.custom.CustomShareDialog;
import com.brarazo.toutu.custom.CustomTableShowImageView;
import com.brarazo.toutu.httprequest.VolleyJsonObjectInterface;
import com.brarazo.toutu.httprequest.VolleyRequest;
import com.brarazo.toutu.utils.RequestUtils;
import com.brarazo.toutu.utils.SPUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both dialog callback interfaces so the report and delete dialogs created in the
 * constructor report their button taps back to this adapter.
 */
public class MomentsAdapter extends RecyclerView.Adapter<MomentsAdapter.MyViewHolder> implements CustomInformDialog.OnClickListener, CustomDeleteDialog.OnClickListener {
    private LayoutInflater layoutInflater;
    private Context mContext;
    private List<MomentsDataBean> data;

    /**
     * Passed unchanged into every CustomTableShowImageView built in onBindViewHolder, so all image
     * blocks are laid out against the same width.
     */
    private int imageAreaRootViewWidth;//图片布局的根布局总宽度

    /**
     * One instance of each dialog serves every row, so any per-row state must be set just before
     * show(), as the more button does for the delete dialog.
     */
    private CustomInformDialog customInformDialog;
    private CustomShareDialog customShareDialog;
    private CustomDeleteDialog customDeleteDialog;


    /**
     * Keyed by moment id, so a row that moves after a delete or a reload never gets another
     * moment's images. Soft references let the system reclaim these views under memory pressure,
     * and a cleared entry is rebuilt on the next bind.
     */
    private Map<String, SoftReference<CustomTableShowImageView>> tableShowImageViewCache = new HashMap<>();

    private OnItemDeleteListener onItemDeleteListener;//删除条目监听

    private int type = 0;

    /**
     * The list is kept by reference, so removals made by refreshUnFocusInfo also change the
     * caller's list, and the caller must pass a mutable list.
     */
    public MomentsAdapter(Context context, List<MomentsDataBean> data, int imageAreaRootViewWidth) {
        layoutInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.data = data;
        this.imageAreaRootViewWidth = imageAreaRootViewWidth;

        customInformDialog = new CustomInformDialog(mContext);
        customInformDialog.setOnClickListener(this);

        customShareDialog = new CustomShareDialog(mContext, true);
        customDeleteDialog = new CustomDeleteDialog(mContext);
        customDeleteDialog.setOnClickListener(this);


    }

    public void setType(int type){
        this.type = type;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the item root's layout params are not resolved
        // against the RecyclerView.
        View view = layoutInflater.inflate(R.layout.inflater_main_content_item, null, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Click listeners capture this bean rather than the position, and the follow and like
        // handlers look the index up with indexOf at click time, so it stays right after earlier
        // rows are removed.
        final MomentsDataBean dataItem = data.get(position);


        // Shows the default head portrait until the avatar loads; DiskCacheStrategy.ALL keeps both
        // the source and the resized image on disk.
        RequestOptions options = new RequestOptions().placeholder(R.mipmap.head_portrait).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(mContext).load(dataItem.getAvatar()).apply(options).into(holder.avatarView);

        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,VisitOtherActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type","other");
                bundle.putString("id",dataItem.getUserId());
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });

        holder.nameView.setText(dataItem.getName());


        holder.themeView.setText(dataItem.getTheme());
        holder.themeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,VisitOtherActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type","theme");
                bundle.putString("id",dataItem.getThemeId());
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });

        // A bean type of 0 hides the follow button and makes the more button open the delete
        // dialog; any other value shows follow and makes more open the report dialog.
        if(dataItem.getType() != 0){
            holder.focusBut.setVisibility(View.VISIBLE);
            holder.focusBut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Acts only while not followed, so the flag passed on is always true here and
                    // this button only ever requests the follow endpoint, never unfollow.
                    if(!dataItem.isFocus()){
                        requestFocus(holder.focusBut,data.indexOf(dataItem),!dataItem.isFocus(),dataItem.getUserId());
                    }
                }
            });
            // The background is reset on every bind because holders are recycled and would
            // otherwise keep the previous row's follow state.
            if(dataItem.isFocus()){
                holder.focusBut.setBackgroundResource(R.mipmap.has_been_focused_on);
            } else {
                holder.focusBut.setBackgroundResource(R.mipmap.focus_on_no);
            }
        } else {
            holder.focusBut.setVisibility(View.GONE);
        }

        holder.contentView.setText(dataItem.getContent());
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,MomentsDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("moments",dataItem);
                intent.putExtras(bundle);
                ((AppCompatActivity)mContext).startActivity(intent);
            }
        });


        // A recycled holder may still hold another post's image block, so it is emptied before
        // anything is added.
        holder.imgsView.removeAllViews();
        SoftReference<CustomTableShowImageView> tableShowImageView = tableShowImageViewCache.get(dataItem.getMomentsId());
        // A new block is built when there is no entry, the soft reference was cleared, or the
        // cached view still has a parent; a view can have only one parent, so adding one still
        // attached to another row would throw IllegalStateException.
        if (tableShowImageView == null || tableShowImageView.get() == null || tableShowImageView.get().getParent() != null) {
            if ("1".equals(dataItem.getMomentsType())) {
                //单图
                tableShowImageView = new SoftReference<>(new CustomTableShowImageView(mContext, imageAreaRootViewWidth, dataItem));
            } else if ("2".equals(dataItem.getMomentsType())) {
                //多图
                tableShowImageView = new SoftReference<>(new CustomTableShowImageView(mContext, imageAreaRootViewWidth, dataItem));
            } else if ("3".equals(dataItem.getMomentsType())) {
                //列表图
                tableShowImageView = new SoftReference<CustomTableShowImageView>(new CustomTableShowImageView(mContext, dataItem.getImgs(), imageAreaRootViewWidth));
            }

            tableShowImageViewCache.put(dataItem.getMomentsId(), tableShowImageView);
        }
        if (tableShowImageView != null) {
            holder.imgsView.addView(tableShowImageView.get());
        }

        holder.shareCBCAL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The share icon is the first image of the post, or a fixed app logo URL when the
                // image list is null or empty.
                String icon = "";
                if(dataItem.getImgs() == null || dataItem.getImgs().size() == 0){
                    icon = "http://images.example/app_logo.jpg";
                } else {
                    icon = dataItem.getImgs().get(0);
                }

                customShareDialog.setData(2, dataItem.getMomentsId(),dataItem.getAvatar(),dataItem.getAvatarHanger(),dataItem.getContent(),dataItem.getTheme(),dataItem.getName(),icon,false);
                customShareDialog.show();
            }
        });

        holder.moreCBCAL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The holder and content id are handed to the shared delete dialog so that
                // onClickDelete later knows which row and which post to remove.
                if(dataItem.getType() == 0){
                    customDeleteDialog.setHolder(holder);
                    customDeleteDialog.setContentId(dataItem.getMomentsId());
                    customDeleteDialog.show();
                } else {
                    customInformDialog.show();
                }
            }
        });

        // The like icon follows the bean's flag on each bind, again because the holder may come
        // from another row.
        if (!dataItem.isLike()) {
            holder.likeFlagView.setImageResource(R.mipmap.praiseflag);
        } else {
            holder.likeFlagView.setImageResource(R.mipmap.praise_pressed);
        }
        holder.likeCBCAL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an unliked post sends a request; tapping an already liked post does
                // nothing, as there is no unlike path here.
                if (!dataItem.isLike()) {
                    requestParise(holder.likeFlagView, data.indexOf(dataItem), dataItem.getUserId(), dataItem.getMomentsId());
                }
            }
        });

        holder.commentCBCAL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext,MomentsDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("moments",dataItem);
                intent.putExtras(bundle);
                ((AppCompatActivity)mContext).startActivity(intent);
            }
        });

        holder.commentCountView.setText("" + dataItem.getComments());
        holder.likeCountView.setText("" + dataItem.getLiskes());

    }

    @Override
    public int getItemCount() {
        // Counts the shared list, so it drops by one right after refreshUnFocusInfo removes an
        // item.
        return data.size();
    }

    @Override
    public void onClickCancel() {
        // Closes the report dialog when its cancel button is tapped.
        if(customInformDialog != null){
            customInformDialog.cancel();
        }
    }

    public void onClickAdvertisement() {

    }

    public void onClickSex() {

    }

    public void onClickAttack() {

    }

    public void onClickPolitics() {

    }

    public void onClickViolence() {

    }

    public void onClickGambling() {

    }

    public void onClickOther() {

    }

    @Override
    public void onClickDeleteCancel() {
        // Closes the delete dialog without sending any request.
        if(customDeleteDialog != null){
            customDeleteDialog.cancel();
        }
    }

    @Override
    public void onClickDelete(int position, BaseMomentViewHolder holder,String contentId) {
        // The cast holds because the only holders handed to the delete dialog are this adapter's
        // MyViewHolder instances, set from the more button.
        requestDelete((MyViewHolder) holder,contentId);
    }

    /**
     * Holds the views of one inflated item so binding does not repeat findViewById; the four
     * CustomBigClickAreaLayout fields are the tap targets that get listeners.
     */
    public class MyViewHolder extends BaseMomentViewHolder {
        public TextView themeView;
        public Button focusBut;
        public TextView nameView;
        public ImageView avatarView;

        public TextView contentView;
        public LinearLayout imgsView;

        public LinearLayout themeLayout;

        public ImageView likeFlagView;
        public TextView likeCountView;

        public ImageView commentFlagView;
        public TextView commentCountView;

        public ImageView shareView;
        public ImageView moreView;

        public CustomBigClickAreaLayout likeCBCAL;
        public CustomBigClickAreaLayout commentCBCAL;
        public CustomBigClickAreaLayout shareCBCAL;
        public CustomBigClickAreaLayout moreCBCAL;

        public MyViewHolder(View itemView) {
            super(itemView);
            themeView = itemView.findViewById(R.id.inflater_main_content_item_theme_tv);
            focusBut = itemView.findViewById(R.id.inflater_main_content_item_focus_but);
            nameView = itemView.findViewById(R.id.inflater_main_content_item_name_tv);
            avatarView = itemView.findViewById(R.id.inflater_main_content_item_avatar_iv);

            contentView = itemView.findViewById(R.id.inflater_main_content_item_content_tv);
            imgsView = itemView.findViewById(R.id.inflater_main_content_item_imgs_ll);

            themeLayout = itemView.findViewById(R.id.inflater_main_content_item_theme_layout);

            likeFlagView = itemView.findViewById(R.id.inflater_content_item_like_iv);
            likeCountView = itemView.findViewById(R.id.inflater_content_item_like_count_tv);

            commentFlagView = itemView.findViewById(R.id.inflater_content_item_comment_iv);
            commentCountView = itemView.findViewById(R.id.inflater_content_item_comment_count_tv);

            shareView = itemView.findViewById(R.id.inflater_content_item_share_iv);
            moreView = itemView.findViewById(R.id.inflater_content_item_more_iv);

            likeCBCAL = itemView.findViewById(R.id.inflater_content_item_like_layout_cbcal);
            commentCBCAL = itemView.findViewById(R.id.inflater_content_item_comment_layout_cbcal);
            shareCBCAL = itemView.findViewById(R.id.inflater_content_item_share_layout_cbcal);
            moreCBCAL = itemView.findViewById(R.id.inflater_content_item_more_layout_cbcal);
        }
    }

    public void requestFocus(final View view, final int position, final boolean isFocus, final String id){
        // Returns at once when the target user id equals the id stored under "myId", so no request
        // is sent for the signed-in user.
        if(id.equals(SPUtils.getEditoString("myId"))){
            return;
        }
        Map<String,String> map = new HashMap<>();
        map.put("followid", id);
        map.put("followtype", "2");
        String stringBody = RequestUtils.getRequestBody(map);

        String url = "";

        // The flag selects the endpoint: true sends to follow.do and false to unfollow.do, with
        // the same body for both.
        if(isFocus){
            url = "https://api.example:8898/appserver//note/follow.do";
        } else {
            url = "https://api.example:8898/appserver//note/unfollow.do";
        }

        VolleyRequest.RequestPostJsonObjectApp(true,mContext, url, stringBody, null, new VolleyJsonObjectInterface() {
            @Override
            public void onSuccess(JSONObject response) {
                Log.i("TAG", "response:" + response.toString());
                String code = response.optString("code");
                // Only the code string "1000" counts as success; any other code, or a network
                // error in onError, just shows a failure toast and leaves the data unchanged.
                if ("1000".equals(code)) {
                    if(isFocus){
                        view.setBackgroundResource(R.mipmap.has_been_focused_on);
                        Toast.makeText(mContext,"关注成功！",Toast.LENGTH_LONG).show();
                    } else {
                        view.setBackgroundResource(R.mipmap.focus_on_no);
                        Toast.makeText(mContext,"取消关注成功！",Toast.LENGTH_LONG).show();
                    }

                    // Every bean by the same user gets the new follow state, but no notify call is
                    // made, so other visible rows show it only when they are bound again.
                    refreshFocusInfo(id,isFocus);
                    data.get(position).setFocus(isFocus);
                } else {
                    if(isFocus){
                        Toast.makeText(mContext,"关注失败！",Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(mContext,"取消关注失败！",Toast.LENGTH_LONG).show();
                    }

                }
            }

            @Override
            public void onError(VolleyError error) {
                Log.i("TAG", "error:" + error.toString());
                if(isFocus){
                    Toast.makeText(mContext,"关注失败！",Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(mContext,"取消关注失败！",Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Sends the post id as contentid; the delete dialog is closed only on success through
     * refreshUnFocusInfo, so after a failure it stays open behind the toast.
     */
    public void requestDelete(final MyViewHolder holder, String contentid){
        Map<String,String> map = new HashMap<>();
        map.put("contentid",contentid);
        String stringBody = RequestUtils.getRequestBody(map);
        String url = "https://api.example:8898/appserver//content/delcontent.do";
        VolleyRequest.RequestPostJsonObjectApp(true, mContext, url, stringBody, null, new VolleyJsonObjectInterface() {
            @Override
            public void onSuccess(JSONObject response) {
                Log.i("TAG", "response:" + response.toString());
                String code = response.optString("code");
                if ("1000".equals(code)) {
                    refreshUnFocusInfo(holder);
                    Toast.makeText(mContext,"删除成功！",Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(mContext,"删除失败！",Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(VolleyError error) {
                Log.i("TAG", "error:" + error.toString());
                Toast.makeText(mContext,"删除失败！",Toast.LENGTH_LONG).show();
            }
        });
    }

    //MomentsId赠言id
    public void requestParise(final View view, final int position, String id, final String contentId) {
        // contuid is the author's user id, goodid the post id and goodtype the fixed value "1"; on
        // success the icon becomes the pressed image and the bean at the given position is marked
        // liked.
        Map<String, String> map = new HashMap<>();
        map.put("contuid", id);
        map.put("goodid", contentId);
        map.put("goodtype", "1");

        String stringBody = RequestUtils.getRequestBody(map);
        String url = "https://api.example:8898/appserver//note/good.do";

        VolleyRequest.RequestPostJsonObjectApp(true,mContext, url, stringBody, null, new VolleyJsonObjectInterface() {
            @Override
            public void onSuccess(JSONObject response) {
                Log.i("TAG", "response:" + response.toString());
                String code = response.optString("code");
                if ("1000".equals(code)) {
                    ((ImageView)view).setImageResource(R.mipmap.praise_pressed);
                    try {
                        new JSONObject(response.optString("data"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The like count text is not changed here, so the shown number stays as it was
                    // until the row is bound again with fresh data.
                    data.get(position).setLike(true);
                } else {
                    Toast.makeText(mContext,"点赞失败！",Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(VolleyError error) {
                Log.i("TAG", "error:" + error.toString());
                Toast.makeText(mContext,"点赞失败！",Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Scans the whole list and updates every post whose user id matches, since one user can author
     * several rows.
     */
    public void refreshFocusInfo(String id,boolean isFocus){
        for(MomentsDataBean moments : data){
            if(id.equals(moments.getUserId())){
                moments.setFocus(isFocus);
            }
        }
    }

    public void refreshUnFocusInfo(MyViewHolder holder){
        // Removes the bean at the holder's current adapter position; this adapter makes no notify
        // call itself, so the RecyclerView learns of the removal only through the listener.
        data.remove(holder.getAdapterPosition());
        onItemDeleteListener.onDelete(holder.getAdapterPosition());
        // The shared delete dialog is closed only after the list and listener are updated.
        customDeleteDialog.cancel();
    }

    /**
     * Must be set before any delete can succeed, since refreshUnFocusInfo calls this listener
     * directly.
     */
    public void setOnItemDeleteListener(OnItemDeleteListener onItemDeleteListener){
        this.onItemDeleteListener = onItemDeleteListener;
    }

    /**
     * Receives a deleted row's position after the bean has been removed from the shared list.
     */
    public interface OnItemDeleteListener{
        public void onDelete(int position);
    }
}
