/*
 * Callback that hands back a string message once a task finishes.
 */
package com.brarazo.toutu.listener;

public interface OnTaskCompleteListener {
    /**
     * 可以拿到检查信息进行工作
     */
    void onComlete(String msg);

}
