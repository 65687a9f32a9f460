/*
 * Hosts the settings fragment under a fixed title with no right-side view, and lets nested pages
 * change the title through setTitle. The title back arrow and the back key both pop nested pages
 * before they close the screen.
 */
package com.brarazo.toutu.activity;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.brarazo.toutu.base.BaseTitleActivity;
import com.brarazo.toutu.fragment.SettingFragment;

public class MoreActivity extends BaseTitleActivity {

    @Override
    protected void initTitle() {
        titleView.setText("更多");
        hideRightView();
    }

    @Override
    protected Fragment getContentFragment() {
        return new SettingFragment();
    }

    @Override
    protected void clickLeft() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
            // Nested pages change the title through setTitle, so it is reset to the top-level text
            // after each pop from the arrow.
            titleView.setText("更多");
        } else {
            finish();
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                getSupportFragmentManager().popBackStack();
                return true;
            } else {
                // Here finish is called but the key still goes on to super.
                finish();
            }
        }

        return super.onKeyDown(keyCode, event);
    }
}
