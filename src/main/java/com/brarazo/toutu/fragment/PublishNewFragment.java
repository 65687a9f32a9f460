/*
 * Lets the user write a text post of 5 to 300 characters, attach up to nine images or one video,
 * pick an optional theme and publish it to the server. Publishing runs in a fixed order: the text
 * goes to a word check, then each entry of fileList is uploaded one after another through
 * uploadFile and updataFile, collecting URLs in urlList. Once every file is uploaded,
 * requestPublish sends the post. With no files, the first publish only turns the text into an
 * on-screen card, and a second publish screenshots that card and uploads it as the single image.
 * The flags isPush and publishLock guard against repeated taps. The static uploadIndex, fileList,
 * urlList and params are state shared by the picker result, the upload chain and the publish
 * request.
 */
package com.brarazo.toutu.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brarazo.toutu.R;
import com.brarazo.toutu.activity.MainActivity;
import com.brarazo.toutu.activity.PublishActivity;
import com.brarazo.toutu.adapter.PublishImageShowAdapter;
import com.brarazo.toutu.adapter.TextWatcherAdapter;
import com.brarazo.toutu.adapter.holder.BaseMomentViewHolder;
import com.brarazo.toutu.app.App;
import com.brarazo.toutu.base.BaseFragmentSimpleAbs;
import com.brarazo.toutu.bean.MomentsDataBean;
import com.brarazo.toutu.bean.ParamsPublishUrlList;
import com.brarazo.toutu.custom.CustomDeleteDialog;
import com.brarazo.toutu.httprequest.UploadServiceTask;
import com.brarazo.toutu.httprequest.VolleyJsonObjectInterface;
import com.brarazo.toutu.httprequest.VolleyRequest;
import com.brarazo.toutu.listener.OnTaskCompleteListener;
import com.brarazo.toutu.requestbean.SelectThemeDataBean;
import com.brarazo.toutu.utils.FileUtils;
import com.brarazo.toutu.utils.RequestUtils;
import com.brarazo.toutu.utils.SPUtils;
import com.brarazo.toutu.utils.ToastUtil;
import com.brarazo.toutu.utils.Utils;
import com.brarazo.toutu.utils.VideoUtils;
import com.brarazo.toutu.widegit.BindPhoneDialog;
import com.brarazo.toutu.widegit.UpdateProgressDialog;
import com.lansosdk.VideoFunctions;
import com.lansosdk.videoeditor.LanSongFileUtil;
import com.lansosdk.videoeditor.VideoEditor;
import com.lansosdk.videoeditor.onVideoEditorProgressListener;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 发表动态
 */
public class PublishNewFragment extends BaseFragmentSimpleAbs implements View.OnClickListener,
        SelectThemeFragment.OnSelectThemeListener {
    /**
     * Extensions passed to the upload task as the file type: the cover frame and still images go
     * as jpg, GIFs keep gif, and the video itself goes as mp4.
     */
    public static final String fileTypeImage = ".jpg";
    public static final String fileTypeGif = ".gif";
    public static final String fileTypeVideo = ".mp4";
    private TextView countTv;
    private EditText inputEdt;
    private TextView themeNameTv;
    private int mFileType = 3;//1:视频 2:长图视频 3:图片

    /**
     * True only while the trimmed input is between 5 and 300 characters; set by the text watcher
     * and checked before any media publish.
     */
    private boolean isInputComplete = false;
    private RecyclerView imageShowLayout;
    private RelativeLayout onlyTextLayout;
    private RelativeLayout beImageLayout;
    private TextView contentText;
    /**
     * Length of the selected video as read from its metadata, 0 when no video is selected; the
     * publish handler rejects values over 301000 or nonzero values under 5000.
     */
    private long videoTime = 0;
    private int width;
    private int height;
    private int rotation;
    private BindPhoneDialog bindPhoneDialog;
    /**
     * Set while a publish attempt is running so a second tap is refused; reset on every failure
     * path and by dismissLoadDialog.
     */
    private boolean isPush = false;
    private long duration;
    private UpdateProgressDialog updateProgressDialog;
    private UpdateProgressDialog videoFrameDialog;

    /**
     * Shapes the title bar and binds both buttons; the right button starts a publish and the left
     * one either leaves the screen or returns from the text card to editing.
     */
    @Override
    protected void setChildVisibility() {
        customTitleBarView.leftBut.setVisibility(View.VISIBLE);
        customTitleBarView.rightBut.setVisibility(View.VISIBLE);
        customTitleBarView.title.setVisibility(View.VISIBLE);
        customTitleBarView.otherView.setVisibility(View.GONE);
        // The publish handler has two paths: if the text card is showing it screenshots the card
        // and uploads it, otherwise it validates input and video length and then starts
        // requestVerify.
        customTitleBarView.setRightButTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored flag defaults to true, so the bind dialog appears only when it was
                // explicitly stored as false; the dialog is created once and reused.
                if (!SPUtils.getEditorBooleanDefaultTrue("Bind_phone")) {
                    if (bindPhoneDialog == null) {
                        bindPhoneDialog = new BindPhoneDialog(App.getInstance().getRunningActivity());
                    }
                    bindPhoneDialog.show();
                    return;
                }
                // The button is disabled before the isPush check so a quick second tap cannot slip
                // through; every failure path below turns it back on.
                customTitleBarView.rightBut.setEnabled(false);
                if (isPush) {
                    Toast.makeText(getContext(), "正在发布,请勿重复点击", Toast.LENGTH_SHORT).show();
                    return;
                }
                isPush = true;
                closeSoftKeyboard();
                // The card is visible only after an earlier publish with no files, so this branch
                // is the second step of a text-only post and produces a one-image upload with
                // isTextOnly true.
                if (onlyTextLayout.getVisibility() == View.VISIBLE) {//纯文字布局
                    int width = beImageLayout.getWidth();
                    int height = beImageLayout.getHeight();
                    showLoadDailog();
                    setLoadingText("发布中");
                    FileUtils.AscreenshotAndSaveImage(beImageLayout, width, height, new OnTaskCompleteListener() {
                        @Override
                        public void onComlete(final String path) {
                            // The screenshot callback is posted to the main handler before
                            // touching fileList and starting the upload chain. The card is the
                            // only file, so a screenshot left from a failed try is replaced.
                            App.getInstance().getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    fileList.clear();
                                    fileList.add(path);
                                    uploadFile(false, true);
                                }
                            });
                        }
                    });

                } else {
                    // publishLock is set while a verify and upload chain is in progress, so a tap
                    // during that chain is ignored silently.
                    if (publishLock) {
                        return;
                    }
                    // The text watcher keeps isInputComplete current; fewer than 5 or more than
                    // 300 trimmed characters stop here and restore the button and flags.
                    if (!isInputComplete) {
                        ToastUtil.showShort("请输入5-300个字符的内容！");
                        dismissLoadDialog();
                        isPush = false;
                        customTitleBarView.rightBut.setEnabled(true);
                        return;
                    }
                    // A 302000 video fails the first test, a 3000 video fails the second, and 0
                    // means no video so both tests pass.
                    if (videoTime > 301000L) {
                        ToastUtil.showShort(R.string.video_time_too_long);
                        isPush = false;
                        customTitleBarView.rightBut.setEnabled(true);
                        dismissLoadDialog();
                        return;
                    } else if (videoTime != 0L && videoTime < 5000L) {
                        ToastUtil.showShort(R.string.video_time_too_short);
                        isPush = false;
                        customTitleBarView.rightBut.setEnabled(true);
                        dismissLoadDialog();
                        return;
                    } else if ((videoTime !=0 && ((videoTime < 5000L || videoTime > 301000L)))) {
                        customTitleBarView.rightBut.setEnabled(true);
                        dismissLoadDialog();
                        return;
                    }
                    publishLock = true;
                    isPush = false;
                    dismissLoadDialog();
                    requestVerify();
                }

            }
        }, R.dimen.X64, R.color.color_redffd0dc, "发表");
        customTitleBarView.title.setText("发表动态");
        // Leaves with result 404 when the text card is hidden; when it is shown, the card is
        // closed and the screenshot upload state is reset so the user can keep editing.
        customTitleBarView.leftBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onlyTextLayout.getVisibility() == View.GONE) {
                    clearStack();
                    if (getActivity() != null) {
                        getActivity().setResult(404);
                        getActivity().finish();
                    } else {
                        App.getInstance().getRunningActivity().setResult(404);
                        App.getInstance().getRunningActivity().finish();
                    }
                } else {
                    // A fresh fileList and params drop the screenshot path and any uploaded URL,
                    // so the next publish goes back through verification and upload.
                    fileList = new ArrayList<>();
                    params = new ParamsPublishUrlList();
                    publishLock = false;
                    onlyTextLayout.setVisibility(View.GONE);
                    inputEdt.setVisibility(View.VISIBLE);
                    countTv.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Returns true only when the text card was visible and has now been hidden, restoring the
     * editor and counter; it returns false before the view exists or when the card is already
     * hidden.
     */
    public boolean isCloseTextCard() {
        if (onlyTextLayout == null) {
            return false;
        }

        if (onlyTextLayout.getVisibility() == View.GONE) {
            return false;
        }

        // Mirrors the left-button reset but keeps fileList and params unchanged.
        onlyTextLayout.setVisibility(View.GONE);
        inputEdt.setVisibility(View.VISIBLE);
        countTv.setVisibility(View.VISIBLE);

        return true;
    }

    @Override
    protected String setTag() {
        return this.getClass().getName();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_publish_new;
    }

    @Override
    protected int setTitleBarId() {
        return R.id.fragment_publish_title_tb;
    }

    /**
     * Finds the views, starts in edit mode with the card hidden, creates the upload parameters
     * bean, and wires the text watcher and the image grid.
     */
    @Override
    protected void initView(View mainView) {
        themeNameTv = mainView.findViewById(R.id.fragment_publish_selecttheme_name_tv);
        inputEdt = mainView.findViewById(R.id.fragment_publish_textcontent_edt);
        countTv = mainView.findViewById(R.id.fragment_publish_count_tv);
        mainView.findViewById(R.id.fragment_publish_getpic_cbcal).setOnClickListener(this);
        mainView.findViewById(R.id.fragment_publish_getvideo_cbcal).setOnClickListener(this);
        imageShowLayout = mainView.findViewById(R.id.fragment_publish_images_show_ll);
        onlyTextLayout = mainView.findViewById(R.id.fragment_publish_only_text_layout);
        beImageLayout = mainView.findViewById(R.id.fragment_publish_beImage_layout);
        contentText = mainView.findViewById(R.id.fragment_publish_count_image_tv);
        onlyTextLayout.setVisibility(View.GONE);
        inputEdt.setVisibility(View.VISIBLE);
        countTv.setVisibility(View.VISIBLE);
        themeNameTv.setOnClickListener(this);
        // params must exist before any pick or publish, since setImages and requestVerify read and
        // write it without a null check.
        params = new ParamsPublishUrlList();
        // Lets a long, scrollable text field scroll inside a scrolling parent: the parent is asked
        // not to intercept while the field can scroll, and the request is released on finger up.
        inputEdt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.fragment_publish_textcontent_edt) {
                    // 争取对事件的拦截
                    if (Utils.canVerticalScroll(inputEdt)) {

                        v.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {

                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                // Returning false leaves the event to the EditText, so cursor placement and
                // scrolling still work.
                return false;
            }
        });
        // Recomputes isInputComplete and the publish button colour after every edit, measured on
        // the trimmed text.
        inputEdt.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                String trim = s.toString().trim();
                // For example "hello" trims to 5 characters, shows "5/300" and enables the pink
                // colour; "hi" keeps the pale colour.
                if (trim.length() <= 300 && trim.length() >= 5) {
                    countTv.setText(trim.length() + "/300");
                    isInputComplete = true;
                    customTitleBarView.rightBut.setTextColor(getResources().getColor(R.color.color_pinkFF698F));
                } else if (trim.length() < 5) {
                    isInputComplete = false;
                    customTitleBarView.rightBut.setTextColor(getResources().getColor(R.color.color_redffd0dc));
                } else {
                    isInputComplete = false;
                    ToastUtil.showShort("输入文字已达到上限！");
                    customTitleBarView.rightBut.setTextColor(getResources().getColor(R.color.color_redffd0dc));
                }
            }
        });

        // The grid has 3 columns and is as tall as the screen is wide, giving a square area that
        // fits the nine images the picker allows.
        int screenWidth = App.getInstance().getRunningActivity().getResources().getDisplayMetrics().widthPixels;//宽
        GridLayoutManager layoutManager = new GridLayoutManager(App.getInstance().getRunningActivity(), 3);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        imageShowLayout.setNestedScrollingEnabled(false);
        ViewGroup.LayoutParams layoutParams = imageShowLayout.getLayoutParams();
        layoutParams.height = screenWidth;
        imageShowLayout.setLayoutParams(layoutParams);
        imageShowLayout.setLayoutManager(layoutManager);
        publishImageShowAdapter = new PublishImageShowAdapter(getContext(), imagUrls, false, screenWidth);
        // Item callbacks from the adapter: delete keeps fileList and selectList in line with the
        // grid, and add opens the image picker.
        publishImageShowAdapter.setOnClickItemListener(new PublishImageShowAdapter.OnClickItemListener() {
            @Override
            public void onClickDelete(int position) {
                // A video occupies two fileList entries, the cover and the video, so deleting it
                // clears the whole list instead of one index.
                if (isVideo) {
                    fileList.clear();
                } else {
                    fileList.remove(position);
                }
                videoTime = 0L;
                // Deleting any item also resets videoTime to 0, so the length checks are skipped
                // until a new video is picked.
                if (!selectList.isEmpty()) {
                    selectList.remove(position);
                }
            }

            @Override
            public void onClickAdd() {

                goToPicture();
            }
        });
        imageShowLayout.setAdapter(publishImageShowAdapter);
    }

    /**
     * True while the current selection is a video; it decides whether switching media type needs
     * confirmation and how deletes affect fileList.
     */
    boolean isVideo = false;
    private PublishImageShowAdapter publishImageShowAdapter;

    /**
     * Handles the theme row and the two picker buttons; switching between images and video asks
     * for confirmation when the current selection is of the other kind.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_publish_selecttheme_name_tv:
                // The theme picker reports back through onSelectTheme, which stores the tag sent
                // with the post.
                SelectThemeFragment selectThemeFragment = new SelectThemeFragment();
                selectThemeFragment.setOnSelectThemeListener(this);
                PublishActivity activity = (PublishActivity) this.getActivity();
                activity.turnToFragment(selectThemeFragment);
                break;
            case R.id.fragment_publish_getpic_cbcal:
                // Confirming only opens the picker; the old selection is replaced in
                // onActivityResult once a new pick comes back with RESULT_OK, so cancelling the
                // picker keeps it.
                if (isVideo && imagUrls != null && imagUrls.size() != 0) {
                    customDeleteDialog = new CustomDeleteDialog(App.getInstance().getRunningActivity());
                    customDeleteDialog.setCenterText("若你要添加图片，已选视频将从发表界面中清除了？");
                    customDeleteDialog.setDeleteButtonText("确定", getContext().getResources().getColor(R.color.color333333));
                    customDeleteDialog.setCancleButtonButtonText("取消", getContext().getResources().getColor(R.color.color333333));
                    customDeleteDialog.setOnClickListener(new CustomDeleteDialog.OnClickListener() {
                        @Override
                        public void onClickDeleteCancel() {
                            if (customDeleteDialog != null) {
                                customDeleteDialog.cancel();
                            }
                        }

                        @Override
                        public void onClickDelete(int position, BaseMomentViewHolder holder, String tag) {
                            if (customDeleteDialog != null) {
                                customDeleteDialog.cancel();
                            }
                            goToPicture();
                        }
                    });
                    customDeleteDialog.show();

                } else {
                    goToPicture();
                }
                break;
            case R.id.fragment_publish_getvideo_cbcal:
                if (!isVideo && imagUrls != null && imagUrls.size() != 0) {
                    customDeleteDialog = new CustomDeleteDialog(App.getInstance().getRunningActivity());
                    customDeleteDialog.setCenterText("若你要添加视频，已选图片将从发表界面中清除了？");
                    customDeleteDialog.setDeleteButtonText("确定", getContext().getResources().getColor(R.color.color333333));
                    customDeleteDialog.setCancleButtonButtonText("取消", getContext().getResources().getColor(R.color.color333333));
                    customDeleteDialog.setOnClickListener(new CustomDeleteDialog.OnClickListener() {
                        @Override
                        public void onClickDeleteCancel() {
                            if (customDeleteDialog != null) {
                                customDeleteDialog.cancel();
                            }
                        }

                        @Override
                        public void onClickDelete(int position, BaseMomentViewHolder holder, String tag) {
                            if (customDeleteDialog != null) {
                                customDeleteDialog.cancel();
                            }
                            goToVideo();
                        }
                    });
                    customDeleteDialog.show();
                } else {
                    goToVideo();

                }
                break;
        }
    }

    /**
     * Video picking skips the camera probe that goTo Picture runs and goes straight to the
     * permission check.
     */
    public void goToVideo() {
        onClickTakePhoto(1);
    }

    /**
     * The camera is probed before the image picker opens, since that picker offers a camera entry.
     */
    public void goToPicture() {
        if (cameraIsCanUse()) {
            onClickTakePhoto(0);
        } else {
            ToastUtil.showShort("请去权限设置中心给与相机权限");
        }
    }

    /**
     * Tests camera access by opening it and writing back its own parameters; any exception means
     * unusable. The camera is always released so the picker can open it afterwards.
     */
    public boolean cameraIsCanUse() {
        boolean isCanUse = true;
        Camera camera = null;
        try {
            camera = Camera.open();
            Camera.Parameters parameters = camera.getParameters();
            camera.setParameters(parameters);
        } catch (Exception e) {
            isCanUse = false;
        }

        // A failing release still returns the result found by the probe.
        if (camera != null) {
            try {
                camera.release();
            } catch (Exception e) {
                e.printStackTrace();
                return isCanUse;
            }
        }
        return isCanUse;

    }

    /**
     * type 0 opens the image picker and any other value the video picker; from Android 6.0 both
     * camera and storage permission must already be granted.
     */
    public void onClickTakePhoto(int type) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int cameraPermission = ContextCompat.checkSelfPermission(App.getInstance().getRunningActivity(), Manifest.permission.CAMERA);
            int storagePermission = ContextCompat.checkSelfPermission(App.getInstance().getRunningActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
            // When either permission is missing, both are requested with code 222 and this call
            // returns without opening a picker.
            if (cameraPermission == PackageManager.PERMISSION_GRANTED && storagePermission == PackageManager.PERMISSION_GRANTED) {

                if (type == 0) {
                    getPicture();
                } else {
                    getVideo();
                }

            } else {
                //申请一个（或多个）权限，并提供用于回调返回的获取码（用户定义）
                ActivityCompat.requestPermissions(App.getInstance().getRunningActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 222);
            }

        } else {
            if (type == 0) {
                getPicture();
            } else {
                getVideo();
            }
        }
    }

    /**
     * selectList holds the current picker result and is passed back to the picker as preselection;
     * videoList holds the preselection for the video picker.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    private List<LocalMedia> videoList = new ArrayList<>();
    /**
     * True when the last accepted pick was images, false after a video; the pickers use it to drop
     * the other kind's preselection.
     */
    private boolean photoType = true;

    /**
     * Opens a multi-select image picker of 1 to 9 images, GIFs included, with results coming back
     * under request code 555.
     */
    private void getPicture() {
        // After a video pick selectList holds the video, so it is cleared to keep it out of the
        // image preselection.
        if (!photoType) {
            selectList.clear();
        }
        PictureSelector.create(getActivity())
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_QQ_style)
                .maxSelectNum(9)
                .minSelectNum(1)
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)
                .isCamera(true)
                .compress(true)
                .imageSpanCount(3)
                .glideOverride(160, 160)
                .previewEggs(true)
                .isGif(true)
                .openClickSound(true)
                .selectionMedia(selectList)
                .forResult(555);
    }

    /**
     * Opens a single-select video picker that can record up to 299 seconds, with results coming
     * back under request code 666.
     */
    private void getVideo() {

        // After an image pick videoList holds a copy of the images, so it is cleared before being
        // used as the video preselection.
        if (photoType) {
            videoList.clear();
        }
        PictureSelector.create(getActivity())
                .openGallery(PictureMimeType.ofVideo())
                .theme(R.style.picture_QQ_style)
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(3)
                .selectionMode(PictureConfig.SINGLE)
                .previewVideo(true)
                .isCamera(true)
                .compress(true)
                .glideOverride(160, 160)
                .isGif(true)
                .videoQuality(0)
                .recordVideoSecond(299)
                .openClickSound(true)
                .selectionMedia(videoList)
                .forResult(666);
    }

    /**
     * Only RESULT_OK results are used; code 666 is the video picker and any other code is treated
     * as an image pick.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 666) {//视频
                // Clearing isVideoScaled makes the newly picked video be scaled again before upload.
                isVideoScaled = false;
                photoType = false;
                isVideo = true;
                imagUrls.clear();
                // The new result replaces the earlier selection rather than adding to it; imagUrls
                // is cleared above for the same reason.
                selectList = PictureSelector.obtainMultipleResult(data);
                Log.i(TAG, "onActivityResult:" + selectList.toString());
                videoTime = 0L;
                setImages(0);
            } else {//非视频
                // mFileType 3 later makes requestVerify upload as images; a video pick sets 1 or 2
                // in setImages.
                mFileType = 3;
                photoType = true;
                isVideo = false;
                imagUrls.clear();
                selectList = PictureSelector.obtainMultipleResult(data);
                // The image result is also copied into videoList, which getVideo clears before use
                // because photoType is now true.
                videoList.clear();
                videoList.addAll(selectList);
                Log.i(TAG, "onActivityResult:" + selectList.toString());
                videoTime = 0L;
                setImages(1);
            }

        }
    }

    /**
     * Theme chosen through SelectThemeFragment; null means the post is sent without a contenttag.
     */
    private SelectThemeDataBean.RowsBean.TagsBean theme;
    private CustomDeleteDialog customDeleteDialog;

    /**
     * Sends the trimmed text for a word check; only a "1000" code with data other than "Y" lets
     * the publish continue, either straight to requestPublish or through a fresh upload chain.
     */
    public void requestVerify() {
        showLoadDailog();
        setLoadingText("校验中");
        Map<String, String> map = new HashMap<>();
        String trim = inputEdt.getText().toString().trim();
        // Empty text returns before any request, after releasing publishLock.
        if (TextUtils.isEmpty(trim)) {
            ToastUtil.showShort("请输入文字内容！");
            publishLock = false;
            return;
        }
        map.put("checkword", trim);
        String requestBody = RequestUtils.getRequestBody(map);
        VolleyRequest.RequestPostJsonObjectApp(App.getInstance().getRunningActivity(), "https://api.service.example:8898/api//content/sencheck.do", requestBody, null, new VolleyJsonObjectInterface() {
            @Override
            public void onSuccess(JSONObject response) {
                Log.i(TAG, "response:" + response.toString());
                String code = response.optString("code");
                String data = response.optString("data");
                dismissLoadDialog();
                // Any other code, or data of "Y", counts as a rejected word and restores the
                // button and flags.
                if ("1000".equals(code) && !"Y".equals(data)) {
                    // A URL list of at least 5 characters means an earlier chain already uploaded
                    // the files, so the post is sent without uploading again.
                    if (params.getContenturllist() != null && !"".equals(params.getContenturllist()) && params.getContenturllist().length() >= 5) {//文件已上传，直接发布
                        requestPublish(false);
                    } else {
                        // uploadIndex is static and shared by all instances, so it is reset before each
                        // new upload chain, and the URLs of an earlier, failed chain are dropped.
                        // mFileType 1 or 2 marks a video, and only then does uploadFile take the
                        // video path.
                        uploadIndex = 0;
                        urlList.clear();
                        uploadFile(mFileType != 3, false);
                    }
                } else {
                    isPush = false;
                    ToastUtil.showShort("碰到敏感词啦，改一下呗");
                    customTitleBarView.rightBut.setEnabled(true);
                    publishLock = false;
                }
            }

            // A network failure releases both flags and the button so the user can retry.
            @Override
            public void onError(VolleyError error) {
                isPush = false;
                dismissLoadDialog();
                ToastUtil.showShort("网络质量不好，到空旷宽敞的地方再试试");
                publishLock = false;
                customTitleBarView.rightBut.setEnabled(true);
            }
        });
    }

    /**
     * Builds and sends the post from params, the trimmed text as title and the theme tag;
     * isTextOnly true sends content type "4", otherwise the type stored in params (1 or 2 for
     * video, 3 for images).
     */
    public void requestPublish(boolean isTextOnly) {
        showLoadDailog();
        setLoadingText("发布中");
        Map<String, String> map = new HashMap<>();
        if (theme != null) {
            map.put("contenttag", theme.getTagid());
        }
        map.put("contenttext", params.getContenttext());
        map.put("contenttitle", inputEdt.getText().toString().trim());
        map.put("contenturllist", params.getContenturllist());
        // The card screenshot is uploaded as an image, so its type must be overridden here rather
        // than taken from params.
        if (isTextOnly) {
            map.put("contentype", "4");
        } else {
            map.put("contentype", params.getContentype());
        }
        final String requestBody = RequestUtils.getRequestBody(map);
        Log.i(TAG, "requestPublish map:" + map.toString());
        VolleyRequest.RequestPostJsonObjectApp(true, App.getInstance().getRunningActivity(), "https://api.service.example:8898/api//content/pushcontent.do", requestBody, null, new VolleyJsonObjectInterface() {
            @Override
            public void onSuccess(JSONObject response) {
                Log.i(TAG, "response:" + response.toString());
                String code = response.optString("code");
                dismissLoadDialog();
                isPush = false;
                // Only code "1000" counts as published; the picker cache is then deleted and
                // MainActivity is opened with TO_SELF_NEW before this screen finishes.
                if ("1000".equals(code)) {
                    ToastUtil.showShort("发布成功！");
                    clearStack();
                    PictureFileUtils.deleteCacheDirFile(App.getInstance());
                    if (getActivity() != null) {
                        startMySelfNew(getActivity());
                    } else {
                        startMySelfNew(App.getInstance().getRunningActivity());
                    }
                    publishLock = false;

                } else {
                    // The uploaded URLs stay in params, so a retry passes the length test in
                    // requestVerify and publishes without uploading again.
                    ToastUtil.showShort("发布失败！");
                    customTitleBarView.rightBut.setEnabled(true);
                    publishLock = false;
                }
            }

            @Override
            public void onError(VolleyError error) {
                isPush = false;
                Log.i(TAG, "error:" + error.toString());
                ToastUtil.showShort("发布失败！");
                publishLock = false;
                customTitleBarView.rightBut.setEnabled(true);
                dismissLoadDialog();
            }

            // The server asked for a bound phone, so the flags are released and a new bind dialog
            // is shown.
            @Override
            public void onBindPhone(JSONObject response) {
                publishLock = false;
                isPush = false;
                dismissLoadDialog();
                customTitleBarView.rightBut.setEnabled(true);
                bindPhoneDialog = new BindPhoneDialog(App.getInstance().getRunningActivity());
                bindPhoneDialog.show();
            }
        });
    }

    /**
     * Opens MainActivity with the TO_SELF_NEW extra set and finishes the activity that started it.
     */
    private void startMySelfNew(Activity context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("TO_SELF_NEW", true);
        context.startActivity(intent);
        context.finish();
    }

    private ParamsPublishUrlList params;//用于上传的参数，因为上传的时候数据多，需要一个bean去承担
    private List<LocalMedia> imagUrls = new ArrayList<>();//展示的多个图片
    public List<String> urlList = new ArrayList<>();//上传成功的链接
    public List<String> fileList = new ArrayList<>();//上传的文件
    /**
     * Index into fileList of the next file to upload; it advances only on a successful upload and
     * is reset by requestVerify and by the video scaling thread.
     */
    public static int uploadIndex;

    /**
     * Uploads fileList one entry at a time, re-entering itself from the upload callback with uploadIndex
     * advanced, until uploadIndex reaches fileList.size(). For a video, entry 0 is the cover frame and
     * entry 1 the video file. When nothing was queued, the text is shown as an image card instead
     * of being published. With files, the collected URLs go to the publish request.
     */
    public void uploadFile(boolean isVideo, boolean isTextOnly) {
        // Dismisses the scaling dialog left open by scaleVideo when its progress never reached
        // 100.
        if (videoFrameDialog != null && videoFrameDialog.isShowing()) {
            videoFrameDialog.dismiss();
        }
        // The chain ends once every file is uploaded, or immediately when fileList is empty.
        if (uploadIndex >= fileList.size()) {
            dismissUpdateDialog();
            App.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    dismissLoadDialog();
                    // An empty fileList means a post without media: the first time it shows the
                    // text card, and with isTextOnly it means the screenshot was lost.
                    if (fileList.size() == 0) {
                        isPush = false;
                        if (isTextOnly) {
                            ToastUtil.showShort("文字转图片异常！");
                            publishLock = false;
                            return;
                        }
                        onlyTextLayout.setVisibility(View.VISIBLE);
                        inputEdt.setVisibility(View.GONE);
                        countTv.setVisibility(View.GONE);
                        String trim = inputEdt.getText().toString().trim();
                        // Each Chinese full stop becomes a line break, for example "A。B" is shown
                        // as A and B on separate lines.
                        trim = trim.replace("。", "\r\n\n");
                        contentText.setText(trim);
                        customTitleBarView.rightBut.setEnabled(true);
                    } else {
                        Log.w(TAG, "internetUrl =" + urlList.toString());
                        // urlList is stored in params before publishing; the card size is then
                        // written over contenttext so the server receives the card's width and
                        // height, for example "1080,1440".
                        params.setContenturllist(urlList);
                        if (params != null && onlyTextLayout != null) {
                            if (onlyTextLayout.getVisibility() == View.VISIBLE) {
                                params.setContenttext(onlyTextLayout.getWidth() + "," + onlyTextLayout.getHeight());
                            }
                        }
                        requestPublish(isTextOnly);
                    }
                }
            });
            return;
        }
        // For a video, index 1 is the video file and gets mp4; the GIF test applies only to other
        // entries, and everything else, including the cover at index 0, is sent as jpg.
        String fileType = fileTypeImage;
        if (isVideo && uploadIndex == 1) {
            fileType = fileTypeVideo;
        } else if (fileList.get(uploadIndex).endsWith(".gif") || fileList.get(uploadIndex).endsWith(".GIF")) {
            fileType = fileTypeGif;
        }
        if (isVideo) {
            // Video scaling runs once per selected video; onActivityResult resets isVideoScaled for a
            // new pick. Scaling happens on a new thread, replaces fileList[1] with the scaled
            // path, and restarts the upload from uploadIndex 0. isVideoScaled is set before start() so the
            // re-entry goes to the upload branch.
            if (!isVideoScaled) {
                isVideoScaled = true;
                finalIsTextOnly = isTextOnly;
                videoFrameDialog = new UpdateProgressDialog(App.getInstance().getRunningActivity());
                videoFrameDialog.setNumbText(null);
                videoFrameDialog.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        fileList.set(1, scaleVideo(fileList.get(1)));
                        uploadIndex = 0;
                        uploadFile(isVideo, finalIsTextOnly);
                    }
                }).start();
            } else {
                App.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The progress dialog is created only for the first file; later files
                        // update its counter, for example "2/2" while uploadIndex is 1.
                        if (uploadIndex == 0) {
                            updateProgressDialog = new UpdateProgressDialog(App.getInstance().getRunningActivity());
                            updateProgressDialog.show();
                        }
                        if (updateProgressDialog != null) {
                            updateProgressDialog.setNumbText((uploadIndex + 1) + "/" + fileList.size());
                        }
                    }
                });
                // Dialog updates are posted to the main handler while the upload itself starts
                // directly from the current thread, which can be the scaling thread.
                updataFile(isVideo, isTextOnly, fileType, fileList.get(uploadIndex));
            }
        } else {
            App.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (uploadIndex == 0) {
                        updateProgressDialog = new UpdateProgressDialog(App.getInstance().getRunningActivity());
                        updateProgressDialog.show();
                    }
                    if (updateProgressDialog != null) {
                        updateProgressDialog.setNumbText((uploadIndex + 1) + "/" + fileList.size());
                    }
                }
            });
            // Same upload step for images and the text card, with no scaling pass.
            updataFile(isVideo, isTextOnly, fileType, fileList.get(uploadIndex));
        }
    }

    /**
     * Set when scaling starts for the current video and cleared by onActivityResult, so each
     * picked video is scaled once even if the upload is retried.
     */
    boolean isVideoScaled = false;
    /**
     * Keeps isTextOnly for the scaling thread, which calls uploadFile again after scaling.
     */
    boolean finalIsTextOnly;

    /**
     * Uploads a single file and, through its callbacks, reports progress, records the returned URL
     * and moves the chain on to the next index.
     */
    private void updataFile(boolean isVideo, boolean isTextOnly, String fileType, String path) {
        UploadServiceTask.upLoadFile(App.getInstance(), fileType, path, new UploadServiceTask.OnUpLoadListener() {
            @Override
            public void onUpLoad(long current, long total) {
                // Percent is current * 100 / total, for example 512 of 2048 bytes gives 25.
                final float percent = (float) (current * 100.0 / total);
                Log.w(TAG, "[" + uploadIndex + "]progress =" + (long) percent + "%");
                if (updateProgressDialog != null)
                    App.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            updateProgressDialog.setUpdateProgress((int) percent);
                        }
                    });
            }

            @Override
            public void onLoadSuccess(String info) {
                publishLock = false;
                urlList.add("https://" + info);
                uploadIndex++;
                Log.w(TAG, "internetUrl =" + "https://" + info);
                uploadFile(isVideo, isTextOnly);//结束一个文件的上传，去上传下一个
            }

            // A failure stops the chain: uploadIndex stays where it failed, and the next publish
            // resets it through requestVerify.
            @Override
            public void onLoadError(String message) {
                isPush = false;
                App.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        customTitleBarView.rightBut.setEnabled(true);
                        dismissLoadDialog();
                        dismissUpdateDialog();
                        ToastUtil.showShort("上传失败,遇到未知错误");
                    }
                });
                publishLock = false;
            }
        });
    }

    /**
     * Set when a verify and upload chain begins; while set, the publish button ignores taps.
     * dismissLoadDialog clears it, as do the failure and success paths.
     */
    private boolean publishLock;

    // 视频缩放处理，失败时返回原路径
    private String scaleVideo(String path) {
        // Scales the video through the editor and returns the new path, or the input path when
        // scaling throws or returns null, so the upload always has a file to send.
        VideoEditor editor = new VideoEditor();
        // Editor progress drives the scaling dialog, which closes itself when progress reaches
        // 100.
        editor.setOnProgessListener(new onVideoEditorProgressListener() {
            @Override
            public void onProgress(VideoEditor videoEditor, int progress) {
                videoFrameDialog.setUpdateProgress(progress);
                Log.i(TAG, "onProgress: =====" + progress);
                if (progress == 100) {
                    videoFrameDialog.dismiss();
                }
            }
        });
        // The title change is posted to the main handler because this method runs on the scaling
        // thread.
        App.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                videoFrameDialog.setTitleText("视频处理中");
            }
        });
        String result;
        try {
            result = VideoFunctions.VideoScale(editor, path);
        } catch (Exception e) {
            videoFrameDialog.dismiss();
            e.printStackTrace();
            result = path;
        }
        // For example a null result for "/a/v.mp4" still uploads "/a/v.mp4".
        return result != null ? result : path;
    }

    /**
     * Deletes the editor's temporary folder when the view goes away and asks the media scanner to
     * rescan that path so removed files drop out of the gallery.
     */
    @Override
    public void onDestroyView() {
        File dir = new File(LanSongFileUtil.TMP_DIR);
        LanSongFileUtil.deleteDir(dir);
        App.getInstance().getRunningActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse(dir.getAbsolutePath())));
        super.onDestroyView();
    }

    /**
     * Hides the upload progress dialog when one exists; it is safe to call when no upload was ever
     * started.
     */
    public void dismissUpdateDialog() {
        if (updateProgressDialog != null) {
            updateProgressDialog.dismiss();
        }
    }

    /**
     * Fills fileList, the preview grid and params from selectList; type 0 is one video and any
     * other value is a list of images.
     */
    private void setImages(final int type) {
        // A new pick replaces the files and the URLs uploaded for an earlier one.
        fileList.clear();
        urlList.clear();
        params.setContenturllist(urlList);
        final ArrayList<String> imgs = new ArrayList<>();
        if (type == 0) {//视频
            // A video pick is single select, so only the first entry is read.
            final LocalMedia videoLocalMedia = selectList.get(0);

            // The compressed copy is preferred, falling back to the original path when compression
            // left no path.
            String videoPath = videoLocalMedia.getCompressPath();
            if (videoPath == null || "".equals(videoPath)) {
                videoPath = videoLocalMedia.getPath();
            }
            // Width, height and rotation all stay 0 when any earlier field is missing or not a
            // number, since one try block covers all four parses.
            Map<String, String> playTime = VideoUtils.getPlayTime(videoPath);
            duration = 0;
            width = 0;
            height = 0;
            rotation = 0;
            try {
                duration = Long.parseLong(playTime.get("duration"));
                width = Integer.parseInt(playTime.get("width"));
                height = Integer.parseInt(playTime.get("height"));
                rotation = Integer.parseInt(playTime.get("rotation"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // For example 1920x1080 with rotation 90 plays as 1080x1920, so it is sent as
            // "1080,1920" with type 2.
            if (90 == rotation || 270 == rotation) {//旋转90°，长宽颠倒
                if (width >= height) {
                    params.setContenttext(height + "," + width);
                    mFileType = 2;//长图视频
                } else {
                    params.setContenttext(width + "," + height);
                    mFileType = 1;//普通视频
                }
            } else {
                // Unrotated, 1920x1080 gives "1920,1080" and type 1. 1080x1920 gives "1080,1920"
                // and type 2. Type 2 is chosen whenever the displayed frame is taller than wide.
                if (width >= height) {
                    params.setContenttext(width + "," + height);
                    mFileType = 1;//普通视频
                } else {
                    params.setContenttext(width + "," + height);
                    mFileType = 2;//长图视频
                }
            }


            // The type stored here, 1 or 2, is what requestPublish sends for a video.
            params.setContentype(mFileType + "");
            final String videourl = videoPath;
            // The cover frame is made asynchronously; fileList gets the cover at 0 and the video
            // at 1 only in this callback, which uploadFile relies on.
            VideoUtils.getLocalVideoBitmap(App.getInstance().getRunningActivity(), videourl, new OnTaskCompleteListener() {
                @Override
                public void onComlete(final String videoImagePath) {
                    fileList.add(0, videoImagePath);
                    imgs.add(0, videoImagePath);

                    imgs.add(1, videourl);
                    fileList.add(1, videourl);

                    MomentsDataBean momentsDataBean = new MomentsDataBean();
                    momentsDataBean.setWith(width);

                    if (rotation == 0 || rotation == 180) {
                        momentsDataBean.setWith(width);
                    } else {
                        momentsDataBean.setWith(height);
                    }
                    momentsDataBean.setHeight(height);
                    if (rotation == 0 || rotation == 180) {
                        momentsDataBean.setHeight(height);
                    } else {
                        momentsDataBean.setHeight(width);
                    }
                    momentsDataBean.setImgs(imgs);

                    videoLocalMedia.setVideoImagePath(videoImagePath);
                    imagUrls.add(videoLocalMedia);
                    publishImageShowAdapter.setImagUrls(imagUrls, isVideo);
                    // videoTime is set only now, so the length checks see 0 until the cover frame
                    // is ready.
                    videoTime = duration;
                }
            });

        } else {
            // The post size comes from the first image only, for example a first image of
            // 1080x1440 gives "1080,1440".
            if (selectList != null && selectList.size() != 0) {
                params.setContenttext(selectList.get(0).getWidth() + "," + selectList.get(0).getHeight());
            }
            // Each image prefers its compressed path, the same rule as for video.
            for (LocalMedia imgUrl : selectList) {
                if (imgUrl.getCompressPath() != null && !"".equals(imgUrl.getCompressPath())) {
                    imgs.add(imgUrl.getCompressPath());
                } else {
                    imgs.add(imgUrl.getPath());
                }
            }
            fileList.addAll(imgs);
            imagUrls.addAll(selectList);
            publishImageShowAdapter.setImagUrls(imagUrls, isVideo);
            // Images always publish as type "3", matching mFileType set in onActivityResult.
            params.setContentype("3");
        }
    }

    /**
     * Leaving the screen hides the loading dialog, which also releases the publish flags.
     */
    @Override
    public void onPause() {
        super.onPause();
        dismissLoadDialog();
    }

    /**
     * Every hide of the loading dialog also clears isPush and publishLock, so each path that calls
     * it re-allows publishing.
     */
    @Override
    public void dismissLoadDialog() {
        isPush = false;
        publishLock = false;
        super.dismissLoadDialog();
    }

    /**
     * Delegates to the base class without change.
     */
    @Override
    public void showLoadDailog() {
        super.showLoadDailog();
    }

    /**
     * Stores the chosen tag for requestPublish and shows its alias on the theme row.
     */
    @Override
    public void onSelectTheme(SelectThemeDataBean.RowsBean.TagsBean tagsBean) {
        theme = tagsBean;
        themeNameTv.setText(tagsBean.getTagalias());
    }
}
