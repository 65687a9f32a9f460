package com.brarazo.toutu;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.brarazo.toutu.activity.CommendDetailsActivity;
import com.brarazo.toutu.activity.LoginAndRegisterActivity;
import com.brarazo.toutu.activity.MainActivity;
import com.brarazo.toutu.activity.MomentsDetailsActivity;
import com.brarazo.toutu.activity.VisitOtherActivity;
import com.brarazo.toutu.app.App;
import com.brarazo.toutu.bean.MomentsDataBean;
import com.brarazo.toutu.custom.CustomInformDialog;
import com.brarazo.toutu.requestbean.CommendDataBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DetailsTest extends ServerTest {

    /** A TextView showing exactly this text under root, or null. */
    static TextView findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The item view of the list row showing this text, scrolling the list to find it. */
    static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            settle();
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            if (h != null && findText(h.itemView, text) != null) return h.itemView;
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Starts MainActivity, taps the recommended post with this title and opens the details it starts. */
    static MomentsDetailsActivity openFromFeed(String title) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = view(main, R.id.rv_content);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        row(list, title).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MomentsDetailsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MomentsDetailsActivity.class, intent).setup().get();
    }

    static String text(Activity a, int id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    /** Drags upwards inside a view, as a finger asking for more. */
    static void swipeUp(View v) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 200, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 200, 0));
    }

    @Test
    public void postDetailsShowPostAndComments() throws Exception {
        AsUser walker = AsUser.login(server, "13800000003").storeInApp();
        String post = walker.data("user/contentList.do", "userid", "1002").getJSONArray("rows").getJSONObject(1).getString("contentid");
        for (int i = 0; i < 20; i++) walker.post("note/comment.do", "text", "顶", "cid", post);
        MomentsDetailsActivity details = openFromFeed("欢迎来到头图");
        RecyclerView comments = view(details, R.id.fragment_recommend_details_content_crv);
        // header, the hot comment and the first page of 20
        waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getItemCount() == 22
                && "沙雕日常".equals(text(details, R.id.details_head_new_theme_tv)));
        assertEquals("头图小编", text(details, R.id.details_head_new_name_tv));
        assertEquals("22", text(details, R.id.details_head_new_comment_count_tv));
        row(comments, "沙发！");
        comments.scrollToPosition(21);
        settle();
        swipeUp((View) comments.getParent());
        waitFor(() -> comments.getAdapter().getItemCount() == 23);
        comments.scrollToPosition(0);
        settle();

        view(details, R.id.details_head_new_like_ll).performClick();
        view(details, R.id.details_head_new_focus_but).performClick();
        waitFor(() -> walker.data("user/contentinfo.do", "contentid", post).getInt("contentgood") == 2
                && "已关注".equals(text(details, R.id.details_head_new_focus_but)));
        assertEquals("1", walker.data("user/contentinfo.do", "contentid", post).getString("isfollow"));
    }

    @Test
    public void commentReplyAndPraiseComments() throws Exception {
        AsUser cat = AsUser.login(server, "13800000002").storeInApp();
        MomentsDetailsActivity details = openFromFeed("欢迎来到头图");
        RecyclerView comments = view(details, R.id.fragment_recommend_details_content_crv);
        waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getItemCount() == 3);
        EditText input = view(details, R.id.fragment_recommend_details_input_commend);
        input.setText("真不错");
        view(details, R.id.fragment_recommend_details_submit_iv).performClick();
        waitFor(() -> comments.getAdapter().getItemCount() == 4);
        row(comments, "真不错");
        JSONObject note = AsUser.login(server, "13800000001").data("user/myNotificationList.do", "notetype", "2")
                .getJSONArray("rows").getJSONObject(0);
        assertEquals("爱笑的猫", note.getString("friendname"));

        // reply to a comment, then open its replies
        row(comments, "沙发！").findViewById(R.id.inflater_details_comment_item_main_layout).performClick();
        input.setText("谢谢");
        view(details, R.id.fragment_recommend_details_submit_iv).performClick();
        waitFor(() -> findText(comments, "共有2条回复") != null);
        findText(comments, "共有2条回复").performClick();
        Intent intent = shadowOf(details).getNextStartedActivity();
        CommendDetailsActivity replies = Robolectric.buildActivity(CommendDetailsActivity.class, intent).setup().get();
        RecyclerView list = view(replies, R.id.fragment_commend_details_content_crv);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        row(list, "欢迎欢迎").findViewById(R.id.inflater_details_comment_item_praise_layout_cbacal).performClick();
        ((EditText) view(replies, R.id.fragment_commend_details_input_commend)).setText("再来一条");
        view(replies, R.id.fragment_commend_details_commend_submit_iv).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        JSONArray rows = cat.data("note/cmtinfo.do", "cmttype", "2", "pid", intentComment(intent)).getJSONArray("rows");
        assertEquals("再来一条", rows.getJSONObject(0).getString("commenttext"));
        assertEquals(1, rows.getJSONObject(2).getInt("commentgood"));
    }

    @Test
    public void nameInAReplyToAReplyOpensTheRepliedUser() throws Exception {
        AsUser walker = AsUser.login(server, "13800000003").storeInApp();
        String post = walker.data("user/contentList.do", "userid", "1002").getJSONArray("rows").getJSONObject(1).getString("contentid");
        String sofa = walker.data("note/cmtinfo.do", "cmttype", "1", "pid", post).getJSONArray("rows").getJSONObject(0).getString("commentid");
        JSONObject welcome = walker.data("note/cmtinfo.do", "cmttype", "2", "pid", sofa).getJSONArray("rows").getJSONObject(0);
        walker.data("note/comment.do", "text", "同意", "cid", post, "replyfirst", sofa, "replyid", welcome.getString("commentid"));
        MomentsDetailsActivity details = openFromFeed("欢迎来到头图");
        RecyclerView comments = view(details, R.id.fragment_recommend_details_content_crv);
        waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getItemCount() == 3);
        findText(row(comments, "共有2条回复"), "共有2条回复").performClick();
        CommendDetailsActivity replies = Robolectric.buildActivity(CommendDetailsActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
        RecyclerView list = view(replies, R.id.fragment_commend_details_content_crv);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        TextView reply = findText(row(list, "回复 头图小编:同意"), "回复 头图小编:同意");
        ((Spanned) reply.getText()).getSpans(0, reply.length(), ClickableSpan.class)[0].onClick(reply);
        assertEquals(welcome.getString("userid"), shadowOf(replies).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void guestCommentIsRefusedOrSentToLogin() throws Exception {
        MomentsDetailsActivity details = openFromFeed("欢迎来到头图");
        RecyclerView comments = view(details, R.id.fragment_recommend_details_content_crv);
        waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getItemCount() == 3);
        view(details, R.id.fragment_recommend_details_submit_iv).performClick();
        assertEquals("请输入评论！", ShadowToast.getTextOfLatestToast());
        ((EditText) view(details, R.id.fragment_recommend_details_input_commend)).setText("路过");
        view(details, R.id.fragment_recommend_details_submit_iv).performClick();
        ShadowActivity.IntentForResult login = shadowOf(details).getNextStartedActivityForResult();
        assertEquals(LoginAndRegisterActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(30, login.requestCode);
        settle();
        String post = ((MomentsDataBean) details.getIntent().getParcelableExtra("moments")).getMomentsId();
        assertEquals(1, AsUser.guest(server).data("note/cmtinfo.do", "cmttype", "1", "pid", post).getJSONArray("rows").length());
    }

    @Test
    public void longPressOnACommentOrAReplyOnlyOpensTheReport() throws Exception {
        AsUser.login(server, "13800000003").storeInApp();
        MomentsDetailsActivity details = openFromFeed("欢迎来到头图");
        RecyclerView comments = view(details, R.id.fragment_recommend_details_content_crv);
        waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getItemCount() == 3);
        longPress(row(comments, "沙发！").findViewById(R.id.inflater_details_comment_item_main_layout));
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomInformDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("写评论...", ((EditText) view(details, R.id.fragment_recommend_details_input_commend)).getHint().toString());
        ShadowDialog.getLatestDialog().dismiss();

        findText(row(comments, "共有1条回复"), "共有1条回复").performClick();
        CommendDetailsActivity replies = Robolectric.buildActivity(CommendDetailsActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
        RecyclerView list = view(replies, R.id.fragment_commend_details_content_crv);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        longPress(row(list, "欢迎欢迎").findViewById(R.id.inflater_details_comment_item_main_layout));
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomInformDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("回复评论...", ((EditText) view(replies, R.id.fragment_commend_details_input_commend)).getHint().toString());
    }

    /** Holds a finger on the view past the long-press time, then lifts it. */
    static void longPress(View v) {
        long t = SystemClock.uptimeMillis();
        v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        v.onTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        settle();
    }

    static String intentComment(Intent intent) {
        return ((CommendDataBean.RowsBean) intent.getParcelableExtra("commend")).getCommentid();
    }

    @Test
    public void repliesPageLoadsMoreAfterAFailedTry() throws Exception {
        AsUser walker = AsUser.login(server, "13800000003").storeInApp();
        String post = walker.data("user/contentList.do", "userid", "1002").getJSONArray("rows").getJSONObject(1).getString("contentid");
        String sofa = walker.data("note/cmtinfo.do", "cmttype", "1", "pid", post).getJSONArray("rows").getJSONObject(0).getString("commentid");
        for (int i = 1; i <= 25; i++) walker.post("note/comment.do", "text", "第" + i + "条", "cid", post, "replyfirst", sofa, "replyid", sofa);
        MomentsDetailsActivity details = openFromFeed("欢迎来到头图");
        RecyclerView comments = view(details, R.id.fragment_recommend_details_content_crv);
        waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getItemCount() == 3);
        findText(row(comments, "共有26条回复"), "共有26条回复").performClick();
        CommendDetailsActivity replies = Robolectric.buildActivity(CommendDetailsActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
        RecyclerView list = view(replies, R.id.fragment_commend_details_content_crv);
        SmartRefreshLayout more = view(replies, R.id.fragment_commend_details_content_srl);
        // the head and the first 20 replies
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 21);
        List<String> inserted = new ArrayList<>();
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart + "+" + itemCount);
            }
        });
        list.scrollToPosition(20);
        settle();
        // the server refuses the next page once: loading stops, and asking again brings it
        server.failNext("note/cmtinfo.do");
        swipeUp(more);
        assertTrue(more.isLoading());
        waitFor(() -> !more.isLoading());
        swipeUp(more);
        waitFor(() -> list.getAdapter().getItemCount() == 27);
        // the last 6 replies come in as new rows after the head and the first 20
        assertEquals("[21+6]", inserted.toString());
        row(list, "第1条");
        row(list, "欢迎欢迎");
    }

    /** Exceptions that the app's event subscribers threw (EventBus catches and reports them). */
    public static class SubscriberErrors {
        final List<Throwable> seen = new ArrayList<>();

        @Subscribe
        public void on(SubscriberExceptionEvent event) {
            seen.add(event.throwable);
        }
    }

    @Test
    public void postOpenedByIdCanBeTappedBeforeItArrives() throws Exception {
        AsUser walker = AsUser.login(server, "13800000003").storeInApp();
        String post = walker.data("user/contentList.do", "userid", "1002").getJSONArray("rows").getJSONObject(1).getString("contentid");
        // following a user on their page leaves a follow event for screens opened later
        ActivityController<VisitOtherActivity> page = Robolectric.buildActivity(VisitOtherActivity.class,
                new Intent().putExtra("type", "other").putExtra("id", "1002")).setup();
        view(page.get(), R.id.fragment_visit_other_focus_but).performClick();
        waitFor(() -> "已关注".equals(text(page.get(), R.id.fragment_visit_other_focus_but)));
        page.pause().stop().destroy();
        SubscriberErrors errors = new SubscriberErrors();
        EventBus.getDefault().register(errors);

        // opened from a message by the post's id; share and send are tapped while the requests
        // wait, and the post's topic can't be read this time
        server.failNext("content/detailcontent.do");
        RequestQueue queue = ReflectionHelpers.callInstanceMethod(App.getInstance(), "getRequestQueue");
        queue.stop();
        MomentsDetailsActivity details = Robolectric.buildActivity(MomentsDetailsActivity.class, new Intent().putExtra("contentId", post)).setup().get();
        view(details, R.id.fragment_recommend_details_share_iv).performClick();
        ((EditText) view(details, R.id.fragment_recommend_details_input_commend)).setText("抢先");
        view(details, R.id.fragment_recommend_details_submit_iv).performClick();
        queue.start();
        RecyclerView comments = view(details, R.id.fragment_recommend_details_content_crv);
        waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getItemCount() == 3);
        assertEquals("头图小编", text(details, R.id.details_head_new_name_tv));
        assertEquals(1, walker.data("note/cmtinfo.do", "cmttype", "1", "pid", post).getJSONArray("rows").length());
        assertEquals(0, errors.seen.size());
    }

    @Test
    public void guestPraiseGoesToLoginAndCountsAfterIt() throws Exception {
        MomentsDetailsActivity details = openFromFeed("欢迎来到头图");
        RecyclerView comments = view(details, R.id.fragment_recommend_details_content_crv);
        waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getItemCount() == 3);
        view(details, R.id.details_head_new_like_ll).performClick();
        assertEquals(LoginAndRegisterActivity.class.getName(),
                shadowOf(details).getNextStartedActivityForResult().intent.getComponent().getClassName());
        AsUser walker = AsUser.login(server, "13800000003").storeInApp();
        view(details, R.id.details_head_new_like_ll).performClick();
        String post = ((MomentsDataBean) details.getIntent().getParcelableExtra("moments")).getMomentsId();
        waitFor(() -> walker.data("user/contentinfo.do", "contentid", post).getInt("contentgood") == 2);
    }
}
