/*
 * Bottom sheet that shares a post, image or web link to social platforms through the Umeng
 * ShareAction API, offers a video download button and can open ShareToutuNewActivity to build a
 * poster. Callers fill the fields with one of the setData overloads, and optionally
 * setVideoDownload, before calling show(). A tap dismisses the sheet and then takes one of two
 * paths. For onlyImageType and webType it shares at once with the stored url; for other types it
 * first posts the id to the share-URL endpoint, builds url from the reply and only then calls
 * share(). A successful share triggers requestCountShare(), and a shared PictureDialog shows
 * progress during Sina shares.
 */
package com.brarazo.toutu.custom;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brarazo.toutu.R;
import com.brarazo.toutu.activity.ShareToutuNewActivity;
import com.brarazo.toutu.app.App;
import com.brarazo.toutu.httprequest.VolleyJsonObjectInterface;
import com.brarazo.toutu.httprequest.VolleyRequest;
import com.brarazo.toutu.requestbean.GetShareUrlDataBean;
import com.brarazo.toutu.utils.RequestUtils;
import com.brarazo.toutu.utils.ToastUtil;
import com.brarazo.toutu.utils.VideoUtils;
import com.luck.picture.lib.dialog.PictureDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Every button click goes through onClick(View), and the type field decides whether a share URL
 * must be fetched first, so setData must run before the sheet is tapped.
 */
public class CustomShareDialog extends BottomSheetDialog implements View.OnClickListener {

    /**
     * Type codes for which the caller has already supplied url and imageContentUrl, so onClick
     * shares without asking the server; any other type value goes through request().
     */
    public static final int onlyImageType = 22;
    public static final int webType = 23;

    /**
     * Holds either one of the two codes above or a ShareToutuNewActivity TYPE_ constant; it picks
     * the request key, the URL suffix and the share path.
     */
    private int type; //类型
    private String id, mVideoLoadUrl;
    private String icon;  // 用户头像
    private String avatarHanger;   //头像挂件
    private String title; // 分享标题
    private String text;   // 内容
    /**
     * Link sent as the UMWeb target and inside the Sina text; for fetched types request()
     * overwrites it on success.
     */
    private String url; //二维码路径
    private String name;//用户
    private String imageContentUrl; //图片地址
    /**
     * When true, imageContentUrl is read as a local file path instead of a URL.
     */
    private boolean isFile = false;  //图片是否是文件
    private boolean isVideoDownload = false;
    private boolean isOwnPublish = false;
    /**
     * Only forwarded to VideoUtils.startVideoLoad.
     */
    private boolean isNeedMarkByDownload;

    private View videoDownLoad;

    /**
     * With isCard false the poster entry is made INVISIBLE, not GONE, so it still takes its slot
     * in the row and the other icons keep their places.
     */
    public CustomShareDialog(Context context, boolean isCard) {
        super(context);
        this.setContentView(R.layout.custom_share_dialog);
        mainLayout = findViewById(R.id.custom_share_dialog_main_layout_rl);
        findViewById(R.id.custom_share_dialog_cancel_but).setOnClickListener(this);
        findViewById(R.id.custom_share_dialog_qq_layout).setOnClickListener(this);
        findViewById(R.id.custom_share_dialog_weixin_layout).setOnClickListener(this);
        findViewById(R.id.custom_share_dialog_weibo_layout).setOnClickListener(this);
        findViewById(R.id.custom_share_dialog_qqspace_layout).setOnClickListener(this);
        findViewById(R.id.custom_share_dialog_circle_layout).setOnClickListener(this);
        findViewById(R.id.custom_share_dialog_card_layout).setOnClickListener(this);
        // Keeps the visibility the layout gives it until show() turns it VISIBLE after
        // setVideoDownload enabled it.
        videoDownLoad = findViewById(R.id.share_download_video);
        videoDownLoad.setOnClickListener(this);
        if (!isCard) {
            findViewById(R.id.custom_share_dialog_card_layout).setVisibility(View.INVISIBLE);
        }
        // Clears the bottom-sheet container's own background so the layout's background shows
        // through.
        getDelegate().findViewById(R.id.design_bottom_sheet).setBackgroundColor(App.getInstance().getResources().getColor(R.color.transparent));
    }

    /**
     * Must be called before show(), since show() reads isVideoDownload to reveal the button.
     */
    public void setVideoDownload(boolean isVideoDownload, String mVideoLoadUrl, boolean isNeedMarkByDownload) {
        this.isVideoDownload = isVideoDownload;
        this.mVideoLoadUrl = mVideoLoadUrl;
        this.isNeedMarkByDownload = isNeedMarkByDownload;
    }

    /**
     * 逗比分享
     *
     * @param contentType
     * @param id
     * @param icon
     * @param avatarHanger
     * @param title
     * @param content
     */
    public void setData(int contentType, String id, String icon, String avatarHanger,
                        String title, String content) {
        this.type = contentType;
        this.id = id;
        this.icon = icon;
        this.avatarHanger = avatarHanger;
        this.title = title;
        this.text = content;
        // For theme and commend content the share URL is fetched right away with viewId -1, and
        // share(-1) then opens the poster screen instead of a platform; e.g. setData(TYPE_THEME,
        // "42", ...) leads to url = t_url + "?tagid=42" and then onClickCard().
        if (contentType == ShareToutuNewActivity.TYPE_THEME || contentType == ShareToutuNewActivity.TYPE_COMMEND) {
            request(-1);
        }
    }

    /**
     * Expects a View visibility value such as View.GONE; it hides or shows the content layout, not
     * the dialog window.
     */
    public void setIsVisible(int visible) {
        this.mainLayout.setVisibility(visible);
    }

    /**
     * Only stores fields for the poster screen and later shares; unlike the six-argument overload
     * it never starts a request.
     */
    public void setData(int contentType, String id, String icon, String avatarHanger,
                        String title, String content, String name, String images, boolean isOwner) {
        this.type = contentType;
        this.name = name;
        this.id = id;
        this.icon = icon;
        this.avatarHanger = avatarHanger;
        this.title = title;
        this.text = content;
        this.imageContentUrl = images;
        this.isOwnPublish = isOwner;
    }

    /**
     * Like the two-argument overload but also sets isFile; the two-argument form leaves the
     * previous isFile value in place.
     */
    public void setData(String path, int typeImg, boolean isFile) {
        setData(path, typeImg);
        this.isFile = isFile;
    }

    /**
     * Does not reset isFile or url, so values from an earlier call on the same dialog remain.
     */
    public void setData(String path, int typeImg) {
        this.imageContentUrl = path;
        this.type = typeImg;
    }

    /**
     * The caller already knows the link here: qrCodeUrl becomes the shared url directly.
     */
    public void setData(String title, String content, String images, String qrCodeUrl, int type) {
        this.type = type;
        this.imageContentUrl = images;
        this.title = title;
        this.text = content;
        this.url = qrCodeUrl;
    }

    @Override
    public void onClick(View v) {
        // The sheet closes before any action, so a failed request or a declined network prompt
        // leaves it closed.
        dismiss();
        if (v.getId() == R.id.share_download_video) {
            // A null or empty download URL ends here with a toast and no network prompt.
            if (TextUtils.isEmpty(mVideoLoadUrl)) {
                ToastUtil.showShort("连接已过期,无法下载");
                return;
            }
            // The prompt is shown on App's running activity, and only the positive button starts
            // the download.
            VideoUtils.checkNetwork(App.getInstance().getRunningActivity(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        VideoUtils.getInstance().startVideoLoad(mVideoLoadUrl, isNeedMarkByDownload);
                    }
                }
            });

            return;
        }

        // These two types already hold url, so the platform is chosen right away; other types pass
        // the tapped view id through request(), which builds url first.
        if (type == onlyImageType || type == webType) {
            share(v.getId());
        } else {
            request(v.getId());
        }

    }

    /**
     * umeng分享第三方
     *
     * @param viewId
     */
    private void share(int viewId) {
        // -1 is the id request() carries for the automatic fetch started from setData, meaning
        // open the poster screen rather than a platform.
        if (viewId == -1) {
            onClickCard();
            return;
        }

        UMImage image;

        // Thumbnail source: a local file when isFile, the launcher icon when no image is set,
        // otherwise the image URL.
        if (isFile) {
            image = new UMImage(App.getInstance().getRunningActivity(), new File(imageContentUrl));
        } else {
            if (TextUtils.isEmpty(imageContentUrl)) {
                image = new UMImage(App.getInstance(), R.mipmap.ic_launcher);
            } else {
                image = new UMImage(App.getInstance().getRunningActivity(), imageContentUrl);
            }
        }

        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setThumb(image);  //缩略图
        // The description is always this fixed slogan; text keeps the caller's content for the
        // poster screen.
        web.setDescription("头图，最内涵的搞笑社区");  //描述

        switch (viewId) {
            case R.id.custom_share_dialog_qq_layout:
                doShare(web, SHARE_MEDIA.QQ);
                break;
            case R.id.custom_share_dialog_weixin_layout:

                doShare(web, SHARE_MEDIA.WEIXIN);
                break;
            case R.id.custom_share_dialog_weibo_layout:
                // Image-only Sina shares go through doShare, which ignores web, so null is passed;
                // other Sina shares put the link in the text instead of a UMWeb, e.g. title "Hi"
                // and url "u" give "[Hi]  u".
                if (type == onlyImageType) {
                    doShare(null, SHARE_MEDIA.SINA);
                } else {
                    new ShareAction(App.getInstance().getRunningActivity()).withText("[" + title + "]  " + url)
                            .withMedia(image).setPlatform(SHARE_MEDIA.SINA).setCallback(shareListener).share();
                }
                break;
            case R.id.custom_share_dialog_qqspace_layout:

                doShare(web, SHARE_MEDIA.QZONE);
                break;
            case R.id.custom_share_dialog_circle_layout:
                doShare(web, SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.custom_share_dialog_card_layout:
                onClickCard();
                break;

            // The cancel button passes through onClick's branching too, so for fetched types
            // request() runs before this is reached.
            case R.id.custom_share_dialog_cancel_but:
                onClickShareCancel();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the body from id under a key chosen by type and posts it. On a "1000" code it stores
     * the server's link plus id in url before calling share(viewId); any other code or a network
     * error shows a toast and shares nothing.
     */
    public void request(int viewId) {

        Map<String, String> map = new HashMap<String, String>();
        // Image and commend content are keyed by content id; every other type, theme included,
        // sends id as a tag id.
        if (type == ShareToutuNewActivity.TYPE_IMAGE || type == ShareToutuNewActivity.TYPE_COMMEND) {
            map.put("contendid", id);
        } else {
            map.put("tagid", id);
        }

        String requestBody = RequestUtils.getRequestBody(map);

        VolleyRequest.RequestPostJsonObjectApp(App.getInstance().getRunningActivity(),
                "https://api.share-backend.example:8898/CTKJSEVER//user/shareUrl.do",
                requestBody, null, new VolleyJsonObjectInterface() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        Log.i("TAG", "requestNotice response:" + object.toString());

                        String code = object.optString("code");
                        // Only "1000" counts as success, and a success reply is expected to carry
                        // data for getData().
                        if ("1000".equals(code)) {
                            GetShareUrlDataBean dataBean = RequestUtils.jsonBean(object.toString(), GetShareUrlDataBean.class);
                            // Theme links come from t_url with a tagid query, all others from url
                            // with contendid, e.g. id "7" gives url + "?contendid=7".
                            if (type == ShareToutuNewActivity.TYPE_THEME) {
                                url = dataBean.getData().getT_url() + "?tagid=" + id;
                            } else {
                                url = dataBean.getData().getUrl() + "?contendid=" + id;
                            }
                            share(viewId);
                        } else {
                            Toast.makeText(App.getInstance().getRunningActivity(), "获取url失败！", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        Log.i("TAG", "error:" + error.toString());
                        Toast.makeText(App.getInstance().getRunningActivity(), "获取url失败！", Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Reports one share of id through the OPERATE and VALUE headers, with only a fixed pair in the
     * body. The reply and any error are only logged.
     */
    public void requestCountShare() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("YES", "YES");

        Map<String, String> header = new HashMap<String, String>();
        header.put("OPERATE", "SHARE");
        header.put("VALUE", id);

        String requestBody = RequestUtils.getRequestBody(map);

        VolleyRequest.RequestPostJsonObjectApp(App.getInstance().getRunningActivity(),
                "https://api.share-backend.example:8898/CTKJSEVER//activepage/countshare.do",
                requestBody, header, new VolleyJsonObjectInterface() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        Log.i("TAG", "requestNotice response:" + object.toString());

                        object.optString("code");
                    }

                    @Override
                    public void onError(VolleyError error) {
                        Log.i("TAG", "error:" + error.toString());
                    }
                });
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setAvatarHanger(String avatarHanger) {
        this.avatarHanger = avatarHanger;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * 取消分享
     */
    public void onClickShareCancel() {
        // cancel() rather than dismiss(), so a registered OnCancelListener also runs.
        cancel();
    }

    /**
     * 调用三方分享
     */
    public void doShare(UMWeb web, SHARE_MEDIA sharemedia) {
        // Image-only shares ignore web and use the image as its own thumbnail. This path has no
        // fallback for an empty imageContentUrl, unlike share().
        if (type == onlyImageType) {

            UMImage image;
            if (isFile) {
                image = new UMImage(App.getInstance().getRunningActivity(), new File(imageContentUrl));
            } else {
                image = new UMImage(App.getInstance().getRunningActivity(), imageContentUrl);
            }
            image.setThumb(image);  //缩略图
            new ShareAction(App.getInstance().getRunningActivity()).setPlatform(sharemedia).setCallback(shareListener).withMedia(image).share();

        } else {
            // Web shares send only the UMWeb, whose thumbnail, title and fixed description were
            // set in share().
            new ShareAction(App.getInstance().getRunningActivity()).withMedia(web).setPlatform(sharemedia).setCallback(shareListener).share();
        }
    }

    private LinearLayout mainLayout;


    /**
     * 分享海报
     */
    public void onClickCard() {
        //分享逗比动态
        Intent intent = new Intent(App.getInstance().getRunningActivity(), ShareToutuNewActivity.class);
        // url is forwarded as it stands, so it is null unless setData or request() has set it.
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("avatarUrl", icon);
        bundle.putString("avatarHanger", avatarHanger);
        bundle.putString("title", title);
        bundle.putString("name", name);
        bundle.putString("content", text);
        bundle.putString("imageContentUrl", imageContentUrl);
        bundle.putInt("type", type);
        bundle.putBoolean("isOwn", isOwnPublish);

        intent.putExtras(bundle);
        // Launched from App's running activity rather than the dialog's own context.
        App.getInstance().getRunningActivity().startActivity(intent);
        cancel();
    }

    @Override
    public void show() {
        // The button is only ever shown here, never hidden, so once revealed it stays visible on
        // later shows of this instance.
        if (isVideoDownload && videoDownLoad != null) {
            videoDownLoad.setVisibility(View.VISIBLE);
        }
        super.show();

        // Runs after super.show(), so these values replace the window layout set while showing;
        // width and height come from the running activity's display, making the window fill the
        // screen.
        Window window = getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.width = App.getInstance().getRunningActivity().getWindowManager().getDefaultDisplay().getWidth();
        windowParams.height = App.getInstance().getRunningActivity().getWindowManager().getDefaultDisplay().getHeight();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(windowParams);

        window.setBackgroundDrawableResource(R.drawable.shape_transparent_bg);
    }

    /**
     * Progress dialog shared across shares: created on the first Sina start and reused afterwards.
     */
    public PictureDialog dialog;

    /**
     * 分享回调
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            try {
                // Only Sina shares show the progress dialog. The try blocks keep a failing show or
                // dismiss from interrupting the share callbacks.
                if (share_media.equals(SHARE_MEDIA.SINA)) {
                    if (dialog == null) {
                        dialog = new PictureDialog(App.getInstance().getRunningActivity());
                    }
                    dialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            try {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Counts only successful shares; the error and cancel callbacks skip it.
            requestCountShare();

        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            try {
                if (dialog != null) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            Toast.makeText(App.getInstance().getRunningActivity(), "失败" + throwable.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            try {
                if (dialog != null) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            Toast.makeText(App.getInstance().getRunningActivity(), "取消了", Toast.LENGTH_LONG).show();
        }
    };
}
