package com.brarazo.toutu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.brarazo.toutu.R;
import com.brarazo.toutu.app.App;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/**
 * 发表界面选中的图片或视频，三列的格子。图片不满9张时最后一格是添加按钮；视频只有一格，显示封面。
 * The list given here is the caller's own list: deleting a cell removes it from that list.
 */
public class PublishImageShowAdapter extends RecyclerView.Adapter<PublishImageShowAdapter.MyViewHolder> {
    private static final int MAX_IMAGE_COUNT = 9;
    private Context mContext;
    private List<LocalMedia> imagUrls;
    private boolean isVideo;
    private int itemSize;
    private OnClickItemListener onClickItemListener;

    public PublishImageShowAdapter(Context context, List<LocalMedia> imagUrls, boolean isVideo, int screenWidth) {
        this.mContext = context;
        this.imagUrls = imagUrls;
        this.isVideo = isVideo;
        this.itemSize = screenWidth / 3;
    }

    public void setImagUrls(List<LocalMedia> imagUrls, boolean isVideo) {
        this.imagUrls = imagUrls;
        this.isVideo = isVideo;
        notifyDataSetChanged();
    }

    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }

    // 有图片且不满9张时显示添加按钮
    private boolean isShowAdd() {
        return !isVideo && imagUrls.size() > 0 && imagUrls.size() < MAX_IMAGE_COUNT;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.inflater_publish_image_item, parent, false);
        view.getLayoutParams().height = itemSize;
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        if (position == imagUrls.size()) {
            //添加按钮
            holder.addTv.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.GONE);
            holder.playIv.setVisibility(View.GONE);
            holder.deleteTv.setVisibility(View.GONE);
            holder.addTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickItemListener != null) {
                        onClickItemListener.onClickAdd();
                    }
                }
            });
            return;
        }
        LocalMedia media = imagUrls.get(position);
        String path;
        if (isVideo) {
            path = media.getVideoImagePath();
        } else {
            path = TextUtils.isEmpty(media.getCompressPath()) ? media.getPath() : media.getCompressPath();
        }
        holder.addTv.setVisibility(View.GONE);
        holder.imageView.setVisibility(View.VISIBLE);
        holder.deleteTv.setVisibility(View.VISIBLE);
        holder.playIv.setVisibility(isVideo ? View.VISIBLE : View.GONE);
        Glide.with(App.getInstance()).load(path).apply(new RequestOptions().placeholder(R.mipmap.default_img).centerCrop()).into(holder.imageView);
        holder.deleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = holder.getAdapterPosition();
                if (index == RecyclerView.NO_POSITION) {
                    return;
                }
                imagUrls.remove(index);
                notifyDataSetChanged();
                if (onClickItemListener != null) {
                    onClickItemListener.onClickDelete(index);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return imagUrls.size() + (isShowAdd() ? 1 : 0);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public ImageView playIv;
        public TextView addTv;
        public TextView deleteTv;

        public MyViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.inflater_publish_image_item_iv);
            playIv = itemView.findViewById(R.id.inflater_publish_image_item_play_iv);
            addTv = itemView.findViewById(R.id.inflater_publish_image_item_add_tv);
            deleteTv = itemView.findViewById(R.id.inflater_publish_image_item_delete_tv);
        }
    }

    public interface OnClickItemListener {
        void onClickDelete(int position);

        void onClickAdd();
    }
}
