/*
 * Drives the account screens under Robolectric against the test server from ServerTest. It covers
 * login from the Me tab, bad input, registration by SMS code, password reset, binding a phone
 * before publishing, and logout. Each flow types into real views and clicks buttons, then waits on
 * the fragment in the login container or on the latest toast. whoAmI then asks the server, through
 * the app's own request code, which user the stored session belongs to, so each test checks the
 * server side as well as local flags. The tests take code "1024" from that call as the answer for
 * a guest.
 */
package com.brarazo.toutu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.brarazo.toutu.activity.BindPhoneActivity;
import com.brarazo.toutu.activity.LoginActivity;
import com.brarazo.toutu.activity.LoginAndRegisterActivity;
import com.brarazo.toutu.activity.MainActivity;
import com.brarazo.toutu.activity.MoreActivity;
import com.brarazo.toutu.activity.PublishActivity;
import com.brarazo.toutu.app.App;
import com.brarazo.toutu.custom.CustomTitleBarView;
import com.brarazo.toutu.fragment.BindPhoneFragment;
import com.brarazo.toutu.fragment.ForgetPasswordFragment;
import com.brarazo.toutu.fragment.LoginFragment;
import com.brarazo.toutu.fragment.RegistFragment;
import com.brarazo.toutu.fragment.SetPasswordFragment;
import com.brarazo.toutu.fragment.UserAgreementFragment;
import com.brarazo.toutu.fragment.VerifyPhoneFragment;
import com.brarazo.toutu.httprequest.VolleyJsonObjectInterface;
import com.brarazo.toutu.httprequest.VolleyRequest;
import com.brarazo.toutu.utils.SPUtils;
import com.brarazo.toutu.widegit.BindPhoneDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends ServerTest {

    @Test
    public void guestOpeningMeTabLogsInAndLaterRequestsCarryTheSession() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A guest tapping Me must be sent to the login page rather than shown a profile.
        view(main, R.id.activity_main_me_ll).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        // The main page expects the login result under request code 330; the logout test checks
        // the same code.
        assertEquals(330, asked.requestCode);
        assertEquals(LoginAndRegisterActivity.class.getName(), asked.intent.getComponent().getClassName());

        LoginActivity login = login(asked.intent, "13800000001", "123456");
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
        // Robolectric does not deliver results by itself, so the login outcome is handed back to
        // the main page here.
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, null);
        // The name arrives from the server asynchronously, so it is polled rather than asserted at
        // once.
        waitFor(() -> {
            TextView name = view(main, R.id.fragment_myself_name_tv);
            return name != null && "头图小编".equals(name.getText().toString());
        });
        assertEquals("头图小编", whoAmI().optJSONObject("data").optJSONObject("userInfo").optString("username"));
    }

    @Test
    public void wrongPasswordOrEmptyFieldLeavesGuestLoggedOut() {
        LoginActivity login = Robolectric.buildActivity(LoginAndRegisterActivity.class).setup().get();
        waitFor(() -> top(login) instanceof LoginFragment);
        view(login, R.id.fragment_login_login_but).performClick();
        // No request goes out for an empty phone field, so settling is enough before reading the
        // toast.
        settle();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        type(login, R.id.fragment_login_phone_et, "13800000001");
        type(login, R.id.fragment_login_password_et, "654321");
        view(login, R.id.fragment_login_login_but).performClick();
        // A wrong password does reach the server, so the test waits for its answer.
        waitFor(() -> "登录失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(SPUtils.getEditorBoolean("isLogin"));
        assertFalse(login.isFinishing());
        // The failed attempt must not leave a session on the server either.
        assertEquals("1024", whoAmI().optString("code"));
    }

    @Test
    public void registerWithSmsCodeAndPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginAndRegisterActivity.class).setup().get();
        waitFor(() -> top(login) instanceof LoginFragment);
        view(login, R.id.fragment_login_regist_but).performClick();
        waitFor(() -> top(login) instanceof RegistFragment);
        view(login, R.id.fragment_regist_useragreement_but).performClick();
        waitFor(() -> top(login) instanceof UserAgreementFragment);
        // Back from the agreement must return to the registration page, not close the activity.
        login.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        waitFor(() -> top(login) instanceof RegistFragment);

        type(login, R.id.fragment_regist_phone_et, "13900000001");
        view(login, R.id.fragment_regist_next_but).performClick();
        waitFor(() -> top(login) instanceof VerifyPhoneFragment);
        // The SMS code comes from the test server for that number.
        type(login, R.id.fragment_verifyphone_verifycode_et, server.smsCode("13900000001"));
        view(login, R.id.fragment_verifyphone_next_but).performClick();
        waitFor(() -> top(login) instanceof SetPasswordFragment);
        type(login, R.id.fragment_setpassword_password_et, "abc123");
        view(login, R.id.fragment_setpassword_next_but).performClick();
        waitClosed(login);

        assertEquals("注册成功！", ShadowToast.getTextOfLatestToast());
        // A newly registered account gets its name from the server; the test expects the first
        // numbered one.
        assertEquals("图友0001", whoAmI().optJSONObject("data").optJSONObject("userInfo").optString("username"));
    }

    @Test
    public void registeringATakenPhoneIsRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginAndRegisterActivity.class).setup().get();
        waitFor(() -> top(login) instanceof LoginFragment);
        view(login, R.id.fragment_login_regist_but).performClick();
        waitFor(() -> top(login) instanceof RegistFragment);
        type(login, R.id.fragment_regist_phone_et, "13800000002");
        view(login, R.id.fragment_regist_next_but).performClick();
        waitFor(() -> "此号码已经注册，请直接登录！".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal keeps the user on the registration page.
        assertTrue(top(login) instanceof RegistFragment);
    }

    @Test
    public void forgottenPasswordIsReplaced() {
        LoginActivity login = sendNewPassword();
        waitFor(() -> top(login) instanceof LoginFragment);
        assertEquals("修改密码成功！", ShadowToast.getTextOfLatestToast());

        type(login, R.id.fragment_login_phone_et, "13800000002");
        type(login, R.id.fragment_login_password_et, "123456");
        view(login, R.id.fragment_login_login_but).performClick();
        // The old password must stop working once it is reset.
        waitFor(() -> "登录失败！".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.fragment_login_password_et, "newpass1");
        view(login, R.id.fragment_login_login_but).performClick();
        waitClosed(login);
        assertEquals("爱笑的猫", whoAmI().optJSONObject("data").optJSONObject("userInfo").optString("username"));
    }

    @Test
    public void forgottenPasswordRefusesAnIncompleteOrUnknownNumber() {
        LoginActivity login = Robolectric.buildActivity(LoginAndRegisterActivity.class).setup().get();
        waitFor(() -> top(login) instanceof LoginFragment);
        view(login, R.id.fragment_login_forget_but).performClick();
        waitFor(() -> top(login) instanceof ForgetPasswordFragment);
        // Seven digits fail the local phone check, so no request is made.
        type(login, R.id.fragment_forgetpassword_phone_et, "1380000");
        view(login, R.id.fragment_forgetpassword_next_but).performClick();
        settle();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(top(login) instanceof ForgetPasswordFragment);

        // A full-length number the server does not know gets the server's refusal instead.
        type(login, R.id.fragment_forgetpassword_phone_et, "13900000002");
        view(login, R.id.fragment_forgetpassword_next_but).performClick();
        waitFor(() -> "此号码还未注册！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(top(login) instanceof ForgetPasswordFragment);
    }

    @Test
    public void unverifiedUserIsAskedToBindWhenPublishingThenPublishes() throws Exception {
        // This account has no bound phone, so publishing has to ask for one.
        login(null, "13800000004", "123456");
        String myId = SPUtils.getEditoString("myId");
        ActivityController<PublishActivity> publishing = PublishTest.openPublish(R.id.rl_publish_text);
        PublishActivity publish = publishing.get();
        ((EditText) view(publish, R.id.fragment_publish_textcontent_edt)).setText("第一次发点什么");
        PublishTest.pressPublish(publish);
        // The first press only brings up the text-only layout; the second press is the one that
        // ends in the bind prompt.
        waitFor(() -> view(publish, R.id.fragment_publish_only_text_layout).getVisibility() == View.VISIBLE);
        PublishTest.pressPublish(publish);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BindPhoneDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.doAction).performClick();
        // The dialog's action starts the bind page from whatever activity the app reports as
        // running.
        Intent started = shadowOf(App.getInstance().getRunningActivity()).getNextStartedActivity();
        assertEquals(BindPhoneActivity.class.getName(), started.getComponent().getClassName());
        LoginActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, started).setup().get();

        // another account's number is refused and the session stays mine
        bindNumber(bind, "13800000001");
        waitFor(() -> "注册失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(myId, SPUtils.getEditoString("myId"));
        assertEquals("新来的", whoAmI().optJSONObject("data").optJSONObject("userInfo").optString("username"));

        ((CustomTitleBarView) view(bind, R.id.fragment_verifyphone_title_tb)).leftBut.performClick();
        // The title bar's left button went back from the code page, so bindNumber starts again at
        // the number page.
        bindNumber(bind, "13900000004");
        waitClosed(bind);
        // Binding must not switch the session to another account id.
        assertEquals(myId, SPUtils.getEditoString("myId"));
        // Cycles the publish page through pause and resume, as when coming back from the bind
        // page, before trying again.
        publishing.pause().resume();

        PublishTest.pressPublish(publish);
        waitFor(publish::isFinishing);
        assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());
        // The post is checked as a guest would see it, as the first row of this user's content
        // list.
        assertEquals("第一次发点什么", AsUser.guest(server).data("user/contentList.do", "userid", myId)
                .getJSONArray("rows").getJSONObject(0).getString("contenttitle"));
    }

    @Test
    public void logoutFromSettingsLeavesAGuest() {
        login(null, "13800000001", "123456");
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        view(main, R.id.activity_main_me_ll).performClick();
        waitFor(() -> view(main, R.id.fragment_myself_new_more_iv) != null);
        view(main, R.id.fragment_myself_new_more_iv).performClick();
        Intent more = shadowOf(main).getNextStartedActivity();
        assertEquals(MoreActivity.class.getName(), more.getComponent().getClassName());

        // The settings page is built from the intent the main page fired.
        MoreActivity settings = Robolectric.buildActivity(MoreActivity.class, more).setup().get();
        view(settings, R.id.fragment_myselfmore_logout_rl).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Logout goes through the confirm dialog's positive button.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(settings::isFinishing);
        assertFalse(SPUtils.getEditorBoolean("isLogin"));
        // The server session must end along with the local flag.
        assertEquals("1024", whoAmI().optString("code"));

        // After the main page resumes, the Me tab must ask for login again.
        mainController.pause().resume();
        view(main, R.id.activity_main_me_ll).performClick();
        assertEquals(330, shadowOf(main).getNextStartedActivityForResult().requestCode);
    }

    /** Logs in through the login page the app opens (intent may be null). */
    private LoginActivity login(Intent intent, String phone, String password) {
        // With a null intent the login page opens as a plain launch.
        LoginActivity login = Robolectric.buildActivity(LoginAndRegisterActivity.class, intent).setup().get();
        waitFor(() -> top(login) instanceof LoginFragment);
        type(login, R.id.fragment_login_phone_et, phone);
        type(login, R.id.fragment_login_password_et, password);
        view(login, R.id.fragment_login_login_but).performClick();
        waitClosed(login);
        assertTrue(SPUtils.getEditorBoolean("isLogin"));
        // Checks that a non-empty token was stored along with the login flag.
        assertNotEquals("", SPUtils.getEditoString("token"));
        return login;
    }

    private void bindNumber(LoginActivity bind, String phone) {
        // Waits for the number page first, so this works both on first entry and after going back
        // from the code page.
        waitFor(() -> top(bind) instanceof BindPhoneFragment);
        type(bind, R.id.fragment_bindphone_phone_et, phone);
        view(bind, R.id.fragment_bindphone_next_but).performClick();
        waitFor(() -> top(bind) instanceof VerifyPhoneFragment);
        // server.smsCode gives the code the server generated for this number.
        type(bind, R.id.fragment_verifyphone_verifycode_et, server.smsCode(phone));
        view(bind, R.id.fragment_verifyphone_next_but).performClick();
    }

    /** Asks the server who is logged in, through the app's own request (its Cookie). */
    private static JSONObject whoAmI() {
        // A one-element array lets the anonymous callback hand its result out.
        final JSONObject[] answer = new JSONObject[1];
        VolleyRequest.RequestPostJsonObjectApp(RuntimeEnvironment.getApplication(), "https://api.app.example:8898/CTKJSEVER//user/getUserinfo.do", "{}", null, new VolleyJsonObjectInterface() {
            @Override
            public void onSuccess(JSONObject response) {
                answer[0] = response;
            }

            @Override
            public void onError(VolleyError error) {
                // An error still ends the wait; on the empty object optString returns an empty
                // string and optJSONObject returns null.
                answer[0] = new JSONObject();
            }
        });
        waitFor(() -> answer[0] != null);
        return answer[0];
    }

    /** The page closes itself after its pages are popped on a worker thread (clearStack). */
    private static void waitClosed(LoginActivity activity) {
        // Both conditions are needed because the activity can be finishing before its back stack
        // has emptied.
        waitFor(() -> activity.isFinishing() && activity.getSupportFragmentManager().getBackStackEntryCount() == 0);
    }

    private static Fragment top(LoginActivity activity) {
        // The fragment currently shown in the login content container, or null.
        return activity.getSupportFragmentManager().findFragmentById(R.id.activity_login_content_fl);
    }

    /** From the login page through a forgotten password to a new one, sent for 13800000002. */
    private LoginActivity sendNewPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginAndRegisterActivity.class).setup().get();
        waitFor(() -> top(login) instanceof LoginFragment);
        view(login, R.id.fragment_login_forget_but).performClick();
        waitFor(() -> top(login) instanceof ForgetPasswordFragment);
        type(login, R.id.fragment_forgetpassword_phone_et, "13800000002");
        view(login, R.id.fragment_forgetpassword_next_but).performClick();
        // The code is sent asynchronously, so the test also waits until the server holds one for
        // this number.
        waitFor(() -> top(login) instanceof VerifyPhoneFragment && server.smsCode("13800000002") != null);
        type(login, R.id.fragment_verifyphone_verifycode_et, server.smsCode("13800000002"));
        view(login, R.id.fragment_verifyphone_next_but).performClick();
        waitFor(() -> top(login) instanceof SetPasswordFragment);
        type(login, R.id.fragment_setpassword_password_et, "newpass1");
        view(login, R.id.fragment_setpassword_next_but).performClick();
        // Returns right after the last click without waiting for the server, so callers can act
        // before the answer comes.
        return login;
    }

    /**
     * The id must name an EditText in the activity's current view tree.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void leavingSetPasswordBeforeTheAnswerStillTellsTheChange() {
        LoginActivity login = sendNewPassword();
        // back before the answer comes
        login.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        // Runs the pop now, so the page change is done before the answer arrives.
        login.getSupportFragmentManager().executePendingTransactions();
        // The reset still reports success after its page is gone.
        waitFor(() -> "修改密码成功！".equals(ShadowToast.getTextOfLatestToast()));
        settle();
        // Back went one step, to the code page; the answer does not move the user on to the login
        // page.
        assertTrue(top(login) instanceof VerifyPhoneFragment);
    }
}
