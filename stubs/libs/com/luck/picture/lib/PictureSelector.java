// Replacement for com.luck.picture.lib's PictureSelector, written from the app's calls: opens the
// system's picker (or camera) for the asked media type, and turns its result into LocalMedia entries:
// a picked local file keeps its own path, content is copied into the app's cache.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {

    private static final String TAG = "PictureSelector";

    /** Application context kept for reading results, and the largest count last asked for. */
    static Context sContext;
    static int sMaxSelectNum = 9;

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
        sContext = activity.getApplicationContext();
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, mimeType, false);
    }

    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(activity, mimeType, true);
    }

    /** The picked files of a result intent; empty when there are none. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        // Unlike the library, which reads back the list its own picker screen put into the result
        // intent, this stub rebuilds the list from the system picker's ClipData or data URI. It
        // copies content URIs into the cache and stops once sMaxSelectNum entries are built.
        List<LocalMedia> result = new ArrayList<>();
        if (data == null || sContext == null) {
            return result;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        File dir = PictureFileUtils.getCacheDir(sContext);
        for (Uri uri : uris) {
            if (result.size() >= sMaxSelectNum) {
                break;
            }
            // 本地文件用它自己的路径(和原库一样)，只有 content 地址才复制一份
            if ("file".equals(uri.getScheme()) && uri.getPath() != null && new File(uri.getPath()).isFile()) {
                result.add(media(new File(uri.getPath())));
                continue;
            }
            String ext = null;
            try {
                ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(sContext.getContentResolver().getType(uri));
            } catch (Exception e) {
                // 取不到类型时按地址取扩展名
            }
            if (ext == null) {
                ext = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            }
            File out = new File(dir, System.currentTimeMillis() + "_" + result.size() + (TextUtils.isEmpty(ext) ? "" : "." + ext));
            try (InputStream in = sContext.getContentResolver().openInputStream(uri);
                 OutputStream os = new FileOutputStream(out)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    os.write(buf, 0, n);
                }
                result.add(media(out));
            } catch (Exception e) {
                Log.w(TAG, "copy " + uri, e);
            }
        }
        // 相机拍照不带输出地址时，照片在 "data" 里
        Object bitmap = data.getExtras() == null ? null : data.getExtras().get("data");
        if (uris.isEmpty() && bitmap instanceof Bitmap) {
            File out = new File(dir, System.currentTimeMillis() + ".jpg");
            try (OutputStream os = new FileOutputStream(out)) {
                ((Bitmap) bitmap).compress(Bitmap.CompressFormat.JPEG, 90, os);
                result.add(media(out));
            } catch (Exception e) {
                Log.w(TAG, "save camera photo", e);
            }
        }
        return result;
    }

    private static LocalMedia media(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        return new LocalMedia(file.getAbsolutePath(), Math.max(options.outWidth, 0), Math.max(options.outHeight, 0));
    }
}
