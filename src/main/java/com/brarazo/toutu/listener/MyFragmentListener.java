/*
 * Callbacks a host implements so fragments can add or switch fragments, optionally tagged, and
 * forward view clicks.
 */
package com.brarazo.toutu.listener;

import android.app.Fragment;
import android.view.View;

public interface MyFragmentListener {
    void addFragment(Fragment fragment, String tag);

    void turnToFragment(Fragment fragment, String tag);

    void turnToFragment(Fragment fragment);

    void onClick(View view);
}
