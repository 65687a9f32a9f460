/*
 * Shows a delete confirmation whose message and button texts can be changed, and forwards the two
 * button taps to a listener. Before showing, the caller stores the position, view holder and
 * content id; a delete tap hands those three back unchanged, so the listener knows which item to
 * remove. show() stretches the window to the running activity's display size, with no padding and
 * a transparent background.
 */
package com.brarazo.toutu.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brarazo.toutu.R;
import com.brarazo.toutu.adapter.holder.BaseMomentViewHolder;
import com.brarazo.toutu.app.App;

/**
 * 删除确认框。position、holder和内容id由调用者在show之前设置，点删除时原样交回
 */
public class CustomDeleteDialog extends Dialog implements View.OnClickListener {

    private CustomDeleteDialog.OnClickListener onClickListener;

    private TextView centerText;
    private TextView deleteBut;
    private TextView cancelBut;

    /**
     * position, holder and contentId stay 0, null and null unless set. A tap does not clear them,
     * so reusing the dialog for another item needs fresh setter calls.
     */
    private int position;
    private BaseMomentViewHolder holder;
    private String contentId;

    public CustomDeleteDialog(Context context) {
        super(context, R.style.customDialog);
        setContentView(R.layout.custom_delete_dialog);
        centerText = findViewById(R.id.custom_delete_dialog_center_tv);
        deleteBut = findViewById(R.id.custom_delete_dialog_delete_but);
        cancelBut = findViewById(R.id.custom_delete_dialog_cancel_but);
        // Both buttons share this dialog as their click handler; onClick tells them apart by view
        // id.
        deleteBut.setOnClickListener(this);
        cancelBut.setOnClickListener(this);
    }

    public void setOnClickListener(CustomDeleteDialog.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setCenterText(String text) {
        centerText.setText(text);
    }

    public void setDeleteButtonText(String text, int color) {
        deleteBut.setText(text);
        deleteBut.setTextColor(color);
    }

    public void setCancleButtonButtonText(String text, int color) {
        cancelBut.setText(text);
        cancelBut.setTextColor(color);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setHolder(BaseMomentViewHolder holder) {
        this.holder = holder;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    @Override
    public void onClick(View v) {
        // The dialog does not close itself; the listener decides when to cancel it.
        if (onClickListener == null) {
            // With no listener, both buttons do nothing and the dialog stays open.
            return;
        }
        if (v.getId() == R.id.custom_delete_dialog_delete_but) {
            onClickListener.onClickDelete(position, holder, contentId);
        } else {
            // Any view other than the delete button, which here means the cancel button, reports a
            // cancel.
            onClickListener.onClickDeleteCancel();
        }
    }

    public interface OnClickListener {
        void onClickDeleteCancel();

        void onClickDelete(int position, BaseMomentViewHolder holder, String contentId);
    }

    @Override
    public void show() {
        // The window's attributes are read and changed only after super.show() has put the dialog
        // on screen.
        super.show();

        //设置dialog所在window的style，铺满屏幕
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Width and height are the pixel size of the default display, read from the activity App
        // reports as running; if that returns null, this line throws.
        attributes.width = App.getInstance().getRunningActivity().getWindowManager().getDefaultDisplay().getWidth();
        attributes.height = App.getInstance().getRunningActivity().getWindowManager().getDefaultDisplay().getHeight();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(attributes);
        window.setBackgroundDrawableResource(R.drawable.shape_transparent_bg);
    }
}
