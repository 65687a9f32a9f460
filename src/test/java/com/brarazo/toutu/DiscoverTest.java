/*
 * Tests the app's discover tab, topic list and topic page under Robolectric against the stub
 * server that ServerTest starts. Each test logs in a fixed account or a guest, builds an activity,
 * and uses waitFor to idle the main looper until views fed by the server reach the expected counts
 * or texts. A follow is checked in the view and again on the server: followedTopics reads the
 * follow list, and topicId turns a topic name into its server id. Started activities are read from
 * Robolectric's shadow as intents.
 */
package com.brarazo.toutu;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brarazo.toutu.activity.LoginAndRegisterActivity;
import com.brarazo.toutu.activity.MainActivity;
import com.brarazo.toutu.activity.PublishActivity;
import com.brarazo.toutu.activity.SearchActivity;
import com.brarazo.toutu.activity.ThemeListNewActivity;
import com.brarazo.toutu.activity.VisitOtherActivity;
import com.brarazo.toutu.activity.WebActivity;
import com.brarazo.toutu.adapter.DiscoverPagerAdapter;
import com.brarazo.toutu.adapter.ScrollPagerAdapter;
import com.brarazo.toutu.fragment.DiscoverItemNewFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static com.brarazo.toutu.DetailsTest.findText;
import static com.brarazo.toutu.DetailsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DiscoverTest extends ServerTest {
    /**
     * Set at the start of each test; followedTopics and topicId send their requests through it, so
     * they must not run before a test assigns it.
     */
    private AsUser me;


    /** The ids of the topics this user follows, read from the server. */
    private String followedTopics() throws Exception {
        // followtype "1" is the same value the unfollow request below sends, so this list holds
        // the followed topics.
        JSONArray rows = me.data("user/myFollowList.do", "followtype", "1").getJSONArray("rows");
        StringBuilder b = new StringBuilder();
        // Names are joined with a trailing space and callers test them with contains, so a name
        // also matches when it is part of a longer followed name.
        for (int i = 0; i < rows.length(); i++) b.append(rows.getJSONObject(i).getString("tagalias")).append(' ');
        return b.toString();
    }

    /** A topic's id by its name, from the server's topic list. */
    private String topicId(String name) throws Exception {
        JSONArray rows = me.data("bannertag/smalltag.do").getJSONArray("rows");
        for (int i = 0; i < rows.length(); i++) {
            // Returns the first row whose tagalias equals name exactly.
            if (name.equals(rows.getJSONObject(i).getString("tagalias"))) return rows.getJSONObject(i).getString("tagid");
        }
        // An unknown name fails the test, with the name as the message.
        throw new AssertionError(name);
    }

    @Test
    public void discoverTabShowsBannersAndTopics() throws Exception {
        me = AsUser.login(server, "13800000003").storeInApp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The click switches to the discover tab; settle then lets its fragment attach before its
        // views are looked up by id.
        view(main, R.id.activity_main_discover_ll).performClick();
        settle();
        ViewPager banners = view(main, R.id.fragment_discover_head_vp);
        ViewPager pages = view(main, R.id.fragment_discover_content_vp);
        // The stub data gives 3 banners and 4 pages; the lambda runs on each looper pass until
        // both adapters are filled.
        waitFor(() -> banners.getAdapter() != null && banners.getAdapter().getCount() == 3 && pages.getAdapter().getCount() == 4);
        DiscoverPagerAdapter pager = (DiscoverPagerAdapter) pages.getAdapter();
        assertEquals("搞笑", pager.getPageTitle(1));
        // Page 0 is the recommended list and page 1 the one whose title is checked above; their
        // row counts, 6 and 2, come from the server.
        RecyclerView recommended = ((DiscoverItemNewFragment) pager.getItem(0)).mRvContent;
        RecyclerView fun = ((DiscoverItemNewFragment) pager.getItem(1)).mRvContent;
        waitFor(() -> recommended.getAdapter().getItemCount() == 6 && fun.getAdapter().getItemCount() == 2);

        // follow a topic from the recommended list
        row(recommended, "萌宠").findViewById(R.id.inflater_theme_item_isfocus_but).performClick();
        // The follow is confirmed on the server, not in the view, and the query is repeated until
        // the request has been handled.
        waitFor(() -> followedTopics().contains("萌宠"));

        // the banners open a web page, a topic list and a topic by their types
        banners.setOffscreenPageLimit(3);
        // With the offscreen limit raised to 3, settling lets the pager lay out every banner page
        // as a child, so each can be clicked.
        settle();
        List<View> images = new ArrayList<>();
        for (int i = 0; i < banners.getChildCount(); i++) images.add(banners.getChildAt(i));
        // Child order need not match page order; sorting by left edge clicks banners 0, 1 and 2 in
        // turn, so they are read back as 2, 1 and 0.
        images.sort((a, b) -> a.getLeft() - b.getLeft());
        // Drops intents started earlier, such as during setup, so only the three banner clicks are
        // read.
        shadowOf(main).clearNextStartedActivities();
        for (View image : images) image.performClick();
        // the last started comes first
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(ThemeListNewActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("旅行专栏", list.getStringExtra("name"));
        Intent topic = shadowOf(main).getNextStartedActivity();
        assertEquals(VisitOtherActivity.class.getName(), topic.getComponent().getClassName());
        // Banner 1 carries the topic's server id as its "id" extra.
        assertEquals(topicId("萌宠"), topic.getStringExtra("id"));
        assertEquals(WebActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        view(main, R.id.fragment_discover_search_but).performClick();
        // The search button starts its activity at once, with no server round trip to wait for.
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Logs in 旅行者 and opens the topic list the way a banner of type 2 does, once it has loaded. */
    private ThemeListNewActivity openTopicList() throws Exception {
        me = AsUser.login(server, "13800000003").storeInApp();
        // the extras a banner of type 2 puts
        JSONObject banner = me.data("bannertag/bannersdico.do").getJSONArray("bannerList").getJSONObject(2);
        Bundle extras = new Bundle();
        extras.putString("name", banner.getString("bannerdesc"));
        extras.putString("image", banner.getString("bannerpic"));
        extras.putString("text", banner.getString("bannertext"));
        // The banner's bannerurl is passed as "id"; the other three fields become the "name",
        // "image" and "text" extras.
        extras.putString("id", banner.getString("bannerurl"));
        ThemeListNewActivity topics = Robolectric.buildActivity(ThemeListNewActivity.class,
                new Intent().putExtras(extras)).setup().get();
        RecyclerView list = view(topics, R.id.activity_theme_list_content_crv);
        // The stub server lists two topics under this banner.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        return topics;
    }

    @Test
    public void topicListFollowsAndOpensTopic() throws Exception {
        ThemeListNewActivity topics = openTopicList();
        RecyclerView list = view(topics, R.id.activity_theme_list_content_crv);
        // The header shows the banner description that was passed as "name".
        assertEquals("旅行专栏", ((TextView) view(topics, R.id.inflater_theme_item_name_tv)).getText().toString());
        assertTrue(findText(list, "城市漫步") != null);

        TextView follow = row(list, "城市").findViewById(R.id.inflater_theme_list_item_isfocus_but);
        follow.performClick();
        // The button's text changes only once the server has answered the follow.
        waitFor(() -> "已关注".contentEquals(follow.getText()));
        assertTrue(followedTopics().contains("城市"));

        row(list, "风景").findViewById(R.id.inflater_theme_list_item_layout_rl).performClick();
        // A tap on a row starts the topic page directly, with the topic id as "id".
        Intent open = shadowOf(topics).getNextStartedActivity();
        assertEquals(VisitOtherActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(topicId("风景"), open.getStringExtra("id"));
    }

    /**
     * Builds a VisitOtherActivity through its whole setup with type "theme" and the given topic
     * id; static so other tests can reuse it.
     */
    static VisitOtherActivity openTopic(String id) {
        Intent intent = new Intent().putExtra("type", "theme").putExtra("id", id);
        return Robolectric.buildActivity(VisitOtherActivity.class, intent).setup().get();
    }

    @Test
    public void topicPageShowsPostsFollowsAndPublishes() throws Exception {
        me = AsUser.login(server, "13800000003").storeInApp();
        VisitOtherActivity page = openTopic(topicId("萌宠"));
        TextView follow = view(page, R.id.fragment_visit_theme_focus_but);
        // The follow button is read only after the name shows, that is after the topic has loaded.
        waitFor(() -> "萌宠".contentEquals(((TextView) view(page, R.id.fragment_visit_theme_name_tv)).getText()));
        assertEquals("关注", follow.getText().toString());
        ScrollPagerAdapter pager = (ScrollPagerAdapter) ((ViewPager) view(page, R.id.fragment_visit_theme_view_pager)).getAdapter();
        // The first page's fragment must already have its view for this lookup to work.
        RecyclerView hot = pager.getItem(0).getView().findViewById(R.id.fragment_workshow_content_crv);
        waitFor(() -> hot.getAdapter() != null && hot.getAdapter().getItemCount() == 2);
        // The returned row is not used; only the lookup is needed.
        row(hot, "爱笑的猫");

        follow.performClick();
        waitFor(() -> "已关注".contentEquals(follow.getText()));
        assertTrue(followedTopics().contains("萌宠"));

        view(page, R.id.publish).performClick();
        assertEquals(PublishActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void guestFollowingATopicIsSentToLogin() throws Exception {
        // A guest has no login, so the follow tap must not reach the server.
        me = AsUser.guest(server);
        VisitOtherActivity page = openTopic(topicId("萌宠"));
        TextView follow = view(page, R.id.fragment_visit_theme_focus_but);
        waitFor(() -> "萌宠".contentEquals(((TextView) view(page, R.id.fragment_visit_theme_name_tv)).getText()));
        follow.performClick();
        // The login screen is started for a result, with request code 30.
        ShadowActivity.IntentForResult login = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(LoginAndRegisterActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(30, login.requestCode);
        settle();
        // After settling, the button still shows the not-followed text.
        assertEquals("关注", follow.getText().toString());
    }

    @Test
    public void aTopicFollowedInTheListIsNotFollowedAgainByAnotherTap() throws Exception {
        ThemeListNewActivity topics = openTopicList();
        RecyclerView list = view(topics, R.id.activity_theme_list_content_crv);
        TextView follow = row(list, "城市").findViewById(R.id.inflater_theme_list_item_isfocus_but);
        follow.performClick();
        waitFor(() -> "已关注".contentEquals(follow.getText()));

        // unfollowed on the topic's page meanwhile; a tap on 已关注 here sends nothing
        me.data("note/unfollow.do", "followid", topicId("城市"), "followtype", "1");
        follow.performClick();
        // Waits until the app's request queue is empty, so any request the tap had sent is
        // answered before the server is checked.
        waitFor(ServerTest::answered);
        assertFalse(followedTopics().contains("城市"));
    }

    @Test
    public void bannersAnsweredAfterTheAppIsLeftBuildNothing() throws Exception {
        me = AsUser.login(server, "13800000003").storeInApp();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Startup requests are let finish first, so the banner request is the only one
        // outstanding.
        waitFor(ServerTest::answered);
        // The stub server's private store is taken by reflection; while this block holds its
        // monitor, server code that synchronizes on it must wait.
        Object store = ReflectionHelpers.getField(server, "store");
        // the server answers the discover tab's banners only once the app has been left
        synchronized (store) {
            view(controller.get(), R.id.activity_main_discover_ll).performClick();
            // Idling sends the discover tab's banner request, which cannot be answered yet.
            shadowOf(Looper.getMainLooper()).idle();
            // The activity is paused, stopped and destroyed while that request is still pending.
            controller.pause().stop().destroy();
        }
        // waitFor idles the main looper as the late answer arrives; an exception it raises there
        // becomes an AssertionError and fails the test.
        waitFor(ServerTest::answered);
    }
}
