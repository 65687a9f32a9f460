/*
 * Collects a new password of six or more characters and sends it either as a registration or as a
 * password change, depending on the isRegist flag. The host sets phoneNum, sessionid and isRegist
 * through the setters before the user presses next. A text watcher keeps isComplete and the button
 * look in step with the input, and onClick uses isComplete to decide whether to send. Both
 * requests hash the trimmed password with MD5 and send an AES body built by RequestUtils, and a
 * successful registration stores the login state through SPUtils before closing the activity.
 */
package com.brarazo.toutu.fragment;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brarazo.toutu.R;
import com.brarazo.toutu.activity.LoginActivity;
import com.brarazo.toutu.app.App;
import com.brarazo.toutu.base.BaseFragmentSimpleAbs;
import com.brarazo.toutu.httprequest.VolleyJsonObjectInterface;
import com.brarazo.toutu.httprequest.VolleyRequest;
import com.brarazo.toutu.utils.MD5Utils;
import com.brarazo.toutu.utils.RequestUtils;
import com.brarazo.toutu.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPasswordFragment extends BaseFragmentSimpleAbs implements View.OnClickListener {

    private EditText inputPasswordEdt;
    private Button nextBut;
    private Button showBut;
    private boolean isShowPassword = false;
    /**
     * Set by the text watcher; onClick only sends a request while it is true.
     */
    private boolean isComplete;
    private String sessionid;
    /**
     * Chooses requestRegist when true, requestSetPassword when false.
     */
    private boolean isRegist;
    private String phoneNum;

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public void setIsRegist(boolean isRegist) {
        this.isRegist = isRegist;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    @Override
    protected void setChildVisibility() {
        customTitleBarView.leftBut.setVisibility(View.VISIBLE);
        customTitleBarView.rightBut.setVisibility(View.GONE);
        customTitleBarView.title.setVisibility(View.VISIBLE);
        customTitleBarView.otherView.setVisibility(View.GONE);
    }

    @Override
    protected String setTag() {
        return SetPasswordFragment.class.getName();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_setloginpassword;
    }

    @Override
    protected int setTitleBarId() {
        return R.id.fragment_setpassword_title_tb;
    }

    @Override
    protected void initView(View rootView) {
        customTitleBarView.title.setText("设置密码");
        inputPasswordEdt = rootView.findViewById(R.id.fragment_setpassword_password_et);
        nextBut = rootView.findViewById(R.id.fragment_setpassword_next_but);
        showBut = rootView.findViewById(R.id.fragment_setpassword_show_but);
        nextBut.setOnClickListener(this);
        showBut.setOnClickListener(this);
        inputPasswordEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                // At six or more characters the button turns pink; it is switched back to grey
                // only when dropping from complete to incomplete, so typing the sixth character
                // sets pink once and deleting back to five sets grey once.
                if (content.length() >= 6) {
                    nextBut.setBackgroundResource(R.mipmap.pink_but);
                    isComplete = true;
                } else {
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

    /**
     * 修改密码
     */
    private void requestSetPassword() {
        // The server is given the phone number as the id to change and the MD5 of the trimmed
        // input, so leading and trailing spaces are not part of the password.
        Map<String, String> map = new HashMap<>();
        try {
            map.put("changeid", phoneNum);
            map.put("changepsd", MD5Utils.getMd5Value(inputPasswordEdt.getText().toString().trim()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The session id from the verification step goes in a header, not in the encrypted body.
        Map<String, String> header = new HashMap<>();
        try {
            header.put("sessionid", sessionid);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String stringBody = RequestUtils.getRequestBodyAES(map);

        VolleyRequest.RequestPostJsonObjectText(getActivity(), "https://api.app.example:8898/CTKJSEVER/logincontrol/changepsd.do", stringBody, header, new VolleyJsonObjectInterface() {

            @Override
            public void onSuccess(JSONObject response) {
                Log.i(TAG, "response:" + response.toString());
                String code = response.optString("code");
                // The reply may come after the page was left: the toast needs no page, the return to
                // the login page only happens while the page is still there.
                if ("1000".equals(code)) {
                    Toast.makeText(App.getInstance(), "修改密码成功！", Toast.LENGTH_LONG).show();
                    if (getActivity() != null) backStack("login");
                } else {
                    Toast.makeText(App.getInstance(), "修改密码失败！", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(VolleyError error) {
                Log.i(TAG, "error:" + error.toString());
                Toast.makeText(App.getInstance(), "修改密码失败！" + error.toString(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 注册
     */
    private void requestRegist() {
        // Starts from the map the host LoginActivity holds, so this mode only works inside that
        // activity, and the phone and hashed password are added to it in place.
        Map<String, String> map = ((LoginActivity) getActivity()).getData();

        map.put("regphone", phoneNum);
        map.put("regpwd", MD5Utils.getMd5Value(inputPasswordEdt.getText().toString().trim()));

        String stringBody = RequestUtils.getRequestBodyAES(map);

        VolleyRequest.RequestPostJsonObjectText(getActivity(), "https://api.app.example:8898/CTKJSEVER/logincontrol/register.do", stringBody, null, new VolleyJsonObjectInterface() {

            @Override
            public void onSuccess(JSONObject response) {
                Log.i(TAG, "response:" + response.toString());
                String code = response.optString("code");
                if ("1000".equals(code)) {
                    String data = response.optString("data");
                    // If "data" is not valid JSON, isfirst stays empty and the first-login flag is
                    // stored as false.
                    String isfirst = "";
                    try {
                        isfirst = new JSONObject(data).optString("isfirst");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Only the string "1" marks a first login; any other value, including a
                    // missing one, stores false.
                    if ("1".equals(isfirst)) {
                        SPUtils.setEditorKeyValue("isFirstLoginEntry", true);
                    } else {
                        SPUtils.setEditorKeyValue("isFirstLoginEntry", false);
                    }
                    // Login state, user id and token are saved before the page check below, so the
                    // session survives even without a page.
                    SPUtils.setEditorKeyValue("isLogin", true);
                    SPUtils.setEditorKeyValue(SPUtils.SP_MY_ID, response.optJSONObject("data").optString("userid"));
                    SPUtils.setEditorKeyValue(SPUtils.SP_TOKEN, response.optJSONObject("data").optString("token"));
                    Toast.makeText(App.getInstance(), "注册成功！", Toast.LENGTH_LONG).show();
                    // The session is kept even when the page was left before the reply.
                    if (getActivity() == null) return;
                    // Clears the fragment stack and closes the login activity, returning to
                    // whatever screen started it.
                    clearStack();
                    getActivity().finish();
                } else {
                    Toast.makeText(App.getInstance(), "注册失败！", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(VolleyError error) {
                Log.i(TAG, "error:" + error.toString());
                Toast.makeText(App.getInstance(), "注册失败！" + error.toString(), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_setpassword_next_but:
                // The gate is isComplete, not a fresh length check, so it reflects the last text
                // change.
                if (isComplete) {
                    if (isRegist) {
                        requestRegist();
                    } else {
                        requestSetPassword();
                    }
                } else {
                    Toast.makeText(getActivity(), "请输入【6~16】位的密码", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.fragment_setpassword_show_but:
                // Toggles between the masked password type and the visible-password variation;
                // isShowPassword tracks which one is active.
                if (isShowPassword) {
                    inputPasswordEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    isShowPassword = false;
                } else {
                    inputPasswordEdt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    isShowPassword = true;
                }
                break;
        }
    }
}
