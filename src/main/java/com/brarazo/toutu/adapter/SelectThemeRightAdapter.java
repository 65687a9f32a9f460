/*
 * Shows the tags of one category as rows, each with a Glide-loaded image and its alias, and
 * reports a tapped tag to an OnSeletItemListener. setData only swaps the list reference, so the
 * rows change on the caller's next notify call. It pairs with the left category list, whose
 * selection supplies the list here.
 */
package com.brarazo.toutu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.brarazo.toutu.R;
import com.brarazo.toutu.app.App;
import com.brarazo.toutu.requestbean.SelectThemeDataBean;

import java.util.List;

public class SelectThemeRightAdapter extends RecyclerView.Adapter<SelectThemeRightAdapter.MyViewHolder> {

    /**
     * Read on every bind and by getItemCount, so after setData both use the new list at once, even
     * before any notify call.
     */
    private List<SelectThemeDataBean.RowsBean.TagsBean> data;
    /**
     * There is no constructor argument for this, and the click handler calls it directly, so it
     * must be set through setOnSeletItemListener before a name is tapped.
     */
    private OnSeletItemListener onSeletItemListener;

    public SelectThemeRightAdapter(Context context, List<SelectThemeDataBean.RowsBean.TagsBean> data) {
        this.data = data;
    }

    public void setData(List<SelectThemeDataBean.RowsBean.TagsBean> data) {
        this.data = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflater_select_theme_right, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // A fresh RequestOptions is built for each bind. The placeholder shows while the image
        // loads, and DiskCacheStrategy.ALL keeps both the source and the resized image on disk.
        final SelectThemeDataBean.RowsBean.TagsBean dataItem = data.get(position);
        // 头像背景：如果没有头像则显示默认头像
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.default_img)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // If the row layout has no image view with this id, the image load is skipped and only the
        // name is filled in.
        if (holder.avatar != null) {
            Glide.with(App.getInstance()).load(dataItem.getTagimg()).apply(options).into(holder.avatar);
        }

        holder.themeNameTx.setText(dataItem.getTagalias());
        // Only the name text reacts to taps. The image does not.
        holder.themeNameTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //把选中项传给其他的界面
                onSeletItemListener.onSelectItem(dataItem);
            }
        });

    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setOnSeletItemListener(OnSeletItemListener onSeletItemListener) {
        this.onSeletItemListener = onSeletItemListener;
    }

    public interface OnSeletItemListener {
        void onSelectItem(SelectThemeDataBean.RowsBean.TagsBean bean);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView avatar;
        public TextView themeNameTx;

        public MyViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.inflater_select_theme_themelogo_iv);
            themeNameTx = itemView.findViewById(R.id.inflater_select_theme_themename_tv);
        }
    }
}
