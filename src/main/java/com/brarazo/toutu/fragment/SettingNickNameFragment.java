/*
 * Edits the user's nickname in a form with a title bar. The done button commits an empty name at
 * once; any other name is first sent to the server for a sensitive-word check. setNickname may be
 * called before or after the view exists, because the value is kept in nicknameStr and copied into
 * the field by initView. An accepted name goes to the registered OnCommitNickNameListener, and
 * then the screen calls backStack().
 */
package com.brarazo.toutu.fragment;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.brarazo.toutu.R;
import com.brarazo.toutu.app.App;
import com.brarazo.toutu.base.BaseFragmentSimpleAbs;
import com.brarazo.toutu.httprequest.VolleyJsonObjectInterface;
import com.brarazo.toutu.httprequest.VolleyRequest;
import com.brarazo.toutu.utils.RequestUtils;
import com.brarazo.toutu.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 修改昵称
 */
public class SettingNickNameFragment extends BaseFragmentSimpleAbs {

    private EditText nicknameEdt;
    /**
     * Holds the preset nickname until initView can put it in the text field.
     */
    private String nicknameStr;
    private OnCommitNickNameListener onCommitNickNameListener;

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_settingnickname;
    }

    @Override
    protected int setTitleBarId() {
        return R.id.fragment_settingnickname_title;
    }

    @Override
    protected void setChildVisibility() {
        // The title bar shows the back button, the title and the right text button, and hides its
        // other view.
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
        customTitleBarView.title.setText("更改昵称");
        // Turns the right button into a "完成" text button with the X64 size and the color666666
        // color; tapping it runs requestVerify.
        customTitleBarView.setRightButTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestVerify();

            }
        }, R.dimen.X64, R.color.color666666, "完成");
    }

    @Override
    protected String setTag() {
        return SettingNickNameFragment.class.getName();
    }

    @Override
    protected void initView(View contentView) {
        nicknameEdt = contentView.findViewById(R.id.fragment_settingnickname_nickname_edt);
        // Copies any nickname set before the view existed into the field.
        nicknameEdt.setText(nicknameStr);
    }

    public void setNickname(String nickname) {
        nicknameStr = nickname;
        // When the view already exists, the field is updated at once as well as the stored value.
        if (nicknameEdt != null) {
            nicknameEdt.setText(nickname);
        }
    }

    public void setOnCommitNickNameListener(OnCommitNickNameListener onCommitNickNameListener) {
        this.onCommitNickNameListener = onCommitNickNameListener;
    }

    public interface OnCommitNickNameListener {
        void onCommitNickName(String nickname);
    }

    /**
     * The trimmed text decides the path: an empty name is committed without a server call, and any
     * other name is checked first.
     */
    public void requestVerify() {//敏感字符校验请求
        String nickname = nicknameEdt.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            // The listener is called without a null check, so setOnCommitNickNameListener must run
            // before the done button is tapped.
            onCommitNickNameListener.onCommitNickName(nickname);
            backStack();
        } else {
            Map<String, Object> map = new HashMap<>();
            map.put("checkword", nickname);
            String map2String = RequestUtils.getRequestBody(map);
            VolleyRequest.RequestPostJsonObjectApp(App.getInstance().getRunningActivity(), "https://api.sample-api.example:8898/CTKJSEVER//content/sencheck.do", map2String, null, new
                    VolleyJsonObjectInterface() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            Log.i(TAG, "response:" + response.toString());
                            String code = response.optString("code");
                            String data = response.optString("data");
                            // Trace: code "1000" with data "N" commits the name and leaves the
                            // screen. Data "Y" shows the sensitive-word toast whatever the code.
                            // Any other code with data other than "Y" does nothing.
                            if ("1000".equals(code) && !"Y".equals(data)) {
                                //将昵称传递给监听者
                                onCommitNickNameListener.onCommitNickName(nickname);
                                backStack();
                            } else if ("Y".equals(data)) {
                                ToastUtil.showShort(R.string.has_sensitive_word);
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {

                        }
                    });
        }
    }
}
