/*
 * Lets the user edit an existing group's name, intro, location, type and picture, then saves them
 * all with one GroupApi.editGroup call. onCreate runs InitUI to bind the views and then InitData
 * to fill them from the launching intent's extras. Choosing a location, type or picture starts
 * another activity, and onActivityResult writes its answer into the shared fields
 * position/type/lat/lng, typeId or url. A new camera or gallery picture is cropped by
 * CutBackgroundImageActivity, and on save it is compressed and uploaded first; the returned URL
 * replaces url before EditTribe runs. The save button stays disabled while these requests are
 * running.
 */
package com.dortavel.dongdong.group;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.GroupApi;
import com.dortavel.base.BaseActivity;
import com.dortavel.common.permission.PermissionResult;
import com.dortavel.common.permission.PermissionUtils;
import com.dortavel.common.util.BitmapUtils;
import com.dortavel.common.util.ImageUtils;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.common.util.file.FileUtils;
import com.dortavel.common.widget.ActionSheetDialog;
import com.dortavel.dongdong.CutBackgroundImageActivity;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.group.GroupPhotoEntity;
import com.dortavel.net.StringObserver;
import com.dortavel.service.AppContext;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LifecycleUtils;
import com.dortavel.widget.FontTextView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class EditGroupInfoActivity extends BaseActivity {
    private final static String TAG = "EditGroupInfoActivity";

    private ImageView imgv_group;
    private ImageButton imgbtn_back, imgbtn_group_name_clear;
    private FontTextView tv_title, tv_position, tv_group_type;
    private EditText et_group_name, et_remark;
    private Button btn_edit_group_info;
    private RelativeLayout rlyt_position, rlyt_group_type;

    /**
     * Item order matters: selectItem treats position 0 as camera and 1 as gallery, and any other
     * position, here the third entry, only closes the sheet.
     */
    private String[] dialog_text = {"拍照", "相册选择", "取消"};
    private ActionSheetDialog dialog;

    /**
     * Filled by InitData from the extras and sent back unchanged as the id of the group to edit.
     */
    private int GroupId;
    private String groupname, remark, position;
    private String url;
    /**
     * type is the location type, from the "LocationType" extra or a location result. typeId is the
     * group type, and the save check treats 0 as none chosen.
     */
    private int type, typeId;
    /**
     * Replaced by the "Lat"/"Lng" extras and again by a location result, so the 0 start values are
     * only sent if neither supplies them.
     */
    private double lat = 0, lng = 0;
    public int Grade;
    public int MemberLimit;
    private String GroupTypeName;
    /**
     * Request codes for startActivityForResult; onActivityResult uses them to tell the camera,
     * gallery and crop answers apart.
     */
    private static final int PHOTO_REQUEST_TAKEPHOTO = 10;
    private static final int PHOTO_REQUEST_GALLERY = 11;
    private static final int PHOTO_REQUEST_CUT = 12;
    /**
     * Built once in InitUI, so every camera shot taken during one instance of this activity writes
     * to the same file.
     */
    private String take_path;
    private File take_tempFile;
    /**
     * Local path of the picture returned by CutBackgroundImageActivity. isGroupPicChanged becomes true only
     * when that result arrives, and it makes the save upload the picture first.
     */
    private String groupPic;
    private boolean isGroupPicChanged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_group_info);
        InitUI();
        InitData();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgbtn_back:
                    finish();
                    break;
                case R.id.imgv_group: {
                    // Closes a sheet that is already open before showing it again.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    dialog.show();
                }
                break;
                case R.id.imgbtn_group_name_clear:
                    et_group_name.setText("");
                    break;
                case R.id.rlyt_group_type:
                    IntentNavigator.startGroupType(EditGroupInfoActivity.this);
                    break;
                case R.id.rlyt_position:
                    IntentNavigator.startGroupPositionSearch(EditGroupInfoActivity.this);
                    break;
                case R.id.btn_edit_group_info:

                    // Fields are checked in this order: name, position, intro, type and picture
                    // present, then name and intro lengths. The first failure shows a toast and
                    // returns while the button is still enabled. For example, the name "A" with
                    // every other field filled passes the empty check but fails the 2–12 check,
                    // since length counts UTF-16 chars after trim.
                    groupname = et_group_name.getText().toString().trim();
                    remark = et_remark.getText().toString().trim();

                    if (TextUtils.isEmpty(groupname)) {
                        IntentNavigator.showToast(EditGroupInfoActivity.this, "请填写群名称");
                        return;
                    }

                    // position is not typed by the user; it comes only from the extras or a
                    // location result.
                    if (TextUtils.isEmpty(position)) {
                        IntentNavigator.showToast(EditGroupInfoActivity.this, "请设置位置");
                        return;
                    }

                    if (TextUtils.isEmpty(remark)) {
                        IntentNavigator.showToast(EditGroupInfoActivity.this, "请填写群介绍");
                        return;
                    }

                    if (typeId == 0) {
                        IntentNavigator.showToast(EditGroupInfoActivity.this, "请选择群类型");
                        return;
                    }

                    // url holds the server image from the extras or from a URL result. A freshly
                    // cropped picture changes it only after its upload succeeds.
                    if (TextUtils.isEmpty(url)) {
                        IntentNavigator.showToast(EditGroupInfoActivity.this, "请选择群图片");
                        return;
                    }

                    if (groupname.length() < 2 || groupname.length() > 12) {
                        IntentNavigator.showToast(EditGroupInfoActivity.this, "请输入2-12位的群名称");
                        return;
                    }

                    if (remark.length() < 10 || remark.length() > 200) {
                        IntentNavigator.showToast(EditGroupInfoActivity.this, "请输入10-200字的群介绍");
                        return;
                    }

                    // Disabling blocks a second save while requests run. resetButton or
                    // resetCreateButton enables it again after a failure or a non-200 answer.
                    btn_edit_group_info.setEnabled(false);
                    btn_edit_group_info.setText("修改中");

                    // With a new picture, onUploadGroupPhotoSuccess calls EditTribe once the
                    // upload returns its URL. Without one, the current url is sent directly.
                    if (isGroupPicChanged) {
                        upLoaadGroupPic();
                    } else {
                        EditTribe();
                    }

                    break;
            }
        }
    };


    private void InitUI() {
        imgv_group = (ImageView) findViewById(R.id.imgv_group);
        imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
        tv_title = (FontTextView) findViewById(R.id.tv_title);
        et_group_name = (EditText) findViewById(R.id.et_group_name);
        imgbtn_group_name_clear = (ImageButton) findViewById(R.id.imgbtn_group_name_clear);
        rlyt_position = (RelativeLayout) findViewById(R.id.rlyt_position);
        rlyt_group_type = (RelativeLayout) findViewById(R.id.rlyt_group_type);
        tv_position = (FontTextView) findViewById(R.id.tv_position);
        tv_group_type = (FontTextView) findViewById(R.id.tv_group_type);
        et_remark = (EditText) findViewById(R.id.et_remark);
        // remark has not been read from the extras yet, so this puts the cursor at 0. InitData
        // sets it again after filling the text.
        et_remark.setSelection(TextUtils.isEmpty(remark) ? 0 : remark.length());
        btn_edit_group_info = (Button) findViewById(R.id.btn_edit_group_info);

        imgv_group.setOnClickListener(clickListener);
        imgbtn_back.setOnClickListener(clickListener);
        rlyt_position.setOnClickListener(clickListener);
        rlyt_group_type.setOnClickListener(clickListener);
        imgbtn_group_name_clear.setOnClickListener(clickListener);
        btn_edit_group_info.setOnClickListener(clickListener);

        et_group_name.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible only while the name field holds text.
                if (s.length() > 0) {
                    imgbtn_group_name_clear.setVisibility(View.VISIBLE);
                } else {
                    imgbtn_group_name_clear.setVisibility(View.GONE);
                }
            }
        });


        // Built once and reused by every tap on the group image.
        dialog = new ActionSheetDialog(this, dialog_text, R.style.notitle_dialog);
        // The file name comes from getPhotoFileName at creation time, inside the app directory's
        // dongdong/image folder.
        take_path = FileUtils.getAppDirectory(getApplication()) + "/dongdong/image/"
                + getPhotoFileName();
        take_tempFile = new File(take_path);

        dialog.setOnItemSelectListener(new ActionSheetDialog.ItemSelectListener() {

            @Override
            public void selectItem(int itemposition) {

                // Position 0 checks the camera permission first, which may defer opening the
                // camera until a code-100 result. Position 1 opens the system image picker.
                switch (itemposition) {
                    case 0: {
                        checkPhotoPermission();
                    }
                    break;
                    case 1: {
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                "image/*");
                        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                    }
                    break;
                }
                // Runs for every item, so choosing cancel only closes the sheet.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Quoting 'IMG' keeps it literal, giving names of the form IMG_yyyyMMdd_HHmmss.jpg. Two calls
     * within the same second produce the same name.
     */
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    /**
     * Without extras every field keeps its default and the views stay empty, so the save checks
     * will fail until the user fills everything in.
     */
    private void InitData() {
        tv_title.setText(getResources().getString(R.string.edit_group_info));
        if (getIntent().getExtras() != null) {
            GroupId = getIntent().getExtras().getInt("GroupId");
            groupname = getIntent().getExtras().getString("GroupName");
            url = getIntent().getExtras().getString("GroupImage");
            remark = getIntent().getExtras().getString("Intro");
            position = getIntent().getExtras().getString("LocationName");
            type = getIntent().getExtras().getInt("LocationType");
            typeId = getIntent().getExtras().getInt("GroupType");
            GroupTypeName = getIntent().getExtras().getString("GroupTypeName");
            lng = getIntent().getExtras().getDouble("Lng");
            lat = getIntent().getExtras().getDouble("Lat");
            Grade = getIntent().getExtras().getInt("Grade");
            MemberLimit = getIntent().getExtras().getInt("MemberLimit");

            et_group_name.setText(groupname);
            // Puts the cursor after the loaded name so typing appends to it.
            et_group_name.setSelection(groupname.length());
            tv_position.setText(position);
            tv_position.setTextColor(getResources().getColor(R.color.text_create_group));

            et_remark.setText(remark);
            et_remark.setSelection(TextUtils.isEmpty(remark) ? 0 : remark.length());

            tv_group_type.setText(GroupTypeName);
            tv_group_type.setTextColor(getResources().getColor(R.color.text_create_group));

            // With no url the layout's own image stays. Otherwise Glide shows the placeholder
            // until the remote image loads.
            if (!TextUtils.isEmpty(url)) {
                Glide.with(this).load(url).placeholder(R.drawable.ic_group_default_head).into(imgv_group);
            }
        }
    }

    /**
     * Reads the cropped file at groupPic and writes a compressed copy, at most 1024×1024 with
     * quality 70, into the app cache folder. It sends that copy as base64 to GroupApi.uploadImage.
     * A compression failure re-enables the button and stops before any network call.
     */
    private void upLoaadGroupPic() {
        String photoBase64;
        try {
            // Compress the cropped picture to WEBP before encoding it for upload
            photoBase64 = BitmapUtils.bitmapToBase64(new id.zelory.compressor.Compressor(getApplicationContext())
                    .setMaxWidth(1024)
                    .setMaxHeight(1024)
                    .setQuality(70)
                    .setCompressFormat(Bitmap.CompressFormat.WEBP)
                    .setDestinationDirectoryPath(FileUtils.getAppDirectory(getApplicationContext()) + "/dongdong/cache/image/")
                    .compressToFile(new File(groupPic))
                    .getPath());
        } catch (IOException e) {
            e.printStackTrace();
            IntentNavigator.showToast(getApplicationContext(), "图片上传失败");
            resetCreateButton();
            return;
        }

        // Both callbacks return early when the activity is already dead, so no view is touched
        // after it is gone.
        GroupApi.uploadImage(photoBase64, new StringObserver() {
            @Override
            public void onNext(String json) {
                if (LifecycleUtils.isActivityDead(EditGroupInfoActivity.this)) {
                    return;
                }
                onUploadGroupPhotoSuccess(json);
            }

            @Override
            public void onError(Throwable e) {
                if (LifecycleUtils.isActivityDead(EditGroupInfoActivity.this)) {
                    return;
                }
                resetCreateButton();
                NetworkUtils.showError(EditGroupInfoActivity.this);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK and result code 30 get through; a cancelled camera, gallery or crop
        // screen ends here.
        if (resultCode != Activity.RESULT_OK && resultCode != 30) {
            return;
        }

        // Result code 30 answers carry the location name, its type and coordinates, which replace
        // the current values and the shown text.
        if (requestCode == 30) {
            if (data != null) {
                position = data.getExtras().getString("name");
                type = data.getExtras().getInt("type");
                lat = data.getExtras().getDouble("lat");
                lng = data.getExtras().getDouble("lng");
                tv_position.setText(position);
                tv_position.setTextColor(getResources().getColor(R.color.text_create_group));
            }
        } else if (requestCode == 31) {
            if (data != null) {
                // Sets url directly and shows it. isGroupPicChanged stays unchanged, so save will
                // not upload anything for this picture.
                url = data.getExtras().getString("URL");
                getGroupPic(url);
            }
        } else if (requestCode == 32) {
            // Reads the type name and id. The 0 default for a missing id is treated by the save
            // check as no type chosen.
            String typeString = data.getStringExtra("type");
            typeId = data.getIntExtra("typeId", 0);
            tv_group_type.setText(typeString);
            tv_group_type.setTextColor(getResources().getColor(R.color.text_create_group));
        } else if (requestCode == PHOTO_REQUEST_TAKEPHOTO) {

            // A file length of 0 means the camera wrote nothing to take_tempFile, so nothing is
            // cropped. Otherwise the photo is registered with the media scanner and then cropped.
            if (take_tempFile.length() != 0) {
                ImageUtils.scanImage(getApplication(), take_tempFile, Uri.fromFile(take_tempFile), 0, "dongdong");
                startPhotoZoom(take_path, 200);
            }
        } else if (requestCode == PHOTO_REQUEST_GALLERY) {
            if (data != null && data.getData() != null) {
                // Asks the provider for the file path column. When the query returns no cursor, it
                // falls back to the URI's own path. An empty cursor leads to no crop at all.
                String[] proj = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(data.getData(), proj, null, null, null);
                if (cursor == null) {
                    String path = data.getData().getPath();
                    if (path == null || path.equals("")) {
                        IntentNavigator.showToast(this, "图片路径不存在");
                        return;
                    }
                    startPhotoZoom(path, 200);
                } else {
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        String path = cursor.getString(columnIndex);
                        startPhotoZoom(path, 200);
                    }
                    cursor.close();
                }
            }
        } else if (requestCode == PHOTO_REQUEST_CUT) {
            if (data != null) {
                // Only this branch sets isGroupPicChanged, so only a cropped picture makes save
                // upload first.
                groupPic = data.getStringExtra("path");
                isGroupPicChanged = true;
                getGroupPic("file://" + groupPic);
            }
        } else if (requestCode == 100) {
            // Code 100 is the request code checkPhotoPermission passes to PermissionUtils. The
            // answer's "data" bundle holds the permissions asked for and a PermissionResult.
            if (data == null || !data.hasExtra("data")) {
                return;
            }
            String[] permissions;
            PermissionResult result;
            Bundle bundle = data.getBundleExtra("data");
            permissions = bundle.getStringArray("permission");
            result = (PermissionResult) bundle.getSerializable("result");
            if (permissions != null && result != null && permissions.length > 0) {
                // Only the first permission is checked, matching the single CAMERA request;
                // granted opens the camera, anything else shows a toast pointing to the system
                // settings.
                if (permissions[0].equals(Manifest.permission.CAMERA)) {
                    int cameraResult = (int) result.getResults().get(permissions[0]);
                    if (cameraResult == PackageManager.PERMISSION_GRANTED) {
                        openCamera();
                    } else {
                        IntentNavigator.showToast(getApplicationContext(), "没有该权限，请到设置-应用-权限中开启权限");
                    }
                }
            }
        }
    }

    /**
     * Opens CutBackgroundImageActivity on the chosen file. Its answer arrives as PHOTO_REQUEST_CUT.
     */
    private void startPhotoZoom(String filePath, int size) {
        Intent intent = new Intent();
        intent.setClass(EditGroupInfoActivity.this, CutBackgroundImageActivity.class);
        intent.putExtra("path", filePath);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }


    /**
     * Sends all edited fields in one request. On code 200 it shows the server message, returns
     * RESULT_OK, sets AppContext.isRefreshGroupDetailList and finishes. Any other code shows the
     * server message and stays on the screen.
     */
    private void EditTribe() {

        GroupApi.editGroup(GroupId, groupname, url, remark, position, lng, lat, type, typeId, new StringObserver() {
            @Override
            public void onNext(String json) {
                if (LifecycleUtils.isActivityDead(EditGroupInfoActivity.this)) {
                    return;
                }

                JsonResponse<Object, Object> response = new Gson().fromJson(json, new TypeToken<JsonResponse<Object, Object>>() {
                }.getType());
                if (response.StatsCode == 200) {
                    IntentNavigator.showToast(EditGroupInfoActivity.this, response.Message);
                    setResult(RESULT_OK, new Intent());
                    AppContext.isRefreshGroupDetailList = true;
                    finish();
                } else {
                    IntentNavigator.showToast(EditGroupInfoActivity.this, response.Message);
                }
                // Also runs on success after finish(), so the button is re-enabled in both cases.
                resetButton();
            }

            @Override
            public void onError(Throwable e) {
                if (LifecycleUtils.isActivityDead(EditGroupInfoActivity.this)) {
                    return;
                }
                resetButton();
                NetworkUtils.showError(EditGroupInfoActivity.this);
            }
        });
    }

    /**
     * Restores the button after an edit request; resetCreateButton does the same after a failed
     * upload but with a different label.
     */
    private void resetButton() {
        btn_edit_group_info.setEnabled(true);
        btn_edit_group_info.setText("完成编辑");
    }

    private void getGroupPic(String url) {
        Glide.with(this).load(url).placeholder(R.drawable.ic_group_default_head).into(imgv_group);
    }

    private void onUploadGroupPhotoSuccess(String json) {
        // A null entity, as Gson returns for an empty body, is handled the same as a failed
        // upload.
        GroupPhotoEntity entity = new Gson().fromJson(json, GroupPhotoEntity.class);
        if (entity != null) {
            if (entity.StatsCode == 200) {
                // Stores the uploaded picture's server URL so EditTribe sends it instead of the
                // old one.
                url = entity.Data.Url;
                EditTribe();
            } else {
                IntentNavigator.showToast(getApplicationContext(), entity.Message);
                resetCreateButton();
            }
        } else {
            IntentNavigator.showToast(getApplicationContext(), "上传群头像失败");
            resetCreateButton();
        }
    }

    private void resetCreateButton() {
        btn_edit_group_info.setEnabled(true);
        btn_edit_group_info.setText("完成修改");
    }

    private void checkPhotoPermission() {
        // defaultResults marks CAMERA as granted. When requestPermissions returns true, an answer
        // is pending under code 100 and onActivityResult opens the camera. When it returns false,
        // the camera opens at once.
        String[] permissions = {Manifest.permission.CAMERA};
        HashMap<String, Object> defaultResults = new HashMap<>();
        defaultResults.put(permissions[0], PackageManager.PERMISSION_GRANTED);
        if (PermissionUtils.requestPermissions(this, permissions, defaultResults, 100)) {
            return;
        }
        openCamera();
    }

    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // "output" is the MediaStore key that tells the camera app where to write the shot, here
        // take_tempFile via FileUtils.getUriForFile.
        intent.putExtra("output", FileUtils.getUriForFile(this, take_tempFile));
        intent.putExtra("camerasensortype", 0);
        // A SecurityException gets a toast. Any other failure, such as having no camera app, gets
        // its own toast.
        try {
            startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
        } catch (SecurityException e) {
            e.printStackTrace();
            IntentNavigator.showToast(this, getString(R.string.system_donot_allow_taking_pictures));
        } catch (Exception e) {
            e.printStackTrace();
            IntentNavigator.showToast(this, "无法打开相机");
        }
    }
}
