package com.brarazo.toutu;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarazo.toutu.activity.FocusActivity;
import com.brarazo.toutu.activity.MomentsDetailsActivity;
import com.brarazo.toutu.activity.MoreActivity;
import com.brarazo.toutu.utils.MD5Utils;
import com.brarazo.toutu.utils.SPUtils;
import com.brarazo.toutu.widegit.SimpleViewpagerIndicator;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Older classes that the routed app still reaches: MyFocusFragment (on BaseTabPagerFragment) in
 * FocusActivity, CommentAdapter in MySelfCommentFragment.
 */
public class OlderTest extends ServerTest {

    @Test
    public void focusActivityShowsFollowedTopicsAndUsersInMyFocusFragment() {
        String myId = login("13800000003");
        // as MySelfNewFragment opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FocusActivity.class)
                .putExtra("isMe", true).putExtra("id", myId);
        final Activity activity = Robolectric.buildActivity(FocusActivity.class, intent).setup().get();
        waitFor(() -> find(activity.getWindow().getDecorView(), "美食") != null);
        SimpleViewpagerIndicator indicator = view(activity, R.id.viewpager_indicator);
        find(indicator, "用户").performClick();
        assertEquals(1, ((ViewPager) view(activity, R.id.viewpager)).getCurrentItem());
        waitFor(() -> find(activity.getWindow().getDecorView(), "爱笑的猫") != null);
    }

    @Test
    public void myCommentsListOpensTheCommentedPost() {
        login("13800000003");
        final MoreActivity activity = Robolectric.buildActivity(MoreActivity.class).setup().get();
        view(activity, R.id.fragment_myselfmore_comment_rl).performClick();
        waitFor(() -> find(activity.getWindow().getDecorView(), "好可爱") != null);
        view(activity, R.id.inflater_comment_item_praise_comment_rcbcal).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MomentsDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("萌宠", next.getStringExtra("themeName"));
    }

    /** Logs in through the server's API and keeps the session the way LoginFragment does. */
    private String login(String phone) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/CTKJSEVER/logincontrol/login.do").openConnection();
            c.setDoOutput(true);
            String body = new JSONObject().put("loginphone", phone).put("loginpwd", MD5Utils.getMd5Value("123456")).toString();
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            String answer;
            try (InputStream in = c.getInputStream()) {
                answer = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            }
            JSONObject user = new JSONObject(answer).getJSONObject("data");
            SPUtils.setEditorKeyValue("isLogin", true);
            SPUtils.setEditorKeyValue(SPUtils.SP_MY_ID, user.getString("userid"));
            SPUtils.setEditorKeyValue(SPUtils.SP_TOKEN, user.getString("token"));
            return user.getString("userid");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The first shown TextView with this text under root. */
    private static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
