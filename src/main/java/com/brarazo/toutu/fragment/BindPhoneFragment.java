/*
 * Lets the user type a phone number and request an SMS verification code for binding it. A text
 * watcher marks the input complete once it has eleven or more characters and tints the next
 * button. The click handler sends the code request only when the input is complete. On the success
 * code it opens VerifyPhoneFragment in bind mode with the number. The host must be a
 * LoginActivity, since the success path casts to it to switch fragments.
 */
package com.brarazo.toutu.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brarazo.toutu.R;
import com.brarazo.toutu.activity.LoginActivity;
import com.brarazo.toutu.base.BaseFragmentSimpleAbs;
import com.brarazo.toutu.httprequest.AESUtils;
import com.brarazo.toutu.httprequest.VolleyJsonObjectInterface;
import com.brarazo.toutu.httprequest.VolleyRequest;
import com.brarazo.toutu.utils.RequestUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 绑定手机
 */
public class BindPhoneFragment extends BaseFragmentSimpleAbs implements View.OnClickListener {
    private EditText inputPhoneEdt;
    private Button nextBut;
    /**
     * Written by the text watcher and read by onClick.
     */
    private boolean isComplete=false;


    @Override
    protected void setChildVisibility() {
       // Shows the title bar's back button and title, and hides its right button and extra view.
       customTitleBarView.leftBut.setVisibility(View.VISIBLE);
        customTitleBarView.rightBut.setVisibility(View.GONE);
        customTitleBarView.title.setVisibility(View.VISIBLE);
        customTitleBarView.otherView.setVisibility(View.GONE);
    }

    @Override
    protected String setTag() {
        return BindPhoneFragment.class.getName();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_bindphone;
    }

    @Override
    protected int setTitleBarId() {
        return R.id.fragment_bindphone_title_tb;
    }

    @Override
    protected void initView(View rootView) {
        customTitleBarView.title.setText("绑定手机号");
        inputPhoneEdt= rootView.findViewById(R.id.fragment_bindphone_phone_et);
        nextBut= rootView.findViewById(R.id.fragment_bindphone_next_but);

        // The back button pops this fragment off the back stack.
        customTitleBarView.leftBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backStack();
            }
        });
        nextBut.setOnClickListener(this);

        inputPhoneEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content=s.toString();
                // Only the length is checked, spaces included. Example: typing the eleventh digit
                // turns the button pink, and deleting one turns it grey again.
                if (content.length()>=11){
                    nextBut.setBackgroundResource(R.mipmap.pink_but);
                    isComplete=true;
                }else{
                    // The grey background is reset only when leaving the complete state, so edits
                    // that stay below eleven characters don't reload the drawable each time.
                    if (isComplete){
                        nextBut.setBackgroundResource(R.mipmap.grey_but);
                    }
                    isComplete=false;
                }

            }
        });
    }

    private void requestGetVeriftyCode(){
        Map<String, String> map = new HashMap<>();
        try {
            // The trimmed number is encoded under the key sms. If encoding throws, the stack trace
            // is printed and the request goes out without that entry.
            map.put("sms", AESUtils.encode(inputPhoneEdt.getText().toString().trim()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String stringBody = RequestUtils.getRequestBody(map);
        VolleyRequest.RequestPostJsonObjectApp(getActivity(), "https://api.app-server.example:8898/APPSERVER/logincontrol/sms.do", stringBody, null, new VolleyJsonObjectInterface() {
            @Override
            public void onSuccess(JSONObject response) {
                Log.i(TAG, "response:" + response.toString());
                String code = response.optString("code");
                // "1000" is the success code. Any other code shows a failure toast and stays on
                // this screen, as does a network error.
                if ("1000".equals(code)) {
                    VerifyPhoneFragment verifyPhoneFragment=new VerifyPhoneFragment();
                    verifyPhoneFragment.setVerifyType(VerifyPhoneFragment.VERIFY_TYPE_BINDPHONE);
                    // The next fragment gets the plain trimmed number, read again from the field
                    // at response time, not the encoded form.
                    verifyPhoneFragment.setPhoneNum(inputPhoneEdt.getText().toString().trim());
                    ((LoginActivity)getActivity()).turnToFragment(verifyPhoneFragment,verifyPhoneFragment.getFragmentTAG());
                } else {
                    Toast.makeText(getActivity(), "请求验证码失败！", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(VolleyError error) {
                Log.i(TAG, "error:" + error.toString());
                Toast.makeText(getActivity(), "请求验证码失败！" + error.toString(), Toast.LENGTH_LONG).show();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fragment_bindphone_next_but:
                // An incomplete entry shows a toast instead of sending a request.
                if (isComplete){
                    requestGetVeriftyCode();
                }else{
                    Toast.makeText(getActivity(),"请输入正确的手机号",Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
}
