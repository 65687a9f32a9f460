package com.brarazo.toutu.widegit;

import android.content.Context;

import com.brarazo.toutu.R;

/**
 * desc : 一键已读的确认框，确定后的事交给setDialogListener设的监听
 */
public class ReadMsgDialog extends BaseDialog {
  public ReadMsgDialog(Context context) {
    super(context);
  }

  /**
   * Nothing of its own: the caller always sets a listener, which BaseDialog runs instead.
   */
  @Override
  protected void doSureAction() {
  }

  @Override
  protected int getDialogLayout() {
    return R.layout.layout_read_msg_dialog;
  }

}
