/*
 * Lets an activity be closed by swiping right. Before super.onCreate it moves the window's content
 * into a SlidingPaneLayout whose left pane is an empty view, and it finishes the activity once the
 * pane opens. Subclasses return false from isSupportSwipeBack to keep the normal layout.
 */
package com.brarazo.toutu.base;

import android.os.Bundle;
import android.support.v4.widget.SlidingPaneLayout;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;

public abstract class BaseSlideCloseActivity extends BaseFragmentActivity implements SlidingPaneLayout.PanelSlideListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The wrapping happens before super.onCreate and before the subclass sets its content, and
        // that content still lands inside the moved decor child.
        initSlideBackClose();
        super.onCreate(savedInstanceState);
    }

    private void initSlideBackClose() {
        if (isSupportSwipeBack()) {
            SlidingPaneLayout slidingPaneLayout = new SlidingPaneLayout(this);
            // No overhang, so the content can slide fully off screen
            try {
                // This sets the private overhang field by reflection. If the lookup fails, the
                // stack trace is printed and the default overhang remains.
                Field f_overHang = SlidingPaneLayout.class.getDeclaredField("mOverhangSize");
                f_overHang.setAccessible(true);
                f_overHang.set(slidingPaneLayout, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }

            slidingPaneLayout.setPanelSlideListener(this);
            // A transparent fade colour means no tint is drawn over the revealed left pane.
            slidingPaneLayout.setSliderFadeColor(getResources().getColor(android.R.color.transparent));

            // Empty left pane, revealed while sliding
            View leftView = new View(this);
            leftView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            slidingPaneLayout.addView(leftView, 0);

            // Move the window content into the sliding pane layout,
            // giving it an opaque background
            ViewGroup decor = (ViewGroup) getWindow().getDecorView();
            ViewGroup decorChild = (ViewGroup) decor.getChildAt(0);
            decorChild.setBackgroundColor(getResources().getColor(android.R.color.white));
            decor.removeView(decorChild);
            decor.addView(slidingPaneLayout);

            // Make the content the second child of the sliding pane layout
            slidingPaneLayout.addView(decorChild, 1);
        }
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
    }

    @Override
    public void onPanelOpened(View panel) {
        // The pane only opens fully when the content has been dragged all the way across, which is
        // taken as the close gesture.
        finish();
    }

    @Override
    public void onPanelClosed(View panel) {
    }

    /**
     * This is true by default, so every subclass gets swipe-to-close unless it overrides this
     * method.
     */
    protected boolean isSupportSwipeBack() {
        return true;
    }

}
