// Replacement for com.scwang.smartrefresh's OnRefreshLoadmoreListener, written from the app's calls:
// one listener for both refresh and load more.
package com.scwang.smartrefresh.layout.listener;

public interface OnRefreshLoadmoreListener extends OnRefreshListener, OnLoadmoreListener {
}
