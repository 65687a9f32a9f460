/*
 * Full-screen report dialog: each reason button posts a report for the content given to setData,
 * with the button's trimmed text as the reason, and shows a toast with the outcome. The
 * constructor routes all eight buttons to onClick. onClick sends the request, then calls the
 * caller's cancel listener. A bind-phone result from the request layer is forwarded to
 * OnBindPhoneListener. setData must be called before a reason is tapped, because request reads id
 * and type only at that moment.
 */
package com.brarazo.toutu.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.android.volley.VolleyError;
import com.brarazo.toutu.R;
import com.brarazo.toutu.app.App;
import com.brarazo.toutu.httprequest.VolleyJsonObjectInterface;
import com.brarazo.toutu.httprequest.VolleyRequest;
import com.brarazo.toutu.utils.RequestUtils;
import com.brarazo.toutu.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CustomInformDialog extends Dialog implements View.OnClickListener {

    private CustomInformDialog.OnClickListener onClickListener;
    OnBindPhoneListener onBindPhoneListener;

    private String id;
    private int type;

    public void setData(String id, int type) {
        this.id = id;
        this.type = type;
    }

    public CustomInformDialog(Context context) {
        super(context, R.style.customDialog);
        setContentView(R.layout.custom_infrom_dialog);

        findViewById(R.id.custom_infrom_dialog_cancel_but).setOnClickListener(this);
        findViewById(R.id.custom_infrom_dialog_advertisement_but).setOnClickListener(this);
        findViewById(R.id.custom_infrom_dialog_sex_but).setOnClickListener(this);
        findViewById(R.id.custom_infrom_dialog_attack_but).setOnClickListener(this);
        findViewById(R.id.custom_infrom_dialog_politics_but).setOnClickListener(this);
        findViewById(R.id.custom_infrom_dialog_violence_but).setOnClickListener(this);
        findViewById(R.id.custom_infrom_dialog_gambling_but).setOnClickListener(this);
        findViewById(R.id.custom_infrom_dialog_other_but).setOnClickListener(this);

    }

    public void setOnClickListener(CustomInformDialog.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void onClick(View v) {
        // Every view except cancel is cast to Button, so each other registered view must be a
        // Button or the cast throws ClassCastException.
        if (v.getId() != R.id.custom_infrom_dialog_cancel_but) {
            Button button = (Button) v;
            String reason = button.getText().toString().trim();
            onClickiItem(reason);
        }

        // Reached on every click, report or cancel, so the listener also hears onClickCancel right
        // after a report request is issued.
        if (onClickListener != null) {
            onClickListener.onClickCancel();
        }
    }

    private void onClickiItem(String reason) {
        request(reason);
    }

    private void request(String reason) {
        Map<String, String> params = new HashMap<>();
        params.put("cid", id);
        params.put("desc", reason);
        // The int type is sent as its decimal text; for example, 3 becomes "3".
        params.put("reporttype", type+"");
        String requestBody = RequestUtils.getRequestBody(params);
        VolleyRequest.RequestPostJsonObjectApp(true, App.getInstance().getRunningActivity(), "https://api.appserver.example:8898/CTKJSEVER//report/reportContent.do", requestBody, null, new VolleyJsonObjectInterface() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Only a response whose code field is the string 1000 counts as success; a missing
                // code makes optString return an empty string, which shows the failure toast.
                String message = "1000".equals(jsonObject.optString("code")) ? "举报成功！" : "举报失败！";
                ToastUtil.showShort(message);
            }

            @Override
            public void onError(VolleyError volleyError) {
                ToastUtil.showShort("举报失败！");
            }

            @Override
            public void onBindPhone(JSONObject jb) {
                if (onBindPhoneListener != null) {
                    onBindPhoneListener.OnBindPhone();
                }
            }
        });
    }

    public void setOnBindPhoneListener(OnBindPhoneListener onBindPhoneListener) {
        this.onBindPhoneListener = onBindPhoneListener;
    }


    public interface OnClickListener {
        void onClickCancel();
    }

    public interface OnBindPhoneListener {
        void OnBindPhone();
    }

    @Override
    public void show() {
        super.show();

        //设置dialog所在window的style
        Window window = getWindow();
        // Width and height are taken from the running activity's display, so the dialog window
        // spans the full screen; the zero decor padding and transparent background keep the layout
        // out to its edges.
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = App.getInstance().getRunningActivity().getWindowManager().getDefaultDisplay().getWidth();
        attributes.height = App.getInstance().getRunningActivity().getWindowManager().getDefaultDisplay().getHeight();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(attributes);
        window.setBackgroundDrawableResource(R.drawable.shape_transparent_bg);
    }
}
