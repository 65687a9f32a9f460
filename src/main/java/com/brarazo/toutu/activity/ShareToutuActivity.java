/*
 * Builds a shareable card from intent extras, shows it, and posts a screenshot of it to a chosen
 * social platform through the Umeng share SDK. onCreate reads the extras into fields, binds the
 * views, draws a QR code for `url`, and then calls setTypeState. setTypeState uses `type` to show
 * either the theme layout or the moment layout, and loads images with Glide. A platform button
 * press first captures `contentLayout` to a file through FileUtils. Only then, on the UI thread,
 * is `shareImage` set and doShare called, because every share method reads `shareImage`. All
 * shares report back through the single `shareListener`.
 */
package com.brarazo.toutu.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.brarazo.toutu.R;
import com.brarazo.toutu.custom.CircleImageView;
import com.brarazo.toutu.custom.CustomTitleBarView;
import com.brarazo.toutu.listener.OnTaskCompleteListener;
import com.brarazo.toutu.utils.FileUtils;
import com.brarazo.toutu.utils.ImageUtils;
import com.brarazo.toutu.utils.QRCodeUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;

public class ShareToutuActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The values of the three type constants are the ones expected in the "type" extra.
     * setTypeState compares `type` against them to pick a layout.
     */
    public static final int TYPE_THEME = 0;
    public static final int TYPE_COMMEND = 1;
    public static final int TYPE_IMAGE = 2;

    private String imageUrl = "http://storage.example/sample.png";
    private String videoUrl = "http://storage.example/sample.mp4";
    private UMImage img = new UMImage(this,imageUrl);
    private UMImage video = new UMImage(this,videoUrl);

    /**
     * shareImage stays null until a screenshot completes. It is replaced on every platform click,
     * so each share sends the capture taken for that click.
     */
    private UMImage shareImage;

    private LinearLayout shareQzoneBut;
    /**分享的按钮*/
    private LinearLayout shareQQBut;
    private LinearLayout shareWeixinBut;
    private LinearLayout shareWeiboBut;
    private LinearLayout sharePyqBut;
    private Button shareCancelBut;
    //0：主题，1：评论，2：图片
    private int type;
    private String title;
    private String avatarUrl;
    private String name;
    private String content;
    private String url;
    private String imageContentUrl;

    /**截屏的布局*/
    private LinearLayout contentLayout;
    private ScrollView contentScrollLayout;
    /**
     * The share button panel is made visible by the title bar's right button and hidden again by
     * doShare or cancel.
     */
    private RelativeLayout shareButLayout;
    /**分享的内容*/
    private CustomTitleBarView customTitleBarView;
    private ImageView qrCodeIv;
    private RelativeLayout themeLayout;
    private ImageView themeAvatarIv;
    private TextView themeNameTv;
    private TextView themeDescribeTv;
    private TextView momentContentTv;
    private TextView commendTextTv;
    private RelativeLayout momentLayout;
    private RelativeLayout commendLayout;
    private CircleImageView userAvatar;
    private TextView userName;
    private LinearLayout momentImageLayout;

    /**
     * The same listener is passed to every ShareAction. onStart does nothing; the other three
     * callbacks report the outcome in a long toast.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(ShareToutuActivity.this,"成功了",Toast.LENGTH_LONG).show();
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // If the Throwable has no message, string concatenation appends the text "null".
            Toast.makeText(ShareToutuActivity.this,"失败"+t.getMessage(),Toast.LENGTH_LONG).show();
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(ShareToutuActivity.this,"取消了",Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_toutu);
        // Bundle.getInt returns 0 for a missing key, so an intent without "type" falls into
        // TYPE_THEME. getString returns null for missing keys.
        Bundle extras = getIntent().getExtras();
        type = extras.getInt("type");
        title = extras.getString("title");
        url = extras.getString("url");
        avatarUrl = extras.getString("avatarUrl");
        name = extras.getString("name");
        content = extras.getString("content");
        imageContentUrl = extras.getString("imageContentUrl");

        shareQQBut = findViewById(R.id.activity_share_qq_layout);
        shareWeixinBut = findViewById(R.id.activity_share_weixin_layout);
        shareWeiboBut = findViewById(R.id.activity_share_weibo_layout);
        shareQzoneBut = findViewById(R.id.activity_share_qqspace_layout);
        sharePyqBut = findViewById(R.id.activity_share_circle_layout);
        shareCancelBut = findViewById(R.id.activity_share_cancel_but);
        shareButLayout = findViewById(R.id.activity_share_content_layout_rl);
        customTitleBarView = findViewById(R.id.activity_share_title_ctbv);
        contentLayout = findViewById(R.id.activity_share_image_content_layout_ll);
        contentScrollLayout = findViewById(R.id.activity_share_image_content_layout_slv);
        qrCodeIv = findViewById(R.id.activity_share_qrcode_iv);
        themeLayout = findViewById(R.id.activity_share_theme_layout_rl);
        themeAvatarIv = findViewById(R.id.activity_share_theme_avatar_iv);
        themeNameTv = findViewById(R.id.activity_share_theme_name_tv);
        themeDescribeTv = findViewById(R.id.activity_share_theme_describe_tv);
        momentContentTv = findViewById(R.id.activity_share_moments_content_tv);
        momentImageLayout = findViewById(R.id.activity_share_moments_image_layout);
        commendLayout = findViewById(R.id.activity_share_moments_commend_content_layout);
        commendTextTv = findViewById(R.id.activity_share_moments_commend_content_tv);
        momentLayout = findViewById(R.id.activity_share_moments_rl);
        userAvatar = findViewById(R.id.activity_share_moments_avatar_iv);
        userName = findViewById(R.id.activity_share_moments_name_tv);

        shareQQBut.setOnClickListener(this);
        shareWeixinBut.setOnClickListener(this);
        shareWeiboBut.setOnClickListener(this);
        shareQzoneBut.setOnClickListener(this);
        sharePyqBut.setOnClickListener(this);
        shareCancelBut.setOnClickListener(this);

        // The right title bar button only reveals the share panel; sharing itself starts from the
        // panel's buttons.
        customTitleBarView.setRightButImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareButLayout.setVisibility(View.VISIBLE);

            }
        },R.mipmap.share,R.dimen.x80, R.dimen.x80);
        customTitleBarView.otherView.setVisibility(View.GONE);
        customTitleBarView.title.setVisibility(View.VISIBLE);
        customTitleBarView.leftBut.setVisibility(View.VISIBLE);
        // The left title bar button closes the whole activity, whereas cancel only hides the
        // panel.
        customTitleBarView.leftBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        customTitleBarView.title.setText("分享卡片");

        // The QR bitmap is square, with both sides taken from the x240 dimension in pixels, and it
        // encodes the `url` extra so the captured card carries the link.
        qrCodeIv.setImageBitmap(QRCodeUtils.createQRImage(url, this.getResources().getDimensionPixelSize(R.dimen.x240), this.getResources().getDimensionPixelSize(R.dimen.x240)));
        // This must run after the fields are read and the views are bound, because it reads both.
        setTypeState();
    }

    /**
     * 设置不同分享内容对应的不同分享样式的显示与隐藏
     */
    public void setTypeState(){
        // Comment cards reuse the moment layout but show the comment text instead of the content
        // line and images. The user name shown here comes from `title`, not from `name`.
        if (type == TYPE_COMMEND){
            themeLayout.setVisibility(View.GONE);
            momentLayout.setVisibility(View.VISIBLE);
            momentImageLayout.setVisibility(View.GONE);
            commendLayout.setVisibility(View.VISIBLE);
            momentContentTv.setVisibility(View.GONE);
            commendTextTv.setText(content);

            // The head_portrait placeholder shows until the avatar arrives. DiskCacheStrategy.ALL
            // keeps the loaded image in Glide's disk cache.
            RequestOptions options = new RequestOptions().placeholder(R.mipmap.head_portrait).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(ShareToutuActivity.this)
                    .load(avatarUrl)
                    .apply(options).into(userAvatar);
            userName.setText(title);
        }else if (type == TYPE_IMAGE){
            // Image cards show `title` as the text line and `name` as the user name, and add the
            // content image below them.
            themeLayout.setVisibility(View.GONE);
            momentLayout.setVisibility(View.VISIBLE);
            commendLayout.setVisibility(View.GONE);
            momentContentTv.setVisibility(View.VISIBLE);
            momentImageLayout.setVisibility(View.VISIBLE);
            momentContentTv.setText(title);
            RequestOptions options = new RequestOptions().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(ShareToutuActivity.this)
                    .load(avatarUrl)
                    .apply(options.placeholder(R.mipmap.head_portrait))
                    .into(userAvatar);
            userName.setText(name);

            // This ImageView is built in code and added to momentImageLayout only once Glide
            // delivers the image, so the layout stays empty if the load never completes.
            final ImageView img = new ImageView(ShareToutuActivity.this);
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(ShareToutuActivity.this)
                    .load(imageContentUrl)
                    .apply(options.placeholder(R.drawable.default_img))
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource,
                                                    @Nullable Transition<? super Drawable> transition) {
                            // The converted bitmap is used only to read the image's pixel size.
                            // The Drawable itself is what gets displayed.
                            Bitmap bitmap = ImageUtils.drawableToBitmap(resource);
                            int width = bitmap.getWidth();
                            int height = bitmap.getHeight();
                            bitmap.recycle();
                            int widthScreen = ShareToutuActivity.this.getResources().getDimensionPixelSize(R.dimen.x1440);
                            // The height is scaled to keep the aspect ratio at the width from
                            // x1440. For example, an 800×600 image with widthScreen 1440 gives
                            // 1440×600/800 = 1080.
                            int heightNew = (int)(((float)widthScreen)*height/width);
                            img.setLayoutParams(new LinearLayout.LayoutParams(widthScreen,heightNew));
                            momentImageLayout.addView(img);
                            img.setImageDrawable(resource);
                        }
                    });
        }else if (type == TYPE_THEME){
            // Theme cards hide the whole moment layout and show `title`, `content` and the avatar
            // in the theme views. A `type` outside 0–2 changes no visibility.
            themeLayout.setVisibility(View.VISIBLE);
            momentLayout.setVisibility(View.GONE);
            themeNameTv.setText(title);
            themeDescribeTv.setText(content);
            RequestOptions options = new RequestOptions().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(ShareToutuActivity.this)
                    .load(avatarUrl)
                    .apply(options.placeholder(R.drawable.default_img))
                    .into(themeAvatarIv);
        }

    }

    @Override
    public void onClick(View view) {
        // The id is final so the nested callbacks can pass it to doShare after the asynchronous
        // capture.
        final int id = view.getId();
        // Click listeners are set on only six views. Any id other than cancel is therefore one of
        // the five platform buttons, and each of them needs a fresh screenshot first.
        if (id != R.id.activity_share_cancel_but) {
            // The size is read at click time from the content layout. It is handed, together with
            // the scroll view, to FileUtils, whose callback supplies the saved file's path.
            int width = contentLayout.getWidth();
            int height = contentLayout.getHeight();
            FileUtils.screenshotAndSaveImage(contentScrollLayout, contentLayout, width, height, new OnTaskCompleteListener() {
                @Override
                public void onComlete(final String filePath) {
                    // runOnUiThread makes sure the shareImage assignment and doShare run on the
                    // main thread, whatever thread delivers onComlete.
                    ShareToutuActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            shareImage = new UMImage(ShareToutuActivity.this,new File(filePath));
                            doShare(id);
                        }
                    });
                }
            });
        }else {
            cancel();
        }
    }

    /**
     * 分享实现
     */
    private void doShare(int id) {
        // Each view id maps to one platform method. An unmatched id shares nothing, but the panel
        // is still hidden below.
        switch (id) {
            case R.id.activity_share_circle_layout:
                sharePyq();
                break;
            case R.id.activity_share_qq_layout:
                shareQQ();
                break;
            case R.id.activity_share_qqspace_layout:
                shareQzone();
                break;
            case R.id.activity_share_weibo_layout:
                shareWeibo();
                break;
            case R.id.activity_share_weixin_layout:
                shareWeiXin();
                break;
            default:
                break;
        }
        // The panel closes as soon as the share is started, without waiting for shareListener's
        // result.
        shareButLayout.setVisibility(View.GONE);
    }
    /**
     * QQ分享
     */
    public void shareQQ(){
        // All five share methods differ only in the SHARE_MEDIA constant. Each sends the fixed
        // text "hello" with the screenshot in `shareImage` and reports through `shareListener`.
        new ShareAction(this)
                .setPlatform(SHARE_MEDIA.QQ)
                .withText("hello")
                .withMedia(shareImage)
                .setCallback(shareListener)
                .share();
    }

    /**
     * 微信分享
     */
    public void shareWeiXin(){
        new ShareAction(this)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .withText("hello")
                .withMedia(shareImage)
                .setCallback(shareListener)
                .share();
    }

    /**
     * 微博分享
     */
    public void shareWeibo(){
        // The Weibo button maps to SHARE_MEDIA.SINA.
        new ShareAction(this)
                .setPlatform(SHARE_MEDIA.SINA)
                .withText("hello")
                .withMedia(shareImage)
                .setCallback(shareListener)
                .share();
    }

    /**
     * QQ空间分享
     */
    public void shareQzone(){
        new ShareAction(this)
                .setPlatform(SHARE_MEDIA.QZONE)
                .withText("hello")
                .withMedia(shareImage)
                .setCallback(shareListener)
                .share();
    }

    /**
     * 朋友圈分享
     */
    public void sharePyq(){
        // The moments button is routed to SHARE_MEDIA.WEIXIN_CIRCLE, while the separate WeChat
        // button uses SHARE_MEDIA.WEIXIN.
        new ShareAction(this)
                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .withText("hello")
                .withMedia(shareImage)
                .setCallback(shareListener)
                .share();
    }

    /**
     * 取消分享
     */
    public void cancel(){
        // Cancelling takes no screenshot and leaves the card on screen; only the button panel is
        // hidden.
        shareButLayout.setVisibility(View.GONE);
    }
}
