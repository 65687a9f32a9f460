/*
 * Phone-number login screen. Two text watchers check the phone field, which must be exactly 11
 * characters, and the password field, which must be 6 to 16 characters. setInputCompelet turns the
 * login button pink when both checks pass and grey otherwise. The login button posts the phone and
 * transformed password; on success it saves the login flag, user id and token in SPUtils, clears
 * the fragment stack and finishes the activity. Register and forgot-password swap in other
 * fragments through LoginActivity.turnToFragment.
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
import com.brarazo.toutu.httprequest.VolleyJsonObjectInterface;
import com.brarazo.toutu.httprequest.VolleyRequest;
import com.brarazo.toutu.utils.MD5Utils;
import com.brarazo.toutu.utils.RequestUtils;
import com.brarazo.toutu.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginFragment extends BaseFragmentSimpleAbs implements View.OnClickListener {
    private Button registBut;
    private Button loginCommitBut;
    private Button forgetPasswordBut;
    private EditText phoneEdt;
    private EditText passwordEdt;
    /**
     * Each pass flag is updated only by its own field's watcher; the other watcher reads it to
     * decide whether the input is complete.
     */
    private boolean phoneNumPass;
    private boolean passwordPass;
    /**
     * Mirrors the last setInputCompelet call; onClick reads it to decide whether to send the login
     * request.
     */
    private boolean isInputCompelet;

    @Override
    protected void setChildVisibility() {
        // Only the back button and the title are shown on the title bar.
        customTitleBarView.leftBut.setVisibility(View.VISIBLE);
        customTitleBarView.rightBut.setVisibility(View.GONE);
        customTitleBarView.title.setVisibility(View.VISIBLE);
        customTitleBarView.otherView.setVisibility(View.GONE);
    }

    @Override
    protected String setTag() {
        return "login";
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_login;
    }

    @Override
    protected int setTitleBarId() {
        return R.id.fragment_login_title_tb;
    }

    @Override
    protected void initView(final View rootView) {
        customTitleBarView.title.setText("登录");
        loginCommitBut = rootView.findViewById(R.id.fragment_login_login_but);
        registBut = rootView.findViewById(R.id.fragment_login_regist_but);
        forgetPasswordBut = rootView.findViewById(R.id.fragment_login_forget_but);
        phoneEdt = rootView.findViewById(R.id.fragment_login_phone_et);
        passwordEdt = rootView.findViewById(R.id.fragment_login_password_et);
        loginCommitBut.setOnClickListener(this);
        registBut.setOnClickListener(this);
        forgetPasswordBut.setOnClickListener(this);
        customTitleBarView.leftBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back empties the fragment stack and then closes the whole login activity.
                clearStack();
                getActivity().finish();
            }
        });
        phoneEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String phone = s.toString();
                // The phone is judged by length alone: exactly 11 characters passes.
                if (phone.length() == 11) {
                    phoneNumPass = true;
                    // The early return keeps the completed state from being reset to false by the
                    // line after the branch.
                    if (passwordPass) {
                        setInputCompelet(true);
                        return;
                    }
                } else {
                    phoneNumPass = false;
                }
                setInputCompelet(false);
            }
        });
        passwordEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String password = s.toString();
                // The bounds are inclusive, e.g. 6 or 16 characters pass and 5 or 17 fail.
                if (password.length() <= 16 && password.length() >= 6) {
                    passwordPass = true;
                    if (phoneNumPass) {
                        setInputCompelet(true);
                        return;
                    }
                } else {
                    passwordPass = false;
                }
                setInputCompelet(false);
            }
        });
    }

    private void setInputCompelet(boolean isCompelet) {
        isInputCompelet = isCompelet;
        // The only visible cue of readiness is the button background; the button stays clickable
        // either way.
        if (isCompelet) {
            loginCommitBut.setBackgroundResource(R.mipmap.pink_but);
        } else {
            loginCommitBut.setBackgroundResource(R.mipmap.grey_but);
        }
    }

    /**
     * 手机号登录
     */
    private void requestLoginSimple() {
        Map<String, String> map = new HashMap<String, String>();
        // loginid is sent empty and logintype as "PH" for a phone-number login.
        map.put("loginid", "");
        map.put("loginphone", phoneEdt.getText().toString().trim());
        // The trimmed password goes through MD5Utils.getMd5Value before it is put in the map, so
        // the map never holds the typed text.
        map.put("loginpwd", MD5Utils.getMd5Value(passwordEdt.getText().toString().trim()));
        map.put("logintype", "PH");
        // The map is encoded by getRequestBodyAES and sent with RequestPostJsonObjectText, unlike
        // the plain body used for the theme list.
        String stringBody = RequestUtils.getRequestBodyAES(map);
        VolleyRequest.RequestPostJsonObjectText(getActivity(), "https://api.app.example:8898/CTKJSEVER/logincontrol/login.do", stringBody, null, new VolleyJsonObjectInterface() {
            @Override
            public void onSuccess(JSONObject response) {
                Log.i(TAG, "response:" + response.toString());
                String code = response.optString("code");
                if ("1000".equals(code)) {
                    String data = response.optString("data");
                    // With code "1000" but an empty data field, nothing is saved and no toast is
                    // shown.
                    if (data != null && !"".equals(data)) {
                        SPUtils.setEditorKeyValue("isLogin", true);
                        // The data field is read again as an object to take userid and token,
                        // which later requests read back from SPUtils.
                        JSONObject user = response.optJSONObject("data");
                        SPUtils.setEditorKeyValue(SPUtils.SP_MY_ID, user.optString("userid"));
                        SPUtils.setEditorKeyValue(SPUtils.SP_TOKEN, user.optString("token"));
                        Toast.makeText(getActivity(), "登录成功！", Toast.LENGTH_LONG).show();
                        // On success the activity is finished after the stack is cleared, the same
                        // exit as the back button.
                        clearStack();
                        getActivity().finish();
                    }
                } else {
                    Toast.makeText(getActivity(), "登录失败！", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(VolleyError error) {
                Log.i(TAG, "error" + ":" + error.toString());
                Toast.makeText(getActivity(), "登录失败！", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_login_login_but:
                // When input is incomplete, the phone message wins; the password message appears
                // only once the phone check passes.
                if (isInputCompelet){
                    requestLoginSimple();
                }else {
                    if (!phoneNumPass){
                        Toast.makeText(getActivity(), "请输入正确的手机号", Toast.LENGTH_LONG).show();
                    }else {
                        Toast.makeText(getActivity(), "请输入【6~16】位的密码", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id.fragment_login_regist_but:
                // Registration is seeded in LoginActivity with type "PH" and empty head url, id
                // and name before RegistFragment is shown.
                LoginActivity loginActivity = (LoginActivity) getActivity();
                loginActivity.setData("regtype", "PH");
                loginActivity.setData("regheadurl", "");
                loginActivity.setData("regid", "");
                loginActivity.setData("regname", "");
                BaseFragmentSimpleAbs registFragment = new RegistFragment();
                ((LoginActivity) getActivity()).turnToFragment(registFragment, registFragment.getFragmentTAG());
                break;
            case R.id.fragment_login_forget_but:
                // Forgot-password goes through the same turnToFragment call, keyed by the new
                // fragment's tag.
                BaseFragmentSimpleAbs forgetPasswordFragment = new ForgetPasswordFragment();
                ((LoginActivity) getActivity()).turnToFragment(forgetPasswordFragment, forgetPasswordFragment.getFragmentTAG());
                break;
        }
    }
}
