/*
 * Robolectric tests of the "me" tab and the screens it opens, each run against the test server.
 * Most tests start from openMyPage, which logs 爱笑的猫 in, stores that session in the app and opens
 * the tab. Robolectric only records the activities the app asks to start, so start checks the
 * recorded intent's target and then builds that activity by hand. Server state is set up and read
 * back directly through AsUser calls. The UI is driven by clicks and checked once waitFor sees the
 * expected text or count.
 */
package com.brarazo.toutu;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.brarazo.toutu.activity.FansActivity;
import com.brarazo.toutu.activity.FocusActivity;
import com.brarazo.toutu.activity.MainActivity;
import com.brarazo.toutu.activity.MyInfoActivity;
import com.brarazo.toutu.activity.VisitOtherActivity;
import com.brarazo.toutu.base.BaseTabFragment;
import com.brarazo.toutu.fragment.MyFansNewFragment;
import com.brarazo.toutu.fragment.MyFocusFragment;
import com.brarazo.toutu.fragment.MyInfoFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MeTest extends ServerTest {

    /** 爱笑的猫: two posts, likes the editor's post, follows the editor, followed by 旅行者. */
    private AsUser cat;

    /** The app logged in as 爱笑的猫, on the "me" tab with the profile loaded. */
    private MainActivity openMyPage() throws Exception {
        // The session is stored before MainActivity is built, so the me tab opens the profile
        // instead of sending a guest to login.
        cat = AsUser.login(server, "13800000002").storeInApp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        view(main, R.id.activity_main_me_ll).performClick();
        // The name stays empty until the profile answer arrives, so a non-empty name is the sign
        // that the page has loaded.
        waitFor(() -> this.<TextView>view(main, R.id.fragment_myself_name_tv).getText().length() > 0);
        return main;
    }

    /**
     * The cast fails at once if id names a view that is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The title bar's right button ("完成"/"保存") of the page on top in MyInfoActivity. */
    private static void commit(MyInfoActivity info) {
        // settle comes before the lookup because a setting page just opened becomes the
        // container's fragment only once its fragment transaction has run.
        settle();
        top(info).getView().findViewById(R.id.custom_title_right_but).performClick();
    }

    private static Fragment top(MyInfoActivity info) {
        // Whatever fragment currently fills the settings container; callers compare it with
        // MyInfoFragment to tell the profile page from a setting page.
        return info.getSupportFragmentManager().findFragmentById(R.id.activity_search_content_fl);
    }

    /** Commits a setting page and waits until the profile page is back on top. */
    private static void commitAndBack(MyInfoActivity info) {
        commit(info);
        // Without this wait, the next click on a profile row could land while the setting page is
        // still on top.
        waitFor(() -> top(info) instanceof MyInfoFragment);
    }

    private static int rows(Fragment works) {
        RecyclerView list = works.getView().findViewById(R.id.fragment_workshow_content_crv);
        // Adapter position 0 is a header, so an adapter with 3 items means 2 posts. Returning -1
        // before any adapter is set keeps every waitFor that compares with a count of 0 or more
        // false.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount() - 1;   // 减去头部
    }

    private static View row(BaseTabFragment<?> page, int position) {
        // A holder exists only once the row is laid out, so the test waits for it before reading
        // itemView.
        waitFor(() -> page.mRvContent.findViewHolderForAdapterPosition(position) != null);
        return page.mRvContent.findViewHolderForAdapterPosition(position).itemView;
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // The assertion makes sure the recorded intent targets type before that activity is built
        // and taken through setup.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void myPageShowsProfileCountsPostsAndLikes() throws Exception {
        MainActivity main = openMyPage();
        assertEquals("爱笑的猫", text(main, R.id.fragment_myself_name_tv));
        assertEquals("2", text(main, R.id.fragment_myself_new_praise_tv));
        assertEquals("1", text(main, R.id.fragment_myself_new_fans_tv));
        assertEquals("1", text(main, R.id.fragment_myself_new_focus_tv));
        // main_tab_3 is the tag of the me tab's fragment. Its pager children are found by the
        // FragmentPagerAdapter tag, android:switcher:<pager id>:<position>, with position 0 for
        // the works list and 1 for the likes list.
        Fragment myself = main.getSupportFragmentManager().findFragmentByTag("main_tab_3");
        String pager = "android:switcher:" + R.id.fragment_myself_new_view_pager + ":";
        Fragment works = myself.getChildFragmentManager().findFragmentByTag(pager + 0);
        Fragment likes = myself.getChildFragmentManager().findFragmentByTag(pager + 1);
        // Two posts and one liked post, as the seeded data on cat describes.
        waitFor(() -> rows(works) == 2 && rows(likes) == 1);

        // 别人关注了我，刷新后粉丝数变化
        AsUser.login(server, "13800000001").data("note/follow.do", "followid", cat.id, "followtype", "2");
        view(main, R.id.activity_main_me_ll).performClick();
        waitFor(() -> "2".equals(text(main, R.id.fragment_myself_new_fans_tv)));
    }

    @Test
    public void unfollowFromMyFollowingAndFollowBackAFan() throws Exception {
        MainActivity main = openMyPage();
        view(main, R.id.fragment_myself_new_focus_ll).performClick();
        FocusActivity focus = start(FocusActivity.class, shadowOf(main).getNextStartedActivity());
        // Child 0 of the indicator is its row of tabs. Tab 1 switches the pager to the
        // followed-users page, which is myfragments index 1.
        ViewGroup tabs = (ViewGroup) this.<ViewGroup>view(focus, R.id.viewpager_indicator).getChildAt(0);
        tabs.getChildAt(1).performClick();   // 用户
        MyFocusFragment myFocus = (MyFocusFragment) focus.getSupportFragmentManager().findFragmentByTag(MyFocusFragment.class.getName());
        BaseTabFragment<?> users = (BaseTabFragment<?>) myFocus.myfragments.get(1);
        // Cat follows only the editor, so the editor's row is row 0.
        View editorRow = row(users, 0);
        assertEquals("头图小编", ((TextView) editorRow.findViewById(R.id.inflater_fans_item_info_tx)).getText().toString());
        // Unfollowing must remove the row from the list. The server's follow list is checked as
        // well, so the change is not only on screen.
        editorRow.findViewById(R.id.inflater_fans_item_isfocus_but).performClick();
        waitFor(() -> users.mRvContent.getAdapter().getItemCount() == 0);
        assertEquals(0, cat.data("user/myFollowList.do", "followtype", "2").getJSONArray("rows").length());

        view(main, R.id.fragment_myself_new_fans_ll).performClick();
        FansActivity fans = start(FansActivity.class, shadowOf(main).getNextStartedActivity());
        BaseTabFragment<?> fansList = (BaseTabFragment<?>) fans.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        // Row 0 is 旅行者, the fan cat has not followed back, so its button still reads 关注.
        TextView button = row(fansList, 0).findViewById(R.id.inflater_fans_item_isfocus_but);
        assertEquals("关注", button.getText().toString());
        button.performClick();
        waitFor(() -> "互关注".equals(button.getText().toString()));
        // The editor was unfollowed earlier in this test, so 旅行者 is the first row of cat's follow
        // list on the server.
        JSONObject followed = cat.data("user/myFollowList.do", "followtype", "2").getJSONArray("rows").getJSONObject(0);
        assertEquals("旅行者", followed.getString("username"));
    }

    @Test
    public void editedProfileIsSavedAndShownOnMyPage() throws Exception {
        MainActivity main = openMyPage();
        view(main, R.id.tv_edit_info).performClick();
        // Kept for its request code and intent, which are needed at the end to hand
        // MyInfoActivity's result back to MainActivity.
        ShadowActivity.IntentForResult edit = shadowOf(main).getNextStartedActivityForResult();
        MyInfoActivity info = start(MyInfoActivity.class, edit.intent);

        view(info, R.id.fragment_myinfo_nickname_rl).performClick();
        settle();
        this.<EditText>view(info, R.id.fragment_settingnickname_nickname_edt).setText("快乐的猫");
        commitAndBack(info);
        assertEquals("快乐的猫", text(info, R.id.fragment_myinfo_nickname_tx));

        // Each setting is committed from its own page, and the test waits for the profile page to
        // return before opening the next setting.
        view(info, R.id.fragment_myinfo_sex_rl).performClick();
        settle();
        view(info, R.id.fragment_settingsex_woman_rl).performClick();
        commitAndBack(info);
        view(info, R.id.fragment_myinfo_sign_rl).performClick();
        settle();
        this.<EditText>view(info, R.id.fragment_settingsign_sign_edt).setText("每天都开心");
        commitAndBack(info);
        assertEquals("每天都开心", text(info, R.id.fragment_myinfo_sign_tx));
        assertEquals("女", text(info, R.id.fragment_myinfo_sex_tx));

        // The birthday is picked in a dialog, not a page. DatePicker months count from 0, so month
        // 4 is May and the text reads 1990-05-01.
        view(info, R.id.fragment_myinfo_birthday_rl).performClick();
        ((DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.custom_pickdate_dialog_date_dp)).updateDate(1990, 4, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_pickdate_dialog_commit_but).performClick();
        assertEquals("1990-05-01", text(info, R.id.fragment_myinfo_birthday_tx));

        // 头像：从相册选择，允许读取存储后打开系统选择器，返回一张图片
        Application app = RuntimeEnvironment.getApplication();
        // The dialog's location button asks for storage read permission. Once it is granted, the
        // activity starts the system picker with ACTION_GET_CONTENT.
        view(info, R.id.fragment_myinfo_changeavatar_rl).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_getimage_dialog_location_but).performClick();
        SettingsTest.grant(info, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowActivity.IntentForResult picker = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        // A real 40×40 PNG is written to the cache dir so that the returned file uri points at an
        // image that can be decoded.
        File picked = new File(app.getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picker's answer is delivered as if the user had chosen that file.
        shadowOf(info).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // Committing on the profile page saves every change and closes MyInfoActivity, so
        // isFinishing marks the save as done.
        commit(info);
        waitFor(info::isFinishing);
        // The server copy is read back. The 女 choice is stored as usersex "1", and the avatar as
        // an uploaded file under the server's /files/ path.
        JSONObject saved = cat.data("user/getUserinfo.do").getJSONObject("userInfo");
        assertEquals("快乐的猫", saved.getString("username"));
        assertEquals("1", saved.getString("usersex"));
        assertEquals("每天都开心", saved.getString("usersign"));
        assertEquals("1990-05-01", saved.getString("userbirthday"));
        assertTrue(saved.getString("userheadphoto").startsWith(server.baseUrl() + "/files/"));

        // The click came from a fragment, so the support library puts the fragment's index in the
        // upper 16 bits. The low 16 bits keep the 20 that the me tab asked with.
        assertEquals(20, edit.requestCode & 0xffff);
        // Passing MyInfoActivity's result code back to the me tab makes it reload, so the new name
        // and signature appear on the main screen.
        shadowOf(main).receiveResult(edit.intent, shadowOf(info).getResultCode(), null);
        waitFor(() -> "快乐的猫".equals(text(main, R.id.fragment_myself_name_tv)));
        assertEquals("每天都开心", text(main, R.id.fragment_myself_autograph_tv));
    }

    @Test
    public void signatureWithASensitiveWordIsRefused() throws Exception {
        MainActivity main = openMyPage();
        view(main, R.id.tv_edit_info).performClick();
        MyInfoActivity info = start(MyInfoActivity.class, shadowOf(main).getNextStartedActivity());
        view(info, R.id.fragment_myinfo_sign_rl).performClick();
        settle();
        // The server refuses this signature and the app shows the has_sensitive_word toast.
        this.<EditText>view(info, R.id.fragment_settingsign_sign_edt).setText("专业代开发票");
        commit(info);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(info.getString(R.string.has_sensitive_word), ShadowToast.getTextOfLatestToast());
        assertEquals("专业代开发票", text(info, R.id.fragment_settingsign_sign_edt));   // 仍在签名页
    }

    @Test
    public void otherUsersPageShowsProfileAndPostsAndFollows() throws Exception {
        cat = AsUser.login(server, "13800000002").storeInApp();
        AsUser walker = AsUser.login(server, "13800000003");
        // type "other" with walker's id opens another user's page, viewed while cat is logged in.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VisitOtherActivity.class)
                .putExtra("type", "other").putExtra("id", walker.id);
        VisitOtherActivity other = Robolectric.buildActivity(VisitOtherActivity.class, intent).setup().get();
        // The title is built from the visited user's name, so this text means the profile has
        // loaded.
        waitFor(() -> "旅行者的主页".equals(text(other, R.id.fragment_visit_other_title_tv)));
        assertEquals("0", text(other, R.id.fragment_visit_other_fans_tv));
        assertEquals("在路上", text(other, R.id.fragment_visit_other_autograph_tv));
        Fragment visit = other.getSupportFragmentManager().findFragmentById(R.id.activity_visit_content_fl);
        // The works list sits in a child fragment of the visit page; 2 rows means both of 旅行者's
        // posts are shown.
        waitFor(() -> rows(visit.getChildFragmentManager().findFragmentById(R.id.fragment_visit_other_view_ll)) == 2);

        // Following changes the button to 已关注 and disables it, and the fan count goes from 0 to 1.
        view(other, R.id.fragment_visit_other_focus_but).performClick();
        waitFor(() -> "已关注".equals(text(other, R.id.fragment_visit_other_focus_but)));
        assertEquals("1", text(other, R.id.fragment_visit_other_fans_tv));
        assertFalse(view(other, R.id.fragment_visit_other_focus_but).isEnabled());

        view(other, R.id.fragment_visit_other_fans_ll).performClick();
        FansActivity fans = start(FansActivity.class, shadowOf(other).getNextStartedActivity());
        MyFansNewFragment fansList = (MyFansNewFragment) fans.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        // Cat, the only fan, fills row 0 of the fan list opened from this page.
        assertEquals("爱笑的猫", ((TextView) row(fansList, 0).findViewById(R.id.inflater_fans_item_info_tx)).getText().toString());

        // The following screen is checked only through its intent, which must carry walker's id
        // and not cat's.
        view(other, R.id.fragment_visit_other_focus_ll).performClick();
        Intent following = shadowOf(other).getNextStartedActivity();
        assertEquals(FocusActivity.class.getName(), following.getComponent().getClassName());
        assertEquals(walker.id, following.getStringExtra("id"));
    }

    @Test
    public void aNewFanShownInTheRowOfAFanJustFollowedCanBeFollowed() throws Exception {
        MainActivity main = openMyPage();
        view(main, R.id.fragment_myself_new_fans_ll).performClick();
        FansActivity fans = start(FansActivity.class, shadowOf(main).getNextStartedActivity());
        BaseTabFragment<?> fansList = (BaseTabFragment<?>) fans.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        // Cat first follows 旅行者 back, so that row's button turns to 互关注.
        TextView back = row(fansList, 0).findViewById(R.id.inflater_fans_item_isfocus_but);
        back.performClick();
        waitFor(() -> "互关注".equals(back.getText().toString()));

        // 旅行者 leaves and a new fan comes: after a refresh the new fan has the first row
        AsUser.login(server, "13800000003").data("note/unfollow.do", "followid", cat.id, "followtype", "2");
        AsUser newcomer = AsUser.login(server, "13800000004");
        newcomer.data("note/follow.do", "followid", cat.id, "followtype", "2");
        // After the refresh, 新来的 takes row 0, possibly in the view recycled from 旅行者's row. Its
        // button must read 关注 and be enabled again, not keep the 互关注 state.
        fansList.refreshData();
        waitFor(() -> "新来的".equals(((TextView) row(fansList, 0).findViewById(R.id.inflater_fans_item_info_tx)).getText().toString()));
        View newRow = row(fansList, 0);
        TextView button = newRow.findViewById(R.id.inflater_fans_item_isfocus_but);
        assertEquals("关注", button.getText().toString());
        assertTrue(button.isEnabled());
        button.performClick();
        waitFor(() -> "互关注".equals(button.getText().toString()));
        // The follow must reach the server: the first row of cat's follow list is the newcomer.
        assertEquals(newcomer.id, cat.data("user/myFollowList.do", "followtype", "2").getJSONArray("rows")
                .getJSONObject(0).getString("userid"));
    }

    @Test
    public void backLeavesOneSettingPageAndTheDelayedPopsOfGonePagesDoNotCrash() throws Exception {
        // Every exception that reaches the default handler is collected here and compared with an
        // empty list at the end. A CopyOnWriteArrayList lets the handler add to it from any
        // thread.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // The previous handler is put back in finally, so later tests get it back even when an
        // assertion fails.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            MainActivity main = openMyPage();
            view(main, R.id.tv_edit_info).performClick();
            // The controller is kept so the activity can later be taken through pause, stop and
            // destroy.
            ActivityController<MyInfoActivity> editing = Robolectric.buildActivity(MyInfoActivity.class,
                    shadowOf(main).getNextStartedActivityForResult().intent).setup();
            MyInfoActivity info = editing.get();

            // Back on the nickname page returns to the profile page, which stays
            view(info, R.id.fragment_myinfo_nickname_rl).performClick();
            settle();
            pressBack(info);
            settle();
            // Back removed only the nickname page: the profile page is on top again and the
            // activity is still open.
            assertTrue(top(info) instanceof MyInfoFragment);
            assertFalse(info.isFinishing());

            // the nickname page's back button, then Back at once: the pop 300 ms later finds that page gone
            view(info, R.id.fragment_myinfo_nickname_rl).performClick();
            settle();
            top(info).getView().findViewById(R.id.custom_title_left_but).performClick();
            pressBack(info);
            settle();
            // 400 ms is longer than the 300 ms delay, so the delayed pop has already run when the
            // next check is made.
            Thread.sleep(400);
            settle();
            assertTrue(top(info) instanceof MyInfoFragment);

            // the profile page's back button closes the screen, destroyed before its stack is cleared
            top(info).getView().findViewById(R.id.custom_title_left_but).performClick();
            assertTrue(info.isFinishing());
            editing.pause().stop().destroy();
            Thread.sleep(400);
            settle();
            // Comparing with an empty list puts any collected crash into the failure message.
            assertEquals(new ArrayList<Throwable>(), crashes);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /**
     * Both key events are sent because Activity starts tracking Back on key down and calls
     * onBackPressed only on the matching key up.
     */
    private static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void myListsPageAgainAfterARefreshAndEndALoadTheServerRefuses() throws Exception {
        MainActivity main = openMyPage();
        Fragment myself = main.getSupportFragmentManager().findFragmentByTag("main_tab_3");
        String pager = "android:switcher:" + R.id.fragment_myself_new_view_pager + ":";
        Fragment works = myself.getChildFragmentManager().findFragmentByTag(pager + 0);
        Fragment likes = myself.getChildFragmentManager().findFragmentByTag(pager + 1);
        waitFor(() -> rows(works) == 2 && rows(likes) == 1);

        // 21 posts and 20 liked: a refresh shows full pages, load more the last post
        for (int i = 0; i < 19; i++) {
            // Each post is a single image with a 720,720 size, and cat likes it right away. That
            // makes 2+19 = 21 posts and 1+19 = 20 likes.
            String id = cat.data("content/pushcontent.do", "contentype", "3", "contenttitle", "猫的第" + i + "张",
                    "contenttext", "720,720", "contenturllist", "[\"" + server.baseUrl() + "/files/c" + i + ".png\"]").getString("contentid");
            cat.data("note/good.do", "goodid", id, "goodtype", "1");
        }
        view(main, R.id.activity_main_me_ll).performClick();
        // One page holds 20 rows, so the refresh fills both lists and leaves one post for the next
        // page.
        waitFor(() -> rows(works) == 20 && rows(likes) == 20);
        RecyclerView workList = works.getView().findViewById(R.id.fragment_workshow_content_crv);
        // Pulling up on the works list loads the last post, which brings the count to 21.
        HomeTest.pullUp((View) workList.getParent(), workList);
        waitFor(() -> rows(works) == 21);

        // logged in elsewhere: the next page of likes is refused, and the load ends
        AsUser.login(server, "13800000002");
        RecyclerView likeList = likes.getView().findViewById(R.id.fragment_workshow_content_crv);
        SmartRefreshLayout likeLayout = (SmartRefreshLayout) likeList.getParent();
        HomeTest.pullUp(likeLayout, likeList);
        // The load must end even though its answer is refused: isLoading is true right after the
        // pull, then false, and the list keeps its 20 rows.
        assertTrue(likeLayout.isLoading());
        waitFor(() -> !likeLayout.isLoading());
        assertEquals(20, rows(likes));
    }
}
