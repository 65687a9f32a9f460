/*
 * Row holder whose media view carries one GIF-capable image; setChildView attaches that view to
 * the container and then looks the image up inside it.
 */
package com.brarazo.toutu.adapter.holder;

import android.view.View;

import com.brarazo.toutu.R;
import com.brarazo.toutu.widegit.GifImageView;

public class TextToImageMomentViewHolder extends BaseMomentViewHolder {

    /**
     * Null until setChildView runs.
     */
    public GifImageView textToImage;

    public TextToImageMomentViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setChildView(View view) {
        super.setChildView(view);
        textToImage = view.findViewById(R.id.item_moments_child_to_image_iv);
    }

}
