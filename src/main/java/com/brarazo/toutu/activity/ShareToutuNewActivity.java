/*
 * Builds a shareable card from the extras passed in the launch intent. The card shows an image
 * post, a comment or a theme, with a QR code of the given url drawn on a background thread.
 * onCreate reads the extras, binds the views, fills the card for the chosen type, then wires the
 * two title-bar buttons and a scroll listener that tints the title bar. Pressing share screenshots
 * the scroll view to a file and opens a share dialog with that image path.
 */
package com.brarazo.toutu.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.brarazo.toutu.R;
import com.brarazo.toutu.app.App;
import com.brarazo.toutu.custom.CircleImageView;
import com.brarazo.toutu.custom.CustomShareDialog;
import com.brarazo.toutu.listener.OnTaskCompleteListener;
import com.brarazo.toutu.utils.FileUtils;
import com.brarazo.toutu.utils.QRCodeUtils;
import com.brarazo.toutu.widegit.GifImageView;

public class ShareToutuNewActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Values of the "type" extra; each picks one of the three center layouts in initData.
     */
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_COMMEND = 2;
    public static final int TYPE_THEME = 3;

    /**
     * Any value other than the three TYPE_ constants matches no case in initData, so layout
     * visibility stays as inflated.
     */
    private int type;
    private String title;
    private String url;
    private String avatarUrl;
    private String avatarHanger;
    private String name;
    private String imageContentUrl;
    private String content;
    /**
     * Read with a default of false, so a missing extra leaves the post image as loaded.
     */
    private boolean isOwn;

    private ImageView leftBack, rightShare;
    private NestedScrollView scrollView;

    private LinearLayout centerTextlayout, centerComentlayout, centerThemelayout, headlayout, titleBarlayout;
    private GifImageView centerTextImage, centerThemeImage, idcodeImage;
    private TextView centerTextContent, centerComentTitle, centerComentContent, centerThemeTitle, centerThemeContent, headName;
    private CircleImageView headImage;
    CustomShareDialog customShareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_new_toutu);
        // Expects the intent to carry extras; a missing "type" reads as 0 and falls through every
        // case in initData.
        Bundle bundle = getIntent().getExtras();
        type = bundle.getInt("type");
        title = bundle.getString("title");
        url = bundle.getString("url");
        avatarUrl = bundle.getString("avatarUrl");
        avatarHanger = bundle.getString("avatarHanger");
        name = bundle.getString("name");
        content = bundle.getString("content");
        imageContentUrl = bundle.getString("imageContentUrl");
        isOwn = bundle.getBoolean("isOwn", false);
        // initView must run first, because initData, initClickView and initScrollView all use the
        // view fields it assigns.
        initView();
        initData();
        initClickView();
        initScrollView();
    }

    private void initScrollView() {
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                int height = getResources().getDimensionPixelSize(R.dimen.menu_view_height);

                // Title-bar alpha grows linearly with scroll distance over one menu_view_height;
                // for a height of 200 px, scrollY 50 gives 50*255/200 = 63.75, truncated to 63.
                int alpha = (int) ((float) (Math.abs(scrollY) * 255) / height);
                // Capped at 127, so the bar is never more than about half opaque, even when
                // scrolled past the full height.
                if (alpha > 127) {
                    alpha = 127;
                }
                titleBarlayout.setBackgroundColor(Color.argb(alpha, 254, 59, 136));
            }
        });
    }

    /**
     * Only looks up views; visibility and content are set later in initData.
     */
    private void initView() {
        titleBarlayout = findViewById(R.id.share_tuotu_titlebar_ll);
        leftBack = findViewById(R.id.share_tuotu_left_back_im);
        rightShare = findViewById(R.id.share_tuotu_right_share_im);
        scrollView = findViewById(R.id.share_tuotu_scrll_nsv);
        centerTextlayout = findViewById(R.id.share_tuotu_center_texttype_ll);
        centerTextImage = findViewById(R.id.share_tuotu_center_texttype_image_giv);
        centerTextContent = findViewById(R.id.share_tuotu_center_texttype_content_tv);
        centerComentlayout = findViewById(R.id.share_tuotu_center_comenttype_ll);
        centerComentTitle = findViewById(R.id.share_tuotu_center_comenttype_title_tv);
        centerComentContent = findViewById(R.id.share_tuotu_center_comenttype_content_tv);
        centerThemelayout = findViewById(R.id.share_tuotu_center_themetype_ll);
        centerThemeImage = findViewById(R.id.share_tuotu_center_themetype_image_giv);
        centerThemeTitle = findViewById(R.id.share_tuotu_center_themetype_title_tv);
        centerThemeContent = findViewById(R.id.share_tuotu_center_themetype_content_tv);
        idcodeImage = findViewById(R.id.share_tuotu_idcode_giv);
        headlayout = findViewById(R.id.share_tuotu_head_ll);
        headImage = findViewById(R.id.share_tuotu_head_image_giv);
        headName = findViewById(R.id.share_tuotu_head_name_tv);

    }

    private void initClickView() {
        leftBack.setOnClickListener(this);
        rightShare.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_tuotu_left_back_im:
                finish();
                break;
            case R.id.share_tuotu_right_share_im:
                // The screenshot covers the whole scroll view at its current width and height, and
                // its saved path becomes the dialog's image.
                showShareDialog(getViewBitmap(scrollView));
                break;
        }
    }

    private void initData() {

        // The same options object is reused by every Glide load below, each adding its own
        // placeholder.
        RequestOptions requestOptions = new RequestOptions().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL);

        int width = getResources().getDisplayMetrics().widthPixels;

        // QR generation runs off the main thread; the bitmap is side width/4, so a 1080 px wide
        // screen gives a 270 by 270 code.
        new Thread(new Runnable() {
            @Override
            public void run() {

                final Bitmap qrImage = QRCodeUtils.createQRImage(url, width / 4, width / 4);

                // Views may only be touched on the UI thread, so the finished bitmap is posted
                // back before it is set.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        idcodeImage.setImageBitmap(qrImage);
                    }
                });
            }


        }).start();

        // Each case sets visibility of all three center layouts and the head layout, so exactly
        // one card body is shown per known type.
        switch (type) {
            case TYPE_IMAGE:
                centerThemelayout.setVisibility(View.GONE);
                centerTextlayout.setVisibility(View.VISIBLE);
                centerComentlayout.setVisibility(View.GONE);
                headlayout.setVisibility(View.VISIBLE);
                centerTextContent.setText(title);
                headName.setText(name);
                Glide.with(App.getInstance())
                        .load(avatarUrl)
                        .apply(requestOptions.placeholder(R.mipmap.touxiang_moren))
                        .into(headImage);

                // The hanger is passed on only when it starts with "http"; any other value,
                // including null, is passed as null.
                if (avatarHanger != null && avatarHanger.startsWith("http")) {
                    headImage.setUnusualBackground(avatarHanger);
                } else {
                    headImage.setUnusualBackground(null);
                }

                // The content image is shown only for a non-empty URL and is loaded as a bitmap.
                if (imageContentUrl != null && !TextUtils.isEmpty(imageContentUrl)) {
                    centerTextImage.setVisibility(View.VISIBLE);

                    Glide.with(App.getInstance())
                            .asBitmap()
                            .load(imageContentUrl)
                            .apply(requestOptions.placeholder(R.drawable.default_img))
                            .into(centerTextImage);

                } else {
                    centerTextImage.setVisibility(View.GONE);

                }

                // isOwn marks a text-to-image post: its image repeats the text above, so it stays
                // hidden.
                if (isOwn) centerTextImage.setVisibility(View.GONE);

                break;
            // Comment card: the head row shows the title in the name slot, and the comment text
            // fills the body.
            case TYPE_COMMEND:
                centerThemelayout.setVisibility(View.GONE);
                centerTextlayout.setVisibility(View.GONE);
                centerComentlayout.setVisibility(View.VISIBLE);
                headlayout.setVisibility(View.VISIBLE);
                centerTextImage.setVisibility(View.GONE);
                centerComentContent.setText(content);
                headName.setText(title);

                if (avatarHanger != null && avatarHanger.startsWith("http")) {
                    headImage.setUnusualBackground(avatarHanger);
                } else {
                    headImage.setUnusualBackground(null);
                }
                Glide.with(App.getInstance())
                        .load(avatarUrl)
                        .apply(requestOptions.placeholder(R.mipmap.touxiang_moren))
                        .into(headImage);

                break;
            // Theme card: the head row is hidden, and avatarUrl is loaded into the theme image
            // with the generic default image as placeholder rather than the avatar placeholder.
            case TYPE_THEME:
                centerThemelayout.setVisibility(View.VISIBLE);
                centerTextlayout.setVisibility(View.GONE);
                centerComentlayout.setVisibility(View.GONE);
                headlayout.setVisibility(View.GONE);

                centerThemeContent.setText(content);
                centerThemeTitle.setText(title);
                Glide.with(App.getInstance())
                        .load(avatarUrl)
                        .apply(requestOptions.placeholder(R.drawable.default_img))
                        .into(centerThemeImage);


                break;
        }
    }

    private void showShareDialog(String url) {

        // The dialog is created on the app's current running activity, not on this activity
        // directly.
        customShareDialog = new CustomShareDialog(App.getInstance().getRunningActivity(), false);
        // onlyImageType marks the shared payload as the screenshot image alone.
        customShareDialog.setData(url, CustomShareDialog.onlyImageType, true);
        customShareDialog.show();

    }

    /**
     * Saves a screenshot of the given view through FileUtils and returns the path handed to the
     * completion listener.
     */
    private String getViewBitmap(NestedScrollView view) {

        // A one-slot array lets the anonymous listener assign a result that this method can read
        // afterwards.
        final String[] imageurl = new String[1];
        FileUtils.screenshotAndSaveImage(view, view.getWidth(), view.getHeight(), new OnTaskCompleteListener() {
            @Override
            public void onComlete(String url) {
                imageurl[0] = url;
            }
        });


        // Returns whatever the listener has stored by this point, or null if it has not run.
        return imageurl[0];
    }

}
