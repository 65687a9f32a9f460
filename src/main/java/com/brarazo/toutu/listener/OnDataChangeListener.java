package com.brarazo.toutu.listener;

/**
 * 点赞成功或已经是点赞的状态调用
 *
 * @param isFavorite 当前是否是点赞的状态
 */
public interface OnDataChangeListener {
    void onDataChange(boolean isFavorite);
}
