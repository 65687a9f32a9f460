/*
 * Checks sharing paths against the stub server: a feed post shared as text and as a QR poster, the
 * web share page with its JavaScript bridge, login cookie and back navigation, and a video post
 * opened full screen. Shares are read as chooser intents whose EXTRA_INTENT holds the ACTION_SEND.
 * The post id is taken from the share link so that server-side counts and content can be read back
 * through AsUser.guest. findWebView and decodeQr are local helpers, and CookieAtLoad is a WebView
 * shadow that only one test installs through @Config, to record the cookie present when a URL
 * starts loading.
 */
package com.brarazo.toutu;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.brarazo.toutu.activity.MainActivity;
import com.brarazo.toutu.activity.ShareToutuNewActivity;
import com.brarazo.toutu.activity.VideoPlayerActivity;
import com.brarazo.toutu.activity.WebActivity;
import com.brarazo.toutu.bean.MomentsDataBean;
import com.brarazo.toutu.bean.WebShareBean;
import com.brarazo.toutu.config.PathConfig;
import com.brarazo.toutu.custom.CustomVideoImageView;
import com.brarazo.toutu.listener.AndroidInterface;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JzvdMgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShareTest extends ServerTest {

    @Test
    public void feedPostIsSharedWithItsLinkCountedAndPostedAsQrPoster() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The share button appears only once the feed has rendered at least one post.
        waitFor(() -> main.findViewById(R.id.base_moment_share_iv) != null);

        // 分享到QQ：先取分享链接，再发出带链接的 ACTION_SEND，成功后服务端计数
        main.findViewById(R.id.base_moment_share_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_share_dialog_qq_layout).performClick();
        final Intent[] chooser = new Intent[1];
        // One-element array because the lambda cannot assign a local; the poll stays null until
        // the share-link request has come back and the chooser is started.
        waitFor(() -> (chooser[0] = shadowOf(main).getNextStartedActivity()) != null);
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Quotes the base URL literally and captures the digits after it; for
        // "…/share/content?contendid=42", group() is the whole link and group(1) is "42".
        Matcher m = Pattern.compile(Pattern.quote(server.baseUrl() + "/share/content?contendid=") + "(\\d+)")
                .matcher(send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(m.find());
        final String link = m.group(), id = m.group(1);
        // Polls the post's counters as a guest until pushcount reaches exactly 1, so a single
        // share is counted once.
        waitFor(() -> AsUser.guest(server).data("user/contentinfo.do", "contentid", id).getInt("pushcount") == 1);

        // 海报：二维码是同一个链接，分享时把海报存成图片
        main.findViewById(R.id.base_moment_share_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_share_dialog_card_layout).performClick();
        final Intent[] posterIntent = new Intent[1];
        waitFor(() -> (posterIntent[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(ShareToutuNewActivity.class.getName(), posterIntent[0].getComponent().getClassName());
        final ShareToutuNewActivity poster = Robolectric.buildActivity(ShareToutuNewActivity.class, posterIntent[0]).setup().get();
        final ImageView qr = poster.findViewById(R.id.share_tuotu_idcode_giv);
        waitFor(() -> qr.getDrawable() instanceof BitmapDrawable);
        // The QR code must decode to the very link shared as text above.
        assertEquals(link, decodeQr(((BitmapDrawable) qr.getDrawable()).getBitmap()));

        File dir = new File(PathConfig.LOCALFILE);
        // Files present before the click; if the folder does not exist yet, every JPEG found
        // afterwards counts as new.
        List<File> before = dir.exists() ? Arrays.asList(dir.listFiles()) : new ArrayList<>();
        poster.findViewById(R.id.share_tuotu_right_share_im).performClick();
        // Listed right after the click with no wait, so the poster has to be saved synchronously;
        // subtracting before leaves only what this click wrote.
        List<File> saved = new ArrayList<>(Arrays.asList(dir.listFiles((d, name) -> name.endsWith(".jpg"))));
        saved.removeAll(before);
        assertEquals(1, saved.size());
        assertTrue(saved.get(0).length() > 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_share_dialog_weixin_layout).performClick();
        // Sharing the poster also goes through a chooser around an ACTION_SEND.
        Intent posterSend = shadowOf(poster).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, posterSend.getAction());
    }

    @Test
    public void webPageGetsBridgeSharesWithCountAndGoesBack() {
        WebShareBean bean = new WebShareBean();
        bean.title = "头图活动";
        bean.content = "头图，最内涵的搞笑社区";
        bean.url = server.baseUrl() + "/share/active?page=welcome";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra(WebActivity.KEY_BEAN, bean);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView page = findWebView(web.fragmentContent);
        // The page is loaded with "&apptype=android" appended; the URL already has a query, hence
        // the ampersand.
        assertEquals(bean.url + "&apptype=android", shadowOf(page).getLastLoadedUrl());

        // 页面脚本经 android 桥改分享标题
        ((AndroidInterface) shadowOf(page).getJavascriptInterface("android")).callAndroid("一起来玩");
        settle();
        assertEquals("一起来玩", ShadowToast.getTextOfLatestToast());

        // 分享：服务端计次，发出带标题和页面链接的 ACTION_SEND
        web.findViewById(R.id.iv_title_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_share_dialog_weixin_layout).performClick();
        String text = shadowOf(web).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains("一起来玩") && text.contains(bean.url));
        // Polled because the share is counted by a request that returns on another thread.
        waitFor(() -> server.pageCount("AZSHARE") == 1);

        // 返回：先退回上一页，没有上一页时关闭
        shadowOf(page).pushEntryToHistory(bean.url + "&apptype=android");
        // Two history entries, so the first back click can go back a page and the second finds
        // nothing left and closes.
        shadowOf(page).pushEntryToHistory(server.baseUrl() + "/share/active?page=second");
        web.findViewById(R.id.title_bar_left_but).performClick();
        assertFalse(web.isFinishing());
        web.findViewById(R.id.title_bar_left_but).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void videoCoverOpensFullScreenPlayerPlayingTheVideo() throws Exception {
        MomentsDataBean moments = new MomentsDataBean();
        moments.setContent("城市的夜晚");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB), "png", png);
        String video = server.baseUrl() + "/files/night.mp4";
        // Two entries: an uploaded cover image first, then the video URL that the player is
        // checked against.
        moments.setImgs(new ArrayList<>(Arrays.asList(AsUser.upload(server, png.toByteArray(), ".png"), video)));
        moments.setWith(64);
        moments.setHeight(36);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final CustomVideoImageView cover = new CustomVideoImageView(host, moments);
        host.setContentView(cover);
        // The cover sets its click listener only after its asynchronous setup, so clicking earlier
        // would do nothing.
        waitFor(cover::hasOnClickListeners);
        cover.performClick();

        Intent intent = shadowOf(host).getNextStartedActivity();
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        // The player currently registered with JzvdMgr, expected to be the one the full-screen
        // activity started.
        JZVideoPlayer playing = JzvdMgr.getCurrentJzvd();
        assertEquals(video, playing.jzDataSource.url);
        assertEquals(JZVideoPlayer.CURRENT_STATE_PLAYING, playing.currentState);
        assertEquals(JZVideoPlayer.SCREEN_WINDOW_FULLSCREEN, playing.currentScreen);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
    }

    /**
     * Depth-first search that returns the first WebView found, or null when there is none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String decodeQr(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        // Copies the ARGB pixels row by row with stride w, the layout RGBLuminanceSource expects.
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Binarizes and decodes as a QR code; QRCodeReader throws if it finds no code, which fails
        // the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
    }

    /** Keeps the cookie a WebView holds for an address when it starts loading that address. */
    @Implements(WebView.class)
    public static class CookieAtLoad extends ShadowWebView {
        /**
         * Static so the test can read it after loadUrl; it outlives each test, hence the reset in
         * the test.
         */
        static String cookie;

        @Implementation
        @Override
        protected void loadUrl(String url) {
            // Read before super.loadUrl, so it is the cookie present when loading starts, not one
            // set by the page.
            cookie = CookieManager.getInstance().getCookie(url);
            super.loadUrl(url);
        }
    }

    @Test
    @Config(shadows = CookieAtLoad.class)
    public void sharePageStartsLoadingWithTheLoginCookie() throws Exception {
        AsUser me = AsUser.login(server, "13800000002").storeInApp();
        CookieAtLoad.cookie = null;
        WebShareBean bean = new WebShareBean();
        bean.url = server.baseUrl() + "/share/active?page=welcome";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra(WebActivity.KEY_BEAN, bean);
        // No wait follows, so the login cookie must already be set when setup triggers the first
        // load.
        Robolectric.buildActivity(WebActivity.class, intent).setup();
        assertNotNull(CookieAtLoad.cookie);
        assertTrue(CookieAtLoad.cookie.contains("token=" + me.token));
    }

    @Test
    public void posterKeepsThePostsContentAndShowsOnlyAnImageItHas() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.findViewById(R.id.base_moment_share_iv) != null);
        main.findViewById(R.id.base_moment_share_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_share_dialog_card_layout).performClick();
        final Intent[] poster = new Intent[1];
        waitFor(() -> (poster[0] = shadowOf(main).getNextStartedActivity()) != null);
        // The poster intent's "url" extra is the share link, whose contendid parameter names the
        // post.
        String id = Uri.parse(poster[0].getStringExtra("url")).getQueryParameter("contendid");
        String topic = AsUser.guest(server).data("user/contentinfo.do", "contentid", id).getString("tagshow");
        // The poster's text must be the post's tagshow value from the server.
        assertEquals(topic, poster[0].getStringExtra("content"));

        // a post without an image: the poster shows no empty image
        poster[0].removeExtra("imageContentUrl");
        ShareToutuNewActivity shown = Robolectric.buildActivity(ShareToutuNewActivity.class, poster[0]).setup().get();
        assertEquals(View.GONE, shown.findViewById(R.id.share_tuotu_center_texttype_image_giv).getVisibility());
    }
}
