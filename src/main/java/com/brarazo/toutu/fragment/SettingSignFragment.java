/*
 * Lets the user edit a signature. setSign supplies the starting text, a counter tracks its length
 * during editing, and the title bar's right button submits it. A non-empty trimmed text is first
 * sent to the server's word check, and only a clean reply hands it to the registered
 * OnCommitSignListener and pops the fragment.
 */
package com.brarazo.toutu.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.brarazo.toutu.R;
import com.brarazo.toutu.adapter.TextWatcherAdapter;
import com.brarazo.toutu.app.App;
import com.brarazo.toutu.base.BaseFragmentSimpleAbs;
import com.brarazo.toutu.httprequest.VolleyJsonObjectInterface;
import com.brarazo.toutu.httprequest.VolleyRequest;
import com.brarazo.toutu.utils.Logger;
import com.brarazo.toutu.utils.RequestUtils;
import com.brarazo.toutu.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SettingSignFragment extends BaseFragmentSimpleAbs {

    /**
     * Starting text supplied by setSign. initView reads its length, so it must be set before the
     * view is created.
     */
    private String signStr;
    private EditText signEdt;
    private TextView signCountTx;

    @Override
    protected void setChildVisibility() {
        customTitleBarView.leftBut.setVisibility(View.VISIBLE);
        customTitleBarView.rightBut.setVisibility(View.VISIBLE);
        customTitleBarView.title.setVisibility(View.VISIBLE);
        customTitleBarView.otherView.setVisibility(View.GONE);

        customTitleBarView.leftBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backStack();
            }
        });
        customTitleBarView.title.setText("更改签名");
        // The right button reads 完成 and runs the server check rather than closing directly.
        customTitleBarView.setRightButTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestVerify();
            }
        }, R.dimen.X64, R.color.color666666, "完成");
    }

    @Override
    protected String setTag() {
        return SettingSignFragment.class.getName();
    }

    @Override
    protected void initView(View view) {
        signEdt = view.findViewById(R.id.fragment_settingsign_sign_edt);
        signCountTx = view.findViewById(R.id.fragment_settingsign_count_tx);
        signEdt.setText(signStr);
        signCountTx.setText(signStr.length() + "/60");
        // Keeps the counter in step with every edit. The counter only reports the length against
        // 60; nothing here trims the text.
        signEdt.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                String editStr = s.toString();
                signCountTx.setText(editStr.length() + "/60");
            }
        });
    }

    public void setSign(String signStr) {
        this.signStr = signStr;
        // Before initView the widgets are still null, so the text is only stored and applied when
        // the view is built. After that it is written straight into both widgets.
        if(signEdt != null){
            signEdt.setText(signStr);
            signCountTx.setText(signStr.length() + "/60");
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_settingsign;
    }

    @Override
    protected int setTitleBarId() {
        return R.id.fragment_settingsign_title;
    }

    private OnCommitSignListener onCommitSignListener;

    public void setOnCommitSignListener(OnCommitSignListener onCommitSignListener) {
        this.onCommitSignListener = onCommitSignListener;
    }

    public interface OnCommitSignListener{
        void onCommitSign(String sign);
    }

    public void requestVerify(){
        Map map = new HashMap<>();
        // The text is trimmed first, so a signature of only spaces becomes "" and takes the empty
        // branch below, committing an empty signature without asking the server.
        final String sign = signEdt.getText().toString().trim();
        if(TextUtils.isEmpty(sign)){
            onCommitSignListener.onCommitSign(sign);
            backStack();
            return;
        }
        map.put("checkword", sign);
        String requestBody = RequestUtils.getRequestBody(map);
        VolleyRequest.RequestPostJsonObjectApp(App.getInstance().getRunningActivity(), "https://api.sample-host.example:8898/CTKJSEVER//content/sencheck.do", requestBody, null, new VolleyJsonObjectInterface() {
            @Override
            public void onSuccess(JSONObject response) {
                Log.i(TAG, "response:" + response.toString());
                String code = response.optString("code");
                String data = response.optString("data");
                // The sign is committed only when code is "1000" and data is not "Y". Data "Y"
                // shows the sensitive-word toast and leaves the screen open, and any other reply
                // does nothing.
                if ("1000".equals(code) && !"Y".equals(data)) {
                    onCommitSignListener.onCommitSign(sign);
                    backStack();
                } else if ("Y".equals(data)) {
                    ToastUtil.showShort(R.string.has_sensitive_word);
                }
            }

            @Override
            public void onError(VolleyError error) {
                // A network failure is only logged, and the user stays on the screen with the text
                // intact and can press the button again.
                Logger.i("devuser", "error:" + error.toString());
            }
        });

    }
}
