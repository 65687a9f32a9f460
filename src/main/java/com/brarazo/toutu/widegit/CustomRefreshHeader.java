/*
 * Pull-to-refresh header for the SmartRefresh layout that shows a single image. While the user
 * pulls, it steps through drop-in frames by pull percentage. On entering the refreshing state it
 * swaps in an animation and starts it, and on finish or release-to-refresh it stops that
 * animation. The running animation is held in refreshingAnim so that onFinish and onStateChanged
 * can stop the one started earlier.
 */
package com.brarazo.toutu.widegit;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brarazo.toutu.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class CustomRefreshHeader extends LinearLayout implements RefreshHeader
{
    private ImageView mImage;
    private boolean hasSetPullDownAnim = false;
    private AnimationDrawable pullDownAnim;
    private AnimationDrawable refreshingAnim;

    public CustomRefreshHeader(Context context) {
        this(context, null);
    }

    public CustomRefreshHeader(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomRefreshHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates the header layout into this view and keeps its image, which every later
        // callback updates.
        mImage = (ImageView) View.inflate(context, R.layout.widget_custom_refresh_header, this).findViewById(R.id.iv_refresh_header);

    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onPullingDown(float percent, int offset, int height, int extendHeight) {
      // pick the drop-in frame matching the pull percentage
      if (percent > 0f && percent < 0.1) {
        mImage.setImageResource(R.drawable.dropin_00001);
      } else if (percent >= 0.1 && percent < 0.2) {
        mImage.setImageResource(R.drawable.dropin_00003);
      } else if (percent >= 0.2 && percent < 0.3) {
        mImage.setImageResource(R.drawable.dropin_00005);
      } else if (percent >= 0.3 && percent < 0.4) {
        mImage.setImageResource(R.drawable.dropin_00007);
      } else if (percent >= 0.4 && percent < 0.5) {
        mImage.setImageResource(R.drawable.dropin_00009);
      } else if (percent >= 0.5 && percent < 0.6) {
        mImage.setImageResource(R.drawable.dropin_00011);
      } else if (percent >= 0.6 && percent < 0.7) {
        mImage.setImageResource(R.drawable.dropin_00013);
      } else if (percent >= 0.7 && percent < 0.8) {
        mImage.setImageResource(R.drawable.dropin_00015);
      } else if (percent >= 0.8 && percent < 0.9) {
        mImage.setImageResource(R.drawable.dropin_00017);
      }else if (percent >= 0.9 && percent < 1.0) {
        mImage.setImageResource(R.drawable.dropin_00019);
      }



    }

    @Override
    public void onReleasing(float percent, int offset, int height, int extendHeight) {

    }

    @Override
    public void onStartAnimator(RefreshLayout layout, int height, int extendHeight) {

    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        if (refreshingAnim != null && refreshingAnim.isRunning()) {
            refreshingAnim.stop();
        }
        return 0;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetY) {
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        switch (newState) {
            case None:

                break;
            case PullDownToRefresh:
                // Resets the image to the first frame when a new pull starts.
                mImage.setImageResource(R.drawable.dropin_00001);
                break;
            case Refreshing:
                mImage.setImageResource(R.drawable.anim_pull_refreshing);
                // The cast requires anim_pull_refreshing to be an animation drawable; the
                // reference is kept so later callbacks can stop it.
                refreshingAnim = (AnimationDrawable) mImage.getDrawable();
                refreshingAnim.start();
                break;
            case ReleaseToRefresh:
                // The null and running checks cover a release state reached before any refresh
                // animation has started.
                if (refreshingAnim != null && refreshingAnim.isRunning()) {
                    refreshingAnim.stop();
                }

                break;
        }
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    @NonNull
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the header move down together with the content as it is pulled.
        return SpinnerStyle.Translate;
    }
}
