/*
 * Lets the user pick one of two sex options, each shown as a row with a check image, and returns
 * the choice through OnCommitDataListener when the done button is tapped. The choice is kept in
 * the sex field as one of the two literal strings used in onClick and setSex. setSex may run
 * before the view is built; in that case only the field is stored, and initView later repaints the
 * images from it.
 */
package com.brarazo.toutu.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brarazo.toutu.R;
import com.brarazo.toutu.base.BaseFragmentSimpleAbs;

/**
 * 修改性别
 */
public class SettingSexFragment extends BaseFragmentSimpleAbs implements View.OnClickListener {

    /**
     * Holds the current choice and may stay null or empty if none was preset or tapped; the done
     * button passes it on as it is.
     */
    private String sex;
    private RelativeLayout manLayout;
    private RelativeLayout womanLayout;
    private ImageView manImage;
    private ImageView womanImage;
    private OnCommitDataListener onCommitDataListener;

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_settingsex;
    }

    @Override
    protected int setTitleBarId() {
        return R.id.fragment_settingsex_title;
    }

    @Override
    protected void setChildVisibility() {
        customTitleBarView.leftBut.setVisibility(View.VISIBLE);
        customTitleBarView.rightBut.setVisibility(View.VISIBLE);
        customTitleBarView.title.setVisibility(View.VISIBLE);
        customTitleBarView.otherView.setVisibility(View.GONE);
        customTitleBarView.leftBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backStack();
            }
        });
        customTitleBarView.title.setText("更改性别");
        // Commits the current value even when it is unchanged or empty, then leaves the screen;
        // the listener must already be set, since there is no null check.
        customTitleBarView.setRightButTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCommitDataListener.onCommitSex(sex);
                backStack();
            }
        }, R.dimen.X64, R.color.color666666, "完成");
    }

    @Override
    protected String setTag() {
        return SettingSexFragment.class.getName();
    }

    @Override
    protected void initView(View contentView) {
        manLayout = contentView.findViewById(R.id.fragment_settingsex_man_rl);
        womanLayout = contentView.findViewById(R.id.fragment_settingsex_woman_rl);
        manImage = contentView.findViewById(R.id.fragment_settingsex_man_iv);
        womanImage = contentView.findViewById(R.id.fragment_settingsex_woman_iv);
        // Repaints the images from any stored value once they have been looked up, and before the
        // rows accept clicks.
        setSex(sex);
        manLayout.setOnClickListener(this);
        womanLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_settingsex_man_rl:
                // The selected image marks the tapped row and the pressed image marks the other
                // one, so exactly one row shows as chosen after a tap.
                manImage.setImageResource(R.mipmap.selected);
                womanImage.setImageResource(R.mipmap.pressed);
                sex = "男";
                break;
            case R.id.fragment_settingsex_woman_rl:
                manImage.setImageResource(R.mipmap.pressed);
                womanImage.setImageResource(R.mipmap.selected);
                sex = "女";
                break;
        }
    }

    /**
     * Stores the value first, so it survives when the view does not exist yet.
     */
    public void setSex(String sex) {
        this.sex = sex;
        if (manImage != null && womanImage != null) {
            // An empty value clears both rows. A value other than the two known strings leaves the
            // images as they were.
            if (TextUtils.isEmpty(sex)) {
                manImage.setImageResource(R.mipmap.pressed);
                womanImage.setImageResource(R.mipmap.pressed);
            } else if ("男".equals(sex)) {
                manImage.setImageResource(R.mipmap.selected);
                womanImage.setImageResource(R.mipmap.pressed);
            } else if ("女".equals(sex)) {
                manImage.setImageResource(R.mipmap.pressed);
                womanImage.setImageResource(R.mipmap.selected);
            }
        }
    }

    public void setOnCommitDataListener(OnCommitDataListener onCommitDataListener) {
        this.onCommitDataListener = onCommitDataListener;
    }

    public interface OnCommitDataListener {
        void onCommitSex(String sex);
    }
}
