/*
 * Base activity with a title bar holding a left button, a right text button and a right image,
 * plus a container that shows one content fragment. initLayout finds these views, routes all three
 * clicks to onClick and lets the subclass fill in the title. Then, unless isJustContent is true,
 * it places getContentFragment in the container with the intent's extras as its arguments.
 * changeFragment later swaps the container's fragment.
 */
package com.brarazo.toutu.base;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarazo.toutu.R;

public abstract class BaseTitleActivity extends BaseSideFinishActivity implements View.OnClickListener {


    protected ImageView leftBt;
    protected TextView titleView;
    protected TextView rightBt;
    private ImageView rightIv;
    public FrameLayout fragmentContent;

    @Override
    protected void initLayout(Bundle savedInstanceState) {

        leftBt = findViewById(R.id.title_bar_left_but);
        titleView = findViewById(R.id.title_bar_title);
        rightBt = findViewById(R.id.title_bar_right_but);
        rightIv = findViewById(R.id.iv_title_right);

        leftBt.setOnClickListener(this);
        rightBt.setOnClickListener(this);
        rightIv.setOnClickListener(this);

        fragmentContent = findViewById(R.id.fragment_content);
        initTitle();
        // Returning true stops after the title is set, leaving the container without a fragment.
        if (isJustContent()) {
            return;
        }

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        //子类请override此方法提供内容Fragment
        Fragment fragment = getContentFragment();
        if (fragment == null) {
            return;
        }

        // Extras are copied to the fragment only when present; otherwise its arguments stay unset.
        if (getIntent().getExtras() != null) {
            fragment.setArguments(getIntent().getExtras());
        }
        transaction.replace(R.id.fragment_content, fragment);
        transaction.addToBackStack(null);
        // Allowing state loss lets this commit go through even if the activity's state was already
        // saved.
        transaction.commitAllowingStateLoss();
    }

    protected Fragment getContentFragment() {
        return null;
    }

    /****
     * 是否只显示内容
     */
    protected boolean isJustContent() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Any other view, meaning the right text or the right image, goes to clickRight.
        if (v.getId() == R.id.title_bar_left_but) {
            clickLeft();
        } else {
            clickRight();
        }
    }

    protected void clickLeft() {
        finish();
    }

    public void clickRight() {

    }

    /**
     * 初始化title
     * titleView.setText()
     * leftBt.setVisibility()
     * rightBt.setVisibility()
     */
    protected abstract void initTitle();

    public void changeFragment(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.fragment_content, fragment);
        transaction.addToBackStack(fragment.getTag());
        // A plain commit throws IllegalStateException if it is called after the activity has saved
        // its state.
        transaction.commit();
    }

    /**
     * The right slot shows text or an image, and each setter hides the other view.
     */
    public void setRightBtText(String text) {
        rightBt.setVisibility(View.VISIBLE);
        rightBt.setText(text);
        rightIv.setVisibility(View.GONE);

    }

    public void setRightIv(@DrawableRes int res) {
        rightBt.setVisibility(View.GONE);
        rightIv.setVisibility(View.VISIBLE);
        rightIv.setImageResource(res);

    }

    /**
     * The image is hidden with INVISIBLE, which keeps its space in the bar, while the text button
     * is removed from layout with GONE.
     */
    public void hideRightView() {
        rightIv.setVisibility(View.INVISIBLE);
        rightBt.setVisibility(View.GONE);

    }


    @Override
    protected int loadLayout() {
        return R.layout.base_activity_has_title;
    }
}
