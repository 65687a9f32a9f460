/*
 * Row holder for single-image moments; the GIF-capable image view is found inside the media view
 * handed to setChildView.
 */
package com.brarazo.toutu.adapter.holder;

import android.view.View;

import com.brarazo.toutu.R;
import com.brarazo.toutu.widegit.GifImageView;

public class OneImageMomentViewHolder extends BaseMomentViewHolder {
    /**
     * Null until setChildView is called.
     */
    public GifImageView imageView;

    public OneImageMomentViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setChildView(View view) {
        super.setChildView(view);
        this.imageView = view.findViewById(R.id.item_moments_child_one_image_iv);
    }
}
