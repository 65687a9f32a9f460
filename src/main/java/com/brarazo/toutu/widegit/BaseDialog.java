/*
 * Base for full-screen dialogs with a close button and a confirm button. The constructor inflates
 * the subclass layout and wires both buttons to onClick. A close click dismisses the dialog. A
 * confirm click runs a registered DialogListener if there is one, or the subclass's doSureAction
 * if not, then dismisses. show sizes the window to the running activity's display.
 */
package com.brarazo.toutu.widegit;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.brarazo.toutu.R;
import com.brarazo.toutu.app.App;

public abstract class BaseDialog extends Dialog implements View.OnClickListener {
  public interface DialogListener {
    void actionDone();
  }
  DialogListener dialogListener;

  public BaseDialog(Context context) {
    super(context, R.style.customDialog);
    // getDialogLayout is called from the superclass constructor, so a subclass must not rely on
    // its own fields there; the layout must contain close_dialog and doAction or the next two
    // lines fail.
    setContentView(getDialogLayout());
    findViewById(R.id.close_dialog).setOnClickListener(this);
    findViewById(R.id.doAction).setOnClickListener(this);
  }


  @LayoutRes
  abstract protected int getDialogLayout();

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.close_dialog:
        dismiss();
        break;
      case R.id.doAction:
        // A listener replaces doSureAction rather than running in addition to it.
        if (dialogListener != null) {
          dialogListener.actionDone();
        } else {
          doSureAction();
        }
        dismiss();

        break;
    }
  }

  /**
   * 操作之后做的事
   */
  abstract protected void doSureAction();

  @Override
  public void show() {
    super.show();
    //设置弹窗的宽高，这里设置为全屏
    Window window = getWindow();
    WindowManager.LayoutParams wl = window.getAttributes();
    wl.width = App.getInstance().getRunningActivity().getWindowManager().getDefaultDisplay().getWidth();
    wl.height = App.getInstance().getRunningActivity().getWindowManager().getDefaultDisplay().getHeight();
    window.getDecorView().setPadding(0, 0, 0, 0);
    window.setAttributes(wl);
    window.setBackgroundDrawableResource(R.drawable.shape_transparent_bg);
  }

  @Override
  public void dismiss() {
    if (getContext() == null) return;
    super.dismiss();
  }

  /**
   * 设置监听
   */
  public void setDialogListener(DialogListener dialogListener) {
    this.dialogListener = dialogListener;
  }
}
