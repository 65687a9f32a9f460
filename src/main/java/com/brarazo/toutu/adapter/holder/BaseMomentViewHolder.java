/*
 * Holds the widgets of one moment row in a RecyclerView: author name, avatar, follow button,
 * expandable text, a media container, and like, unlike, comment and share controls. The
 * constructor looks each widget up once by id, so binding code can reach them without searching
 * again. The media view for a given moment type is attached later through setChildView, which
 * subclasses extend to pick out their own widget from that attached view.
 */
package com.brarazo.toutu.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarazo.toutu.R;
import com.brarazo.toutu.custom.CircleImageView;
import com.brarazo.toutu.widegit.MyExpandTextView;

public class BaseMomentViewHolder extends RecyclerView.ViewHolder{
    /**
     * Hides the superclass itemView field; the constructor gives it the same view passed to super,
     * so both point at the row root.
     */
    public View itemView;
    public ImageView focusBut;
    public TextView nameView;
    public CircleImageView avatarView;
    public MyExpandTextView contentView;
    public LinearLayout imgsView;// root image view

    public LinearLayout splLayout;
    public LinearLayout splLikeLayout;
    public ImageView splLikeView;
    public TextView splLikesView;
    public TextView splCommentView;

    public LinearLayout likeLayout;
    public ImageView likeFlagView;
    public TextView likeCountView;

    public FrameLayout unlikeLayout;
    public ImageView unlikeFlagView;
    public TextView unlikeCountView;

    public LinearLayout commentLayout;
    public ImageView commentFlagView;
    public TextView commentCountView;

    public ImageView shareView;

    public BaseMomentViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        // findViewById returns null for an id that the inflated row layout lacks, so any of these
        // fields can be null and binding code must allow for that.
        focusBut = itemView.findViewById(R.id.base_moment_focus_but);
        nameView = itemView.findViewById(R.id.base_moment_name_tv);
        avatarView = itemView.findViewById(R.id.base_moment_avatar_iv);
        contentView = itemView.findViewById(R.id.expand_text_view);
        imgsView = itemView.findViewById(R.id.base_moment_imgs_ll);

        splLayout = itemView.findViewById(R.id.base_moment_spl_ll);
        splLikeLayout = itemView.findViewById(R.id.base_moment_spl_like_ll);
        splLikeView = itemView.findViewById(R.id.base_moment_spl_like_iv);
        splLikesView = itemView.findViewById(R.id.base_moment_spl_likes_tv);
        splCommentView = itemView.findViewById(R.id.base_moment_spl_comment_tv);

        likeLayout = itemView.findViewById(R.id.base_moment_like_ll);
        likeFlagView = itemView.findViewById(R.id.base_moment_like_iv);
        likeCountView = itemView.findViewById(R.id.base_moment_like_count_tv);

        unlikeLayout = itemView.findViewById(R.id.base_moment_unlike_ll);
        unlikeFlagView = itemView.findViewById(R.id.base_moment_unlike_iv);
        unlikeCountView = itemView.findViewById(R.id.ibase_moment_unlike_count_tv);

        commentLayout = itemView.findViewById(R.id.base_moment_comment_ll);
        commentFlagView = itemView.findViewById(R.id.base_moment_comment_iv);
        commentCountView = itemView.findViewById(R.id.base_moment_comment_count_tv);

        shareView = itemView.findViewById(R.id.base_moment_share_iv);
    }


    /**
     * Appends the media view to the image container. If the layout has no such container the view
     * is not attached, yet subclasses still search it for their own widget after this returns.
     */
    public void setChildView(View view) {
        if (imgsView!=null) {
            imgsView.addView(view);
        }
    }


}
