package com.brarazo.toutu.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.brarazo.toutu.R;
import com.brarazo.toutu.base.BaseFragmentActivity;
import com.brarazo.toutu.fragment.CommendDetailsFragment;
import com.brarazo.toutu.requestbean.CommendDataBean;

/**
 * 一条评论及其回复。DetailsCommentAdapter以"commend"传入这条评论。
 */
public class CommendDetailsActivity extends BaseFragmentActivity {

    @Override
    protected int loadLayout() {
        return R.layout.activity_commend_details;
    }

    @Override
    protected int getFragmentLayout() {
        return R.id.activity_commend_details_content_fl;
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        CommendDataBean.RowsBean commend = getIntent().getParcelableExtra("commend");
        CommendDetailsFragment commendDetailsFragment = new CommendDetailsFragment();
        commendDetailsFragment.setHeadData(commend);
        commendDetailsFragment.setData(getIntent().getExtras());
        initFragment(commendDetailsFragment, commendDetailsFragment.getFragmentTAG());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 与打开时的input_method_enter对应
            finish();
            overridePendingTransition(0, R.anim.input_method_exit);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
