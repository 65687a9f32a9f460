/*
 * Row holder for video moments, where the card wrapper and the player arrive through two separate
 * calls rather than being found by id.
 */
package com.brarazo.toutu.adapter.holder;

import android.support.v7.widget.CardView;
import android.view.View;

import com.brarazo.toutu.widegit.JiaoziVideoPlayerView;

public class ViderMomentViewHolder extends BaseMomentViewHolder {

    public CardView cardView;
    public JiaoziVideoPlayerView playerView;

    public ViderMomentViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setChildView(View view) {
        super.setChildView(view);
        // A child that is not a CardView is still attached, but cardView keeps its earlier value.
        if (view instanceof CardView) {
            this.cardView = (CardView) view;
        }
    }

    /**
     * Stores the player only when the view is a JiaoziVideoPlayerView; any other view leaves
     * playerView as it was.
     */
    public void setViderView(View view) {
        if (view instanceof JiaoziVideoPlayerView) {
            this.playerView = (JiaoziVideoPlayerView) view;
        }
    }




}
