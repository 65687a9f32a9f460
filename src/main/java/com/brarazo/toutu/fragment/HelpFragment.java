/*
 * Feedback form with a text field, a contact field and one optional image taken with the camera or
 * picked from the gallery. The caller picks the category with setType before the screen shows, and
 * that choice sets both the title and the feedtype field. The image dialog leads to
 * onClickTakePhoto or onClickLocation. Each asks for its runtime permission and resumes in
 * onRequestPermissionsResult, or opens the camera or gallery directly. Both routes end by setting
 * path: the camera result is compressed first, the gallery path is used as is. The title bar's
 * submit button checks path: if one is set it uploads the image on a worker thread, stores the
 * returned address in imgUrl and then calls request, which posts the form.
 */
package com.brarazo.toutu.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.brarazo.toutu.R;
import com.brarazo.toutu.app.App;
import com.brarazo.toutu.base.BaseFragmentSimpleAbs;
import com.brarazo.toutu.config.PathConfig;
import com.brarazo.toutu.custom.CustomGetImageDialog;
import com.brarazo.toutu.httprequest.UploadServiceTask;
import com.brarazo.toutu.httprequest.VolleyJsonObjectInterface;
import com.brarazo.toutu.httprequest.VolleyRequest;
import com.brarazo.toutu.utils.ImageUtils;
import com.brarazo.toutu.utils.RequestUtils;
import com.brarazo.toutu.utils.SDCardUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 目的:帮助 ，反馈
 */

public class HelpFragment extends BaseFragmentSimpleAbs implements CustomGetImageDialog.OnClickListener {

    /**
     * 功能异常
     */
    public final static String EXCEPTION = "1";

    /**
     * 其他反馈
     */
    public final static String OTHER = "2";

    /**
     * 反馈类别 1：功能异常 2:其他反馈
     */
    private String feedbackType = EXCEPTION;

    /**
     * SelectMutiPic requestCode
     */
    private static final int REQUEST_CODE_GALLERY = 1001;

    /**
     * 图片存放目录
     */
    private static final String IMAGE_FILE_LOCATION = PathConfig.LOCALFILE;

    /**
     * 获取图片的统一路径
     */
    private Uri imageUri;

    /**
     * 内容输入框
     */
    private EditText contentEdit;

    /**
     * 联系方式
     */
    private EditText connectWayEdit;

    /**
     * 图片展示控件
     */
    private ImageView imageView;

    /**
     * 获取图片
     */
    private CustomGetImageDialog getImageDialog;

    /**
     * 图片file对象
     */
    private File file;

    /**
     * 图片文件路径
     */
    private String path;

    private Uri uritempFile = null;

    /**
     * 设置类型
     * @param type
     */
    public void setType(String type) {
        // Reference comparison in onResume means only the EXCEPTION constant itself selects the
        // error title; any other value shows the other-feedback title.
        this.feedbackType = type;
    }

    @Override
    protected void setChildVisibility() {

        // The right button is the submit button; its text, size and colour are set by
        // setRightButTextOnClickListener below.
        customTitleBarView.leftBut.setVisibility(View.VISIBLE);
        customTitleBarView.rightBut.setVisibility(View.VISIBLE);
        customTitleBarView.title.setVisibility(View.VISIBLE);
        customTitleBarView.otherView.setVisibility(View.GONE);

        customTitleBarView.leftBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backStack();
            }
        });

        customTitleBarView.setRightButTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A non-empty path means an image was chosen, so it must be uploaded before the
                // form is posted, because the form carries the uploaded address and not the file.
                if (path != null && !"".equals(path)) {

                    new Thread(
                            new Runnable() {
                                @Override
                                public void run() {

                                    UploadServiceTask.upLoadFile(getActivity(), ".jpg", path, new UploadServiceTask.OnUpLoadListener() {

                                        @Override
                                        public void onUpLoad(long progress, long max) {
                                            // The multiplication by 100.00 makes the division
                                            // floating point, so no integer truncation happens.
                                            // Example: progress 512 of max 2048 gives 25.0, logged
                                            // as 25%. A max of 0 yields Infinity or NaN rather
                                            // than an exception.
                                            float result = (float) (progress * 100.00 / max);
                                            Log.w(TAG, "progress =" + (long) result + "%");
                                        }

                                        @Override
                                        public void onLoadSuccess(final String url) {
                                            // The upload returns the address without a scheme; the
                                            // https prefix is added here, and request sends imgUrl
                                            // as feedurllist.
                                            imgUrl = "https://" + url;
                                            Log.w(TAG, "internetUrl =" + imgUrl);

                                            // The upload runs on the worker thread started above.
                                            // The toast and the request touch the UI, so they are
                                            // posted to the UI thread. A screen left during the
                                            // upload has no activity and sends nothing.
                                            if (getActivity() == null) {
                                                return;
                                            }
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(getActivity(), "上传成功！", Toast.LENGTH_LONG).show();
                                                    request();
                                                }
                                            });

                                        }

                                        @Override
                                        public void onLoadError(String exception) {

                                        }
                                    });
                                }
                            }
                    ).start();


                } else {

                    // Without an image the form is posted at once, and imgUrl keeps whatever an
                    // earlier upload left in it.
                    request();
                }

            }
        }, R.dimen.x64, R.color.color_grey_66, "提交");
    }

    @Override
    protected String setTag() {
        return MySelfMoreFragment.class.getName();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_help;
    }

    @Override
    protected int setTitleBarId() {
        return R.id.fragment_help_title;
    }

    @Override
    protected void initView(View rootView) {

        contentEdit = rootView.findViewById(R.id.fragment_help_content_edt);

        connectWayEdit = rootView.findViewById(R.id.fragment_help_connectway_edt);

        imageView = rootView.findViewById(R.id.fragment_help_image_iv);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                getImageDialog = new CustomGetImageDialog(getActivity());
                getImageDialog.setOnClickListener(HelpFragment.this);
                getImageDialog.show();
            }
        });

        /**
         * 路径
         */
        file = new File(IMAGE_FILE_LOCATION);
        // The directory is created if missing, and file then points at userTemp.jpg inside it.
        // IMAGE_FILE_LOCATION is joined by plain concatenation, so it must end with a path
        // separator.
        if (!file.exists()) {
            SDCardUtils.makeRootDirectory(IMAGE_FILE_LOCATION);
        }

        file = new File(IMAGE_FILE_LOCATION + "userTemp.jpg");

        // From API 24, a file URI passed to another app throws FileUriExposedException, so the
        // camera gets a content URI from the FileProvider whose authority is given here. Older
        // versions use the plain file URI.
        if (Build.VERSION.SDK_INT >= 24) {
            //参数三：共享的名称
            imageUri = FileProvider.getUriForFile(getActivity(), "com.brarazo.toutu.FileProvider", file);
        } else {
            imageUri = Uri.fromFile(file);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Titles are refreshed on each resume, so a type set before the screen returns shows up.
        if (feedbackType == EXCEPTION) {
            customTitleBarView.title.setText("功能异常");
        } else {
            customTitleBarView.title.setText("其他反馈");
        }
    }

    private String imgUrl;

    public void request() {

        // The text is trimmed, so a body of only whitespace counts as empty and nothing is sent.
        // This check runs after any image upload has finished.
        String content = contentEdit.getText().toString().trim();

        if (content.length() == 0) {
            Toast.makeText(getActivity(), "请输入内容", Toast.LENGTH_SHORT).show();
        } else {

            Map<String, String> map = new HashMap<>();
            map.put("contactway", "" + connectWayEdit.getText().toString().trim());
            map.put("feedtext", content);
            map.put("feedtype", feedbackType);
            map.put("feedurllist", imgUrl);

            String stringBody = RequestUtils.getRequestBody(map);

            // App.getInstance is used as the context for the request and the toasts, so they do
            // not depend on the fragment still being attached.
            VolleyRequest.RequestPostJsonObjectApp(App.getInstance(), "https://api.app-server.example:8898/APISERVER//user/feedback.do", stringBody, null, new VolleyJsonObjectInterface() {
                @Override
                public void onSuccess(JSONObject response) {
                    Log.i(TAG, "response:" + response.toString());

                    String code = response.optString("code");
                    if ("1000".equals(code)) {
                        Toast.makeText(App.getInstance(), "提交成功！", Toast.LENGTH_LONG).show();
                        // The screen is left only on code 1000, and only while it is still there.
                        // On any other code or a network error, the input stays so it can be
                        // submitted again.
                        if (getActivity() != null) backStack();
                    } else {
                        Toast.makeText(App.getInstance(), "提交失败！", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    Log.i(TAG, "error:" + error.toString());
                    Toast.makeText(App.getInstance(), "提交失败！", Toast.LENGTH_LONG).show();
                }
            });
        }

    }

    /**
     * 选取图片路径之后的回调
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {

            // Only the first result is read; openIcon limits the selection to one image. path is
            // set even when no preview URI can be built.
            path = resultList.get(0).getPhotoPath();
            Log.i(TAG, "返回图片imagePath：" + path);

            File fileImager = new File(path);
            Uri uri = null;
            // The preview URI is built only for a non-empty file. Otherwise null is passed to
            // setImageURI.
            if (fileImager != null && fileImager.length() != 0) {
                if (Build.VERSION.SDK_INT >= 24) {
                    //参数三：共享的名称
                    uri = FileProvider.getUriForFile(getActivity(), "com.brarazo.toutu.FileProvider", fileImager);
                } else {
                    uri = Uri.fromFile(fileImager);
                }
            }

            imageView.setImageURI(uri);
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
        }
    };

    /**
     * 取消
     */
    @Override
    public void onClickCancel() {

        // The dialog is also cancelled by openIcon and openCamra, so it closes after either choice
        // as well as on cancel.
        getImageDialog.cancel();
    }

    /**
     * Separate request codes, 222 for the camera and 223 for storage, tell
     * onRequestPermissionsResult which action to resume once the permission is granted. They are
     * asked through this fragment, so the answer comes back to it and not only to the activity.
     */
    private static final int PERMISSON_REQUEST_CODE = 222;

    /**
     * 启动相机拍照
     */
    @Override
    public void onClickTakePhoto() {

        // Below Android M, permissions are granted at install, so the camera opens without a
        // runtime check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String perString = Manifest.permission.CAMERA;
            int permissionState = ContextCompat.checkSelfPermission(getActivity(), perString);
            if (permissionState != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{perString}, PERMISSON_REQUEST_CODE);
            } else {
                //拥有权限，可以执行涉及到摄像头的代码
                openCamra();
            }
        } else {
            //拥有权限，可以执行涉及到摄像头的代码
            openCamra();
        }
    }

    private static final int ALBUM_REQUEST_CODE_PREMISSION = 223;

    /**
     * 启动图库
     */
    @Override
    public void onClickLocation() {

        // Reading external storage needs a runtime grant from Android M on. Without it the gallery
        // is not opened until onRequestPermissionsResult sees a grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String perString = Manifest.permission.READ_EXTERNAL_STORAGE;
            int permissionState = ContextCompat.checkSelfPermission(getActivity(), perString);
            if (permissionState != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{perString}, ALBUM_REQUEST_CODE_PREMISSION);
            } else {
                //拥有权限，可以打开图库
                openIcon();
            }
        } else {
            //拥有权限，可以打开图库
            openIcon();
        }
    }

    /**
     * getImageDialog must already exist here, and the image view's click handler creates it before
     * this can run. The chosen image comes back through mOnHanlderResultCallback with
     * REQUEST_CODE_GALLERY.
     */
    private void openIcon() {
        //构造配置对象，设置请求码
        FunctionConfig functionConfig = new FunctionConfig.Builder()
                .setMutiSelectMaxSize(1)
                .setEnablePreview(true) // 选择图片后，是否开启预览功能
                .build();
        GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, functionConfig, mOnHanlderResultCallback);
        getImageDialog.cancel();
    }

    /**
     * 启动相机，拍照后获取图片路径
     */
    private void openCamra() {

        // The camera writes the full-size photo to imageUri, which is userTemp.jpg, instead of
        // returning it in the result. The request code 1 used below is the case onActivityResult
        // handles.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        //当在不同权限的应用程序之间启动Intent时，使用标志(setFlags(int))
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, 1);
        getImageDialog.cancel();
    }

    /**
     * 拍照返回结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed capture is ignored, and path keeps its previous value.
        if (resultCode == Activity.RESULT_OK) {//resultCode会根据文档指定返回结果而决定
            switch (requestCode) {
                case 1://手机拍照
                    // When EXTRA_OUTPUT is set, data may be null or carry no URI, so both are
                    // guarded. Its URI is only logged.
                    if (data != null && data.getData() != null) {
                        Uri uri = data.getData();
                        Log.i(TAG, "00imageUri:" + uri.getPath());
                    }
                    Log.i(TAG, "imageUri:" + imageUri.getPath());

                    // oldPath is the same file imageUri points to, because IMAGE_FILE_LOCATION is
                    // PathConfig.LOCALFILE. The compressed copy goes to a separate file, so the
                    // original is left intact.
                    final String oldPath = PathConfig.LOCALFILE + "userTemp.jpg";
                    final String newPath = PathConfig.LOCALFILE + "userTemp2.jpg";

                    // Compression runs on a worker thread. path is set only afterwards on the UI
                    // thread, so a submit can only pick up the compressed file once it is
                    // complete.
                    new Thread
                            (new Runnable() {
                                @Override
                                public void run() {

                                    ImageUtils.compress(getActivity(), oldPath, newPath);

                                    getActivity().runOnUiThread(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    path = newPath;

                                                    RequestOptions requestOptions = new RequestOptions();
                                                    // The placeholder shows until the file has loaded.
                                                    // Glide is given the file path directly.
                                                    requestOptions.placeholder(R.mipmap.head_portrait).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL);
                                                    Glide.with(getActivity()).load(path).apply(requestOptions).into(imageView);
                                                }
                                            }
                                    );
                                }
                            })
                            .start();

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 通用授权回执
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // The request code tells which action asked for the permission, so a grant resumes the
        // camera or the gallery as the user chose.
        switch (requestCode) {
            case PERMISSON_REQUEST_CODE:
                // An empty result, as when the request is interrupted, is ignored without a toast.
                if (grantResults != null && grantResults.length > 0) {

                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) { //选择了“始终允许”
                        openCamra();
                    } else { //用户拒绝了权限
                        Toast.makeText(getActivity(), "很遗憾你把相机权限禁用了,请务必开启相机权限。", Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            // A grant here reopens the gallery through openIcon, the same path as when the
            // permission was already held.
            case ALBUM_REQUEST_CODE_PREMISSION:

                if (grantResults != null && grantResults.length > 0) {

                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) { //选择了“始终允许”
                        openIcon();
                    } else { //用户拒绝了权限
                        Toast.makeText(getActivity(), "很遗憾你把读取内存空间权限禁用了,请务必开启权限。", Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            default:
                break;
        }
    }
}
