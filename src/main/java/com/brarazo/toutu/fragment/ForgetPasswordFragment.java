/*
 * First step of password recovery: the user types a phone number and presses next. Text entry
 * toggles isComplete and the button background. A click with a complete number calls
 * requestHasRegist, which asks the server whether the number is registered, and unless the answer
 * is "YES" requestGetVeriftyCode then requests an SMS code and opens VerifyPhoneFragment through
 * LoginActivity. Both requests send the trimmed number encoded by AESUtils.encode and treat only
 * code "1000" as success.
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

public class ForgetPasswordFragment extends BaseFragmentSimpleAbs implements View.OnClickListener {

    private Button nextBut;
    private EditText inputPhoneEdt;
    /**
     * True once the text is at least 11 characters long; it gates the next button and the
     * background swap.
     */
    private boolean isComplete;

    @Override
    protected void setChildVisibility() {
        // The title bar shows only the back button and the title.
        customTitleBarView.leftBut.setVisibility(View.VISIBLE);
        customTitleBarView.rightBut.setVisibility(View.GONE);
        customTitleBarView.title.setVisibility(View.VISIBLE);
        customTitleBarView.otherView.setVisibility(View.GONE);
    }

    @Override
    protected String setTag() {
        // The class name serves as the fragment tag.
        return ForgetPasswordFragment.class.getName();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_forgetpassword;
    }

    @Override
    protected int setTitleBarId() {
        return R.id.fragment_forgetpassword_title_tb;
    }

    @Override
    protected void initView(View rootView) {
        customTitleBarView.title.setText("找回密码");
        nextBut = rootView.findViewById(R.id.fragment_forgetpassword_next_but);
         inputPhoneEdt = rootView.findViewById(R.id.fragment_forgetpassword_phone_et);
        inputPhoneEdt.addTextChangedListener(new TextWatcher() {
            // Only afterTextChanged reacts to edits; the other two watcher methods are empty.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Length is taken from the raw text, spaces included, while the requests send the
                // trimmed text.
                String content = s.toString();
                // a full phone number has 11 digits
                if (content.length()>=11){
                    nextBut.setBackgroundResource(R.mipmap.pink_but);
                    isComplete=true;
                }else {
                    // The background goes back to grey only on the change from complete to
                    // incomplete, not on every short edit. E.g. typing up to 11 characters turns
                    // it pink, deleting to 10 turns it grey, and deleting further changes nothing.
                    if (isComplete){
                        nextBut.setBackgroundResource(R.mipmap.grey_but);
                    }
                    isComplete=false;
                }
            }
        });
        nextBut.setOnClickListener(this);
        customTitleBarView.leftBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button pops this fragment through the base class.
                backStack();
            }
        });
    }
    /**
     * Sends the SMS request and, on code "1000", builds VerifyPhoneFragment and switches to it
     * through the host activity, which is cast to LoginActivity.
     */
    private void requestGetVeriftyCode() {
        Map<String, String> map =new HashMap<String, String>();
        try {
            // If encoding throws, the trace is printed and the key stays absent, but the request
            // is still sent.
            map.put("sms", AESUtils.encode(inputPhoneEdt.getText().toString().trim()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String stringBody = RequestUtils.getRequestBody(map);
        VolleyRequest.RequestPostJsonObjectApp(getActivity(), "https://api.app-server.example:8898/CTKJSEVER/logincontrol/sms.do", stringBody, null, new VolleyJsonObjectInterface() {
            @Override
            public void onSuccess(JSONObject response) {
                Log.i(TAG, "response:" + response.toString());
                String code = response.optString("code");
                if ("1000".equals(code)) {
                    // VerifyPhoneFragment gets the plain trimmed number and the forgot-password
                    // type through setVerifyType.
                    VerifyPhoneFragment verifyPhoneFragment = new VerifyPhoneFragment();
                    verifyPhoneFragment.setVerifyType(VerifyPhoneFragment.VERIFY_TYPE_FORGETPASSWORD);
                    verifyPhoneFragment.setPhoneNum(inputPhoneEdt.getText().toString().trim());
                    ((LoginActivity)getActivity()).turnToFragment(verifyPhoneFragment,verifyPhoneFragment.getFragmentTAG());
                } else {
                    Toast.makeText(getActivity(), "请求验证码失败！", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(VolleyError error) {
                Log.i(TAG, "error:" + error.toString());
                // The failure toast appends the Volley error text.
                Toast.makeText(getActivity(), "请求验证码失败！" + error.toString(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Asks whether the number is registered; it is called only from onClick with a complete number
     * and, on success, chains into requestGetVeriftyCode.
     */
    private void requestHasRegist(){
        Map<String,String> map =new HashMap<String,String>();
        try {
            // Same encoding of the trimmed number as in the SMS request; on an encoding failure
            // the key is left out.
            map.put("phonenum", AESUtils.encode(inputPhoneEdt.getText().toString().trim()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String stringBody = RequestUtils.getRequestBody(map);
        VolleyRequest.RequestPostJsonObjectApp(getActivity(), "https://api.app-server.example:8898/CTKJSEVER/logincontrol/checkRegister.do", stringBody, null, new VolleyJsonObjectInterface() {
            @Override
            public void onSuccess(JSONObject response) {
                Log.i(TAG, "response:" + response.toString());
                String code = response.optString("code");
                if ("1000".equals(code)) {
                    String data = response.optString("data");
                    // A data value of "YES" (number not registered) ends the flow. Any other value
                    // goes on to request the SMS code.
                    if ("YES".equals(data)){
                        Toast.makeText(getActivity(), "此号码还未注册！", Toast.LENGTH_LONG).show();
                    }else {
                        // The SMS request is chained here, so it is sent only after this check has
                        // succeeded.
                        requestGetVeriftyCode();
                    }
                } else {
                    Toast.makeText(getActivity(), "请求失败！", Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onError(VolleyError error) {
                Log.i(TAG, "error:" + error.toString());
                Toast.makeText(getActivity(), "请求失败！"+error.toString(), Toast.LENGTH_LONG).show();
            }
        });
    }
    @Override
    public void onClick(View v) {
        // Only the next button is handled; clicks from any other view fall through the switch.
        switch (v.getId()){
            case R.id.fragment_forgetpassword_next_but:
                // A number shorter than 11 characters sends no request at all.
                if (isComplete){
                    requestHasRegist();
                }else {
                    Toast.makeText(getActivity(), "请输入正确的手机号", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
}
