/*
 * Shows a preview of a moment's video and opens a player when tapped. The moment must hold exactly
 * two entries: the first is the cover image address and the second is the video address, and any
 * other moment leaves the view empty. When Glide delivers the cover, it is drawn as a background
 * that has passed through ImageDim.toBlur and as a centered picture with a play icon on top, and
 * only then does the view take clicks. The click opens one of two player activities, depending on
 * the form of the video address.
 */
package com.brarazo.toutu.custom;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.brarazo.toutu.R;
import com.brarazo.toutu.activity.VideoPlayerActivity;
import com.brarazo.toutu.bean.MomentsDataBean;
import com.brarazo.toutu.utils.ImageDim;
import com.brarazo.toutu.utils.ImageUtils;
import com.luck.picture.lib.PictureVideoPlayActivity;

/**
 *     desc   : 展示视频
 */
public class CustomVideoImageView extends RelativeLayout implements View.OnClickListener {
    private Context context;
    private String imageUrl;
    private String videoUrl;
    /**
     * Size stored with the moment, read with getWith and getHeight, and used only for the aspect
     * ratio of the centered cover.
     */
    private int width;
    private int height;
    private MomentsDataBean moments;

    public CustomVideoImageView(Context context, MomentsDataBean moments) {
        super(context);
        this.context = context;
        this.moments = moments;
        if (moments != null && moments.getImgs() != null && moments.getImgs().size() == 2) {
            imageUrl = moments.getImgs().get(0);
            videoUrl = moments.getImgs().get(1);
            width = moments.getWith();
            height = moments.getHeight();
        } else {
            // With any other entry count, init is never run, so no cover is loaded and no click
            // listener is set.
            return;
        }
        init();
    }

    private void init() {
        // The frame has a fixed size taken from the x1320 and x780 dimensions, whatever the size
        // of the moment.
        ViewGroup.LayoutParams mainParams = new ViewGroup.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.x1320), context.getResources().getDimensionPixelSize(R.dimen.x780));
        setLayoutParams(mainParams);

        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.layer_list_default_img)
                .dontAnimate()
                .override(context.getResources().getDimensionPixelSize(R.dimen.x1320), context.getResources().getDimensionPixelSize(R.dimen.x780))
                .diskCacheStrategy(DiskCacheStrategy.ALL);


        Glide.with(context)
                .load(imageUrl)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        if (resource != null) {

                            // The cover is drawn into a bitmap of the frame's size, passed through
                            // ImageDim.toBlur with 6, and set as the whole background.
                            setBackground(new BitmapDrawable(ImageDim.toBlur(ImageUtils.drawableToBitmap(resource, context.getResources().getDimensionPixelSize(R.dimen.x1320), context.getResources().getDimensionPixelSize(R.dimen.x780)), 6)));
                            ImageView imageView = new ImageView(context);
                            // The height is the frame height, and the width keeps the moment's
                            // ratio: with a frame height of 780 and a 1920 by 1080 moment, the
                            // width is 780 × 1920 / 1080 = 1386.
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (context.getResources().getDimensionPixelSize(R.dimen.x780) * ((float) CustomVideoImageView.this.width / CustomVideoImageView.this.height)), context.getResources().getDimensionPixelSize(R.dimen.x780));
                            Log.i("TAG", "with" + CustomVideoImageView.this.width);
                            Log.i("TAG", "height" + CustomVideoImageView.this.height);
                            Log.i("TAG", "with" + (int) (context.getResources().getDimensionPixelSize(R.dimen.x780) * ((float) CustomVideoImageView.this.width / CustomVideoImageView.this.height)));
                            Log.i("TAG", "height" + context.getResources().getDimensionPixelSize(R.dimen.x780));
                            params.addRule(CENTER_IN_PARENT);
                            imageView.setLayoutParams(params);
                            imageView.setImageDrawable(resource);
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            addView(imageView);

                            ImageView playerFlag = new ImageView(context);
                            RelativeLayout.LayoutParams paramsPlayerFlag = new RelativeLayout.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.x172), context.getResources().getDimensionPixelSize(R.dimen.x172));
                            paramsPlayerFlag.addRule(RelativeLayout.CENTER_IN_PARENT);
                            playerFlag.setLayoutParams(paramsPlayerFlag);
                            playerFlag.setImageResource(R.drawable.play);
                            playerFlag.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            addView(playerFlag);
                            // The view is only clickable once the cover has loaded, so a tap
                            // before then does nothing.
                            setOnClickListener(CustomVideoImageView.this);
                        }

                    }
                });


    }

    @Override
    public void onClick(View v) {
        // An address without a colon is treated as a local path and sent to
        // PictureVideoPlayActivity. An address with a colon, such as one that starts with a
        // scheme, opens VideoPlayerActivity with the whole moment passed as a Parcelable.
        if (!videoUrl.contains(":")) {
            Intent intent = new Intent(context, PictureVideoPlayActivity.class);
            intent.putExtra("video_path", videoUrl);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, VideoPlayerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("moments",moments);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }

    }
}
