/*
 * A floating publish button that fans three option rows (text, image, video) out above itself and
 * folds them back. Clicking the main button toggles between doExpandAnimation and
 * doShrinkAnimation. Clicking a row first runs the shrink, then reports 1, 2 or 3 to the
 * ClickPbListener once the slowest return animation ends. The isAnim flag makes onClick ignore
 * clicks while rows are moving, and an optional Animatorlistener is told whenever an expand or
 * shrink begins.
 */
package com.brarazo.toutu.widegit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarazo.toutu.R;
import com.brarazo.toutu.utils.Utils;

public class TabPublish extends FrameLayout implements View.OnClickListener {

    @Override
    protected void onDetachedFromWindow() {

        // Only direct children are visited; the rows animated below sit inside the layout root
        // inflated in initView.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            child.clearAnimation();
        }

        super.onDetachedFromWindow();
    }

    private ImageView addIcon;
    private RelativeLayout mRlPublishText;
    private RelativeLayout mRlPublishImage;
    private RelativeLayout mRlPublishVideo;
    private ClickPbListener clickListener;
    /**
     * Flipped in onClick right after a toggle starts and set again by the end listeners, so it
     * already reports the target state during the animation.
     */
    private boolean isExpand = false;
    private Animatorlistener listener;
    private TextView mTvPublishText;
    private TextView mTvPublishImage;
    private TextView mTvPublishVideo;
    private ImageView mIvPublishBt;
    /**
     * True from the start of the first row animation until the slowest one ends; while it is set,
     * onClick returns without acting.
     */
    boolean isAnim = false;

    public TabPublish(@NonNull Context context) {
        super(context);
        initView();
    }

    public TabPublish(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View inflate = View.inflate(getContext(), R.layout.layout_tab_publish, null);
        mIvPublishBt = inflate.findViewById(R.id.iv_publish_bt);
        addIcon = inflate.findViewById(R.id.iv_add_icon);
        mRlPublishText = inflate.findViewById(R.id.rl_publish_text);
        mRlPublishImage = inflate.findViewById(R.id.rl_publish_image);
        mRlPublishVideo = inflate.findViewById(R.id.rl_publish_video);
        mTvPublishText = inflate.findViewById(R.id.tv_publish_text);
        mTvPublishImage = inflate.findViewById(R.id.tv_publish_image);
        mTvPublishVideo = inflate.findViewById(R.id.tv_publish_video);

        addView(inflate);
        mIvPublishBt.setOnClickListener(this);
        mRlPublishText.setOnClickListener(this);
        mRlPublishImage.setOnClickListener(this);
        mRlPublishVideo.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        //如果正在动画
        if (isAnim) {
            return;
        }

        // Each row click waits for the shrink to finish before reporting its id. If no
        // ClickPbListener is set, a row click does nothing.
        switch (v.getId()) {
            case R.id.rl_publish_image:
                if (clickListener != null) {
                    doShrinkAnimation(new AnimEndCallBack() {
                        @Override
                        public void end() {
                            clickListener.click(2);
                        }
                    });
                }
                break;
            case R.id.rl_publish_text:
                if (clickListener != null) {
                    doShrinkAnimation(new AnimEndCallBack() {
                        @Override
                        public void end() {
                            clickListener.click(1);
                        }
                    });
                }
                break;
            case R.id.rl_publish_video:
                if (clickListener != null) {
                    doShrinkAnimation(new AnimEndCallBack() {
                        @Override
                        public void end() {
                            clickListener.click(3);
                        }
                    });
                }
                break;

            // Any other click toggles the menu; of the remaining views, only the main button has
            // this listener.
            default:
                if (isExpand) {
                    doShrinkAnimation(null);
                } else {
                    doExpandAnimation();
                }
                // From collapsed, a tap sets this to true at once, and the expand end listener
                // sets it to true again 700 ms later.
                isExpand = !isExpand;
                break;
        }

    }

    /*是否展开*/
    public boolean isExpand() {

        return isExpand;
    }

    /**
     * Unlike onClick, this does not flip isExpand itself; it relies on the end listener below.
     */
    public void doExpandAnimation() {
        if (null != listener) {
            listener.expand();
        }

        //加号顺时针旋转45度
        addIcon.animate().rotation(45).setDuration(400).start();

        // Labels stay hidden while the rows fly out and appear only when the video row, the
        // slowest at 700 ms, has landed.
        mTvPublishText.setVisibility(INVISIBLE);
        mTvPublishImage.setVisibility(INVISIBLE);
        mTvPublishVideo.setVisibility(INVISIBLE);

        mRlPublishText.setVisibility(VISIBLE);
        mRlPublishImage.setVisibility(VISIBLE);
        mRlPublishVideo.setVisibility(VISIBLE);
        // Text moves up-left by (-95, -88) dp, image straight up by -128 dp, and video up-right by
        // (95, -88) dp, over 300, 500 and 700 ms.
        mRlPublishText.animate().translationX(Utils.dp2px(-95)).translationY(Utils.dp2px(-88)).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                isAnim = true;
            }
        }).start();
        mRlPublishImage.animate().translationY(Utils.dp2px(-128)).setDuration(500).start();
        mRlPublishVideo.animate().translationX(Utils.dp2px(95)).translationY(Utils.dp2px(-88)).setDuration(700).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                isAnim = false;
                isExpand = true;
                mTvPublishText.setVisibility(VISIBLE);
                mTvPublishImage.setVisibility(VISIBLE);
                mTvPublishVideo.setVisibility(VISIBLE);
            }
        }).start();
    }

    /**
     * Reverses the expand: video returns first in 300 ms and text last in 700 ms, and the plus
     * icon rotates back to 0.
     */
    public void doShrinkAnimation(AnimEndCallBack callBack) {
        if (null != listener) {
            listener.shrink();
        }

        //加号逆时针旋转45度
        addIcon.animate().rotation(0).setDuration(400).start();
        mRlPublishVideo.animate().translationX(0).translationY(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                isAnim = true;

                mTvPublishText.setVisibility(INVISIBLE);
                mTvPublishImage.setVisibility(INVISIBLE);
                mTvPublishVideo.setVisibility(INVISIBLE);
            }

        }).start();
        mRlPublishImage.animate().translationY(0).setDuration(500).start();
        mRlPublishText.animate().translationX(0).translationY(0).setDuration(700).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs when the slowest return animation ends, so the callback already sees isAnim
                // and isExpand as false.
                isAnim = false;
                isExpand = false;
                if (null != callBack) {
                    callBack.end();
                }

                // GONE rather than INVISIBLE, so folded rows take no space and get no clicks until
                // the next expand shows them.
                mRlPublishImage.setVisibility(GONE);
                mRlPublishText.setVisibility(GONE);
                mRlPublishVideo.setVisibility(GONE);
            }
        }).start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public void setAnimatorListener(Animatorlistener listener) {
        this.listener = listener;
    }

    public void setClickPbListener(ClickPbListener listener) {
        this.clickListener = listener;
    }

    /**
     * Notified at the start of each expand or shrink, before any animation runs.
     */
    public static interface Animatorlistener {
        void expand();

        void shrink();
    }

    public static interface ClickPbListener {
        void click(int iden);
    }

    /**
     * Called by doShrinkAnimation when its last animation ends; a null callback is skipped.
     */
    public static interface AnimEndCallBack {
        void end();
    }
}
