// Replacement for com.scwang.smartrefresh's RefreshState, written from the app's calls: the states
// SmartRefreshLayout goes through and reports to its header.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None,
    PullDownToRefresh,
    ReleaseToRefresh,
    Refreshing,
    Loading
}
