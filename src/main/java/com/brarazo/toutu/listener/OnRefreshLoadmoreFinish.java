/*
 * Tells a caller that a refresh or a load-more request has ended.
 */
package com.brarazo.toutu.listener;

public interface OnRefreshLoadmoreFinish {
    void onRefreshFinish();

    /**
     * 数据已经加载完成
     * 或网络错误
     * 或加载完错误
     */
    void onLoadmoreFinish();
}
