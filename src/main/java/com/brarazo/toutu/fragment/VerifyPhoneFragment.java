/*
 * Lets the user enter the SMS code sent to phoneNum and sends it to the server for checking; what
 * happens next depends on verifyType. The text watcher turns the next button pink and sets
 * isComplete once at least four characters are typed, and onClick only sends the check while
 * isComplete is true. If the check returns code 1000, the bind-phone type sends a second request,
 * requestRegist, that registers the user and logs them in. Every other type opens
 * SetPasswordFragment with the returned session id instead. The caller should call setPhoneNum and
 * setVerifyType before the fragment is shown, and the host activity must be a LoginActivity,
 * because both callbacks cast to it.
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
import com.brarazo.toutu.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证手机号fragment
 */
public class VerifyPhoneFragment extends BaseFragmentSimpleAbs implements View.OnClickListener {
    /**
     * These values go in verifyType through setVerifyType. An unset type stays 0, which takes the
     * set-password path with an empty checktype.
     */
    public static final int VERIFY_TYPE_BINDPHONE = 1;//验证手机时，用在注册环节
    public static final int VERIFY_TYPE_REGIST = 2;//唯一手机查询 注册
    public static final int VERIFY_TYPE_FORGETPASSWORD = 3;//忘记密码(跳转修改密码输入框)
    /**
     * Set through setPhoneNum: it is shown in the notice, sent AES-encoded in the check and sent
     * as given in registration; if it is never set, the notice ends in the text "null".
     */
    private String phoneNum;
    private EditText inputVerifyCode;

    /**
     * Only the back button and the title are shown in the title bar.
     */
    @Override
    protected void setChildVisibility() {
        customTitleBarView.leftBut.setVisibility(View.VISIBLE);
        customTitleBarView.rightBut.setVisibility(View.GONE);
        customTitleBarView.title.setVisibility(View.VISIBLE);
        customTitleBarView.otherView.setVisibility(View.GONE);
    }

    @Override
    protected String setTag() {
        return VerifyPhoneFragment.class.getName();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_verifyphone;
    }

    @Override
    protected int setTitleBarId() {
        return R.id.fragment_verifyphone_title_tb;
    }

    @Override
    protected void initView(View rootView) {
        customTitleBarView.title.setText("获取验证码");
        inputVerifyCode = rootView.findViewById(R.id.fragment_verifyphone_verifycode_et);
        nextBut = rootView.findViewById(R.id.fragment_verifyphone_next_but);
        nextBut.setOnClickListener(this);
        // Only afterTextChanged acts: typing "1234" turns the button pink, and deleting back to
        // "123" turns it grey again, because isComplete was true.
        inputVerifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                // Only the length is checked, with no upper limit and no digit check, and spaces
                // count here even though the value sent is trimmed.
                if (content.length() >= 4) {
                    nextBut.setBackgroundResource(R.mipmap.pink_but);
                    isComplete = true;
                } else {
                    // The grey background is set only when moving from complete to incomplete, so
                    // it is not reapplied on every short edit.
                    if (isComplete) {
                        nextBut.setBackgroundResource(R.mipmap.grey_but);
                    }
                    isComplete = false;
                }
            }
        });
        customTitleBarView.leftBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backStack();
            }
        });
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((TextView) rootView.findViewById(R.id.fragment_verifyphone_notice_et)).setText("短信验证码发送至 " + phoneNum);
    }

    //请求验证码校验
    private void requestVerifty() {
        Map<String, String> map = new HashMap<>();
        // If encoding throws, the exception is only logged: the map keeps the entries already put
        // and the request is still sent.
        try {
            map.put("checksms", AESUtils.encode(inputVerifyCode.getText().toString().trim()));
            map.put("checkid", AESUtils.encode(phoneNum));
            // Only the forget-password type sends CPSD; registration, bind-phone and an unset type
            // all send an empty checktype.
            map.put("checktype", verifyType == VERIFY_TYPE_FORGETPASSWORD ? "CPSD" : "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String stringBody = RequestUtils.getRequestBody(map);
        VolleyRequest.RequestPostJsonObjectApp(getActivity(), "https://api.service-host.example:8898/CTKJSEVER/logincontrol/smscheck.do", stringBody, null, new VolleyJsonObjectInterface() {
            @Override
            public void onSuccess(JSONObject response) {
                Log.i(TAG, "response code:" + response.optString("code"));
                String code = response.optString("code");
                // Only the string 1000 counts as success; a missing code comes back from optString
                // as an empty string and so falls to the failure toast.
                if ("1000".equals(code)) {
                    // Bind-phone goes straight on to registration with no password step; REGIST
                    // and FORGETPASSWORD open SetPasswordFragment, and setIsRegist is true only
                    // for REGIST.
                    if (verifyType == VERIFY_TYPE_BINDPHONE) {//进入注册请求
                        requestRegist();
                    } else {
                        // The data field of a successful check is passed on as the session id for
                        // the password step.
                        String sessionid = response.optString("data");

                        SetPasswordFragment setPasswordFragment = new SetPasswordFragment();
                        setPasswordFragment.setIsRegist(verifyType == VERIFY_TYPE_REGIST);
                        setPasswordFragment.setPhoneNum(phoneNum);
                        setPasswordFragment.setSessionid(sessionid);

                        ((LoginActivity) getActivity()).turnToFragment(setPasswordFragment, setPasswordFragment.getFragmentTAG());
                    }
                } else {//验证失败
                    Toast.makeText(getActivity(), "验证失败，请输入正确的验证码！", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(VolleyError error) {
                Log.i(TAG, "error:" + error.toString());
                Toast.makeText(getActivity(), "验证失败！" + error.toString(), Toast.LENGTH_LONG).show();
            }
        });
    }

    //请求注册
    private void requestRegist() {
        // The activity's data map gets the phone number and an empty password added, and is sent
        // through getRequestBodyAES, unlike the check, which encodes each value with
        // AESUtils.encode.
        Map<String, String> map = ((LoginActivity) getActivity()).getData();
        map.put("regphone", phoneNum);
        map.put("regpwd", "");//设置空字符串不设置密码
        String stringBody = RequestUtils.getRequestBodyAES(map);
        VolleyRequest.RequestPostJsonObjectText(getActivity(), "https://api.service-host.example:8898/CTKJSEVER/logincontrol/register.do", stringBody, null, new VolleyJsonObjectInterface() {
            @Override
            public void onSuccess(JSONObject response) {
                Log.i(TAG, "response code:" + response.optString("code"));
                String code = response.optString("code");
                if ("1000".equals(code)) {
                    String data = response.optString("data");//isfirst    true:1  false:0
                    String isfirst = "";
                    try {
                        // The data field is read as a JSON string here; if it does not parse,
                        // isfirst stays empty, which counts as not first.
                        isfirst = new JSONObject(data).optString("isfirst");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // isFirstLoginEntry is true only when isfirst is exactly "1"; "0" and an empty
                    // value both store false.
                    if ("1".equals(isfirst)) {//首次登录
                        SPUtils.setEditorKeyValue("isFirstLoginEntry", true);
                    } else {
                        SPUtils.setEditorKeyValue("isFirstLoginEntry", false);
                    }
                    SPUtils.setEditorKeyValue("isLogin", true);
                    SPUtils.setEditorKeyValue(SPUtils.SP_MY_ID, response.optJSONObject("data").optString("userid"));
                    SPUtils.setEditorKeyValue(SPUtils.SP_TOKEN, response.optJSONObject("data").optString("token"));
                    Toast.makeText(getActivity(), "注册成功！", Toast.LENGTH_LONG).show();
                    // Clears the fragment stack before finishing, so the login activity closes
                    // with no pages left behind.
                    clearStack();
                    getActivity().finish();
                } else {
                    Toast.makeText(getActivity(), "注册失败！", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(VolleyError error) {
                Log.i(TAG, "error:" + error.toString());
                Toast.makeText(getActivity(), "注册失败！" + error.toString(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Written only by the text watcher, and read in onClick to decide whether a request is sent.
     */
    private boolean isComplete;
    private Button nextBut;
    private int verifyType;//验证类型,注册或者找回密码

    public void setVerifyType(int type) {
        verifyType = type;
    }

    /**
     * Only the next button is handled; an incomplete code shows a toast and sends nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_verifyphone_next_but:
                if (isComplete) {
                    requestVerifty();
                } else {
                    Toast.makeText(getActivity(), "请输入正确的验证码！", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }
}
