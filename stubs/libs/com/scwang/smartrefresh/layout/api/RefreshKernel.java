// Replacement for com.scwang.smartrefresh's RefreshKernel, written from the app's calls: what a header
// gets from its layout when it is set up.
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
    RefreshLayout getRefreshLayout();
}
