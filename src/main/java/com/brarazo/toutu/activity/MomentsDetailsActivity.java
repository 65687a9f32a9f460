/*
 * Hosts one moments detail fragment in this screen's content frame and hands it every extra from
 * the launching intent.
 */
package com.brarazo.toutu.activity;

import android.os.Bundle;

import com.brarazo.toutu.R;
import com.brarazo.toutu.base.BaseFragmentActivity;
import com.brarazo.toutu.fragment.MomentsDetailsNewScrollFragment;

public class MomentsDetailsActivity extends BaseFragmentActivity {
    private Bundle bundle;


    @Override
    protected int loadLayout() {
        return R.layout.activity_moments_details;
    }

    @Override
    protected int getFragmentLayout() {
        return R.id.activity_moments_details_content_fl;
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        // getExtras returns null when the intent carries no extras, and that null is passed on
        // unchanged.
        bundle = getIntent().getExtras();
        MomentsDetailsNewScrollFragment momentsDetailsNewScrollFragment = new MomentsDetailsNewScrollFragment();
        initFragment(momentsDetailsNewScrollFragment, momentsDetailsNewScrollFragment.getFragmentTAG());
        // setData runs after initFragment, so the fragment is already registered when it gets the
        // bundle.
        momentsDetailsNewScrollFragment.setData(bundle);
    }


}
