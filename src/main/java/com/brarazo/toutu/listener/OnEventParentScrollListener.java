/*
 * Reports a scroll amount with the name of the fragment it came from.
 */
package com.brarazo.toutu.listener;

public interface OnEventParentScrollListener {
    void onEventParentScroll(String whichfragment, int scroll);
}
