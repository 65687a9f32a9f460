package com.brarazo.toutu.share;

import com.umeng.socialize.activity.YXCallbackActivity;

/**
 * Has no members of its own; all behaviour comes from Umeng's YXCallbackActivity.
 */
public class YXEntryActivity extends YXCallbackActivity {
}
