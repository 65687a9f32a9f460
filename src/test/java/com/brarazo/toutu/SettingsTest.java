/*
 * Drives the settings page, the help-and-feedback flow and feedback submission through Robolectric
 * against the stub server that ServerTest starts, and checks both what reaches the server and what
 * the user sees. Tests log in where a user is needed, or build SubmitFeedBackActivity straight
 * from an intent carrying a "type" extra. They then click views by id and answer dialogs, picker
 * intents and permission requests through shadows. waitFor covers replies that arrive on other
 * threads, and settle covers main-looper work that leaves nothing to poll. Three tests use native
 * graphics mode so that the picked or photographed JPEGs are really decoded.
 */
package com.brarazo.toutu;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarazo.toutu.activity.HelpAndFeedbackActivity;
import com.brarazo.toutu.activity.MoreActivity;
import com.brarazo.toutu.activity.SubmitFeedBackActivity;
import com.brarazo.toutu.activity.WebActivity;
import com.brarazo.toutu.config.PathConfig;
import com.brarazo.toutu.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends ServerTest {

    // 预览选中的图片要真的解码(ImageDecoder)，用原生图形模式
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    public void myCommentsThenFeedbackWithPickedImageReachesServer() throws Exception {
        // Gives the stub server a session for this phone number and stores it in the app, so the
        // comment list, the upload and the logout below run as that user.
        AsUser.login(server, "13800000002").storeInApp();
        final MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();

        // 我的评论：列出自己发过的评论
        more.findViewById(R.id.fragment_myselfmore_comment_rl).performClick();
        // Passes once any TextView anywhere in the window shows exactly this text; hasText
        // compares whole texts, so a longer line that merely contains it would not count.
        waitFor(() -> hasText(more.getWindow().getDecorView(), "沙发！"));
        more.findViewById(R.id.title_bar_left_but).performClick();
        // The back click sends no request, so there is nothing to wait on; settle just lets the
        // main looper finish closing the comments screen.
        settle();

        // 社区公约在网页里打开
        more.findViewById(R.id.tv_social_convention).performClick();
        // getNextStartedActivity removes the intent it returns, so the help intent read further
        // down is not shadowed by this web one.
        Intent web = shadowOf(more).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra(WebActivity.KEY_URL).endsWith("/pact.html"));

        // 帮助与反馈：本地帮助页，右上角选“功能异常”
        more.findViewById(R.id.fragment_myselfmore_help_rl).performClick();
        Intent helpIntent = shadowOf(more).getNextStartedActivity();
        // Robolectric only records started activities, so each following screen is built by hand
        // from the intent captured from the screen before it.
        HelpAndFeedbackActivity help = Robolectric.buildActivity(HelpAndFeedbackActivity.class, helpIntent).setup().get();
        // Assumes the page is the first child of fragmentContent; anything else there makes this
        // cast throw.
        WebView page = (WebView) help.fragmentContent.getChildAt(0);
        assertEquals("file:///android_asset/html/help.html", shadowOf(page).getLastLoadedUrl());
        try (InputStream asset = help.getAssets().open("html/help.html")) {
            // open throws if the asset is missing and read gives -1 for an empty file, so this
            // proves the URL loaded above points at a packaged, non-empty page.
            assertTrue(asset.read() > 0);
        }
        help.findViewById(R.id.iv_title_right).performClick();
        // The latest dialog is the menu that the right title button just opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_helpedit_dialog_exception_but).performClick();
        Intent submitIntent = shadowOf(help).getNextStartedActivity();
        final SubmitFeedBackActivity submit = Robolectric.buildActivity(SubmitFeedBackActivity.class, submitIntent).setup().get();
        // The title comes from the choice made in the dialog, passed on in submitIntent.
        assertTrue(hasText(submit.getWindow().getDecorView(), "功能异常"));

        // 从相册选一张图，写内容，提交：先上传图片再提交反馈
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        submit.findViewById(R.id.fragment_help_image_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_getimage_dialog_location_but).performClick();
        // Gives main-looper work time to run before the started-for-result intent is read.
        settle();
        Intent pick = shadowOf(submit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picked = new File(submit.getCacheDir(), "picked.jpg");
        // A real 40 by 30 JPEG, because native graphics mode decodes whatever Uri the picker
        // returns.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", picked);
        // Answers the picker with one file Uri as its data, the single-pick form of a result.
        shadowOf(submit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ((EditText) submit.findViewById(R.id.fragment_help_content_edt)).setText("发布时闪退");
        ((EditText) submit.findViewById(R.id.fragment_help_connectway_edt)).setText("13800000002");
        // The right title button submits; per the note above, the image goes up first and the
        // feedback follows.
        submit.findViewById(R.id.custom_title_right_but).performClick();

        // Requires both the feedback at the server and the screen finishing, so the toast checked
        // below has already been shown.
        waitFor(() -> !server.feedbacks().isEmpty() && submit.isFinishing());
        Map<String, Object> feedback = server.feedbacks().get(0);
        // Choosing the exception entry arrives as feedtype "1"; the values are compared as
        // strings.
        assertEquals("1", feedback.get("feedtype"));
        assertEquals("发布时闪退", feedback.get("feedtext"));
        assertEquals("13800000002", feedback.get("contactway"));
        // A files URL on the stub server proves that the uploaded image's address, not the local
        // file path, was sent with the feedback.
        assertTrue(String.valueOf(feedback.get("feedurllist")).startsWith(server.baseUrl() + "/files/"));
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());

        // 退出登录：确认后清除登录状态并关闭设置页
        more.findViewById(R.id.fragment_myselfmore_logout_rl).performClick();
        // Confirms the logout dialog; settle then runs the logout on the main looper.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertFalse(SPUtils.getEditorBoolean("isLogin"));
        // After logout the stored token reads as an empty string, not a missing value.
        assertEquals("", SPUtils.getEditoString(SPUtils.SP_TOKEN));
        assertTrue(more.isFinishing());
    }

    @Test
    public void emptyFeedbackIsRefusedBeforeAnyRequest() {
        // Built without logging in, since the request must be refused before any network call is
        // made.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubmitFeedBackActivity.class).putExtra("type", 2);
        SubmitFeedBackActivity submit = Robolectric.buildActivity(SubmitFeedBackActivity.class, intent).setup().get();
        // Type 2 gives the title shown here.
        assertTrue(hasText(submit.getWindow().getDecorView(), "其他反馈"));
        ((EditText) submit.findViewById(R.id.fragment_help_content_edt)).setText("   ");
        submit.findViewById(R.id.custom_title_right_but).performClick();
        // settle, not waitFor: the expected outcome is that nothing arrives, so there is nothing
        // to poll for.
        settle();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertTrue(server.feedbacks().isEmpty());
        // A refused submit keeps the screen open so the user can type.
        assertFalse(submit.isFinishing());
    }

    /**
     * Depth-first search of the whole view tree for a TextView whose text equals the string
     * exactly; contentEquals works on any CharSequence, so styled text also matches.
     */
    static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Answers the permission dialog that the activity opened: allowed. */
    static void grant(Activity activity, String permission) {
        // Extra key of the permission request intent that Activity.requestPermissions starts;
        // Robolectric records that request as an activity started for result.
        String names = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
        Intent dialog = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Checks only the first requested permission, so it expects one permission per request.
        assertEquals(permission, dialog.getStringArrayExtra(names)[0]);
        // Granted before the result is delivered, so a checkSelfPermission made while handling it
        // already sees the grant.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(permission);
        // The result carries the names and grant codes that onRequestPermissionsResult receives,
        // in matching order.
        shadowOf(activity).receiveResult(dialog, Activity.RESULT_OK, new Intent().putExtra(names, new String[]{permission})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_GRANTED}));
    }

    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    public void pickersOpenOnceAllowedAndTheCameraPhotoIsSent() throws Exception {
        AsUser.login(server, "13800000002").storeInApp();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubmitFeedBackActivity.class).putExtra("type", 1);
        final SubmitFeedBackActivity submit = Robolectric.buildActivity(SubmitFeedBackActivity.class, intent).setup().get();
        final ImageView photo = submit.findViewById(R.id.fragment_help_image_iv);

        // the gallery asks for storage first and opens once it is allowed; nothing is chosen
        photo.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_getimage_dialog_location_but).performClick();
        // Unlike the first test, storage is not granted ahead of time, so the gallery choice must
        // first raise a request that grant answers.
        grant(submit, Manifest.permission.READ_EXTERNAL_STORAGE);
        settle();
        Intent gallery = shadowOf(submit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // A cancelled pick with null data; the test goes on with the same screen, so cancelling
        // must leave it usable.
        shadowOf(submit).receiveResult(gallery, Activity.RESULT_CANCELED, null);

        // the camera asks for its permission, opens once allowed, and answers without an address
        photo.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_getimage_dialog_takephoto_but).performClick();
        grant(submit, Manifest.permission.CAMERA);
        Intent camera = shadowOf(submit).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera result below carries no Uri, so the photo has to be written beforehand to the
        // fixed path the activity reads a camera photo from.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", new File(PathConfig.LOCALFILE + "userTemp.jpg"));
        final Drawable before = photo.getDrawable();
        shadowOf(submit).receiveResult(camera, Activity.RESULT_OK, new Intent());
        // The drawable object changes only once the photo has been loaded into the view, so
        // comparing by identity shows it was shown.
        waitFor(() -> photo.getDrawable() != before);

        ((EditText) submit.findViewById(R.id.fragment_help_content_edt)).setText("拍照后闪退");
        submit.findViewById(R.id.custom_title_right_but).performClick();
        waitFor(() -> !server.feedbacks().isEmpty());
        // A files URL on the stub server shows the camera photo was uploaded before the feedback
        // was sent.
        assertTrue(String.valueOf(server.feedbacks().get(0).get("feedurllist")).startsWith(server.baseUrl() + "/files/"));
    }

    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    public void leavingWhileThePhotoUploadsSendsNothing() throws Exception {
        AsUser.login(server, "13800000002").storeInApp();
        // With camera permission already granted, no request is started and the next for-result
        // intent is the camera itself.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubmitFeedBackActivity.class).putExtra("type", 2);
        ActivityController<SubmitFeedBackActivity> screen = Robolectric.buildActivity(SubmitFeedBackActivity.class, intent).setup();
        final SubmitFeedBackActivity submit = screen.get();
        final ImageView photo = submit.findViewById(R.id.fragment_help_image_iv);
        photo.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_getimage_dialog_takephoto_but).performClick();
        Intent camera = shadowOf(submit).getNextStartedActivityForResult().intent;
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", new File(PathConfig.LOCALFILE + "userTemp.jpg"));
        final Drawable before = photo.getDrawable();
        // Null data here, where the previous test passes an empty Intent, so both camera answers
        // are covered.
        shadowOf(submit).receiveResult(camera, Activity.RESULT_OK, null);
        waitFor(() -> photo.getDrawable() != before);
        ((EditText) submit.findViewById(R.id.fragment_help_content_edt)).setText("传图时离开");
        submit.findViewById(R.id.custom_title_right_but).performClick();
        // Destroys the screen immediately after the submit click, while the photo upload is still
        // under way.
        screen.pause().stop().destroy();
        // the upload still ends, after the screen is gone
        for (int i = 0; i < 5; i++) settle();
        // The feedback request must not follow an upload that finishes after the screen was
        // destroyed.
        assertTrue(server.feedbacks().isEmpty());
    }

    @Test
    public void leavingWhileTheFeedbackIsSentStillTellsItsAnswer() throws Exception {
        // No photo here, so the click sends the feedback request at once and the screen is
        // destroyed while it is in flight.
        AsUser.login(server, "13800000002").storeInApp();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubmitFeedBackActivity.class).putExtra("type", 2);
        ActivityController<SubmitFeedBackActivity> screen = Robolectric.buildActivity(SubmitFeedBackActivity.class, intent).setup();
        ((EditText) screen.get().findViewById(R.id.fragment_help_content_edt)).setText("提交时离开");
        screen.get().findViewById(R.id.custom_title_right_but).performClick();
        screen.pause().stop().destroy();
        // Waits on the toast rather than the server list, to prove the answer is still reported
        // after the screen is destroyed.
        waitFor(() -> "提交成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("提交时离开", server.feedbacks().get(0).get("feedtext"));
    }
}
