/*
 * Robolectric tests that drive the home screen of MainActivity against the test server that
 * ServerTest provides. Each test first logs in a user (or a guest) through AsUser and keeps it in
 * the field me. It may publish posts through the server API, then starts the activity and clicks
 * rows, buttons and dialogs. It checks what the list, toasts and started intents show, and reads
 * the server back to confirm counts, follows and deletions. The helpers share one rule: in the
 * recommended list the banner header takes adapter position 0, so the post at data index i sits at
 * position i + 1.
 */
package com.brarazo.toutu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.brarazo.toutu.activity.BrowseImageActivity;
import com.brarazo.toutu.activity.LoginAndRegisterActivity;
import com.brarazo.toutu.activity.MainActivity;
import com.brarazo.toutu.activity.MomentsDetailsActivity;
import com.brarazo.toutu.activity.VisitOtherActivity;
import com.brarazo.toutu.activity.WebActivity;
import com.brarazo.toutu.adapter.MomentsNewAdapter;
import com.brarazo.toutu.adapter.RecyclerWrapAdapter;
import com.brarazo.toutu.adapter.holder.BaseMomentViewHolder;
import com.brarazo.toutu.adapter.holder.OneImageMomentViewHolder;
import com.brarazo.toutu.app.App;
import com.brarazo.toutu.bean.MomentsDataBean;
import com.brarazo.toutu.fragment.HomeFocusFragment;
import com.brarazo.toutu.utils.SPUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import cn.jzvd.JZVideoPlayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home: the recommended feed, the following feed and the actions on a post in a list.
 */
public class HomeTest extends ServerTest {
    /**
     * Set at the top of every test; publish and content send their requests as this user, so it
     * must be assigned before either is called.
     */
    private AsUser me;

    // ------------------------------------------------------------ job 7

    @Test
    public void recommendFeedShowsBannersPagesRefreshesAndDropsUninteresting() throws Exception {
        // Published before the activity starts, so the first load already sees these five posts;
        // with the seeded posts that makes eleven, one more than a first page of ten.
        me = AsUser.login(server, "13800000003").storeInApp();
        for (int i = 0; i < 5; i++) {
            publish("3", "第" + i + "张", "[\"" + server.baseUrl() + "/files/x" + i + ".png\"]");
        }
        // Returns only after the recommended list holds more than its banner header, so the item
        // count below is already settled.
        MainActivity activity = start();
        RecyclerView list = view(activity, R.id.rv_content);
        // banner header + the first page of 10
        assertEquals(11, list.getAdapter().getItemCount());
        // The refresh hint is visible after the first load; the refresh step below hides it by
        // hand, so its return proves a new load showed it again.
        assertEquals(View.VISIBLE, view(activity, R.id.tv_refresh_toast).getVisibility());

        // banner 1 is a web page, banner 3 a topic
        RecyclerView.ViewHolder head = holder(list, 0);
        // Each banner click is checked through the next started intent, which also removes that
        // intent from the queue, so the second check reads only the topic click.
        head.itemView.findViewById(R.id.inflater_recommend_head_iv_1).performClick();
        assertEquals(WebActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        head.itemView.findViewById(R.id.inflater_recommend_head_iv_3).performClick();
        Intent theme = shadowOf(activity).getNextStartedActivity();
        assertEquals(VisitOtherActivity.class.getName(), theme.getComponent().getClassName());
        assertEquals("theme", theme.getStringExtra("type"));

        // load more: the next page holds the one post left
        pullUp(activity, list);
        // Eleven posts plus the header gives 12 once the second page's single post is added.
        waitFor(() -> list.getAdapter().getItemCount() == 12);

        // not interested: the post leaves the list and the server leaves it out
        int at = indexOf(list, "纸飞机的折法");
        MomentsDataBean dropped = posts(list).get(at);
        row(list, at + 1).focusBut.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.bt_no_interested).performClick();
        // One fewer row, 12 to 11, shows the list removed the post locally.
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        assertEquals("将减少推荐此类内容", ShadowToast.getTextOfLatestToast());
        assertFalse(posts(list).contains(dropped));

        // tapping the home tab again refreshes: the first page again, without the dropped post
        publish("3", "最新的一张", "[\"" + server.baseUrl() + "/files/y.png\"]");
        view(activity, R.id.tv_refresh_toast).setVisibility(View.GONE);
        view(activity, R.id.activity_main_home_ll).performClick();
        waitFor(() -> "最新的一张".equals(posts(list).get(0).getContent()));
        assertEquals(View.VISIBLE, view(activity, R.id.tv_refresh_toast).getVisibility());
        // Header plus a full first page of ten; the id loop below checks that the server's new
        // page also leaves out the dropped post.
        assertEquals(11, list.getAdapter().getItemCount());
        for (MomentsDataBean b : posts(list)) {
            assertFalse(b.getMomentsId().equals(dropped.getMomentsId()));
        }
    }

    // ------------------------------------------------------------ job 8

    @Test
    public void followingFeedSuggestsTopicsThenShowsFollowedPosts() throws Exception {
        // A user with no follows, so the following page has no posts and falls back to topic
        // suggestions.
        me = AsUser.login(server, "13800000001").storeInApp(); // follows nobody
        MainActivity activity = start();
        // Tab 1 of the home pager is the following page; its fragment is found among the home
        // fragment's child fragments.
        tab(activity, 1);
        HomeFocusFragment focus = focusFragment(activity);
        RecyclerView list = focus.getView().findViewById(R.id.rv_content);
        // mode 2 is the value seen with topic suggestions; seven rows are expected, with the batch
        // button in the last row at position 6.
        waitFor(() -> focus.mode == 2 && list.getAdapter() != null && list.getAdapter().getItemCount() == 7);
        assertTrue(activity.isTabOut());

        // another batch of topics, then follow the first one shown
        View foot = holder(list, 6).itemView.findViewById(R.id.home_theme_foot_but);
        foot.performClick();
        // The click is done once the fragment's themePosition reads 2; the follow button is then
        // taken from position 1 of the reloaded rows.
        waitFor(() -> focus.themePosition == 2);
        TextView follow = holder(list, 1).itemView.findViewById(R.id.inflater_theme_item_isfocus_but);
        follow.performClick();
        waitFor(() -> "已关注".equals(follow.getText().toString()));

        // tapping home again reloads: the followed topic's posts
        view(activity, R.id.activity_main_home_ll).performClick();
        // After a follow, the reload switches to mode 1 with a plain MomentsNewAdapter, so posts
        // reads its data without unwrapping.
        waitFor(() -> focus.mode == 1 && list.getAdapter() instanceof MomentsNewAdapter);
        assertEquals("欢迎来到头图", posts(list).get(0).getContent());

        // back on the recommended page the bottom tab returns; a list of posts leaves it there
        tab(activity, 0);
        // Unlike the topic list, which left the bottom tab hidden, the recommended page shows it
        // and so does a following page with posts.
        assertFalse(activity.isTabOut());
        tab(activity, 1);
        assertFalse(activity.isTabOut());
        assertFalse(view(activity, R.id.iv_home_search).isSelected());

        // scrolling down hides the bottom tab and turns the title bar white
        list.scrollBy(0, 400);
        frame();
        assertTrue(activity.isTabOut());
        assertTrue(view(activity, R.id.iv_home_search).isSelected());
    }

    // ------------------------------------------------------------ job 9

    @Test
    public void praiseAndUnpraiseAPost() throws Exception {
        me = AsUser.login(server, "13800000003").storeInApp();
        MainActivity activity = start();
        RecyclerView list = view(activity, R.id.rv_content);
        // Row 1 matches data index 0 because of the banner header; the count is read from the
        // server first so both screen and server can be checked against goods + 1.
        BaseMomentViewHolder h = row(list, 1);
        String id = posts(list).get(0).getMomentsId();
        int goods = content(id).getInt("contentgood");
        h.likeLayout.performClick();
        waitFor(() -> h.likeFlagView.isSelected());
        assertEquals(String.valueOf(goods + 1), h.likeCountView.getText().toString());
        assertEquals(goods + 1, content(id).getInt("contentgood"));

        // The second post starts with no dislikes here, so one click gives a shown and stored
        // count of 1.
        BaseMomentViewHolder h2 = row(list, 2);
        String id2 = posts(list).get(1).getMomentsId();
        h2.unlikeLayout.performClick();
        waitFor(() -> h2.unlikeFlagView.isSelected());
        assertEquals("1", h2.unlikeCountView.getText().toString());
        assertEquals(1, content(id2).getInt("contentbad"));

        // after a refresh the praised post can still be turned into an un-praise, in the list only
        MomentsDataBean before = posts(list).get(0);
        view(activity, R.id.activity_main_home_ll).performClick();
        // Compared by identity, so the wait ends as soon as the reload put a new bean in position
        // 0, even with the same content.
        waitFor(() -> posts(list).get(0) != before);
        BaseMomentViewHolder again = row(list, 1);
        // Still selected after the reload, so the praised state came back from the server with the
        // new page.
        assertTrue(again.likeFlagView.isSelected());
        // Not waited on: the switch to an un-praise shows at once, and the like count falls back
        // from goods + 1 to goods.
        again.unlikeLayout.performClick();
        assertTrue(again.unlikeFlagView.isSelected());
        assertFalse(again.likeFlagView.isSelected());
        assertEquals(String.valueOf(goods), again.likeCountView.getText().toString());
    }

    @Test
    public void guestIsAskedToLogInBeforePraising() throws Exception {
        // A guest has no stored login, so the like click starts the login screen instead of
        // sending a praise.
        me = AsUser.guest(server);
        MainActivity activity = start();
        RecyclerView list = view(activity, R.id.rv_content);
        String id = posts(list).get(0).getMomentsId();
        int goods = content(id).getInt("contentgood");
        row(list, 1).likeLayout.performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginAndRegisterActivity.class.getName(), login.getComponent().getClassName());
        // settle lets any request that was sent finish before the server count is compared with
        // the value read before the click.
        settle();
        assertEquals(goods, content(id).getInt("contentgood"));
    }

    @Test
    public void openAuthorImagesAndDetailsThenFollowTheAuthor() throws Exception {
        me = AsUser.login(server, "13800000003").storeInApp();
        MainActivity activity = start();
        RecyclerView list = view(activity, R.id.rv_content);
        // The post has two images, so its row uses the many-image grid read below.
        int at = indexOf(list, "我家的猫又在发呆"); // two images
        MomentsDataBean post = posts(list).get(at);
        BaseMomentViewHolder h = row(list, at + 1);

        // The avatar opens the author's page; the intent's id extra must be the post's user id.
        h.avatarView.performClick();
        Intent author = shadowOf(activity).getNextStartedActivity();
        assertEquals(VisitOtherActivity.class.getName(), author.getComponent().getClassName());
        assertEquals(post.getUserId(), author.getStringExtra("id"));

        ViewGroup grid = h.itemView.findViewById(R.id.item_moments_child_many_image_gv);
        // The grid's children are only there after a layout pass, so a frame runs before child 1
        // is read.
        frame();
        grid.getChildAt(1).findViewById(R.id.item_many_image_giv).performClick();
        Intent images = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowseImageActivity.class.getName(), images.getComponent().getClassName());
        // Clicking the second image passes its index, 1, as the position to open at.
        assertEquals(1, images.getIntExtra("position", -1));

        h.itemView.performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(MomentsDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The details screen is built from the captured intent, so it gets the same extras the row
        // click put in.
        MomentsDetailsActivity detailsActivity = Robolectric.buildActivity(MomentsDetailsActivity.class, details).setup().get();
        TextView follow = view(detailsActivity, R.id.details_head_new_focus_but);
        // The follow button only becomes visible once the details screen has loaded the post, so
        // the click waits for it.
        waitFor(() -> follow.getVisibility() == View.VISIBLE);
        follow.performClick();
        waitFor(() -> "已关注".equals(follow.getText().toString()));
        // The follow is confirmed on the server: the author's info, as seen by this user, reports
        // isfollow "1".
        JSONObject user = me.data("user/getUserinfo.do", "userid", post.getUserId());
        assertEquals("1", user.getJSONObject("userInfo").getString("isfollow"));
    }

    @Test
    public void playAVideoCountsAPlay() throws Exception {
        me = AsUser.login(server, "13800000003").storeInApp();
        String base = server.baseUrl();
        // Type "1" with a cover image and a video file as its two urls gives a video row.
        String id = publish("1", "一段视频", "[\"" + base + "/files/cover.png\",\"" + base + "/files/v.mp4\"]");
        MainActivity activity = start();
        RecyclerView list = view(activity, R.id.rv_content);
        BaseMomentViewHolder h = row(list, indexOf(list, "一段视频") + 1);
        View player = h.itemView.findViewById(R.id.wedegit_video_player_jzvideo);
        player.performClick();
        // One click on the player sends a single play count, checked on the server and then in the
        // row's label.
        waitFor(() -> content(id).getInt("playcount") == 1);
        assertEquals("1播放", ((TextView) h.itemView.findViewById(R.id.play_count)).getText().toString());

        // played to the end: the share panel shows inside the player and shares through the app
        View qq = h.itemView.findViewById(R.id.share_platform_qq_tv);
        assertFalse(qq.isShown());
        ((JZVideoPlayer) player).onAutoCompletion();
        assertTrue(qq.isShown());
        qq.performClick();
        // A one-element array lets the lambda keep the intent it fetched, since
        // getNextStartedActivity removes it from the queue when read.
        final Intent[] chooser = new Intent[1];
        waitFor(() -> (chooser[0] = shadowOf(activity).getNextStartedActivity()) != null);
        // The started intent is a chooser; the actual send intent is carried in its EXTRA_INTENT
        // extra.
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("contendid=" + id));
        waitFor(() -> content(id).getInt("pushcount") == 1);
        // A new click on the player closes the share panel again.
        player.performClick();
        assertFalse(qq.isShown());
    }

    @Test
    public void deleteOwnPost() throws Exception {
        me = AsUser.login(server, "13800000003").storeInApp();
        String id = publish("4", "我的文字", "[\"" + server.baseUrl() + "/files/t.png\"]");
        MainActivity activity = start();
        RecyclerView list = view(activity, R.id.rv_content);
        // Count taken after the load so the delete is checked as exactly one row fewer.
        int count = list.getAdapter().getItemCount();
        // On the user's own post the row button opens the delete dialog, not the sheet used for
        // other posts.
        row(list, indexOf(list, "我的文字") + 1).focusBut.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.custom_delete_dialog_delete_but).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == count - 1);
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        // The server is asked for the deleted id again; the code it returns must be "1001".
        assertEquals("1001", me.post("user/contentinfo.do", "contentid", id).getString("code"));
    }

    @Test
    public void reportAPost() throws Exception {
        me = AsUser.login(server, "13800000003").storeInApp();
        MainActivity activity = start();
        RecyclerView list = view(activity, R.id.rv_content);
        row(list, indexOf(list, "欢迎来到头图") + 1).focusBut.performClick();
        // The report button in the post sheet opens an alert dialog with a list of reasons.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_report).performClick();
        AlertDialog report = ShadowAlertDialog.getLatestAlertDialog();
        // OK with no reason chosen sends nothing
        report.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // settle gives any request time to run, so the toast is the only outcome checked.
        settle();
        assertEquals("请选择举报类型", ShadowToast.getTextOfLatestToast());

        // The sheet is opened again from the row, and the new alert is read back before a reason
        // is picked.
        row(list, indexOf(list, "欢迎来到头图") + 1).focusBut.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_report).performClick();
        report = ShadowAlertDialog.getLatestAlertDialog();
        // Picks the first reason in the list before OK, so this time the report is sent.
        shadowOf(report).clickOnItem(0);
        report.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "举报成功！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aPostOfAnUnknownKindShowsAsAnImagePost() throws Exception {
        me = AsUser.login(server, "13800000003").storeInApp();
        // Type "5" is given to a post; the row built for it must still be the one-image holder.
        publish("5", "一种新的作品", "[\"" + server.baseUrl() + "/files/n.png\"]");
        MainActivity activity = start();
        RecyclerView list = view(activity, R.id.rv_content);
        assertTrue(row(list, indexOf(list, "一种新的作品") + 1) instanceof OneImageMomentViewHolder);
    }

    // ------------------------------------------------------------ helpers

    /** Starts the launcher and waits for the recommended list. */
    private MainActivity start() {
        // setup runs the activity through create, start, resume and visible.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // More than one item means at least one post beyond the banner header has arrived.
        waitFor(() -> {
            RecyclerView list = view(activity, R.id.rv_content);
            return list.getAdapter() != null && list.getAdapter().getItemCount() > 1;
        });
        // One more frame so rows are laid out before tests read holders.
        frame();
        return activity;
    }

    /** Lets a few frames run (layout, scroll callbacks). */
    private static void frame() {
        // Moves the paused main looper's clock forward 100 ms and runs every task due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Clicks a tab of the home page indicator; the tabs are children of the indicator's first
     * child, indexed from 0.
     */
    private static void tab(MainActivity activity, int page) {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) view(activity, R.id.viewpager_indicator)).getChildAt(0);
        tabs.getChildAt(page).performClick();
        frame();
    }

    /**
     * Finds the following page among the child fragments of the fragment tagged main_tab_0; fails
     * the test if none is a HomeFocusFragment.
     */
    private static HomeFocusFragment focusFragment(MainActivity activity) {
        Fragment home = activity.getSupportFragmentManager().findFragmentByTag("main_tab_0");
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (f instanceof HomeFocusFragment) {
                return (HomeFocusFragment) f;
            }
        }
        throw new AssertionError("no focus page");
    }

    /**
     * Scrolls the row into view and lets a frame lay it out, since
     * findViewHolderForAdapterPosition returns null for a row that is not laid out.
     */
    private static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        list.scrollToPosition(position);
        frame();
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row at " + position, h);
        return h;
    }

    /**
     * Only valid for positions that hold posts; the banner header or a topic row would fail the
     * cast.
     */
    private static BaseMomentViewHolder row(RecyclerView list, int position) {
        return (BaseMomentViewHolder) holder(list, position);
    }

    /** The posts behind the recommended list (under its banner header). */
    private static List<MomentsDataBean> posts(RecyclerView list) {
        Object a = list.getAdapter();
        if (a instanceof RecyclerWrapAdapter) {
            try {
                java.lang.reflect.Field inner = RecyclerWrapAdapter.class.getDeclaredField("adapter");
                inner.setAccessible(true);
                a = inner.get(a);
            } catch (ReflectiveOperationException e) {
                // A missing or renamed field fails the test instead of returning a wrong list.
                throw new AssertionError(e);
            }
        }
        return ((MomentsNewAdapter) a).data;
    }

    /**
     * Returns the first data index whose content equals the given title, not the adapter position;
     * add one for the recommended list's header. Fails when no post matches.
     */
    private static int indexOf(RecyclerView list, String title) {
        List<MomentsDataBean> posts = posts(list);
        for (int i = 0; i < posts.size(); i++) {
            if (title.equals(posts.get(i).getContent())) {
                return i;
            }
        }
        throw new AssertionError("no post " + title);
    }

    /** Swipes up on the list once it is scrolled to its end. */
    private static void pullUp(MainActivity activity, RecyclerView list) {
        // Jumps to the last row, then drags 200 px upward from the centre of the refresh layout
        // over 100 ms, which asks for more.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        frame();
        View layout = view(activity, R.id.smart_layout);
        long t = android.os.SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f, y = layout.getHeight() / 2f;
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, x, y - 200, 0));
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, x, y - 200, 0));
    }

    /** Publishes a post as the logged-in user; returns its id. */
    private String publish(String type, String title, String urls) throws Exception {
        // Posts the given type, title and url list with a fixed contenttext of "720,720", and
        // returns the new post's contentid from the answer.
        return me.data("content/pushcontent.do", "contentype", type, "contenttitle", title,
                "contenttext", "720,720", "contenturllist", urls).getString("contentid");
    }

    /**
     * Reads one post from the server as the current user, for counts such as contentgood,
     * contentbad, playcount and pushcount.
     */
    private JSONObject content(String id) throws Exception {
        return me.data("user/contentinfo.do", "contentid", id);
    }

    // ------------------------------------------------------------ job 7: banners and paging

    @Test
    public void recommendHeaderShowsTheServersBannersAfterARefresh() throws Exception {
        me = AsUser.login(server, "13800000003").storeInApp();
        // The server's banner list is changed in place through reflection, under the store's
        // monitor so it does not change mid-answer.
        Object store = ReflectionHelpers.getField(server, "store");
        List<Object> banners = ReflectionHelpers.getField(store, "banners");
        Object fourth;
        synchronized (store) {
            fourth = banners.remove(3);   // three home banners
        }
        MainActivity activity = start();
        View head = holder(view(activity, R.id.rv_content), 0).itemView;
        View image4 = head.findViewById(R.id.inflater_recommend_head_iv_4);
        assertEquals(View.VISIBLE, head.findViewById(R.id.inflater_recommend_head_iv_3).getVisibility());
        // With three banners the fourth image stays INVISIBLE rather than GONE, so the header
        // keeps its layout.
        assertEquals(View.INVISIBLE, image4.getVisibility());

        // four again: the refresh shows the fourth, which opens its topic
        synchronized (store) {
            // Put back at the same index, so the fourth banner is the same one the server lists in
            // row 3.
            banners.add(3, fourth);
        }
        view(activity, R.id.activity_main_home_ll).performClick();
        waitFor(() -> image4.getVisibility() == View.VISIBLE);
        image4.performClick();
        Intent theme = shadowOf(activity).getNextStartedActivity();
        assertEquals(VisitOtherActivity.class.getName(), theme.getComponent().getClassName());
        // The topic page must be opened with the fourth banner's bannerurl as its id.
        assertEquals(me.data("bannertag/bannerscommend.do").getJSONArray("rows").getJSONObject(3).getString("bannerurl"),
                theme.getStringExtra("id"));
    }

    @Test
    public void recommendPageOfMoreIsInsertedAndThePageAfterTheLastEndsLoading() throws Exception {
        me = AsUser.login(server, "13800000003").storeInApp();
        for (int i = 0; i < 5; i++) {
            publish("3", "第" + i + "张", "[\"" + server.baseUrl() + "/files/x" + i + ".png\"]");
        }
        MainActivity activity = start();
        RecyclerView list = view(activity, R.id.rv_content);
        SmartRefreshLayout layout = view(activity, R.id.smart_layout);
        List<int[]> inserted = new ArrayList<>();
        // Registered after the first page, so only inserts from loading more are recorded.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(new int[]{positionStart, itemCount});
            }
        });
        pullUp(activity, list);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        // the eleventh post goes in after the banner header and the first ten
        assertArrayEquals(new int[]{11, 1}, inserted.get(0));

        // nothing after the last post: the load ends
        pullUp(layout, list);
        // The load is under way right after the gesture; waiting for it to end without a new row
        // shows that a page after the last post adds nothing.
        assertTrue(layout.isLoading());
        waitFor(() -> !layout.isLoading());
        assertEquals(12, list.getAdapter().getItemCount());
    }

    // ------------------------------------------------------------ job 8: paging

    @Test
    public void followingFeedPagesAgainAfterAShortPageAndKeepsItsPostsAtTheEnd() throws Exception {
        // The follow list is seeded on the server; the following page starts with two posts, which
        // the adapter count of 2 confirms.
        me = AsUser.login(server, "13800000003").storeInApp(); // follows 爱笑的猫 and 美食: two posts
        AsUser cat = AsUser.login(server, "13800000002");
        MainActivity activity = start();
        tab(activity, 1);
        HomeFocusFragment focus = focusFragment(activity);
        RecyclerView list = focus.getView().findViewById(R.id.rv_content);
        SmartRefreshLayout layout = focus.getView().findViewById(R.id.smart_layout);
        waitFor(() -> list.getAdapter() instanceof MomentsNewAdapter && list.getAdapter().getItemCount() == 2);

        // 21 followed posts: a refresh shows a full page, load more the last one
        for (int i = 0; i < 19; i++) {
            cat.data("content/pushcontent.do", "contentype", "3", "contenttitle", "猫" + i,
                    "contenttext", "720,720", "contenturllist", "[\"" + server.baseUrl() + "/files/c" + i + ".png\"]");
        }
        view(activity, R.id.activity_main_home_ll).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        List<int[]> inserted = new ArrayList<>();
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(new int[]{positionStart, itemCount});
            }
        });
        pullUp(layout, list);
        waitFor(() -> list.getAdapter().getItemCount() == 21);
        assertArrayEquals(new int[]{20, 1}, inserted.get(0));

        // 40: two full pages, then an empty one leaves the posts where they are
        for (int i = 19; i < 38; i++) {
            cat.data("content/pushcontent.do", "contentype", "3", "contenttitle", "猫" + i,
                    "contenttext", "720,720", "contenturllist", "[\"" + server.baseUrl() + "/files/c" + i + ".png\"]");
        }
        view(activity, R.id.activity_main_home_ll).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        pullUp(layout, list);
        waitFor(() -> list.getAdapter().getItemCount() == 40);
        pullUp(layout, list);
        waitFor(() -> !layout.isLoading());
        settle();
        // An empty page must not switch the page back to topics: mode stays 1, the adapter stays
        // MomentsNewAdapter and all 40 posts remain.
        assertEquals(1, focus.mode);
        assertTrue(list.getAdapter() instanceof MomentsNewAdapter);
        assertEquals(40, list.getAdapter().getItemCount());
    }

    // ------------------------------------------------------------ start, left at once

    @Test
    public void homePagesAnsweredAfterTheAppIsLeftBuildNothing() throws Exception {
        // 头图小编 follows nobody: the following page's answer brings topics
        me = AsUser.login(server, "13800000001").storeInApp();
        // The activity's whole life runs while the store's monitor is held, so any server work
        // that locks the same store answers only after the activity is destroyed.
        Object store = ReflectionHelpers.getField(server, "store");
        synchronized (store) {
            Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        }
        // The test passes if the late answers arrive with nothing to build; waitFor ends once
        // ServerTest reports them answered.
        waitFor(ServerTest::answered);

        // a guest: the following page asks for topics once its own answer is in, and the app is
        // left before the topics come
        SPUtils.clearLogingType();
        ActivityController<MainActivity> controller;
        synchronized (store) {
            controller = Robolectric.buildActivity(MainActivity.class).setup();
        }
        // Waits up to ten seconds, 10_000_000_000 ns, for the following page's answer to be handed
        // to the main looper.
        long end = System.nanoTime() + 10_000_000_000L;
        while (!delivered("push/followcontent.do") && System.nanoTime() < end) {
            Thread.sleep(10);
        }
        synchronized (store) {
            // Running the looper once delivers that answer, which sends the topic request; the
            // store is still locked, so the activity is destroyed before that request can be
            // answered.
            shadowOf(Looper.getMainLooper()).idle();
            controller.pause().stop().destroy();
        }
        waitFor(ServerTest::answered);
    }

    /** Whether the server's answer to the app's request for this path waits on the main looper. */
    private static boolean delivered(String path) {
        // Reads Volley's mCurrentRequests set from the app's request queue through reflection; the
        // set is locked while iterated because other threads change it.
        Set<Request<?>> current = ReflectionHelpers.getField(ReflectionHelpers.callInstanceMethod(App.getInstance(), "getRequestQueue"), "mCurrentRequests");
        synchronized (current) {
            for (Request<?> request : current) {
                // hasHadResponseDelivered turns true when Volley hands the response to delivery,
                // which can be before the main looper has run it.
                if (request.getUrl().endsWith(path) && request.hasHadResponseDelivered()) return true;
            }
        }
        return false;
    }

    /** Swipes up on a refresh layout once its list is scrolled to its end (rows grow as their images come). */
    static void pullUp(View layout, RecyclerView list) {
        // Scrolls at least once and then keeps scrolling while the list can still move down, at
        // most 20 times, because rows grow as their images load.
        for (int i = 0; i < 20 && (i == 0 || list.canScrollVertically(1)); i++) {
            list.scrollBy(0, 100000);
            frame();
        }
        long t = android.os.SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f, y = layout.getHeight() / 2f;
        // The same 200 px upward drag as the other overload, dispatched to the layout that was
        // passed in.
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, x, y - 200, 0));
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, x, y - 200, 0));
    }
}
