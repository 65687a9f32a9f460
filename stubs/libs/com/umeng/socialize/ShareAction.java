// Replacement for com.umeng.socialize's ShareAction, written from the app's calls: sends the text,
// link and image as an ACTION_SEND intent through the system's share sheet and reports onStart, then
// onResult (or onError when it cannot be sent) to the listener. A local image file is shared through
// the media store, an image URL goes into the text.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA platform;
    private String text;
    private UMWeb web;
    private UMImage image;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    /**
     * The platform is only handed back to the listener. Every share goes through the system share
     * sheet, rather than to the chosen platform as the library does.
     */
    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        if (listener != null) {
            listener.onStart(platform);
        }
        try {
            StringBuilder body = new StringBuilder();
            String subject = null;
            if (!TextUtils.isEmpty(text)) {
                body.append(text);
            }
            if (web != null) {
                subject = web.getTitle();
                append(body, web.getTitle());
                append(body, web.getDescription());
                append(body, web.getUrl());
            }
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            if (image != null && image.getFile() != null) {
                String uri = null;
                try {
                    uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(),
                            image.getFile().getAbsolutePath(), image.getFile().getName(), null);
                } catch (Exception e) {
                    // 图片存不进相册时只分享文字
                }
                if (uri != null) {
                    send.setType("image/*");
                    send.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
                }
            } else if (image != null && web == null) {
                append(body, image.getUrl());
            }
            if (subject != null) {
                send.putExtra(Intent.EXTRA_SUBJECT, subject);
            }
            send.putExtra(Intent.EXTRA_TEXT, body.toString());
            activity.startActivity(Intent.createChooser(send, null));
            if (listener != null) {
                // onResult is reported as soon as the share sheet opens, whether or not anything
                // is sent, where the library waits for the platform's answer.
                listener.onResult(platform);
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(platform, e);
            }
        }
    }

    private static void append(StringBuilder body, String part) {
        if (!TextUtils.isEmpty(part) && body.indexOf(part) < 0) {
            if (body.length() > 0) {
                body.append(' ');
            }
            body.append(part);
        }
    }
}
