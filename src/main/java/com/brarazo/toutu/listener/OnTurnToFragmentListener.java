/*
 * Single callback asking the host to switch to a fragment under a tag.
 */
package com.brarazo.toutu.listener;

import android.app.Fragment;

public interface OnTurnToFragmentListener {
    void turnToFragment(Fragment fragment, String tag);
}
