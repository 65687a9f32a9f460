/*
 * A dialog whose confirm action passes the app's currently running activity to
 * NotificationUtil.open, with its content taken from layout_notify_dialog.
 */
package com.brarazo.toutu.widegit;

import android.content.Context;

import com.brarazo.toutu.R;
import com.brarazo.toutu.app.App;
import com.maning.updatelibrary.NotificationUtil;

/**
 * desc : 统一的消息通知dialog
 */
public class NotifyEnableDialog extends BaseDialog {
    public NotifyEnableDialog(Context context) {
        super(context);
    }

    @Override
    protected void doSureAction() {
        // The activity comes from the App singleton rather than the dialog's own context.
        NotificationUtil.open(App.getInstance().getRunningActivity());
    }

    @Override
    protected int getDialogLayout() {
        return R.layout.layout_notify_dialog;
    }

}
