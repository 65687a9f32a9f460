/*
 * Receives three float rotation values, one per axis, in x, y, z order.
 */
package com.brarazo.toutu.listener;

public interface OnRotateListener {
    public void onRotate(float x, float y, float z);
}
