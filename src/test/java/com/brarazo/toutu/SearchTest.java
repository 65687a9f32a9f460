/*
 * Robolectric tests of search as it is opened from the home page's search entry. Each test types a
 * word into SearchActivity and waits for its four pages, all, topics, posts and users, each a
 * fragment found in the activity's fragment manager, to fill from the test server. The checks
 * cover the operations the server records, the saved search history, refusal of an empty word, the
 * no-match state, sticky events left by a details page, and loading more by pulling up. The
 * load-more checks include an offline attempt and the adapter notifications each load sends.
 */
package com.brarazo.toutu;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.brarazo.toutu.activity.MainActivity;
import com.brarazo.toutu.activity.SearchActivity;
import com.brarazo.toutu.bean.EventBusObject;
import com.brarazo.toutu.bean.MomentsDataBean;
import com.brarazo.toutu.fragment.CompositeFragment;
import com.brarazo.toutu.fragment.MomentsDetailsNewScrollFragment;
import com.brarazo.toutu.fragment.SearchContentFragment;
import com.brarazo.toutu.fragment.SearchThemeFragment;
import com.brarazo.toutu.fragment.SearchUserFragment;
import com.brarazo.toutu.utils.StringUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends ServerTest {

    /** Opens search from the home page's search entry. */
    private static SearchActivity openSearch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        view(main, R.id.iv_home_search).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), started.getComponent().getClassName());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, started).setup().get();
        // settle() lets the activity's first work finish before the test types anything.
        settle();
        return search;
    }

    /** Types the word and presses the keyboard's search key. */
    private static void search(SearchActivity activity, String word) {
        EditText edit = view(activity, R.id.fragment_search_search_input_edt);
        // Focus is set on the view and also as the shadow's current focus, so code that reads the
        // activity's focused view finds the edit box.
        edit.requestFocus();
        shadowOf(activity).setCurrentFocus(edit);
        edit.setText(word);
        // The search starts on the keyboard's search action, not on typing alone.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static View page(SearchActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        // A missing page fails the test at once with the page type named.
        throw new AssertionError("no page " + type);
    }

    private static int count(SearchActivity activity, Class<? extends Fragment> type) {
        RecyclerView rv = page(activity, type).findViewById(R.id.rv_content);
        // Returns -1 when the list has no adapter or is hidden. A wait for a count therefore never
        // matches a list that sits behind an empty state.
        return rv.getAdapter() == null || rv.getVisibility() != View.VISIBLE ? -1 : rv.getAdapter().getItemCount();
    }

    private static String rowText(View page, int list, int row, int text) {
        RecyclerView rv = page.findViewById(list);
        // The row is a child index, so only rows that are laid out on screen can be read.
        return ((TextView) rv.getChildAt(row).findViewById(text)).getText().toString();
    }

    @Test
    public void searchFillsEveryPageFromServerAndKeepsHistory() {
        final SearchActivity activity = openSearch();
        search(activity, "猫");
        // all: header + 2 posts; topics: 萌宠 (its lead names cats); posts: 2; users: 爱笑的猫
        waitFor(() -> count(activity, CompositeFragment.class) == 3 && count(activity, SearchThemeFragment.class) == 1
                && count(activity, SearchContentFragment.class) == 2 && count(activity, SearchUserFragment.class) == 1);
        settle();
        View all = page(activity, CompositeFragment.class);
        assertEquals("爱笑的猫", rowText(all, R.id.inflater_head_composite_user_rv, 0, R.id.inflater_search_user_item_name_tx));
        assertEquals("萌宠", rowText(page(activity, SearchThemeFragment.class), R.id.rv_content, 0, R.id.inflater_theme_item_info_tx));
        assertEquals("爱笑的猫", rowText(page(activity, SearchUserFragment.class), R.id.rv_content, 0, R.id.inflater_fans_item_info_tx));
        // every page sent OPERATE SEARCH with the word in Base64
        String value = Base64.encodeToString("猫".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        int searches = 0;
        for (Map<String, Object> op : server.operations()) {
            if ("SEARCH".equals(op.get("operate")) && value.equals(op.get("value"))) searches++;
        }
        // 4 means each of the four pages sent its own SEARCH operation for the word.
        assertEquals(4, searches);

        // the next start shows the word as history; tapping it searches again
        activity.finish();
        final SearchActivity again = openSearch();
        ViewGroup history = view(again, R.id.inflater_search_history_content_wl);
        assertEquals(1, history.getChildCount());
        assertEquals("猫", ((TextView) history.getChildAt(0)).getText().toString());
        // Tapping the history entry searches again: the pager is shown and the history header is
        // hidden.
        history.getChildAt(0).performClick();
        waitFor(() -> count(again, SearchContentFragment.class) == 2);
        assertEquals(View.VISIBLE, view(again, R.id.fragment_search_content_vp).getVisibility());
        assertEquals(View.GONE, view(again, R.id.inflater_head_search_history_inc).getVisibility());
    }

    @Test
    public void emptyWordIsRefusedWithoutRequest() {
        SearchActivity activity = openSearch();
        // A word of spaces counts as empty. It brings a toast, no server operation and no entry
        // under the SearchHistory key.
        search(activity, "  ");
        settle();
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(server.operations().isEmpty());
        assertTrue(StringUtils.getSPListData("SearchHistory").isEmpty());
    }

    @Test
    public void searchWithoutMatchShowsEmptyState() {
        final SearchActivity activity = openSearch();
        search(activity, "没有这个词");
        waitFor(() -> page(activity, CompositeFragment.class).findViewById(R.id.no_search_find).getVisibility() == View.VISIBLE
                && page(activity, SearchContentFragment.class).findViewById(R.id.no_search_find).getVisibility() == View.VISIBLE
                && page(activity, SearchUserFragment.class).findViewById(R.id.no_search_find).getVisibility() == View.VISIBLE
                && page(activity, SearchThemeFragment.class).findViewById(R.id.no_search_find).getVisibility() == View.VISIBLE);
    }

    @Test
    public void postsPageOpensAfterAPostChangedElsewhere() {
        // what a post's details page leaves behind when it closes after a praise
        MomentsDataBean praised = new MomentsDataBean();
        praised.setMomentsId("1");
        // The sticky event, code 103 with a post id of 1, is posted before search starts, so the
        // posts page meets it when it registers.
        EventBus.getDefault().postSticky(new EventBusObject(103, praised, "1", MomentsDetailsNewScrollFragment.class.getName()));
        final SearchActivity activity = openSearch();
        search(activity, "猫");
        waitFor(() -> count(activity, SearchContentFragment.class) == 2);
        // No EventBus log line may name SearchContentFragment, so delivering the sticky event to
        // the posts page must not raise an error there.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EventBus")) {
            assertFalse(item.msg, item.msg.contains(SearchContentFragment.class.getName()));
        }
    }

    @Test
    public void morePostsAreInsertedBelowAndAnOfflineLoadStops() throws Exception {
        AsUser runner = AsUser.login(server, "13800000003");
        // 21 posts by another user: the first page holds 20, which leaves exactly 1 for the next
        // page.
        for (int i = 0; i < 21; i++) {
            runner.data("content/pushcontent.do", "contentype", "3", "contenttitle", "晨跑打卡" + i,
                    "contenttext", "720,720", "contenturllist", "[\"" + server.baseUrl() + "/files/run" + i + ".png\"]");
        }
        final SearchActivity activity = openSearch();
        search(activity, "晨跑打卡");
        waitFor(() -> count(activity, SearchContentFragment.class) == 20);
        // The pager is moved to item 2, the page that the following lines read as the posts page.
        this.<ViewPager>view(activity, R.id.fragment_search_content_vp).setCurrentItem(2);
        settle();
        View posts = page(activity, SearchContentFragment.class);
        RecyclerView list = posts.findViewById(R.id.rv_content);
        SmartRefreshLayout layout = posts.findViewById(R.id.smart_layout);
        List<String> changes = new ArrayList<>();
        // The observer records each kind of notification, so the end can tell a full refresh from
        // an insert.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes.add("all");
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                changes.add("changed " + positionStart + "+" + itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                changes.add("inserted " + positionStart + "+" + itemCount);
            }
        });

        // offline: loading more stops at once and says so
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // Clearing the active network makes the device look offline to anything that reads
        // ConnectivityManager.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        pullUp(list, layout);
        // Offline, the load-more ends at once without loading, and the no-network view is shown.
        assertFalse(layout.isLoading());
        assertEquals(View.VISIBLE, posts.findViewById(R.id.no_network).getVisibility());

        // online again, searching again: the next page's one post is inserted below the first 20
        shadowOf(connectivity).setActiveNetworkInfo(online);
        search(activity, "晨跑打卡");
        waitFor(() -> changes.contains("all"));
        pullUp(list, layout);
        waitFor(() -> list.getAdapter().getItemCount() == 21);
        // The list must see exactly one full refresh, from the new search, and then 1 item
        // inserted at position 20. The offline attempt must not have notified anything.
        assertEquals(Arrays.asList("all", "inserted 20+1"), changes);
    }

    /** Scrolls the list from its top to its end and swipes up there. */
    private static void pullUp(RecyclerView list, View layout) {
        // The list scrolls to the top and then to the end, so it is settled at its last row before
        // the swipe.
        list.scrollToPosition(0);
        settle();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle();
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f, y = layout.getHeight() / 2f;
        // A swipe of 200 px upward from the centre, as down, move and up events spread over 100
        // ms.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - 200, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y - 200, 0));
    }

    @Test
    public void allPageAddsTheLastPostsKeepsItsHeaderAfterADeleteAndPagesANewSearch() throws Exception {
        AsUser cat = AsUser.login(server, "13800000002").storeInApp();
        // Adding 21 posts gives this user 23 in all. The all page shows its header plus 20 posts,
        // 21 items, and the next load adds the last 3.
        for (int i = 0; i < 21; i++) {
            cat.data("content/pushcontent.do", "contentype", "3", "contenttitle", "猫的第" + i + "张",
                    "contenttext", "720,720", "contenturllist", "[\"" + server.baseUrl() + "/files/c" + i + ".png\"]");
        }
        // 23 posts of 爱笑的猫: the header and the first 20, then 3 more
        final SearchActivity activity = openSearch();
        search(activity, "猫");
        waitFor(() -> count(activity, CompositeFragment.class) == 21);
        View all = page(activity, CompositeFragment.class);
        RecyclerView list = all.findViewById(R.id.rv_content);
        SmartRefreshLayout layout = all.findViewById(R.id.smart_layout);
        List<int[]> inserted = new ArrayList<>();
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(new int[]{positionStart, itemCount});
            }
        });
        HomeTest.pullUp(layout, list);
        waitFor(() -> count(activity, CompositeFragment.class) == 24);
        // The 3 posts are inserted at position 21, right after the header and the first 20.
        assertArrayEquals(new int[]{21, 3}, inserted.get(0));
        assertFalse(layout.isLoading());

        // deleting a post keeps the user found in the header
        DetailsTest.row(list, "猫的第0张").findViewById(R.id.base_moment_focus_but).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_delete_dialog_delete_but).performClick();
        // The delete removes one row, so the count drops from 24 to 23.
        waitFor(() -> count(activity, CompositeFragment.class) == 23);
        list.scrollToPosition(0);
        settle();
        assertTrue(all.findViewById(R.id.inflater_head_composite_user_rv).isShown());

        // the same word again: 22 posts, the last two a page further on
        search(activity, "猫");
        waitFor(() -> count(activity, CompositeFragment.class) == 21);
        HomeTest.pullUp(layout, list);
        waitFor(() -> count(activity, CompositeFragment.class) == 23);
    }
}
