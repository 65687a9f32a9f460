/*
 * Collects a phone number for sign-up and tracks two flags, an 11-character entry and agreement to
 * the user terms, which together decide how the Next button looks and whether it acts. A valid
 * Next tap first posts the encoded number to a registration check. Only a "1000" code with data
 * "YES" goes on to post it again to request an SMS code. Success there opens VerifyPhoneFragment
 * in registration mode with the number; any other code, or a network error, ends in a toast. The
 * terms page and the back actions go through the hosting LoginActivity and the base class's back
 * stack.
 */
package com.brarazo.toutu.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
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
 * 注册页面（手机填写页面）
 */

public class RegistFragment extends BaseFragmentSimpleAbs implements View.OnClickListener{

    /**
     * Starts true, so agreement holds until the agree button is first tapped; it is flipped only
     * in onClick.
     */
    private boolean isAgree = true;
    /**
     * True only while the entry is exactly 11 characters long; the text watcher sets it, and the
     * Next and agree handlers read it.
     */
    private boolean isComplete;
    //view相关
    private Button nextBut;
    private Button agreeBut;
    private TextView userAgreementBut;
    private Button haveAccountBut;
    private EditText phoneEdt;

    @Override
    protected void setChildVisibility() {
        // Shows only the back button and the title on the shared title bar; initView wires the
        // back button to pop this page.
        customTitleBarView.leftBut.setVisibility(View.VISIBLE);
        customTitleBarView.rightBut.setVisibility(View.GONE);
        customTitleBarView.title.setVisibility(View.VISIBLE);
        customTitleBarView.otherView.setVisibility(View.GONE);
    }

    @Override
    protected String setTag() {
        return RegistFragment.class.getName();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_regist;
    }

    @Override
    protected int setTitleBarId() {
        return R.id.fragment_regist_title_tb;
    }

    @Override
    protected void initView(View rootView) {
        customTitleBarView.title.setText("注册");
        //view相关
        nextBut = rootView.findViewById(R.id.fragment_regist_next_but);
        agreeBut = rootView.findViewById(R.id.fragment_regist_agree_but);
        userAgreementBut = rootView.findViewById(R.id.fragment_regist_useragreement_but);
        haveAccountBut = rootView.findViewById(R.id.fragment_regist_haveaccount_but);
        phoneEdt = rootView.findViewById(R.id.fragment_regist_phone_et);
        //监听相关
        //phoneEdt监听
        phoneEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the length is checked here, so any 11 characters count as complete. The
                // button turns pink only when agreement also holds: 11 characters with the box
                // unchecked stays grey, and 10 characters is grey either way.
                String content = s.toString();
                if(content.length()==11){
                    isComplete = true;
                    if(isAgree){
                        nextBut.setBackgroundResource(R.mipmap.pink_but);
                    }else{
                        nextBut.setBackgroundResource(R.mipmap.grey_but);
                    }
                }else{
                    isComplete = false;
                    nextBut.setBackgroundResource(R.mipmap.grey_but);
                }
            }
        });
        //button监听
        nextBut.setOnClickListener(this);
        agreeBut.setOnClickListener(this);
        haveAccountBut.setOnClickListener(this);
        userAgreementBut.setOnClickListener(this);
        // The back arrow and the have-account button both call backStack, returning to the
        // previous page on the stack.
        customTitleBarView.leftBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backStack();
            }
        });
    }


    /**
     * 获取验证码
     */
    private void requestGetVeriftyCode() {
        Map<String, String> map = new HashMap<>();
        try {
            // The number is sent under key "sms". If encoding throws, the trace is printed and the
            // request still goes out without that key.
            map.put("sms", AESUtils.encode(phoneEdt.getText().toString().trim()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String stringBody = RequestUtils.getRequestBody(map);
        VolleyRequest.RequestPostJsonObjectApp(getActivity(), "https://api.service.example:8898/CTKJSEVER/logincontrol/sms.do", stringBody, null,
                new VolleyJsonObjectInterface() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        Log.i(TAG, "response:" + response.toString());
                        String code = response.optString("code");
                        // Only "1000" counts as success. The number is read from the field again
                        // at response time, so any edit made while the request was pending is what
                        // the verify page receives.
                        if ("1000".equals(code)) {
                            VerifyPhoneFragment verifyPhoneFragment = new VerifyPhoneFragment();
                            verifyPhoneFragment.setVerifyType(VerifyPhoneFragment.VERIFY_TYPE_REGIST);
                            verifyPhoneFragment.setPhoneNum(phoneEdt.getText().toString().trim());
                            ((LoginActivity) getActivity()).turnToFragment(verifyPhoneFragment, verifyPhoneFragment.getFragmentTAG());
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

    /**
     * 检验手机号码是否已经注册
     */
    private void requestHasRegist() {

        Map<String, String> map = new HashMap<>();
        try {
            // Same encoding as the SMS request, but under key "phonenum", with the same
            // fall-through if encoding throws.
            map.put("phonenum", AESUtils.encode(phoneEdt.getText().toString().trim()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String stringBody = RequestUtils.getRequestBody(map);
        VolleyRequest.RequestPostJsonObjectApp(getActivity(), "https://api.service.example:8898/CTKJSEVER/logincontrol/checkRegister.do", stringBody, null,
                new VolleyJsonObjectInterface() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        Log.i(TAG, "response:" + response.toString());
                        String code = response.optString("code");
                        if ("1000".equals(code)) {
                            String data = response.optString("data");
                            // Data "YES" chains straight into the SMS request. Any other data
                            // under a "1000" code is shown as an already-registered number.
                            if ("YES".equals(data)) {
                                requestGetVeriftyCode();
                            } else {
                                Toast.makeText(getActivity(), "此号码已经注册，请直接登录！", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), "请求失败！", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        Log.i(TAG, "error:" + error.toString());
                        Toast.makeText(getActivity(), "请求失败！" + error.toString(), Toast.LENGTH_LONG).show();
                    }
                });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_regist_next_but://下一步
                // Length is checked before agreement, so a short number with the box unchecked
                // reports the number problem first.
                if(isComplete){
                    if (isAgree) {
                        requestHasRegist();
                    } else {
                        Toast.makeText(getActivity(), "请查看《头图用户协议》并选择同意，再进行下一步", Toast.LENGTH_LONG).show();
                    }
                }else{
                    Toast.makeText(getActivity(), "请输入正确的手机号", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.fragment_regist_agree_but://同意使用条约
                // Keeps the Next background in step with the watcher's rule: always grey when
                // unchecked, and pink on recheck only if the entry already has 11 characters.
                if (isAgree) {
                    agreeBut.setBackgroundResource(R.mipmap.selectbox_no);
                    nextBut.setBackgroundResource(R.mipmap.grey_but);
                    isAgree = false;
                } else {
                    agreeBut.setBackgroundResource(R.mipmap.selectbox_yes);
                    isAgree = true;
                    if(isComplete){
                        nextBut.setBackgroundResource(R.mipmap.pink_but);
                    }else{
                        nextBut.setBackgroundResource(R.mipmap.grey_but);
                    }
                }
                break;
            case R.id.fragment_regist_useragreement_but://头图使用协议
                // Like the verify page, this relies on the host being a LoginActivity; the cast
                // fails under any other activity.
                BaseFragmentSimpleAbs userAgreementFragment =  new UserAgreementFragment();
                ((LoginActivity) getActivity()).turnToFragment(userAgreementFragment,userAgreementFragment.getFragmentTAG());
                break;
            case R.id.fragment_regist_haveaccount_but://已有账号，立即登录
                backStack();
                break;
        }
    }
}
