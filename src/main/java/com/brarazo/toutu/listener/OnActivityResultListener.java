/*
 * Callbacks that pass an activity's results and permission-request outcomes on to fragments.
 */
package com.brarazo.toutu.listener;

import android.content.Intent;

public interface OnActivityResultListener {
    void onFragmentActivityResult(int requestCode, int resultCode, Intent data);

    void onFragmentRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
