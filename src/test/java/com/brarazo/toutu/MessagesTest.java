/*
 * Robolectric tests of the messages tab: the unread badge on MainActivity, the notification lists
 * in MessageNewFragment, following back from a notification, marking all read, and the login a
 * guest is asked for. Other users' AsUser calls create notifications on the server before the app
 * loads them. editorWithPost stores the editor's session in the app, and the server is read back
 * through notes or the follow list to check what the app sent. Two tests reach into Volley's
 * request queue or the refresh layout's touch handling to force a timing or a load-more.
 */
package com.brarazo.toutu;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.brarazo.toutu.activity.LoginAndRegisterActivity;
import com.brarazo.toutu.activity.MainActivity;
import com.brarazo.toutu.activity.MomentsDetailsActivity;
import com.brarazo.toutu.app.App;
import com.brarazo.toutu.base.BaseTabFragment;
import com.brarazo.toutu.fragment.MessageNewFragment;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MessagesTest extends ServerTest {

    /** The editor's newest post, and the editor logged in in the app. */
    private AsUser editor;
    /**
     * The id of the first row of the editor's own content list, the post the other users comment
     * on or like.
     */
    private String postId;

    private void editorWithPost() throws Exception {
        editor = AsUser.login(server, "13800000001").storeInApp();
        postId = editor.data("user/contentList.do", "userid", editor.id).getJSONArray("rows")
                .getJSONObject(0).getString("contentid");
    }

    /**
     * Reads the editor's first page of up to 20 notifications of one type straight from the
     * server; type "2" holds comments, as the comment test shows.
     */
    private JSONArray notes(String type) throws Exception {
        return editor.data("user/myNotificationList.do", "notetype", type, "pageno", "1", "pagesize", "20")
                .getJSONArray("rows");
    }

    private MessageNewFragment openMessages(MainActivity main) {
        // settle lets the tab's fragment be added before it is looked up by its tag.
        view(main, R.id.activity_main_message_rl).performClick();
        settle();
        return (MessageNewFragment) main.getSupportFragmentManager().findFragmentByTag("main_tab_2");
    }

    private static View firstRow(BaseTabFragment<?> page) {
        waitFor(() -> page.mRvContent.findViewHolderForAdapterPosition(0) != null);
        return page.mRvContent.findViewHolderForAdapterPosition(0).itemView;
    }

    @Test
    public void commentOnMyPostShowsInBadgeAndOpeningItMarksItRead() throws Exception {
        editorWithPost();
        AsUser cat = AsUser.login(server, "13800000002");
        // One comment and one like make two unread notifications, so the badge must read 2.
        cat.data("note/comment.do", "cid", postId, "text", "拍得真好");
        AsUser.login(server, "13800000003").data("note/good.do", "goodid", postId, "goodtype", "1");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView dot = view(main, R.id.activity_main_message_dot_tv);
        waitFor(() -> dot.getVisibility() == View.VISIBLE && "2".equals(dot.getText().toString()));

        MessageNewFragment messages = openMessages(main);
        messages.getView().findViewById(101).performClick();   // 评论
        // myfragments index 1 is the page behind the 评论 tab just clicked.
        View row = firstRow((BaseTabFragment<?>) messages.myfragments.get(1));
        assertEquals("爱笑的猫 评论了你的作品！",
                ((TextView) row.findViewById(R.id.inflater_getpraise_item_info_tx)).getText().toString());

        // Opening the comment opens its post and marks the notification read on the server, so the
        // badge drops from 2 to 1.
        row.performClick();
        assertEquals(MomentsDetailsActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        waitFor(() -> "1".equals(notes("2").getJSONObject(0).getString("readflag")));
        assertEquals("1", dot.getText().toString());
        row.performClick();   // 已读的再打开不再计数
        settle();
        assertEquals("1", dot.getText().toString());
    }

    @Test
    public void newFollowerIsFollowedBackAndMarkAllReadClearsEverything() throws Exception {
        editorWithPost();
        AsUser walker = AsUser.login(server, "13800000003");
        walker.data("note/good.do", "goodid", postId, "goodtype", "1");
        // A like and a follow make two unread notifications, so the badge waits for 2.
        walker.data("note/follow.do", "followid", editor.id, "followtype", "2");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView dot = view(main, R.id.activity_main_message_dot_tv);
        waitFor(() -> "2".equals(dot.getText().toString()));
        MessageNewFragment messages = openMessages(main);
        messages.getView().findViewById(102).performClick();   // 关注
        // myfragments index 2 is the page behind the 关注 tab.
        View row = firstRow((BaseTabFragment<?>) messages.myfragments.get(2));
        assertEquals("旅行者 关注了你！", ((TextView) row.findViewById(R.id.inflater_focus_item_info_tx)).getText().toString());
        TextView follow = row.findViewById(R.id.inflater_focus_item_isfocus_but);
        // The button reads 已关注 once the follow-back is answered, and the editor's follow list on
        // the server then starts with walker.
        follow.performClick();
        waitFor(() -> "已关注".equals(follow.getText().toString()));
        assertEquals(walker.id, editor.data("user/myFollowList.do", "followtype", "2")
                .getJSONArray("rows").getJSONObject(0).getString("userid"));

        // Every unread count asked for (tab shown, tab selected) is in before marking all read.
        waitFor(ServerTest::answered);
        // Confirming the dialog marks every type read: the toast appears, the badge is hidden, and
        // both other types' first notifications have readflag "1".
        messages.getView().findViewById(R.id.iv_clean_msg).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.doAction).performClick();
        waitFor(() -> "已标为全读".equals(ShadowToast.getTextOfLatestToast()) && dot.getVisibility() == View.GONE);
        assertEquals("1", notes("1").getJSONObject(0).getString("readflag"));
        assertEquals("1", notes("3").getJSONObject(0).getString("readflag"));
    }

    @Test
    public void guestIsAskedToLogInForMessagesAndMe() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(main);
        // With no stored session, the me tab sends the guest to LoginAndRegisterActivity for a
        // result.
        view(main, R.id.activity_main_me_ll).performClick();
        assertEquals(LoginAndRegisterActivity.class.getName(),
                shadow.getNextStartedActivityForResult().intent.getComponent().getClassName());
        view(main, R.id.activity_main_message_rl).performClick();
        ShadowActivity.IntentForResult login = shadow.getNextStartedActivityForResult();
        // The messages tab asks for login with request code 330 and does not create its fragment
        // before login.
        assertEquals(330, login.requestCode);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("main_tab_2"));

        // 登录回来后打开消息页
        AsUser.login(server, "13800000001").storeInApp();
        // With a session stored, returning RESULT_OK for that request opens the messages tab, so
        // main_tab_2 now exists.
        shadow.receiveResult(login.intent, android.app.Activity.RESULT_OK, new Intent());
        settle();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("main_tab_2"));
    }

    @Test
    public void followingBackWhileTheListRefreshesMarksTheFollowedUsersRow() throws Exception {
        editorWithPost();
        AsUser walker = AsUser.login(server, "13800000003");
        walker.data("note/follow.do", "followid", editor.id, "followtype", "2");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MessageNewFragment messages = openMessages(main);
        messages.getView().findViewById(102).performClick();   // 关注
        BaseTabFragment<?> page = (BaseTabFragment<?>) messages.myfragments.get(2);
        TextView follow = firstRow(page).findViewById(R.id.inflater_focus_item_isfocus_but);
        // The app's Volley queue is reached by reflection. mCurrentRequests is its set of requests
        // that are not yet finished.
        RequestQueue queue = ReflectionHelpers.callInstanceMethod(App.getInstance(), "getRequestQueue");
        Set<Request<?>> pending = ReflectionHelpers.getField(queue, "mCurrentRequests");
        // Once every answer is in, the refresh started next is the only request in the set.
        waitFor(ServerTest::answered);

        // 新来的 follows too; the list refreshes, and its answer is back before the follow-back's
        AsUser.login(server, "13800000004").data("note/follow.do", "followid", editor.id, "followtype", "2");
        page.request(0);
        Request<?> refresh;
        // Volley guards this set with a lock on the set itself, so it is read under that same
        // lock.
        synchronized (pending) {
            refresh = pending.iterator().next();
        }
        // Waits up to 500 × 10 ms, about 5 s, for the refresh's answer to be delivered, so the
        // follow-back is answered only after the list has changed.
        for (int i = 0; i < 500 && !refresh.hasHadResponseDelivered(); i++) Thread.sleep(10);
        // This button was bound to walker's row before the refresh; after it, 新来的 is at position 0
        // and walker at 1.
        follow.performClick();
        waitFor(ServerTest::answered);
        settle();
        // The follow mark must land on walker's row at position 1, and the newcomer's row at 0
        // must still read 关注.
        View first = page.mRvContent.findViewHolderForAdapterPosition(0).itemView;
        View second = page.mRvContent.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("新来的 关注了你！", ((TextView) first.findViewById(R.id.inflater_focus_item_info_tx)).getText().toString());
        assertEquals("关注", ((TextView) first.findViewById(R.id.inflater_focus_item_isfocus_but)).getText().toString());
        assertEquals("已关注", ((TextView) second.findViewById(R.id.inflater_focus_item_isfocus_but)).getText().toString());
        assertEquals(walker.id, editor.data("user/myFollowList.do", "followtype", "2")
                .getJSONArray("rows").getJSONObject(0).getString("userid"));
    }

    @Test
    public void moreCommentsAreInsertedBelowTheFirstPage() throws Exception {
        editorWithPost();
        AsUser cat = AsUser.login(server, "13800000002");
        // 21 comments, one more than a first page of 20.
        for (int i = 0; i < 21; i++) cat.data("note/comment.do", "cid", postId, "text", "第" + i + "条");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MessageNewFragment messages = openMessages(main);
        messages.getView().findViewById(101).performClick();   // 评论
        BaseTabFragment<?> comments = (BaseTabFragment<?>) messages.myfragments.get(1);
        waitFor(() -> comments.mRvContent.getAdapter().getItemCount() == 20);
        List<String> inserted = new ArrayList<>();
        // Each insertion is recorded as start+count, so appending one row after 20 reads "20+1".
        comments.mRvContent.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart + "+" + itemCount);
            }
        });
        // The last row is scrolled into view so that a pull up reaches the load-more at the
        // bottom.
        comments.mRvContent.scrollToPosition(19);
        settle();
        long t = SystemClock.uptimeMillis();
        float x = comments.mSmartLayout.getWidth() / 2f, y = comments.mSmartLayout.getHeight() / 2f;
        // A down, a move 200 px up and an up, sent to the refresh layout, act as a drag that pulls
        // up for more.
        comments.mSmartLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        comments.mSmartLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - 200, 0));
        comments.mSmartLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y - 200, 0));
        waitFor(() -> comments.mRvContent.getAdapter().getItemCount() == 21);
        // Exactly one insert at position 20 means the 21st comment was appended below the first
        // page. A full reload would report no range insert at all.
        assertEquals(Arrays.asList("20+1"), inserted);
    }
}
