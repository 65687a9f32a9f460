/*
 * Creates and shows PopupWindow instances over an Activity in several layouts: at fixed
 * coordinates, as centered full-screen or wrap-content dialogs, as drop-downs under an anchor, and
 * as a bottom sheet. showPopupWindows and hidePopupWindows manage popup on their own, so one
 * window in each field can be open at the same time. Five show methods lower the Activity window's
 * alpha when showing, and their dismiss listeners restore alpha 1 and clear FLAG_DIM_BEHIND. The
 * fixed-coordinate overloads never touch the Activity window.
 */
package com.brarazo.toutu.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.brarazo.toutu.R;

/**
 * Keeps at most one window in pop and one in popup. Each overload dismisses the previous window
 * before showing a new one.
 */
public class PopUtils {

    /**
     * Window shared by every showPopupWindow overload, hidePopupWindow, isPopShowing, offHeight
     * and getPopupWindow; it is null before the first show and after hidePopupWindow.
     */
    private static PopupWindow pop;
    /**
     * Second window slot, used only by showPopupWindows and hidePopupWindows, so it can stay open
     * while pop is replaced.
     */
    private static PopupWindow popup;
    /**
     * Written only by the overload that takes isAdapt and read by isAdaptEvirtualKey; the other
     * overloads leave the last value in place.
     */
    private static boolean isAdapt;

    private PopUtils() {
    }

    /**
     * pop keeps its reference after a user dismissal, so this checks isShowing and not only null;
     * it is false when no window was created or after hidePopupWindow.
     */
    public static boolean isPopShowing() {
        if (pop != null) {
            return pop.isShowing();
        }
        return false;
    }

    public static boolean isAdaptEvirtualKey() {
        return isAdapt;
    }

    /**
     * Shows contentView at absolute offsets in parent's window over a translucent black #99000000
     * background; the dismiss listener is empty, so the Activity window is neither dimmed nor
     * restored.
     */
    public static void showPopupWindow(View parent, View contentView, int width, int height, int offsetX, int offcetY, boolean focus) {
        hidePopupWindow();
        pop = new PopupWindow(contentView);
        pop.setWidth(width);
        pop.setHeight(height);
        pop.setFocusable(focus);
        pop.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#99000000")));

        pop.showAtLocation(parent, Gravity.NO_GRAVITY, offsetX, offcetY);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * Same as the first overload but with a lighter #60000000 background, and it records isAdapt
     * before showing.
     */
    public static void showPopupWindow(Activity activity, View parent, View contentView, int width, int height, int offsetX, int offcetY, boolean focus, boolean isAdapt) {
        hidePopupWindow();
        pop = new PopupWindow(contentView);
        pop.setWidth(width);
        pop.setHeight(height);
        pop.setFocusable(focus);
        pop.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#60000000")));
        PopUtils.isAdapt = isAdapt;
        pop.showAtLocation(parent, Gravity.NO_GRAVITY, offsetX, offcetY);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * Takes the background as an ARGB color int instead of a fixed color.
     */
    public static void showPopupWindow(View parent, View contentView, int width, int height, int offsetX, int offcetY, boolean focus, int color) {
        hidePopupWindow();
        pop = new PopupWindow(contentView);
        pop.setWidth(width);
        pop.setHeight(height);
        pop.setFocusable(focus);
        pop.setBackgroundDrawable(new ColorDrawable(color));
        pop.showAtLocation(parent, Gravity.NO_GRAVITY, offsetX, offcetY);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * Setting pop to null after dismiss makes repeated calls do nothing and lets isPopShowing and
     * getPopupWindow report that there is no window; both log lines run on every call.
     */
    public static void hidePopupWindow() {
        Log.i("TAG", "有没有进来消失的方法");
        if (pop != null) {
            Log.i("TAG", "hidePopupWindow: 是不是不等于空");
            pop.dismiss();
            pop = null;
        }
    }

    /**
     * Centered full-screen dialog that is focusable and can show the soft keyboard with its
     * content resized around it; take_photo_anim is applied only when isAnimator is true.
     */
    public static void showPopupWindow(final Activity activity, View view, boolean isAnimator) {
        hidePopupWindow();

        pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        pop.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#60000000")));
        pop.setFocusable(true);
        if (isAnimator) {
            pop.setAnimationStyle(R.style.take_photo_anim);
        }
        pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Fades the Activity window to 60% opacity and sets FLAG_DIM_BEHIND; the dismiss listener
        // below undoes both through the captured activity.
        final WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.6f;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(params);

        pop.showAtLocation(view, Gravity.CENTER, 0, 0);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                final WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.alpha = 1f;
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                activity.getWindow().setAttributes(params);
                // pop is read when the listener runs; hidePopupWindow dismisses before it nulls
                // the field, so on that path pop still refers to this window.
                pop.dismiss();
            }
        });
    }

    /**
     * Like the previous overload, but the window wraps its content and has a transparent
     * background, so only the Activity fade sets it apart.
     */
    public static void showPopupWindow(final Activity activity, View view, boolean hide, boolean isAnimator) {
        hidePopupWindow();

        pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop.setBackgroundDrawable(new ColorDrawable());
        pop.setFocusable(true);
        if (isAnimator) {
            pop.setAnimationStyle(R.style.take_photo_anim);
        }
        pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Applies the same 0.6 alpha fade and FLAG_DIM_BEHIND as the full-screen overload, and
        // reverts them on dismiss.
        final WindowManager.LayoutParams params = activity.getWindow().getAttributes();

        params.alpha = 0.6f;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(params);

        pop.showAtLocation(view, Gravity.CENTER, 0, 0);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                final WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.alpha = 1f;
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                activity.getWindow().setAttributes(params);
                pop.dismiss();
            }
        });
    }

    /**
     * 黑布效果
     *
     * @param parent   view
     * @param showView 显示到view的位置
     * @param activity 要改变透明度的页面
     * @param outside  是否可以点击外面消失
     * @param gravity  离哪的位置
     * @param width
     * @param height
     * @param x
     * @param y
     * @param alpha
     */
    public static void showPopupWindow(View parent, View showView, final Activity activity, boolean outside, int gravity, int width, int height, int x, int y, float alpha) {
        // Here parent is the content view rather than an anchor, and outside sets both
        // focusability and outside touch. alpha is applied to the Activity window without adding
        // FLAG_DIM_BEHIND, yet dismissal still clears that flag.
        hidePopupWindow();
        pop = new PopupWindow(parent, width, height, outside);
        final WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(outside);
        pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
        //控件弹出
        if (showView != null) {
            // With an anchor, the window drops below showView, shifted by x and y, and gravity is
            // ignored; without one it is placed in parent's window by gravity and the same
            // offsets.
            pop.showAsDropDown(showView, x, y);
        } else {
            pop.showAtLocation(parent, gravity, x, y);
        }
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                final WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.alpha = 1f;
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                activity.getWindow().setAttributes(params);
                pop.dismiss();
            }
        });
    }

    /**
     * Counterpart of hidePopupWindow for the popup field, and it logs the same message.
     */
    public static void hidePopupWindows() {
        Log.i("TAG", "有没有进来消失的方法");
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
    }

    /**
     * Builds popup from context with parent as content, an explicit size and a white background.
     * It is touchable and receives outside touches but is not focusable, so it does not take input
     * focus. Placement follows showView and gravity as in the pop overload, and alpha fades the
     * Activity until dismissal.
     */
    public static void showPopupWindows(View parent, View showView, Context context, final Activity activity, boolean outside, int gravity, int width, int height, int x, int y, float alpha) {
        hidePopupWindows();
        popup = new PopupWindow(context);
        popup.setContentView(parent);
        popup.setWidth(width);
        popup.setHeight(height);
        popup.setTouchable(true);
        popup.setFocusable(false);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(activity.getResources().getDrawable(R.color.white));
        final WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
        //控件弹出
        if (showView != null) {
            popup.showAsDropDown(showView, x, y);
        } else {
            popup.showAtLocation(parent, gravity, x, y);
        }
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                final WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.alpha = 1f;
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                activity.getWindow().setAttributes(params);
                popup.dismiss();
            }
        });
    }

    /**
     * Full-width, wrap-height window with a white background, where outside again controls both
     * focusability and outside touch. Unlike the sized overload, it leaves the input method mode
     * at its default.
     */
    public static void showPopupWindow(Context context, View parent, View showView, final Activity activity, boolean outside, int gravity, int x, int y, float alpha) {
        hidePopupWindow();
        pop = new PopupWindow(parent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, outside);
        final WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        pop.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.white)));
        pop.setOutsideTouchable(outside);
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);

        //控件弹出
        if (showView != null) {
            pop.showAsDropDown(showView, x, y);
        } else {
            pop.showAtLocation(parent, gravity, x, y);
        }
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                final WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.alpha = 1f;
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                activity.getWindow().setAttributes(params);
                pop.dismiss();
            }
        });
    }

    /**
     * 底部弹出
     *
     * @param parent
     * @param contentView
     * @param activity
     */


    public static void showPopupWindow(View parent, View contentView, final Activity activity) {
        // Bottom sheet that is full width, wrap height and focusable, animated with the
        // Popupwindow style over a transparent background. It never lowers alpha itself; on
        // dismissal it calls backgroundAlpha(1f), which restores opacity and adds FLAG_DIM_BEHIND.
        hidePopupWindow();
        pop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop.setContentView(contentView);
        pop.setAnimationStyle(R.style.Popupwindow);
        pop.setBackgroundDrawable(new ColorDrawable(0x00000000));
        pop.setOutsideTouchable(true);
        pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);


        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1f, activity);
            }
        });
    }

    /**
     * 设置背景颜色变暗
     *
     * @param bgAlpha Activity 1.0~0.1f
     */
    public static void backgroundAlpha(float bgAlpha, Activity activity) {
        // Sets the Activity window's opacity, for example 0.5f for half, and adds FLAG_DIM_BEHIND;
        // passing 1f restores full opacity but leaves the flag set.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * 指改变pop 高度
     *
     * @param height
     */
    public static void offHeight(int height) {
        // Keeps the current width and sets the given height. Does nothing when no pop exists.
        if (pop != null) {
            pop.update(pop.getWidth(), height);
        }
    }

    /**
     * Gives the same result as returning pop directly: the current window, or null before any show
     * and after hidePopupWindow. A window the user has dismissed is still returned.
     */
    public static PopupWindow getPopupWindow() {
        if (pop != null) {
            return pop;
        } else {
            return null;
        }

    }

}
