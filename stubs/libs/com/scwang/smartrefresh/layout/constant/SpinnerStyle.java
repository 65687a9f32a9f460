// Replacement for com.scwang.smartrefresh's SpinnerStyle, written from the app's calls: how a header
// moves; SmartRefreshLayout translates its header with the content.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate
}
