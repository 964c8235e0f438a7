/*
 * Shows the signed-in user's profile and lets them edit the nickname, sex and avatar, with other
 * rows opening the phone, password, introduction and account-removal screens. The user is read
 * from UserRepository, and pending edits live in fields: sex, loadPath and the nickname box.
 * isEdit shows the save action when they differ from the stored user. An avatar goes from the
 * chooser dialog through a permission check, the camera or gallery and CutBackgroundImageActivity,
 * whose returned path lands in loadPath. Saving uploads the image first when loadPath is set, then
 * calls UserApi.editInfo, and the Handler applies the outcome and dismisses the loading dialog.
 */
package com.dortavel.dongdong;

import id.zelory.compressor.Compressor;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.PhotoApi;
import com.dortavel.api.UserApi;
import com.dortavel.base.BaseActivity;
import com.dortavel.common.permission.PermissionResult;
import com.dortavel.common.permission.PermissionUtils;
import com.dortavel.common.util.BitmapUtils;
import com.dortavel.common.util.ImageUtils;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.StringUtils;
import com.dortavel.common.util.file.FileUtils;
import com.dortavel.dao.helper.entity.UserInfo2;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.JsonUploadImage;
import com.dortavel.net.StringObserver;
import com.dortavel.nimim.login.ImSessionManager;
import com.dortavel.nimim.data.UserInfoRepository;
import com.dortavel.service.AppContext;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LifecycleUtils;
import com.dortavel.utils.UserRepository;
import com.dortavel.utils.UserSessionUtil;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.SelectListDialog;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PersonalInfoActivity extends BaseActivity {
    protected static final String TAG = "PersonalInfoActivity";
    private ImageButton imgbtn_back;
    private FontTextView tv_title;
    private ImageView imgv_header;
    private ImageView imgv_header_right;
    private ImageView imgv_man;
    private ImageView imgv_woman;
    private FontTextView tv_nickname;
    private FontTextView tv_phone;
    private FontTextView tv_introduction;
    private RelativeLayout rlyt_nickname;
    private RelativeLayout rlyt_repair_password;
    private LinearLayout llyt_man;
    private LinearLayout llyt_woman;
    private EditText et_nickname;
    private RelativeLayout rlyt_introduction;
    private RelativeLayout rlyt_phone;
    private FontTextView tv_action;
    private UserRepository dk_user;
    private UserInfo2 user;
    /**
     * Pending sex choice: 0 marks man, 1 marks woman, -1 marks neither, as initData draws them;
     * initData reloads it from the stored user, so an unsaved tap is lost on the next initData.
     */
    private int sex = -1;
    private SelectListDialog dialog;
    /**
     * Dialog positions 0 and 1 map to the camera and album branches of the item listener in
     * initUI.
     */
    private String[] dialog_text = new String[]{"相机", "从手机相册选择"};
    /**
     * Set on each avatar tap to a fresh timestamped file under the image folder; take_tempFile
     * wraps the same path, is given to the camera as output and is checked for length when the
     * camera returns.
     */
    private String take_path;
    /**
     * 拍照的照片保存地址
     */
    File take_tempFile;
    /**
     * Path of the cropped image from the crop screen; empty means no avatar change is pending,
     * which makes a save skip the upload and go straight to saveInfo.
     */
    private String loadPath = "";
    /**
     * What codes are posted to the handler from saveInfo; they only need to differ from each
     * other.
     */
    public final static int MESSAGE_SAVE_SUCCESS = 1;
    public final static int MESSAGE_SAVE_ERROR = 2;
    private Handler handler;
    /**
     * Trimmed nickname captured when save is pressed; the success message applies it to the user
     * only when non-empty.
     */
    private String nickname = "";
    /**
     * URL returned by the image upload; it is not reset after a save, so it is sent with every
     * later editInfo call.
     */
    private String photoUrl = "";
    /**
     * Camera permission results come back under 100 and storage results under 101, apart from the
     * 1 to 3 codes of the photo flow below.
     */
    private static final int permissionRequestCode = 100;
    private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 结果

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        initImageLoader();
        // The camera output file is placed in this folder, so it is created up front if absent.
        String path = FileUtils.getRootPath(this.getApplication()) + "/dongdong/image/";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        // The user must be loaded before initUI, because initData reads its sex and nickname.
        dk_user = new UserRepository(this);
        user = dk_user.getUser();
        initUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return, so an introduction or phone number changed in the screens opened
        // from here shows without restarting this screen.
        if (AppContext.UserDesc != null)
            tv_introduction.setText(AppContext.UserDesc);
        else {
            tv_introduction.setText("");
        }
        user = dk_user.getUser();
        tv_phone.setText(user.getPhone());
    }

    @SuppressLint("WrongConstant")
    void initUI() {
        imgbtn_back = findViewById(R.id.imgbtn_back);
        tv_title = findViewById(R.id.tv_title);
        tv_action = findViewById(R.id.tv_action);

        imgv_header = findViewById(R.id.imgv_header);
        imgv_header_right = findViewById(R.id.imgv_header_right);
        imgv_man = findViewById(R.id.imgv_man);
        imgv_woman = findViewById(R.id.imgv_woman);
        tv_nickname = findViewById(R.id.tv_nickname);
        tv_phone = findViewById(R.id.tv_phone);

        rlyt_nickname = findViewById(R.id.rlyt_nickname);
        rlyt_repair_password = findViewById(R.id.rlyt_repair_password);
        llyt_man = findViewById(R.id.llyt_man);
        llyt_woman = findViewById(R.id.llyt_woman);

        et_nickname = findViewById(R.id.et_nickname);
        rlyt_introduction = findViewById(R.id.rlyt_introduction);
        rlyt_phone = findViewById(R.id.rlyt_phone);
        tv_introduction = findViewById(R.id.tv_introduction);
        initData();
        imgbtn_back.setOnClickListener(clickListener);
        imgv_header.setOnClickListener(clickListener);
        imgv_header_right.setOnClickListener(clickListener);
        rlyt_phone.setOnClickListener(clickListener);
        rlyt_nickname.setOnClickListener(clickListener);
        rlyt_repair_password.setOnClickListener(clickListener);
        findViewById(R.id.rlyt_user_logged_off).setOnClickListener(clickListener);
        llyt_man.setOnClickListener(clickListener);
        llyt_woman.setOnClickListener(clickListener);
        tv_action.setOnClickListener(clickListener);
        rlyt_introduction.setOnClickListener(clickListener);
        // Added after initData, so filling the nickname box on first draw does not run isEdit.
        et_nickname.addTextChangedListener(ontextWatch);
        dialog = new SelectListDialog(this, dialog_text, R.style.notitle_dialog);
        dialog.setOnItemSelectListener(new SelectListDialog.OnItemSelectListener() {

            @Override
            public void selectItem(int position) {
                // Each branch checks permission first; the check either launches the camera or
                // album at once or waits for the answer in onActivityResult.
                switch (position) {

                    case 0:
                        checkPhotoPermission();
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        break;

                    case 1:
                        checkAlbumPermission();
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        // Created during onCreate on the main thread, so handleMessage runs on the UI thread even
        // though saveInfo posts from network callbacks.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MESSAGE_SAVE_SUCCESS:
                        // An empty nickname or photoUrl leaves the stored value alone; sex is
                        // always written.
                        if (!nickname.equals(""))
                            user.setNickname(nickname);
                        if (!photoUrl.equals(""))
                            user.setHeadUrl(photoUrl);
                        user.setSex(sex);
                        dk_user.saveUser(user);
                        // After the user is saved locally the session data is rebuilt from it.
                        UserSessionUtil.initSessions(PersonalInfoActivity.this);
                        // Clearing the box fires the watcher, and initData then refills it, which
                        // fires it again with non-empty text; setting tv_action to GONE last
                        // overrides what those calls set.
                        et_nickname.setText("");
                        loadPath = "";
                        initData();
                        tv_action.setVisibility(View.GONE);
                        break;
                    case MESSAGE_SAVE_ERROR:
                        // On failure, unsaved edits are discarded by redrawing from the stored
                        // user and dropping the cropped path.
                        et_nickname.setText("");
                        loadPath = "";
                        initData();
                        tv_action.setVisibility(View.GONE);
                        break;

                    default:
                        break;
                }
                // Reached for every message, so the loading dialog opened by the save click is
                // closed on both outcomes.
                cancleLoadingDialog();
            }

        };
    }


    void initData() {
        // Redraws every field from the stored user, resetting the pending sex and hiding the
        // nickname editor.
        tv_title.setText("个人信息");
        tv_action.setText("保存");
        sex = user.getSex();
        // A sex value other than 1, 0 or -1 leaves both marks as they were.
        if (sex == 1) {
            imgv_man.setVisibility(View.INVISIBLE);
            imgv_woman.setVisibility(View.VISIBLE);
        } else if (sex == 0) {
            imgv_man.setVisibility(View.VISIBLE);
            imgv_woman.setVisibility(View.INVISIBLE);
        } else if (sex == -1) {
            imgv_man.setVisibility(View.INVISIBLE);
            imgv_woman.setVisibility(View.INVISIBLE);
        }
        et_nickname.setVisibility(View.INVISIBLE);
        tv_nickname.setVisibility(View.VISIBLE);
        et_nickname.setText(String.valueOf(user.getNickname()));
        // Places the cursor after the last character so typing appends to the current nickname.
        et_nickname.setSelection(String.valueOf(user.getNickname()).length());
        tv_nickname.setText(String.valueOf(user.getNickname()));
        setHead();
    }

    private void setHead() {
        // With no phone on record the default head image is shown; otherwise Glide loads the head
        // URL with the same image as placeholder.
        if (StringUtils.isEmpty(user.getPhone())) {
            imgv_header.setImageResource(R.drawable.ic_user_man_head);
        } else {
            Glide.with(this).load(user.getHeadUrl()).placeholder(R.drawable.ic_user_man_head).into(imgv_header);
        }
    }

    /**
     * One character class of ASCII and full-width punctuation; a single occurrence anywhere makes
     * a nickname invalid.
     */
    private String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";

    //判断有无特殊字符
    private boolean hasSpecialChars(String str) {
        // find() searches the whole string, so "abc!de" is rejected by its one '!'; the pattern is
        // compiled on each call.
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.find();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.imgbtn_back:
                    finish();
                    break;

                case R.id.tv_action:
                    // Checks run in order: special characters, then a trimmed length of 4 to 24
                    // UTF-16 chars; a two-character Chinese name has length 2 and is rejected as
                    // too short.
                    nickname = et_nickname.getText().toString().trim();
                    if (hasSpecialChars(nickname)) {
                        IntentNavigator.showToast(PersonalInfoActivity.this, "昵称不能含有特殊字符");
                    } else if (nickname.length() < 4) {
                        IntentNavigator.showToast(PersonalInfoActivity.this, "昵称不能小于4位");
                    } else if (nickname.length() > 24) {
                        IntentNavigator.showToast(PersonalInfoActivity.this, "昵称不能大于24位");
                    } else {
                        // The dialog stays up through the upload and edit calls and is closed by
                        // the handler or by a failed upload.
                        createLoadingDialog(PersonalInfoActivity.this, "保存中...");
                        if (loadPath.equals(""))
                            saveInfo();
                        else
                            saveHeader();
                    }
                    break;
                case R.id.rlyt_introduction:
                    IntentNavigator.startIntroduction(PersonalInfoActivity.this, tv_introduction.getText().toString());
                    break;
                case R.id.imgv_header:
                case R.id.imgv_header_right:
                    // Avatar, nickname and sex edits are only reachable when userType is 1; other
                    // users get no response.
                    if (user.getUserType() != 1) {
                        return;
                    }
                    // A new name per tap keeps each capture in its own file, as long as taps are
                    // at least a second apart.
                    take_path = FileUtils.getRootPath(getApplication()) + "/dongdong/image/" + getPhotoFileName();
                    take_tempFile = new File(take_path);
                    dialog.show();
                    break;
                case R.id.rlyt_nickname:
                    if (user.getUserType() != 1) {
                        return;
                    }
                    // Swaps the label for the editor; the editor already holds the current
                    // nickname from initData.
                    tv_nickname.setVisibility(View.INVISIBLE);
                    et_nickname.setVisibility(View.VISIBLE);
                    break;
                case R.id.llyt_man:
                    if (user.getUserType() != 1) {
                        return;
                    }
                    // Records the choice, redraws the mark, then lets isEdit decide whether save
                    // is shown.
                    sex = 0;
                    imgv_man.setVisibility(View.VISIBLE);
                    imgv_woman.setVisibility(View.INVISIBLE);
                    isEdit();
                    break;
                case R.id.llyt_woman:
                    if (user.getUserType() != 1) {
                        return;
                    }
                    sex = 1;
                    imgv_man.setVisibility(View.INVISIBLE);
                    imgv_woman.setVisibility(View.VISIBLE);
                    isEdit();
                    break;
                case R.id.rlyt_phone:
                    IntentNavigator.startVerificationPhone(PersonalInfoActivity.this, user.getPhone());
                    break;
                case R.id.rlyt_repair_password:
                    IntentNavigator.startSetPassword(PersonalInfoActivity.this, false);
                    break;
                case R.id.rlyt_user_logged_off://注销用户
                    IntentNavigator.startBrowser(PersonalInfoActivity.this, "http://app.example/deleteuser/instructions.html");
                    break;
                default:
                    break;
            }

        }
    };

    private void saveHeader() {
        // Compresses the cropped image to at most 1024 by 1024 WEBP at quality 70 in the cache
        // folder, sends it as Base64 with UploadType 2, and on success chains into saveInfo
        // carrying the new URL.
        String encodeData;
        try {
            Compressor imageCompressor = new Compressor(getApplicationContext());
            File img_file = imageCompressor
                    .setMaxWidth(1024)
                    .setMaxHeight(1024)
                    .setQuality(70)
                    .setCompressFormat(Bitmap.CompressFormat.WEBP)
                    .setDestinationDirectoryPath(FileUtils.getRootPath(getApplicationContext()) + "/dongdong/cache/image/")
                    .compressToFile(new File(loadPath));
            encodeData = BitmapUtils.bitmapToBase64(img_file.getPath());
        } catch (IOException e) {
            e.printStackTrace();
            IntentNavigator.showToast(getApplicationContext(), "图片上传失败");
            return;
        }
        HashMap<String, Object> requstHashMap = new HashMap<>();
        // URL-encoding turns the Base64 characters '+', '/' and '=' into percent escapes.
        requstHashMap.put("EncodeData", URLEncoder.encode(encodeData));
        requstHashMap.put("UploadType", 2);
        PhotoApi.uploadImage(requstHashMap, new StringObserver() {

            // Upload failure closes the dialog here, since no handler message is sent; pending
            // edits stay on screen.
            public void onError(Throwable e) {
                if (LifecycleUtils.isActivityDead(PersonalInfoActivity.this))
                    return;
                cancleLoadingDialog();
                IntentNavigator.showToast(PersonalInfoActivity.this, e.getMessage());
            }

            @Override
            public void onNext(String s) {
                // Callbacks arriving after the activity is finished are ignored so no views or
                // dialogs are touched.
                if (LifecycleUtils.isActivityDead(PersonalInfoActivity.this))
                    return;
                Gson gson = new Gson();
                JsonResponse jsonResponse = gson.fromJson(s, new TypeToken<JsonResponse<JsonUploadImage, String>>() {
                }.getType());
                // Only status 200 counts as success; Data is then the JsonUploadImage named in the
                // TypeToken.
                if (jsonResponse.StatsCode == 200) {
                    photoUrl = ((JsonUploadImage) jsonResponse.Data).getUrl();
                    Logger2.e(TAG, "photoUrl:" + photoUrl);
                    // The loading dialog stays open, and the handler closes it once the profile
                    // edit returns.
                    saveInfo();
                } else {
                    cancleLoadingDialog();
                    IntentNavigator.showToast(PersonalInfoActivity.this, jsonResponse.Message);
                }
            }

        });
    }

    private void saveInfo() {
        // Sends nickname, sex and photoUrl together; both outcomes go through the handler so the
        // reset of edit state lives in one place.
        UserApi.editInfo(nickname, sex, photoUrl, new StringObserver() {
            @Override
            public void onNext(String s) {
                if (LifecycleUtils.isActivityDead(PersonalInfoActivity.this))
                    return;
                Gson gson = new Gson();
                JsonResponse jsonResponse = gson.fromJson(s, new TypeToken<JsonResponse<String, String>>() {
                }.getType());
                if (jsonResponse.StatsCode == 200) {
                    handler.sendEmptyMessage(MESSAGE_SAVE_SUCCESS);
                    IntentNavigator.showToast(PersonalInfoActivity.this, jsonResponse.Message);
                    // After a successful edit the chat-side profile for the current account is
                    // fetched again so it matches the new data.
                    UserInfoRepository.getInstance().fetch(ImSessionManager.getInstance().getAccount(), null);
                } else {
                    handler.sendEmptyMessage(MESSAGE_SAVE_ERROR);
                    IntentNavigator.showToast(PersonalInfoActivity.this, jsonResponse.Message);
                }
            }

            // Network errors are treated like a rejected edit: pending edits are dropped and the
            // error text is shown.
            public void onError(Throwable e) {
                if (LifecycleUtils.isActivityDead(PersonalInfoActivity.this))
                    return;
                handler.sendEmptyMessage(MESSAGE_SAVE_ERROR);
                IntentNavigator.showToast(PersonalInfoActivity.this, e.toString());
            }
        });
    }

    /**
     * Only afterTextChanged acts, rerunning isEdit after each change to the nickname box.
     */
    private TextWatcher ontextWatch = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            isEdit();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case PHOTO_REQUEST_TAKEPHOTO:

                // A zero-length file means the camera wrote nothing; otherwise the photo is added
                // to the gallery and opened in the crop screen.
                if (take_tempFile.length() != 0) {
                    ImageUtils.saveToGallery(this.getApplication(), take_tempFile,
                            Uri.fromFile(take_tempFile), 0, "dongdong");
                    startPhotoZoom(take_path, 200);
                }
                break;
            case PHOTO_REQUEST_GALLERY:
                if (data == null || data.getData() == null) {
                    break;
                }
                // Asks the media provider for the file path of the picked image; with no cursor
                // the URI path itself is used.
                String[] proj = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(data.getData(),
                        proj, null, null, null);
                if (cursor == null) {
                    String path = data.getData().getPath();
                    if (path == null || path.equals("")) {
                        IntentNavigator.showToast(this, "图片路径不存在");
                        return;
                    }
                    startPhotoZoom(path, 200);
                    break;
                }


                // An empty cursor starts no crop; the cursor is closed either way.
                if (cursor.moveToFirst()) {
                    int column_index = cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    String path = cursor.getString(column_index);
                    startPhotoZoom(path, 200);
                }
                cursor.close();
                break;
            case PHOTO_REQUEST_CUT:

                // The crop screen returns the cropped file in its "path" extra; isEdit runs even
                // without data so the save action reflects current state.
                if (data != null) {
                    loadPath = data.getStringExtra("path");
                    changeHead();
                }
                isEdit();
                break;

            case permissionRequestCode: {
                // The permission screen returns a "data" bundle holding the requested permission
                // names and a PermissionResult whose map gives each grant state.
                if (data == null || !data.hasExtra("data")) {
                    return;
                }


                Bundle bundle = data.getBundleExtra("data");
                String[] permissionArray = bundle.getStringArray("permission");
                PermissionResult result = (PermissionResult) bundle.getSerializable("result");

                if (permissionArray != null && result != null) {
                    if (permissionArray.length > 0) {
                        if (permissionArray[0].equals(Manifest.permission.CAMERA)) {
                            // Only the first permission is checked, since the camera request asks
                            // for CAMERA alone; granted leads straight to takePhoto.
                            if ((int) result.getResults().get(permissionArray[0]) == PackageManager.PERMISSION_GRANTED) {
                                takePhoto();
                            } else {
                                //没有拿到
                                IntentNavigator.showToast(getApplicationContext(), "没有该权限，请到设置-应用-权限中开启权限");
                            }
                        }
                    }
                }
            }
            break;
            case permissionRequestCode + 1:
                if (data == null || !data.hasExtra("data")) {
                    return;
                }
                Bundle bundle = data.getBundleExtra("data");
                String[] permissions = bundle.getStringArray("permission");
                PermissionResult result2 = (PermissionResult) bundle.getSerializable("result");
                if (permissions != null &&
                        result2 != null && permissions.length > 0) {
                    boolean sucess = true;
                    // Any denied read or write storage permission blocks the album; other names in
                    // the array are ignored and a denial gives no message.
                    for (String perm : permissions) {
                        if (perm.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            if ((int) result2.getResults().get(perm) == PackageManager.PERMISSION_DENIED) {
                                sucess = false;
                            }
                        }

                        if (perm.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            if ((int) result2.getResults().get(perm) == PackageManager.PERMISSION_DENIED) {
                                sucess = false;
                            }
                        }
                    }
                    if (sucess) {
                        openAlbum();
                    }
                }


                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 裁剪图片方法实现
     */
    private void startPhotoZoom(String path, int size) {
        // Opens the crop screen on the given file; its result returns as PHOTO_REQUEST_CUT and
        // sets loadPath.
        Intent intent = new Intent();
        intent.setClass(PersonalInfoActivity.this, CutBackgroundImageActivity.class);
        intent.putExtra("path", path);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    @SuppressLint("SimpleDateFormat")
    private String getPhotoFileName() {
        @SuppressWarnings("deprecation")
        Date date = new Date(System.currentTimeMillis());
        // The quoted IMG is literal, so names are IMG_ followed by an eight-digit date, an
        // underscore and six digits of time, plus ".jpg".
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        String name = dateFormat.format(date);
        return name + ".jpg";
    }

    private void changeHead() {
        // With no cropped path there is nothing to preview and the current head image is kept.
        if (loadPath.equals(""))
            return;
        Glide
                .with(this)
                .load(loadPath)
                .placeholder(R.drawable.ic_user_man_head)
                .into(imgv_header);
    }

    private void isEdit() {
        // Save is hidden only when the nickname box is empty, sex equals the stored value and no
        // crop is pending; since initData fills the box with the nickname, that first test holds
        // only after the box is cleared.
        if (et_nickname.getText().toString().length() == 0 && sex == user.getSex()
                && loadPath.equals(""))
            tv_action.setVisibility(View.GONE);
        else
            tv_action.setVisibility(View.VISIBLE);
    }

    void initImageLoader() {}

    private void checkPhotoPermission() {
        String[] permissions = new String[]{Manifest.permission.CAMERA};
        HashMap<String, Object> testMap = new HashMap<>();
        testMap.put(permissions[0], 0);

        // requestIfNeeded returns true when it has started a request, in which case the result
        // comes back through onActivityResult under code 100.
        if (PermissionUtils.requestIfNeeded(this, permissions, testMap, permissionRequestCode))
            return;
        takePhoto();
    }

    private void takePhoto() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // The camera writes into take_tempFile through a URI from FileUtils, so take_tempFile must
        // be set by an avatar tap before this runs.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getUriForFile(this, take_tempFile));
        intent.putExtra("camerasensortype", 0);
        try {
            // A SecurityException or any other failure to launch ends in a toast instead of a
            // crash.
            startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
        } catch (SecurityException se) {
            se.printStackTrace();
            IntentNavigator.showToast(this, getString(R.string.system_donot_allow_taking_pictures));
        } catch (Exception e) {
            e.printStackTrace();
            IntentNavigator.showToast(this, "无法打开相机");
        }
    }

    private void checkAlbumPermission() {
        // Both storage permissions are requested together; their answer arrives under code 101.
        String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        HashMap<String, Object> testMap = new HashMap<>(2);
        testMap.put(permissions[0], 0);
        testMap.put(permissions[1], 0);
        if (PermissionUtils.requestIfNeeded(this, permissions, testMap, permissionRequestCode + 1))
            return;

        openAlbum();
    }

    private void openAlbum() {
        // Opens a picker on external images; the chosen URI returns as PHOTO_REQUEST_GALLERY.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending save messages so the handler does not redraw views of a destroyed
        // activity.
        handler.removeMessages(MESSAGE_SAVE_SUCCESS);
        handler.removeMessages(MESSAGE_SAVE_ERROR);
    }
}
