/*
 * Row holder for moments with several images, exposing a scrolling grid that lives inside the
 * media view given to setChildView.
 */
package com.brarazo.toutu.adapter.holder;

import android.view.View;

import com.brarazo.toutu.R;
import com.brarazo.toutu.widegit.ScrollGridView;

public class ManyImageMomentViewHolder extends BaseMomentViewHolder {
    /**
     * Stays null until setChildView runs, or if the attached view has no grid id.
     */
    public ScrollGridView gridView;

    public ManyImageMomentViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setChildView(View view) {
        super.setChildView(view);
        this.gridView = view.findViewById(R.id.item_moments_child_many_image_gv);
    }

}
