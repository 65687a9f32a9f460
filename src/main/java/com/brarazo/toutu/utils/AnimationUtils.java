/*
 * Static helpers that start one-off view animations: a tilt-and-grow pulse for like and unlike, a
 * half-turn swing into place, and a circular reveal on Lollipop and later. Each call builds its
 * animation fresh and starts it at once.
 */
package com.brarazo.toutu.utils;

import android.animation.Animator;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;

public class AnimationUtils {
    public static void startLikeAnimation(View view) {
        AnimationSet set = new AnimationSet(true);
        // Pivot sits at the horizontal centre, 30% down the view; the unlike variant swaps the
        // angles to tilt the other way.
        RotateAnimation rotateAnimation = new RotateAnimation(-10, 10, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.3f);
        rotateAnimation.setDuration(200);
        // With no pivot type given, the pivot (1,1) is in absolute pixels, near the top-left
        // corner.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.2f, 1, 1.2f, 1f, 1f);
        scaleAnimation.setDuration(200);

        // The curve is sin(πt), which rises and falls back. Over 200 ms, it peaks at 100 ms (10°,
        // scale 1.2) and ends at -10°, scale 1.
        CycleInterpolator cycleInterpolator = new CycleInterpolator(0.5f);
        set.setInterpolator(cycleInterpolator);
        set.addAnimation(rotateAnimation);
        set.addAnimation(scaleAnimation);
        view.startAnimation(set);
    }

    public static void startUnLikeAnimation(View view) {
        AnimationSet set = new AnimationSet(true);
        RotateAnimation rotateAnimation = new RotateAnimation(10, -10, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.3f);
        rotateAnimation.setDuration(200);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.2f, 1, 1.2f, 1f, 1f);
        scaleAnimation.setDuration(200);

        CycleInterpolator cycleInterpolator = new CycleInterpolator(0.5f);
        set.setInterpolator(cycleInterpolator);
        set.addAnimation(rotateAnimation);
        set.addAnimation(scaleAnimation);
        view.startAnimation(set);
    }

    public static void mainBottomAnim(View view, long duration) {
        // The pivot is the centre of the bottom edge, so the view swings up through a half turn
        // into place.
        RotateAnimation rotateAnimation = new RotateAnimation(-180, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
        rotateAnimation.setDuration(duration);
        view.startAnimation(rotateAnimation);
    }

    public static void circularAnim(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // get the center for the clipping circle
            int cx = view.getResources().getDisplayMetrics().widthPixels / 2;
            // Screen pixels are used as view coordinates, so the radius reaches the view's
            // top-left corner. For example, on a 1080x1920 screen the centre is (540,1920) and the
            // radius is about 1994.
            int cy = view.getResources().getDisplayMetrics().heightPixels;

            // create and start the animator for this view
            //   (the start radius is zero)
            Animator anim =
                    ViewAnimationUtils.createCircularReveal(
                            view, cx, cy, 0, (float) Math.hypot(cx, cy));
            anim.setDuration(500L);
            anim.start();
        }
    }
}
