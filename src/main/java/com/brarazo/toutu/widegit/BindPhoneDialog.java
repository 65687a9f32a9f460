/*
 * Confirm dialog that opens BindPhoneActivity in bind-phone mode from the currently running
 * activity; this runs only when no DialogListener is set, since BaseDialog calls doSureAction only
 * in that case.
 */
package com.brarazo.toutu.widegit;

import android.content.Context;
import android.content.Intent;

import com.brarazo.toutu.R;
import com.brarazo.toutu.activity.BindPhoneActivity;
import com.brarazo.toutu.app.App;

public class BindPhoneDialog extends BaseDialog {
  public BindPhoneDialog(Context context) {
    super(context);
  }

  @Override
  protected void doSureAction() {
    Intent intent = new Intent(App.getInstance().getRunningActivity(), BindPhoneActivity.class);
    intent.putExtra("TYPE", BindPhoneActivity.TYPE_BIND_PHONE);
    App.getInstance().getRunningActivity().startActivity(intent);
  }

  @Override
  protected int getDialogLayout() {
    return R.layout.layout_bind_phone_dialog;
  }

}
