/*
 * Builds the screen for publishing a post: the user writes text, picks a theme through
 * SelectThemeFragment, and can add up to nine images or one video, whose local paths setImages
 * puts in fileList while it stores the content type and video size in params. The publish button
 * first sends the text to a check endpoint. On code "1000", requestVerify either uploads fileList
 * one file at a time through uploadFile on a background thread, or goes straight to requestPublish
 * when params already holds uploaded URLs. uploadFile collects the returned URLs in urlList and,
 * after the last file, posts them with the text and theme through requestPublish on the UI thread.
 * With no files, the text is shown on a card instead, and the next publish tap screenshots that
 * card and runs the same upload and publish with it as the only image. publishLock is set when a
 * round starts and cleared by the failure callbacks and after publishing, so taps during a round
 * are ignored.
 */
package com.brarazo.toutu.fragment;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brarazo.toutu.R;
import com.brarazo.toutu.activity.PublishActivity;
import com.brarazo.toutu.app.App;
import com.brarazo.toutu.base.BaseFragmentSimpleAbs;
import com.brarazo.toutu.bean.MomentsDataBean;
import com.brarazo.toutu.bean.ParamsPublishUrlList;
import com.brarazo.toutu.config.CodeConfig;
import com.brarazo.toutu.custom.CustomBigClickAreaLayout;
import com.brarazo.toutu.custom.CustomTableShowImageView;
import com.brarazo.toutu.httprequest.UploadServiceTask;
import com.brarazo.toutu.httprequest.VolleyJsonObjectInterface;
import com.brarazo.toutu.httprequest.VolleyRequest;
import com.brarazo.toutu.listener.OnActivityResultListener;
import com.brarazo.toutu.listener.OnTaskCompleteListener;
import com.brarazo.toutu.requestbean.SelectThemeDataBean;
import com.brarazo.toutu.utils.FileUtils;
import com.brarazo.toutu.utils.RequestUtils;
import com.brarazo.toutu.utils.VideoUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Hosted by PublishActivity, which getActivity() is cast to for switching fragments, finishing and
 * forwarding results. Picker results arrive through OnActivityResultListener, and the chosen theme
 * arrives through SelectThemeFragment.OnSelectThemeListener.
 */
public class PublishFragment extends BaseFragmentSimpleAbs implements View.OnClickListener, OnActivityResultListener, SelectThemeFragment.OnSelectThemeListener {
    private ImageView labelIv;
    private TextView themeNameTv;
    private CustomBigClickAreaLayout selectThemeBut;
    private EditText inputEdt;
    private TextView countTv;//评论计数字数提示

    private CustomBigClickAreaLayout getPicBut;
    private CustomBigClickAreaLayout getVideoBut;
    private LinearLayout imageShowLayout;//选择图片显示
    private RelativeLayout onlyTextLayout;//纯文字卡片
    private RelativeLayout beImageLayout;//截图生成图片的区域
    private TextView contentText;//卡片文字

    private static final int REQUEST_CODE=17;

    /**
     * The chosen theme. requestVerify sends nothing while it is null, and requestPublish sends its
     * tag id as contenttag.
     */
    private SelectThemeDataBean.RowsBean.TagsBean theme;
    /**
     * Carries what setImages derives for the publish request: the content type and the video size
     * text, plus the uploaded URL list once uploadFile finishes.
     */
    private ParamsPublishUrlList params;

    /**
     * True while a publish round is running; each tap on the publish button checks it before
     * starting another round.
     */
    private boolean publishLock;

    @Override
    protected void setChildVisibility() {
        customTitleBarView.leftBut.setVisibility(View.VISIBLE);
        customTitleBarView.rightBut.setVisibility(View.VISIBLE);
        customTitleBarView.title.setVisibility(View.VISIBLE);
        customTitleBarView.otherView.setVisibility(View.GONE);
        customTitleBarView.setRightButTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSoftKeyboard();
                // While the text card is visible, publishing screenshots the card and uploads that
                // image as text-only content. publishLock keeps a second tap from starting another
                // round while one runs.
                if (onlyTextLayout.getVisibility() == View.VISIBLE){
                    if (publishLock){
                        return;
                    }
                    publishLock=true;
                    // The card region's current laid-out size is used as the size of the
                    // screenshot.
                    final int w= beImageLayout.getWidth();
                    final int h= beImageLayout.getHeight();
                    FileUtils.screenshotAndSaveImage(beImageLayout, w, h, new OnTaskCompleteListener() {
                        @Override
                        public void onComlete(final String path) {
                            // The screenshot callback is moved to the UI thread before the path is
                            // stored and the upload starts. The card is the only file, so a
                            // screenshot left from a failed try is replaced.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    fileList.clear();
                                    fileList.add(path);
                                    uploadFile(false,true);
                                }
                            });
                        }
                    });
                }else if (!publishLock){
                    // Any other tap starts a new round with the text check, unless a round is
                    // already running.
                    publishLock=true;
                    requestVerify();
                }
            }
        }, R.dimen.x64, R.color.color_redffd0dc,"发表");
        customTitleBarView.title.setText("发表动态");
        customTitleBarView.leftBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button closes the text card first if it is open, and leaves the screen
                // only when the card is already hidden.
                if (onlyTextLayout.getVisibility() == View.GONE){
                    clearStack();
                    ((PublishActivity)getActivity()).finish();
                }else {
                    onlyTextLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Returns true and hides the text card if it was showing, and returns false if it was already
     * hidden, so a back action can close the card before it closes the screen.
     */
    public boolean isCloseTextCard(){
        boolean closed;
        if (onlyTextLayout.getVisibility() == View.GONE){
            closed= false;
        }else {
            onlyTextLayout.setVisibility(View.GONE);
            closed= true;
        }
        return closed;
    }

    @Override
    protected String setTag() {
        return LoginFragment.class.getName();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_publish;
    }

    @Override
    protected int setTitleBarId() {
        return R.id.fragment_publish_title_tb;
    }

    /**
     * Binds the views, hides the text card, registers the click handlers, makes this fragment the
     * activity's result listener and creates empty request params.
     */
    @Override
    protected void initView(View view) {
        labelIv= view.findViewById(R.id.fragment_publish_selecttheme_label_iv);
        themeNameTv= view.findViewById(R.id.fragment_publish_selecttheme_name_tv);
        selectThemeBut= view.findViewById(R.id.fragment_publish_selecttheme_cbcal);
        inputEdt= view.findViewById(R.id.fragment_publish_textcontent_edt);
        countTv= view.findViewById(R.id.fragment_publish_count_tv);
        getPicBut= view.findViewById(R.id.fragment_publish_getpic_cbcal);
        getVideoBut= view.findViewById(R.id.fragment_publish_getvideo_cbcal);
        imageShowLayout= view.findViewById(R.id.fragment_publish_images_show_ll);
        onlyTextLayout= view.findViewById(R.id.fragment_publish_only_text_layout);
        beImageLayout= view.findViewById(R.id.fragment_publish_beImage_layout);
        contentText= view.findViewById(R.id.fragment_publish_count_image_tv);
        // The text card starts hidden; it is shown only when a publish round finds no files to
        // upload.
        onlyTextLayout.setVisibility(View.GONE);
        selectThemeBut.setOnClickListener(this);
        themeNameTv.setOnClickListener(this);
        getPicBut.setOnClickListener(this);
        getVideoBut.setOnClickListener(this);

        ((PublishActivity)getActivity()).setOnActivityResultListener(this);
        // A fresh params object each time the view is created; it keeps uploaded URLs between
        // publish attempts on this view.
        params=new ParamsPublishUrlList();
    }

    /**
     * uploadFile treats any value other than 3 as a video, so this must hold the right type before
     * an upload starts. The picture button resets it to 3, and setImages sets 1 or 2 for a video.
     */
    private int mFileType=3;//1：横向视频，2：竖向视频，3：多图
    /**
     * File extensions passed to UploadServiceTask to mark the type of each upload.
     */
    public static final String fileTypeImage=".jpg";
    public static final String fileTypeVideo=".mp4";
    public static final String fileTypeGif=".gif";
    @Override
    public void onClick(View v) {
        // The theme row and its name text both open the theme picker; the chosen theme comes back
        // through onSelectTheme.
        switch (v.getId()){
            case R.id.fragment_publish_selecttheme_cbcal:
            case R.id.fragment_publish_selecttheme_name_tv:{
                Log.i(TAG, "selectThemeBut:");
                SelectThemeFragment fragment=new SelectThemeFragment();
                fragment.setOnSelectThemeListener(this);
                ((PublishActivity)getActivity()).turnToFragment(fragment);
            }
                break;

            case R.id.fragment_publish_getpic_cbcal:{
                // Picking images switches the type back to multi-image before the gallery opens.
                mFileType=3;
                getPicture();
            }
                break;

            // The video button leaves mFileType as it is; setImages sets it from the video's
            // rotation once a video is picked.
            case R.id.fragment_publish_getvideo_cbcal:{
                    getVideo();
            }
                break;
        }
    }

    /**
     * Clearing selectList first means the gallery opens with nothing preselected; the result comes
     * back under request code 555.
     */
    private void getPicture(){
        // 进入相册
        selectList.clear();
        PictureSelector.create(getActivity())
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_QQ_style)//主题样式
                .maxSelectNum(9)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .selectionMode(PictureConfig.MULTIPLE)// 多选
                .previewImage(true)// 是否可预览图片
                .compressGrade(3)// luban压缩档次
                .isCamera(true)// 是否显示拍照按钮
                .compress(true)// 是否压缩
                .compressMode(1)//系统自带压缩
                .glideOverride(160,160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                .isGif(true)// 是否显示gif图片
                .openClickSound(true) // 是否开启点击声音
                .selectionMedia(selectList)
                .forResult(555);
    }

    /**
     * Works like getPicture but for a single video, and the result comes back under request code
     * 666.
     */
    private void getVideo(){
        selectList.clear();
        PictureSelector.create(getActivity())
                .openGallery(PictureMimeType.ofVideo())
                .theme(R.style.picture_QQ_style)
                .maxSelectNum(1)
                .minSelectNum(1)
                .selectionMode(PictureConfig.SINGLE)// 单选
                .previewVideo(true)
                .compressGrade(3)
                .isCamera(true)// 是否显示拍照按钮
                .compress(true)// 是否压缩
                .compressMode(1)//系统自带压缩
                .glideOverride(160,160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .openClickSound(true) // 是否开启点击声音
                .selectionMedia(selectList)
                .forResult(666);
    }

    /**
     * Holds the last picker result; it is reassigned in onFragmentActivityResult and read by
     * setImages.
     */
    private  List<LocalMedia> selectList=new ArrayList<LocalMedia>();

    @Override
    public void onFragmentActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult:");
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled pick leaves the earlier fileList and preview
        // in place.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 555:{
                        // 图片选择结果回调
                        selectList= PictureSelector.obtainMultipleResult(data);
                        // 例如 LocalMedia 里面返回三种path
                        // 1.media.getPath(); 为原图path
                        // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
                        // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
                        // 如果裁剪并压缩了，以取压缩路径为准，因为是先裁剪后压缩的
                        Log.i(TAG, "onActivityResult:"+selectList.toString());
                        // 1 selects the image branch of setImages.
                        setImages(1);
                    }
                    break;

                    case 666:
                        // 视频选择结果回调
                        selectList= PictureSelector.obtainMultipleResult(data);
                        Log.i(TAG, "onActivityResult:"+selectList.toString());
                        // 0 selects the video branch of setImages.
                        setImages(0);
                        break;
                }
                break;
        }
    }

    @Override
    public void onFragmentRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Called by SelectThemeFragment; stores the theme and shows its alias.
     */
    @Override
    public void onSelectTheme(SelectThemeDataBean.RowsBean.TagsBean tagsBean) {
        theme=tagsBean;
        themeNameTv.setText(tagsBean.getTagalias());
    }

    public void requestVerify(){
        Map<String,String> map = new HashMap<>();
        String txt=inputEdt.getText().toString().trim();
        // The trimmed text must be non-empty and a theme must be chosen before any request is
        // sent; either failure releases the lock so the user can try again.
        if (txt==null || "".equals(txt)){
            Toast.makeText(getActivity(),"请输入文字内容！",Toast.LENGTH_SHORT).show();
            publishLock=false;
        }else if (theme==null){
            Toast.makeText(getActivity(),"请选择专栏",Toast.LENGTH_SHORT).show();
            publishLock=false;
        }else {
            // The trimmed text is sent as checkword, and only a response code of "1000" moves on
            // to upload or publish.
            map.put("checkword",txt);
            String mapJsonString = RequestUtils.getRequestBody(map);
            VolleyRequest.RequestPostJsonObjectApp(getActivity(), "https://api.publisher.example:8898/CTKJSEVER//content/sencheck.do", mapJsonString, null, new VolleyJsonObjectInterface() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            Log.i(TAG, "response:" + response.toString());
                            String code = response.optString("code");
                            if ("1000".equals(code)) {
                                Toast.makeText(getActivity(), "校验成功！", Toast.LENGTH_SHORT).show();
                                // A URL list that is null, empty or shorter than five characters
                                // is taken to mean nothing has been uploaded yet. Otherwise, for
                                // example when an earlier round uploaded everything and only the
                                // publish step failed, the stored URLs are reused without
                                // uploading again.
                                if (params.getContenturllist() == null || "".equals(params.getContenturllist()) || params.getContenturllist().length() < 5) {
                                    Log.i(TAG, "----------------------fileList:" + fileList.toString());
                                    // The upload runs on a new thread. uploadIndex is static and shared by
                                    // every instance, so it is reset before each run, and the URLs
                                    // of an earlier, failed run are dropped.
                                    uploadIndex=0;
                                    urlList.clear();
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Any type other than multi-image (3) is uploaded as a
                                            // video.
                                            uploadFile(mFileType != 3,false);
                                        }
                                    }).start();
                                } else {
                                    requestPublish(false);
                                }
                            } else {
                                Toast.makeText(getActivity(), "校验失败！", Toast.LENGTH_SHORT).show();
                                publishLock = false;
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {
                            Log.i(TAG, "error:" + error.toString());
                            Toast.makeText(getActivity(), "校验失败！", Toast.LENGTH_SHORT).show();
                            publishLock = false;
                        }
                    }
            );
        }
    }

    /**
     * Posts the content. For a text-only card the title is empty and the type is "3"; otherwise
     * the trimmed input is the title and the type comes from params. On code "1000" the activity
     * finishes, and other codes or errors release publishLock.
     */
    public void requestPublish(boolean isTextOnly){
        Map<String,String> map = new HashMap<>();
        // theme is non-null here, because every path to this call first passes requestVerify,
        // which stops while no theme is chosen; the text card itself only appears after a verified
        // round.
        map.put("contenttag",theme.getTagid());
        map.put("contenttext",params.getContenttext());
        map.put("contenttitle",isTextOnly?"":inputEdt.getText().toString().trim());
        map.put("contenturllist",params.getContenturllist());
        map.put("contentype",isTextOnly?"3":params.getContentype());
        String mapJsonString = RequestUtils.getRequestBody(map);
        Log.i(TAG, "requestPublish map:" + map.toString());
        VolleyRequest.RequestPostJsonObjectApp(true,getActivity(), "https://api.publisher.example:8898/CTKJSEVER//content/pushcontent.do", mapJsonString, null,
                new VolleyJsonObjectInterface() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        Log.i(TAG, "response:" + response.toString());
                        String code = response.optString("code");
                        if ("1000".equals(code)) {
                            // App.task is set only on success, before the activity closes.
                            App.task=CodeConfig.ROUTE_TASK_FOR_MY_WORKSHOW;
                            Toast.makeText(getActivity(), "发布成功！", Toast.LENGTH_SHORT).show();
                            clearStack();
                            getActivity().finish();
                            publishLock=false;
                        }else {
                            Toast.makeText(getActivity(),"发布失败！",Toast.LENGTH_SHORT).show();
                            publishLock=false;
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        Log.i(TAG, "error:" + error.toString());
                        Toast.makeText(getActivity(),"发布失败！",Toast.LENGTH_SHORT).show();
                        publishLock=false;
                    }
                }
        );
    }
    /**
     * URLs returned by the upload, in the same order as fileList because files go up one at a
     * time.
     */
    public List<String> urlList=new ArrayList<>();
    /**
     * Local paths to upload: the selected images, [cover, video] for a video, or the single card
     * screenshot.
     */
    public List<String> fileList=new ArrayList<>();
    /**
     * 当前上传文件在 fileList 中的下标
     */
    public static int uploadIndex = 0;
    /**
     * Uploads fileList one entry at a time, starting from the static index uploadIndex. Each success
     * appends the returned URL to urlList, advances uploadIndex and calls this method again. Once uploadIndex
     * reaches the list size, it publishes on the UI thread. With an empty fileList and isTextOnly
     * false, no request is sent; the text card is shown so the next publish tap can screenshot it.
     */
    public void uploadFile(final boolean isVideo, final boolean isTextOnly) {
        // Reaching the end of fileList ends the chain; an empty list ends it at once at index 0.
        if (uploadIndex>=fileList.size()){
            // A screen left during the upload has no activity, and nothing is published.
            if (getActivity() == null){
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An empty list means nothing was picked, so instead of publishing, the text
                    // goes onto the card to be screenshotted.
                    if (fileList.size()==0){
                        if (isTextOnly){
                            Toast.makeText(getActivity(),"文字转图片异常！",Toast.LENGTH_SHORT).show();
                        }else {
                            // The lock is released so the next tap can take the card path.
                            publishLock=false;
                            onlyTextLayout.setVisibility(View.VISIBLE);
                            String txt=inputEdt.getText().toString().trim();
                            // Each full-width full stop becomes a line break followed by a blank
                            // line, so "早。晚" shows "早", then a blank line, then "晚".
                            txt=txt.replace("。","\r\n\n");
                            contentText.setText(txt);
                        }
                    }else {
                        Toast.makeText(getActivity(), "上传完成！", Toast.LENGTH_SHORT).show();
                        Log.w(TAG, "internetUrl =" + urlList.toString());
                        // The collected URLs go into params before requestPublish reads them back.
                        params.setContenturllist(urlList);
                        requestPublish(isTextOnly);
                    }
                }
            });
        }else {
            // 视频时 fileList 为 [封面图, 视频]
            String fileType;
            // For a video, only the second entry is the .mp4; the cover and every image go up as
            // .jpg.
            if (isVideo && uploadIndex == 1) {
                fileType = fileTypeVideo;
            } else {
                fileType = fileTypeImage;
            }
            // Each call uploads exactly one file; the next file is started only from this upload's
            // success callback.
            UploadServiceTask.upLoadFile(getActivity(), fileType, fileList.get(uploadIndex), new UploadServiceTask.OnUpLoadListener() {
                @Override
                public void onUpLoad(long uploadedSize, long totalSize) {
                    // Multiplying by 100.0 first keeps the fraction: 256 of 1024 bytes gives 25.0,
                    // which is logged as 25%.
                    float percent = (float) (uploadedSize * 100.0 / totalSize);
                    Log.w(TAG, "[" + PublishFragment.uploadIndex + "]progress =" + (long) percent + "%");
                }

                @Override
                public void onLoadSuccess(String internetUrl) {
                    urlList.add("https://" + internetUrl);
                    uploadIndex++;
                    Log.w(TAG, "internetUrl =https://" + internetUrl);
                    uploadFile(isVideo,isTextOnly);
                }

                @Override
                public void onLoadError(String error) {
                    // Only the lock is released here. uploadIndex stays on the failed index, and the URLs
                    // already uploaded stay in urlList.
                    publishLock = false;
                }
            });
        }
    }

    /**
     * Rebuilds fileList, the preview and params from selectList; type 0 is the video branch and
     * any other value is the image branch. urlList is emptied, and params' URL list is reset to
     * that empty list.
     */
    private void setImages(int type){
        fileList.clear();
        urlList.clear();
        params.setContenturllist(urlList);
        final ArrayList<String> imgs=new ArrayList<>();

        if (type==0){

            final String videourl;
            // The compressed path is used when the picker produced one; otherwise the original
            // path is used.
            if (selectList.get(0).getCompressPath()!=null && !"".equals(selectList.get(0).getCompressPath())){
                videourl=selectList.get(0).getCompressPath();
            }else {
                videourl=selectList.get(0).getPath();
            }

            // Reads the video's metadata; width, height and rotation must each parse as an
            // integer, or this throws.
            Map<String, String> param = VideoUtils.getPlayTime(videourl);
            Long.parseLong(param.get("duration"));
            final int width = Integer.parseInt(param.get("width"));
            final int height = Integer.parseInt(param.get("height"));

            final int rotation = Integer.parseInt(param.get("rotation"));
            // A rotation of 90 or 270 swaps the stored size. For example, width 1920, height 1080
            // and rotation 90 give "1080,1920" and type 2, while rotation 0 gives "1920,1080" and
            // type 1.
            if (90 == rotation || 270 == rotation) {
                params.setContenttext(height+","+width);
                mFileType = 2;
            }else {
                params.setContenttext(width+","+height);
                mFileType = 1;
            }
            params.setContentype(mFileType+"");
            // The cover frame is produced asynchronously, and fileList stays empty until its
            // callback runs, so a publish tap before then takes the text-card path.
            VideoUtils.getLocalVideoBitmap(getActivity(),videourl,new OnTaskCompleteListener() {
                @Override
                public void onComlete(String path) {
                    // The cover goes at index 0 and the video follows it; uploadFile relies on
                    // this order to pick the .mp4 extension.
                    fileList.add(0,path);
                    imgs.add(0,path);
                    imgs.add(videourl);
                    fileList.add(videourl);

                    imageShowLayout.removeAllViews();
                    MomentsDataBean moment=new MomentsDataBean();
                    // The preview gets the displayed size, which is swapped unless rotation is 0
                    // or 180.
                    moment.setWith(rotation != 0 && rotation != 180 ? height : width);
                    moment.setHeight(rotation != 0 && rotation != 180 ? width : height);
                    moment.setImgs(imgs);
                    imageShowLayout.addView(new CustomTableShowImageView(getActivity(),getResources().getDimensionPixelSize(R.dimen.x1320),moment));

                }
            });

        }else {
            // Same path choice as for the video: the compressed file when present, otherwise the
            // original.
            for (LocalMedia media :selectList){
                if (media.getCompressPath()!=null && !"".equals(media.getCompressPath())){
                    imgs.add(media.getCompressPath());
                }else {
                    imgs.add(media.getPath());
                }
            }
            fileList.addAll(imgs);
            imageShowLayout.removeAllViews();
            imageShowLayout.addView(new CustomTableShowImageView(getActivity(),imgs, getResources().getDimensionPixelSize(R.dimen.x1320)));
            // Type 3 marks the post as multi-image; the picture button has already set mFileType
            // to 3 to match.
            params.setContentype(3+"");
        }
    }
}
