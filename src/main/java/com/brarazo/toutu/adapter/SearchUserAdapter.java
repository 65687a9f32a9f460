/*
 * Binds user entries to rows, one inflated layout per row. Each row loads the head photo with
 * Glide, sets the hanger and name, and on click opens VisitOtherActivity with type "other" and
 * that user's id. The list is held by reference and its size is read on each getItemCount call, so
 * callers change it and then notify. The click starts from the activity App currently tracks, not
 * from the stored context.
 */
package com.brarazo.toutu.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.brarazo.toutu.R;
import com.brarazo.toutu.activity.VisitOtherActivity;
import com.brarazo.toutu.app.App;
import com.brarazo.toutu.custom.CircleImageView;
import com.brarazo.toutu.requestbean.CompositeDataBean;

import java.util.List;

/**
 * 综合搜索里横向的用户列表：头像和昵称，点击进入该用户主页
 */
public class SearchUserAdapter extends RecyclerView.Adapter<SearchUserAdapter.MyViewHolder> {
    private Context mContext;
    private List<CompositeDataBean.UserListBean> data;

    public SearchUserAdapter(Context mContext, List<CompositeDataBean.UserListBean> data) {
        this.mContext = mContext;
        this.data = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflater_search_user_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Final so the click listener below can read it. Each bind sets a new listener, replacing
        // the one a reused row had.
        final CompositeDataBean.UserListBean dataItem = data.get(position);
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.touxiang_moren)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // Glide is given the application instance, so the load is not tied to an activity's
        // lifecycle. The placeholder shows until the photo arrives, and DiskCacheStrategy.ALL
        // keeps both the source and the resized image on disk.
        Glide.with(App.getInstance()).load(dataItem.getUserheadphoto()).apply(options).into(holder.avatar);
        // Only an http hanger URL is drawn; anything else clears the hanger of a reused row.
        String guajianurl = dataItem.getGuajianurl();
        // A relative path or a null hanger gives null, which removes any hanger left from the
        // row's last user.
        holder.avatar.setUnusualBackground(guajianurl != null && guajianurl.startsWith("http") ? guajianurl : null);
        holder.nameTx.setText(dataItem.getUsername());
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent is built and started from the activity App last saw created, started
                // or resumed.
                Intent intent = new Intent(App.getInstance().getRunningActivity(), VisitOtherActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", "other");
                bundle.putString("id", dataItem.getUserid());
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
     * The three views are looked up once per row here, so binding does not search the tree again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView avatar;
        public TextView nameTx;
        private LinearLayout mainLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.inflater_search_user_item_avatar_civ);
            nameTx = itemView.findViewById(R.id.inflater_search_user_item_name_tx);
            mainLayout = itemView.findViewById(R.id.inflater_search_user_item_layout_ll);
        }
    }
}
