/*
 * Robolectric tests that drive FocusActivity and MoreActivity against the test server and find
 * shown text instead of view ids. Each test logs in the user behind the follow and comment data,
 * stores that session in the app, builds the activity, and waits until find sees an expected
 * string in the window's view tree.
 */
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
import com.brarazo.toutu.widegit.SimpleViewpagerIndicator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Older classes that the routed app still reaches: MyFocusFragment (on BaseTabPagerFragment) in
 * FocusActivity, CommentAdapter in MySelfCommentFragment.
 */
public class OlderTest extends ServerTest {

    @Test
    public void focusActivityShowsFollowedTopicsAndUsersInMyFocusFragment() throws Exception {
        String myId = AsUser.login(server, "13800000003").storeInApp().id;
        // as MySelfNewFragment opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FocusActivity.class)
                .putExtra("isMe", true).putExtra("id", myId);
        final Activity activity = Robolectric.buildActivity(FocusActivity.class, intent).setup().get();
        // 美食 is a followed topic on the first page. The 用户 tab then moves the pager to index 1,
        // where followed users such as 爱笑的猫 appear.
        waitFor(() -> find(activity.getWindow().getDecorView(), "美食") != null);
        SimpleViewpagerIndicator indicator = view(activity, R.id.viewpager_indicator);
        find(indicator, "用户").performClick();
        assertEquals(1, ((ViewPager) view(activity, R.id.viewpager)).getCurrentItem());
        waitFor(() -> find(activity.getWindow().getDecorView(), "爱笑的猫") != null);
    }

    @Test
    public void myCommentsListOpensTheCommentedPost() throws Exception {
        AsUser.login(server, "13800000003").storeInApp();
        final MoreActivity activity = Robolectric.buildActivity(MoreActivity.class).setup().get();
        view(activity, R.id.fragment_myselfmore_comment_rl).performClick();
        waitFor(() -> find(activity.getWindow().getDecorView(), "好可爱") != null);
        // The comment row opens MomentsDetailsActivity with the commented post's theme name, 萌宠.
        view(activity, R.id.inflater_comment_item_praise_comment_rcbcal).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MomentsDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("萌宠", next.getStringExtra("themeName"));
    }

    /** The first shown TextView with this text under root. */
    private static View find(View root, String text) {
        // A view that is invisible or gone is skipped together with its whole subtree.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares with whatever CharSequence the TextView holds, whether or not it
        // has spans.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            // Children are searched depth first in index order, and the first match found is
            // returned.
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
