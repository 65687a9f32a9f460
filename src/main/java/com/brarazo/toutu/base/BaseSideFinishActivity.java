package com.brarazo.toutu.base;

/**
 * Fragment activity that the user closes by swiping the page to the right (see
 * BaseSlideCloseActivity).
 */
public abstract class BaseSideFinishActivity extends BaseSlideCloseActivity {
}
