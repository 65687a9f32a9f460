package com.brarazo.toutu.activity;

import com.brarazo.toutu.base.BaseFragmentSimpleAbs;
import com.brarazo.toutu.fragment.BindPhoneFragment;

/**
 * 绑定手机号：BindPhoneDialog传入TYPE=537，从绑定页开始，之后的验证页仍由LoginActivity管理。
 */
public class BindPhoneActivity extends LoginActivity {
    public static final int TYPE_BIND_PHONE = 537;

    @Override
    protected BaseFragmentSimpleAbs getFirstFragment() {
        if (getIntent().getIntExtra("TYPE", 0) == TYPE_BIND_PHONE) {
            return new BindPhoneFragment();
        }
        return super.getFirstFragment();
    }
}
