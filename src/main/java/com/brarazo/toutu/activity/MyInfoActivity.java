/*
 * Shows the user info fragment inside the search layout's content frame, hands it the "data"
 * bundle from the launching intent when one is present, and forwards activity results to it. The
 * back key pops nested pages or closes the screen.
 */
package com.brarazo.toutu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.brarazo.toutu.R;
import com.brarazo.toutu.base.BaseSideFinishActivity;
import com.brarazo.toutu.fragment.MyInfoFragment;

public class MyInfoActivity extends BaseSideFinishActivity {
    private MyInfoFragment myInfoFragment;

    @Override
    protected int loadLayout() {
        return R.layout.activity_search;
    }

    @Override
    protected int getFragmentLayout() {
        return R.id.activity_search_content_fl;
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {

        // getBundleExtra returns null when no "data" extra was set, and in that case the fragment
        // gets no data at all.
        Bundle bundle = getIntent().getBundleExtra("data");

        myInfoFragment = new MyInfoFragment();
        // The fragment is registered before it gets its data, the same order used by the other
        // fragment-hosting screens.
        initFragment(myInfoFragment, myInfoFragment.getFragmentTAG());
        if (bundle != null) {
            myInfoFragment.setData(bundle);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back pops or finishes here and is consumed, so super does not go back a second time.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                getSupportFragmentManager().popBackStack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are passed to the fragment explicitly after super; the field is null only until
        // initLayout has run.
        super.onActivityResult(requestCode, resultCode, data);

        if (myInfoFragment != null) {
            myInfoFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

}
