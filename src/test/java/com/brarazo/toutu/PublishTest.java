/*
 * Robolectric tests that drive publishing end to end. Each test logs a user in against the test
 * server, opens PublishActivity the way MainActivity's publish tab does, and fills in text, media
 * and a topic through the real views. It then presses the title bar's right button and reads the
 * stored post back from the server. Helpers write media files into the app's files dir, register
 * video metadata with the shadow media reader, and answer the content picker with a ClipData
 * result. Time only moves through runFor or waitFor, so animations, delayed posts and request
 * callbacks run between the clicks. Several tests make one step fail, such as a moved file or a
 * failed server call, and then publish again to check the retry.
 */
package com.brarazo.toutu;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.brarazo.toutu.activity.LoginAndRegisterActivity;
import com.brarazo.toutu.activity.MainActivity;
import com.brarazo.toutu.activity.PublishActivity;
import com.brarazo.toutu.app.App;
import com.brarazo.toutu.config.CodeConfig;
import com.brarazo.toutu.custom.CustomTitleBarView;
import com.brarazo.toutu.fragment.MySelfNewFragment;
import com.brarazo.toutu.widegit.UpdateProgressDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PublishTest extends ServerTest {

    /**
     * Every posting test logs in with this account, so newestPostOf(me) reads the list that the
     * test's own publish adds to.
     */
    private static final String EDITOR = "13800000001"; // 爱笑的猫 (13800000002) follows this user

    // ------------------------------------------------------------ helpers

    /** The newest post of this user on the server. */
    private JSONObject newestPostOf(AsUser user) throws Exception {
        // Row 0 is taken as the newest post, and getJSONObject throws if the list is empty. The
        // account therefore needs a post before the first publish, which
        // emptyAndSensitiveTextAreRefused relies on when it reads the id before posting anything.
        return user.data("user/contentList.do").getJSONArray("rows").getJSONObject(0);
    }

    /** Runs the main looper with the clock moving (animations, delayed posts). */
    private static void runFor(long millis) {
        // The looper advances in 50 ms slices, so anything due within the span runs in order. A
        // span that is not a multiple of 50 rounds up: runFor(120) runs three slices, 150 ms in
        // all.
        for (long t = 0; t < millis; t += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    /** From MainActivity's publish tab to the PublishActivity it opens for this option. */
    static ActivityController<PublishActivity> openPublish(int option) {
        // setup() takes the activity through create, start and resume, so the publish button is
        // laid out and answers clicks.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        view(main, R.id.iv_publish_bt).performClick();
        // The wait lets the menu opened by the button settle before one of its options is clicked.
        runFor(1000);
        view(main, option).performClick();
        runFor(1000);
        // The option starts PublishActivity by intent, so the test builds the activity from that
        // recorded intent and keeps whatever extras the option put on it.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(PublishActivity.class.getName(), started.getComponent().getClassName());
        // The controller is returned rather than the activity, so a caller can drive the lifecycle
        // itself, as the permission test does with pause and resume.
        ActivityController<PublishActivity> activity = Robolectric.buildActivity(PublishActivity.class, started).setup();
        runFor(200);
        return activity;
    }

    private static File file(String name) {
        return new File(App.getInstance().getFilesDir(), name);
    }

    /** An unrotated video of 8 s at this size, known to the media reader with its first frame. */
    private static File video(String name, int width, int height) throws Exception {
        File video = file(name);
        try (FileOutputStream out = new FileOutputStream(video)) {
            // 100 KiB of zeros gives the file a size. The shadow media reader answers from the
            // metadata registered below, not from these bytes.
            out.write(new byte[100 * 1024]);
        }
        String path = video.getAbsolutePath();
        // The metadata is keyed by absolute path, so the app must open the file under exactly this
        // path for it to be found.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "8000");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(width));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(height));
        // Rotation 0 keeps width and height as given: 1280x720 stays landscape and 720x1280 stays
        // portrait in the two video tests.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        // A tenth-size red frame is registered for time 1, for example 128x72 for a 1280x720
        // video. It is what the app gets when it asks the reader for a frame.
        ShadowMediaMetadataRetriever.addFrame(path, 1, bitmap(width / 10, height / 10));
        return video;
    }

    private static Bitmap bitmap(int w, int h) {
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.RED);
        return bmp;
    }

    private static Uri image(String name, int w, int h) throws Exception {
        File f = file(name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the stored pixels.
            bitmap(w, h).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(f);
    }

    /** Answers the picker the activity started with these files. */
    private static void pick(Activity activity, Uri... uris) {
        // The call takes the latest activity started for a result. The action check makes the test
        // fail here if some other screen was started instead of the content picker.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        Intent result = new Intent();
        // The first Uri seeds the ClipData with an empty label and the rest are added as items. At
        // least one Uri is required, or uris[0] throws.
        ClipData clip = ClipData.newRawUri("", uris[0]);
        for (int i = 1; i < uris.length; i++) clip.addItem(new ClipData.Item(uris[i]));
        result.setClipData(clip);
        // The result is delivered against the recorded intent, so it reaches the activity's
        // onActivityResult with the request code it used.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, result);
        runFor(100);
    }

    /**
     * Granting on the application before PublishActivity starts lets its permission checks pass,
     * so no prompt stands in the way of picking. The text tests skip this, which is why the
     * permission test sees a request.
     */
    private static void grantPickerPermissions() {
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * The publish action is the right-hand button of the custom title bar, reached through its
     * rightBut field.
     */
    static void pressPublish(Activity a) {
        ((CustomTitleBarView) view(a, R.id.fragment_publish_title_tb)).rightBut.performClick();
    }

    private static int gridCount(Activity a) {
        // The count includes the add cell while more images fit. Three images count as 4, while a
        // video shows only its cover and counts as 1.
        return ((RecyclerView) view(a, R.id.fragment_publish_images_show_ll)).getAdapter().getItemCount();
    }

    private static boolean hasText(View v, String text) {
        // A depth-first walk over the view tree that matches a TextView's whole text exactly, not
        // a substring.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    private static String dialogText(Dialog d, int id) {
        TextView t = d.findViewById(id);
        // Returns null when the dialog has no such view, so callers can scan every shown dialog
        // without checking its type first.
        return t == null ? null : t.getText().toString();
    }

    // ------------------------------------------------------------ tests

    @Test
    public void imagesWithTopicArePublishedToMyPostsAndFollowersFeed() throws Exception {
        // storeInApp makes this account the app's signed-in user. Without it the publish option
        // leads to login instead, as guestIsSentToLogin shows.
        AsUser me = AsUser.login(server, EDITOR).storeInApp();
        grantPickerPermissions();
        final PublishActivity activity = openPublish(R.id.rl_publish_image).get();
        pick(activity, image("a.png", 40, 30), image("b.png", 30, 30), image("c.png", 20, 30));
        assertEquals(4, gridCount(activity)); // three images and the add cell
        RecyclerView grid = view(activity, R.id.fragment_publish_images_show_ll);
        // Deleting child 1 removes b.png and leaves a.png and c.png. That is why the post later
        // holds 2 URLs and takes its size, 40,30, from a.png.
        grid.getChildAt(1).findViewById(R.id.inflater_publish_image_item_delete_tv).performClick();
        runFor(100);
        assertEquals(3, gridCount(activity));
        ((EditText) view(activity, R.id.fragment_publish_textcontent_edt)).setText("今天的红色小方块");

        // a topic from the tree (tagtree.do): another category on the left, a topic on the right
        view(activity, R.id.fragment_publish_selecttheme_name_tv).performClick();
        // The topic tree loads asynchronously; the wait ends once the right column shows the 2
        // topics of the category selected first.
        waitFor(() -> {
            RecyclerView right = activity.findViewById(R.id.fragment_select_theme_rightcontent_rv);
            return right != null && right.getChildCount() == 2;
        });
        RecyclerView left = view(activity, R.id.fragment_select_theme_leftbar_rv);
        assertEquals(3, left.getChildCount());
        // Choosing the second category refills the right column with its topics, the first of
        // which is 美食.
        left.getChildAt(1).findViewById(R.id.inflater_select_theme_tagname_tv).performClick();
        runFor(100);
        RecyclerView right = view(activity, R.id.fragment_select_theme_rightcontent_rv);
        TextView food = right.getChildAt(0).findViewById(R.id.inflater_select_theme_themename_tv);
        assertEquals("美食", food.getText().toString());
        food.performClick();
        // Picking a topic closes the chooser, which shows as its left bar leaving the view tree.
        waitFor(() -> activity.findViewById(R.id.fragment_select_theme_leftbar_rv) == null);
        assertEquals("美食", ((TextView) view(activity, R.id.fragment_publish_selecttheme_name_tv)).getText().toString());

        pressPublish(activity);
        // The activity finishes only after the post is stored, so this wait marks a successful
        // publish.
        waitFor(activity::isFinishing);
        assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());
        UpdateProgressDialog progress = null;
        // The loop keeps the last UpdateProgressDialog that was shown, since other dialogs may
        // appear in the list too.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof UpdateProgressDialog) progress = (UpdateProgressDialog) d;
        assertNotNull(progress);
        // The counter stays at its final value after the dialog closes: 2 of the 2 remaining
        // images were uploaded.
        assertEquals("2/2", dialogText(progress, R.id.update_numb_text));
        assertTrue(!progress.isShowing());

        JSONObject post = newestPostOf(me);
        assertEquals("今天的红色小方块", post.getString("contenttitle"));
        assertEquals(CodeConfig.MOMENTS_TYPE_IMAGE, post.getString("contenttype"));
        assertEquals("美食", post.getString("tagshow"));
        assertEquals("40,30", post.getString("contenttext"));
        assertEquals(2, new JSONArray(post.getString("contenturllist")).length());
        // a follower's feed
        JSONObject feed = AsUser.login(server, "13800000002").data("push/followcontent.do");
        assertEquals(post.getString("contentid"), feed.getJSONArray("contentList").getJSONObject(0).getString("contentid"));

        // back in MainActivity on my page, the post is in my works
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertTrue(back.getBooleanExtra("TO_SELF_NEW", false));
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof MySelfNewFragment && f.isVisible()) return hasText(f.getView(), "今天的红色小方块");
            }
            return false;
        });
    }

    @Test
    public void textOnlyPostBecomesTextToImage() throws Exception {
        AsUser me = AsUser.login(server, EDITOR).storeInApp();
        final PublishActivity activity = openPublish(R.id.rl_publish_text).get();
        ((EditText) view(activity, R.id.fragment_publish_textcontent_edt)).setText("只有文字。第二行");
        // The first press only checks the text and turns it into a card; nothing is published yet.
        pressPublish(activity);
        // after the check the text is shown as a card; publishing again sends the card as an image
        waitFor(() -> view(activity, R.id.fragment_publish_only_text_layout).getVisibility() == View.VISIBLE);
        // On the card the full stop is gone and the text breaks into lines at that point, as the
        // expected string shows.
        assertEquals("只有文字\r\n\n第二行", ((TextView) view(activity, R.id.fragment_publish_count_image_tv)).getText().toString());
        pressPublish(activity);
        waitFor(activity::isFinishing);
        JSONObject post = newestPostOf(me);
        // The title keeps the typed text unchanged, full stop included. Only the card image
        // carries the reformatted text.
        assertEquals("只有文字。第二行", post.getString("contenttitle"));
        assertEquals(CodeConfig.MOMENTS_TYPE_TEXT_TO_IMAGE, post.getString("contenttype"));
        assertEquals(1, new JSONArray(post.getString("contenturllist")).length());
    }

    @Test
    public void videoIsEditedUploadedAndPublishedUnderSearchedTopic() throws Exception {
        AsUser me = AsUser.login(server, EDITOR).storeInApp();
        grantPickerPermissions();
        File video = video("clip.mp4", 1280, 720);

        final PublishActivity activity = openPublish(R.id.rl_publish_video).get();
        pick(activity, Uri.fromFile(video));
        // A picked video shows just its cover, with no add cell, so the grid count is 1.
        waitFor(() -> gridCount(activity) == 1); // the cover, no add cell
        ((EditText) view(activity, R.id.fragment_publish_textcontent_edt)).setText("一段横屏的视频");

        // a topic found by searching (searchtag.do)
        view(activity, R.id.fragment_publish_selecttheme_name_tv).performClick();
        runFor(100);
        final EditText search = view(activity, R.id.fragment_select_theme_search_input_edt);
        long t = SystemClock.uptimeMillis();
        // A touch down reaches the search box before the text is set, as a user's tap would. The
        // search itself runs on the keyboard's search action.
        search.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        search.setText("风景");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Searching for 风景 is expected to return exactly one topic.
        waitFor(() -> ((RecyclerView) activity.findViewById(R.id.fragment_select_theme_search_rv)).getChildCount() == 1);
        RecyclerView found = view(activity, R.id.fragment_select_theme_search_rv);
        found.getChildAt(0).findViewById(R.id.inflater_select_theme_themename_tv).performClick();
        waitFor(() -> activity.findViewById(R.id.fragment_select_theme_search_rv) == null);

        pressPublish(activity);
        waitFor(activity::isFinishing);
        boolean edited = false;
        // Every dialog shown during the run is scanned for the title 视频处理中. This proves the video
        // went through the processing step before it was uploaded.
        for (Dialog d : ShadowDialog.getShownDialogs()) edited |= "视频处理中".equals(dialogText(d, R.id.update_title_text));
        assertTrue(edited);
        JSONObject post = newestPostOf(me);
        // The transverse type follows from width 1280 exceeding height 720, with rotation 0.
        assertEquals(CodeConfig.MOMENTS_TYPE_VIDEO_TRANSVERSE, post.getString("contenttype"));
        assertEquals("1280,720", post.getString("contenttext"));
        assertEquals("风景", post.getString("tagshow"));
        JSONArray urls = new JSONArray(post.getString("contenturllist"));
        assertEquals(2, urls.length());
        // The cover image comes first in the URL list, followed by the video file.
        assertTrue(urls.getString(0).endsWith(".jpg") && urls.getString(1).endsWith(".mp4"));
    }

    @Test
    public void emptyAndSensitiveTextAreRefused() throws Exception {
        AsUser me = AsUser.login(server, EDITOR).storeInApp();
        // The newest post id is recorded first, so the last assertion can show that neither
        // refused attempt stored anything.
        String before = newestPostOf(me).getString("contentid");
        final PublishActivity activity = openPublish(R.id.rl_publish_text).get();
        // Empty text is refused on the device with the 5 to 300 character message; no wait is
        // needed.
        pressPublish(activity);
        runFor(100);
        assertEquals("请输入5-300个字符的内容！", ShadowToast.getTextOfLatestToast());
        ((EditText) view(activity, R.id.fragment_publish_textcontent_edt)).setText("周末一起去赌博吧");
        pressPublish(activity);
        // The sensitive-word refusal arrives asynchronously from the check, so the test waits for
        // its toast.
        waitFor(() -> "碰到敏感词啦，改一下呗".equals(ShadowToast.getTextOfLatestToast()));
        // The card layout stays hidden, so refused text is never turned into a card.
        assertEquals(View.GONE, view(activity, R.id.fragment_publish_only_text_layout).getVisibility());
        assertEquals(before, newestPostOf(me).getString("contentid"));
    }

    @Test
    public void guestIsSentToLogin() {
        // No user is stored here, so the publish option leads to LoginAndRegisterActivity instead
        // of PublishActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        view(main, R.id.iv_publish_bt).performClick();
        runFor(1000);
        view(main, R.id.rl_publish_text).performClick();
        runFor(1000);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginAndRegisterActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void theChosenCategoryStaysMarkedWhileTheCategoriesScroll() throws Exception {
        // Fifteen added categories plus the 3 existing ones make 18 rows, more than the bar shows
        // at once. This forces row views to be recycled while scrolling.
        for (int i = 1; i <= 15; i++) server.addCategory("分类" + i);
        AsUser.login(server, EDITOR).storeInApp();
        final PublishActivity activity = openPublish(R.id.rl_publish_text).get();
        view(activity, R.id.fragment_publish_selecttheme_name_tv).performClick();
        waitFor(() -> {
            RecyclerView left = activity.findViewById(R.id.fragment_select_theme_leftbar_rv);
            return left != null && left.getAdapter() != null && left.getChildCount() > 0;
        });
        runFor(100);
        RecyclerView left = view(activity, R.id.fragment_select_theme_leftbar_rv);
        assertEquals(18, left.getAdapter().getItemCount());
        // The height of one row is used as the scroll step, so 17 steps move from the first row to
        // the last.
        int step = left.getChildAt(0).getHeight();

        // 搞笑 is chosen; down at the end its rows' views show other categories, none of them marked
        for (int i = 0; i < 17; i++) {
            left.scrollBy(0, step);
            runFor(50);
        }
        // 搞笑 is still chosen but scrolled out of view. None of the recycled rows now showing other
        // categories may keep its marked colour.
        for (int i = 0; i < left.getChildCount(); i++) assertFalse(marked(left.getChildAt(i)));
        TextView last = (TextView) left.getChildAt(left.getChildCount() - 1);
        assertEquals("分类15", last.getText().toString());
        last.performClick();
        // After 分类15 is chosen, scrolling back must show 搞笑 unmarked, so only one category is
        // marked at a time.
        assertTrue(marked(last));

        for (int i = 0; i < 17; i++) {
            left.scrollBy(0, -step);
            runFor(50);
        }
        TextView first = (TextView) left.getChildAt(0);
        assertEquals("搞笑", first.getText().toString());
        assertFalse(marked(first));
    }

    private static boolean marked(View categoryRow) {
        // A row counts as marked when its text colour is #FF698F.
        return ((TextView) categoryRow).getCurrentTextColor() == Color.parseColor("#FF698F");
    }

    @Test
    public void missingPermissionsAreAskedOnceNotOnEveryResume() throws Exception {
        AsUser.login(server, EDITOR).storeInApp();
        ActivityController<PublishActivity> publishing = openPublish(R.id.rl_publish_text);
        PublishActivity activity = publishing.get();
        // Without granted permissions, the activity asks for them on start with request code 100.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(asked);
        assertEquals(100, asked.requestCode);
        // the prompt pauses the screen; the user denies and the screen resumes without a new prompt
        publishing.pause();
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(100, asked.requestedPermissions, denied);
        publishing.resume();
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void uploadRetriedAfterAMissingFileSendsEachFileOnce() throws Exception {
        AsUser me = AsUser.login(server, EDITOR).storeInApp();
        grantPickerPermissions();
        final PublishActivity activity = openPublish(R.id.rl_publish_image).get();
        Uri second = image("e.png", 30, 30);
        pick(activity, image("d.png", 40, 30), second);
        ((EditText) view(activity, R.id.fragment_publish_textcontent_edt)).setText("第二张图一度找不到");
        // the second file is away while publishing: the first one is stored, the second fails
        File picked = new File(second.getPath());
        File away = file("away.png");
        assertTrue(picked.renameTo(away));
        pressPublish(activity);
        waitFor(() -> "上传失败,遇到未知错误".equals(ShadowToast.getTextOfLatestToast()));
        // The file is put back before the retry. The post must end with exactly 2 URLs, which
        // means the already stored first image was not sent a second time.
        assertTrue(away.renameTo(picked));
        pressPublish(activity);
        waitFor(activity::isFinishing);
        assertEquals(2, new JSONArray(newestPostOf(me).getString("contenturllist")).length());
    }

    @Test
    public void newPickAfterAFailedPublishIsUploaded() throws Exception {
        AsUser me = AsUser.login(server, EDITOR).storeInApp();
        grantPickerPermissions();
        final PublishActivity activity = openPublish(R.id.rl_publish_image).get();
        pick(activity, image("f.png", 40, 30));
        ((EditText) view(activity, R.id.fragment_publish_textcontent_edt)).setText("换了两张图再发");
        // The server fails the next publish call, which comes after the image upload.
        server.failNext("content/pushcontent.do");
        pressPublish(activity);
        waitFor(() -> "发布失败！".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the picker is opened again and the single image is replaced by two new
        // ones. The post must hold exactly these 2, with no leftover URL from f.png.
        view(activity, R.id.fragment_publish_getpic_cbcal).performClick();
        pick(activity, image("g.png", 30, 30), image("h.png", 20, 30));
        pressPublish(activity);
        waitFor(activity::isFinishing);
        assertEquals(2, new JSONArray(newestPostOf(me).getString("contenturllist")).length());
    }

    @Test
    public void textCardRetriedAfterAFailedUploadIsOneImage() throws Exception {
        AsUser me = AsUser.login(server, EDITOR).storeInApp();
        final PublishActivity activity = openPublish(R.id.rl_publish_text).get();
        ((EditText) view(activity, R.id.fragment_publish_textcontent_edt)).setText("第一次没传上去。再试一次");
        pressPublish(activity);
        waitFor(() -> view(activity, R.id.fragment_publish_only_text_layout).getVisibility() == View.VISIBLE);
        // The card's upload fails once. The retry must still send a single image, so the post has
        // exactly 1 URL.
        server.failNext("upload");
        pressPublish(activity);
        waitFor(() -> "上传失败,遇到未知错误".equals(ShadowToast.getTextOfLatestToast()));
        pressPublish(activity);
        waitFor(activity::isFinishing);
        JSONObject post = newestPostOf(me);
        assertEquals(CodeConfig.MOMENTS_TYPE_TEXT_TO_IMAGE, post.getString("contenttype"));
        assertEquals(1, new JSONArray(post.getString("contenturllist")).length());
    }

    @Test
    public void portraitVideoStaysWhenTheImagePickerIsLeft() throws Exception {
        AsUser me = AsUser.login(server, EDITOR).storeInApp();
        grantPickerPermissions();
        File video = video("tall.mp4", 720, 1280);

        final PublishActivity activity = openPublish(R.id.rl_publish_video).get();
        pick(activity, Uri.fromFile(video));
        waitFor(() -> gridCount(activity) == 1);
        ((EditText) view(activity, R.id.fragment_publish_textcontent_edt)).setText("一段竖屏的视频");
        // images would replace the video: confirmed, then the picker is left without a choice
        view(activity, R.id.fragment_publish_getpic_cbcal).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_delete_dialog_delete_but).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null);
        runFor(100);

        pressPublish(activity);
        waitFor(activity::isFinishing);
        JSONObject post = newestPostOf(me);
        // The portrait type follows from height 1280 exceeding width 720.
        assertEquals(CodeConfig.MOMENTS_TYPE_VIDEO_PORTRAIT, post.getString("contenttype"));
        assertEquals("720,1280", post.getString("contenttext"));
        JSONArray urls = new JSONArray(post.getString("contenturllist"));
        assertTrue(urls.getString(0).endsWith(".jpg") && urls.getString(1).endsWith(".mp4"));
    }
}
