/*
 * Lets the user view and edit their profile. `initView` fills nickname, sex, birthday, signature
 * and avatar from values stored through `SPUtils`. Tapping a row opens a dialog (avatar source,
 * birthday) or a child fragment pushed through `MyInfoActivity` (nickname, sex, signature), whose
 * commit callbacks update both the visible text and the pending fields. A new avatar goes through
 * a permission check and PictureSelector, and `onActivityResult` keeps the chosen file in
 * `touxiangImage`. The title bar's right button uploads that file first, if there is one, and
 * calls `requestSetUserInfo` only once the upload succeeds; that method posts the pending fields
 * and finishes the activity when the server accepts them.
 */
package com.brarazo.toutu.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.brarazo.toutu.R;
import com.brarazo.toutu.activity.MyInfoActivity;
import com.brarazo.toutu.app.App;
import com.brarazo.toutu.base.BaseFragmentSimpleAbs;
import com.brarazo.toutu.custom.CircleImageView;
import com.brarazo.toutu.custom.CustomGetImageDialog;
import com.brarazo.toutu.custom.CustomPickDateDialog;
import com.brarazo.toutu.httprequest.UploadServiceTask;
import com.brarazo.toutu.httprequest.VolleyJsonObjectInterface;
import com.brarazo.toutu.httprequest.VolleyRequest;
import com.brarazo.toutu.utils.RequestUtils;
import com.brarazo.toutu.utils.SPUtils;
import com.brarazo.toutu.utils.ToastUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyInfoFragment extends BaseFragmentSimpleAbs implements View.OnClickListener, CustomGetImageDialog.OnClickListener, SettingSexFragment.OnCommitDataListener, CustomPickDateDialog.OnClickListener, SettingSignFragment.OnCommitSignListener, SettingNickNameFragment.OnCommitNickNameListener {


    /**
     * Views bound in `initView`. The commit callbacks rewrite the text views, so the screen always
     * shows the values that a save would send.
     */
    private CircleImageView avatar;
    private TextView nikenameTx;
    private TextView sexTx;
    private TextView birthdayTx;
    private TextView signTx;
    /**
     * Created again on every avatar-row tap. `onClickCancel`, `openIcon` and `openCamra` close it,
     * so those calls are only valid after the row has been tapped.
     */
    private CustomGetImageDialog getImageDialog;

    /**
     * Pending values read by `requestSetUserInfo`, which leaves out any that are null or empty.
     * `nameStr` and `signStr` are preloaded from storage. `sexStr` and `birthdayStr` are set only
     * by their commit callbacks, so those two are sent only after the user changes them on this
     * screen.
     */
    private String nameStr;
    private String sexStr;
    /**
     * Created again on each birthday-row tap and closed by the date callbacks.
     */
    private CustomPickDateDialog pickDateDialog;
    private String birthdayStr;
    private String signStr;
    /**
     * Local image picked in `onActivityResult`. A non-null value makes the save button upload it
     * before the profile request is sent.
     */
    private File touxiangImage = null;
    private String internetUrl;

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_myinfo;
    }

    @Override
    protected int setTitleBarId() {
        return R.id.fragment_myinfo_title;
    }

    @Override
    protected void setChildVisibility() {
        // Shows the back button, the save button and the title, and hides the extra title-bar
        // view.
        customTitleBarView.leftBut.setVisibility(View.VISIBLE);
        customTitleBarView.rightBut.setVisibility(View.VISIBLE);
        customTitleBarView.title.setVisibility(View.VISIBLE);
        customTitleBarView.otherView.setVisibility(View.GONE);
        customTitleBarView.leftBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the fragment stack before finishing. If the fragment is already detached,
                // it finishes the app's running activity instead.
                clearStack();
                if (getActivity() != null) {
                    getActivity().finish();
                } else {
                    App.getInstance().getRunningActivity().finish();
                }
            }
        });
        customTitleBarView.title.setText("个人信息");
        customTitleBarView.setRightButTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a new image, saving waits for the upload callback so that `internetUrl` is
                // filled before the request map is built. Without one, the profile is saved at
                // once.
                if (touxiangImage != null) {
                    UploadServiceTask.upLoadFile(App.getInstance().getRunningActivity(), ".jpg", touxiangImage.getAbsolutePath(), new UploadServiceTask.OnUpLoadListener() {
                        @Override
                        public void onUpLoad(long current, long total) {
                            // Multiplying by 100.0 makes the division floating point, so small
                            // fractions don't truncate to 0 first. For example, 512 of 2048 gives
                            // 25.0, cast to 25. The result is only logged.
                            long count = (long) (current * 100.0 / total);
                            Log.w(TAG, "progress =" + count + "%");
                        }

                        @Override
                        public void onLoadSuccess(String url) {
                            internetUrl = "https://" + url;
                            ToastUtil.showShort("上传成功！");
                            requestSetUserInfo();
                        }

                        @Override
                        public void onLoadError(String info) {
                            // On upload failure only a toast is shown, and no profile fields are
                            // saved.
                            ToastUtil.showShort("上传失败");
                        }
                    });
                } else {
                    requestSetUserInfo();
                }
            }
        }, R.dimen.X64, R.color.color666666, "保存");
    }

    @Override
    protected String setTag() {
        return MyInfoFragment.class.getName();
    }

    @Override
    protected void initView(View view) {
        view.findViewById(R.id.fragment_myinfo_changeavatar_rl).setOnClickListener(this);
        view.findViewById(R.id.fragment_myinfo_nickname_rl).setOnClickListener(this);
        view.findViewById(R.id.fragment_myinfo_sex_rl).setOnClickListener(this);
        view.findViewById(R.id.fragment_myinfo_birthday_rl).setOnClickListener(this);
        view.findViewById(R.id.fragment_myinfo_sign_rl).setOnClickListener(this);
        avatar = view.findViewById(R.id.fragment_myinfo_avatar_cciv);
        nikenameTx = view.findViewById(R.id.fragment_myinfo_nickname_tx);
        sexTx = view.findViewById(R.id.fragment_myinfo_sex_tx);
        birthdayTx = view.findViewById(R.id.fragment_myinfo_birthday_tx);
        signTx = view.findViewById(R.id.fragment_myinfo_sign_tx);
        // Reads the stored profile values by key. Each one is shown only when it is non-empty, so
        // the layout's default text stays otherwise.
        String myName = SPUtils.getEditoString("myName");
        String mySex = SPUtils.getEditoString("mySex");
        String mySign = SPUtils.getEditoString("mySign");
        String myAvatar = SPUtils.getEditoString("myAvatar");
        String myAvatarHANGER = SPUtils.getEditoString("myAvatarHANGER");
        String myBirthday = SPUtils.getEditoString("myBirthday");
        if (!TextUtils.isEmpty(myName)) {
            nikenameTx.setText(myName);
            nameStr = myName;
        }
        if (!TextUtils.isEmpty(mySex)) {
            sexTx.setText(mySex);
        }
        if (myBirthday != null && !"".equals(myBirthday)) {
            birthdayTx.setText(myBirthday);
        }
        if (mySign != null && !"".equals(mySign)) {
            // The displayed signature is capped at 10 characters. A 14-character signature shows
            // its first 10 plus "...", while `signStr` keeps the full text for editing and saving.
            if (mySign.length() > 10) {
                signTx.setText(mySign.substring(0, 10) + "...");
            } else {
                signTx.setText(mySign);
            }
            signStr = mySign;
        }
        // Loads with the application context and shows the default avatar placeholder while
        // loading or when there is no stored address.
        Glide.with(App.getInstance()).load(myAvatar).apply(new RequestOptions().placeholder(R.mipmap.touxiang_moren)).into(avatar);
        // The second stored value is applied only when it starts with "http". Null or any other
        // value clears it.
        if (myAvatarHANGER == null || !myAvatarHANGER.startsWith("http")) {
            avatar.setUnusualBackground(null);
        } else {
            avatar.setUnusualBackground(myAvatarHANGER);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_myinfo_changeavatar_rl:
                getImageDialog = new CustomGetImageDialog(getActivity());
                getImageDialog.setOnClickListener(this);
                getImageDialog.show();
                break;
            case R.id.fragment_myinfo_nickname_rl:
            case R.id.fragment_myinfo_nickname_tx:
                SettingNickNameFragment settingNickNameFragment = new SettingNickNameFragment();
                settingNickNameFragment.setNickname(nameStr);
                settingNickNameFragment.setOnCommitNickNameListener(this);
                ((MyInfoActivity) getActivity()).turnToFragment(settingNickNameFragment, settingNickNameFragment.setTag());
                break;
            case R.id.fragment_myinfo_sex_rl:
            case R.id.fragment_myinfo_sex_tx:
                SettingSexFragment sexFragment = new SettingSexFragment();
                // Passes the displayed sex rather than `sexStr`, because `sexStr` stays null until
                // a sex is committed.
                sexFragment.setSex(sexTx.getText().toString().trim());
                sexFragment.setOnCommitDataListener(this);
                ((MyInfoActivity) getActivity()).turnToFragment(sexFragment, sexFragment.setTag());
                break;
            case R.id.fragment_myinfo_birthday_rl:
            case R.id.fragment_myinfo_birthday_tx:
                pickDateDialog = new CustomPickDateDialog(getActivity());
                pickDateDialog.setOnClickListener(this);
                pickDateDialog.show();
                break;
            case R.id.fragment_myinfo_sign_rl:
            case R.id.fragment_myinfo_sign_tx:
                SettingSignFragment settingSignFragment = new SettingSignFragment();
                // A missing signature is passed as an empty string, so the child never receives
                // null.
                settingSignFragment.setSign(signStr == null ? "" : signStr);
                settingSignFragment.setOnCommitSignListener(this);
                ((MyInfoActivity) getActivity()).turnToFragment(settingSignFragment, settingSignFragment.setTag());
                break;
        }
    }

    @Override
    public void onClickPickDateCancel() {
        pickDateDialog.cancel();
    }

    @Override
    public void onClickPickDateCommit(String date) {
        // Stored even when null or empty. An empty date leaves the shown birthday unchanged, and
        // `requestSetUserInfo` then omits it.
        birthdayStr = date;
        if (date != null && !"".equals(date)) {
            birthdayTx.setText(date);
        }
        if (pickDateDialog != null) {
            pickDateDialog.cancel();
        }
    }

    @Override
    public void onCommitSex(String sex) {
        // Empty results are ignored, so the previous value stays both on screen and in the pending
        // field.
        if (!TextUtils.isEmpty(sex)) {
            sexTx.setText(sex);
            this.sexStr = sex;
        }
    }

    @Override
    public void onCommitNickName(String nickname) {
        if (nickname != null && !"".equals(nickname)) {
            nikenameTx.setText(nickname);
            this.nameStr = nickname;
        }
    }

    @Override
    public void onCommitSign(String sign) {
        // Uses the same 10-character display cap as `initView`, while storing the full signature.
        if (sign != null && !"".equals(sign)) {
            if (sign.length() > 10) {
                signTx.setText(sign.substring(0, 10) + "...");
            } else {
                signTx.setText(sign);
            }
            this.signStr = sign;
        }
    }

    @Override
    public void onClickCancel() {
        getImageDialog.cancel();
    }

    @Override
    public void onClickTakePhoto() {
        // Camera permission is checked at runtime only on API 23 and up. Below that it counts as
        // granted at install. Request code 222 must match onRequestPermissionsResult. It is asked
        // through this fragment, so the answer comes back to it and not only to the activity.
        if (Build.VERSION.SDK_INT >= 23) {
            int hasCameraPermission = ContextCompat.checkSelfPermission(App.getInstance().getRunningActivity(),
                    android.Manifest.permission.CAMERA);
            if (hasCameraPermission == PackageManager.PERMISSION_GRANTED) {
                openCamra();
            } else {
                requestPermissions(new String[]{android.Manifest.permission.CAMERA},
                        222);
            }
        } else {
            openCamra();
        }
    }

    @Override
    public void onClickLocation() {
        // Works like the camera path but for the gallery: it checks storage read permission and
        // uses request code 223, which `onRequestPermissionsResult` matches to reopen the gallery.
        if (Build.VERSION.SDK_INT >= 23) {
            int hasReadStoragePermission = ContextCompat.checkSelfPermission(App.getInstance().getRunningActivity(),
                    android.Manifest.permission.READ_EXTERNAL_STORAGE);
            if (hasReadStoragePermission == PackageManager.PERMISSION_GRANTED) {
                openIcon();
            } else {
                requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                        223);
            }
        } else {
            openIcon();
        }
    }

    /**
     * Opens the gallery for one cropped, compressed image. The result comes back with request code
     * 555, and the source dialog is closed afterwards.
     */
    private void openIcon() {
        PictureSelector.create(getActivity())
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_QQ_style)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)
                .isZoomAnim(true)
                .compress(true)
                .imageSpanCount(3)
                .isCamera(false)
                .enableCrop(true)
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .circleDimmedLayer(true)
                .rotateEnabled(true) // 裁剪是否可旋转图片
                .scaleEnabled(true)// 裁剪是否可放大缩小图片
                .forResult(555);
        getImageDialog.cancel();
    }

    /**
     * Opens the camera with the same crop and compression settings. The result comes back with
     * request code 2.
     */
    private void openCamra() {
        PictureSelector.create(getActivity())
                .openCamera(PictureMimeType.ofImage())
                .compress(true)
                .enableCrop(true)
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .circleDimmedLayer(true)
                .rotateEnabled(true) // 裁剪是否可旋转图片
                .scaleEnabled(true)// 裁剪是否可放大缩小图片
                .forResult(2);
        getImageDialog.cancel();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks are ignored, so any previously chosen image is kept.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 555:
                case 2:
                    // Single-selection mode means only the first entry matters. Its compressed
                    // path is preferred when compression ran.
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    String path = null;
                    //是否压缩
                    boolean compressed = selectList.get(0).isCompressed();
                    if (compressed) {
                        path = selectList.get(0).getCompressPath();
                    } else {
                        path = selectList.get(0).getPath();
                    }
                    // An empty path returns early and keeps the earlier `touxiangImage`.
                    if (TextUtils.isEmpty(path)) {
                        return;
                    }
                    //获取图片路径
                    File file = new File(path);
                    touxiangImage = file;
                    // Only previews the file in the avatar view. The upload is deferred until the
                    // save button is pressed.
                    RequestOptions requestOptions = new RequestOptions()
                            .placeholder(R.mipmap.head_portrait)
                            .dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.ALL);
                    Glide.with(App.getInstance())
                            .load(file)
                            .apply(requestOptions)
                            .into(avatar);
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty result array, as when the request is interrupted, does nothing for either code.
        switch (requestCode) {
            case 222:
                if (grantResults != null && grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        openCamra();
                    } else {
                        ToastUtil.showShort("很遗憾你把相机权限禁用了,请务必开启相机权限。");
                    }
                }
                break;
            case 223:
                if (grantResults != null && grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        openIcon();
                    } else {
                        ToastUtil.showShort("很遗憾你把读取内存空间权限禁用了,请务必开启权限。");
                    }
                }
        }
    }

    /**
     * Builds a request map that holds only the fields with a value, so the server receives just
     * the fields set on this screen.
     */
    private void requestSetUserInfo() {
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(birthdayStr)) {
            map.put("userbirthday", birthdayStr);
        }
        if (!TextUtils.isEmpty(internetUrl)) {
            map.put("userheadphoto", internetUrl);
        }
        // The nickname is sent only when it differs from the stored one. An unchanged name is
        // omitted even though `nameStr` is preloaded.
        if (!TextUtils.isEmpty(nameStr) && !SPUtils.getEditoString("myName").equals(nameStr)) {
            map.put("username", nameStr);
        }
        if (!TextUtils.isEmpty(sexStr)) {
            // A sex equal to "男" maps to "0" and any other non-empty value to "1". For example,
            // "女" is sent as "1".
            map.put("usersex", "男".equals(sexStr) ? "0" : "1");
        }
        if (!TextUtils.isEmpty(signStr)) {
            map.put("usersign", signStr);
        }
        Log.i(TAG, "birthdayStr:" + birthdayStr);
        String requestBody = RequestUtils.getRequestBody(map);
        VolleyRequest.RequestPostJsonObjectApp(App.getInstance().getRunningActivity(), "https://api.service.example:8898/CTKJSEVER//user/updateUserinfo.do", requestBody, null,
                new VolleyJsonObjectInterface() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        Log.i(TAG, "response:" + response.toString());
                        String code = response.optString("code");
                        // Code 1000 is the success branch: it clears the stack, deletes
                        // PictureSelector's cached files, returns `RESULT_OK` to the caller and
                        // finishes. Codes 1101 and 3001 show a message, and any other code gives
                        // no feedback.
                        if ("1000".equals(code)) {
                            ToastUtil.showShort("保存成功！");
                            clearStack();
                            if (getActivity() != null) {
                                PictureFileUtils.deleteCacheDirFile(App.getInstance());
                                getActivity().setResult(Activity.RESULT_OK);
                                getActivity().finish();
                            }
                        } else if ("1101".equals(code)) {
                            ToastUtil.showShort(response.optString("message"));
                        } else if ("3001".equals(code)) {
                            ToastUtil.showShort("该用户已存在");
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // A network or HTTP failure shows a toast and leaves the screen open, so
                        // the user can press save again.
                        ToastUtil.showShort("保存失败！");
                    }
                });
    }
}
