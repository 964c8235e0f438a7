/*
 * Edits an existing group. initData fills the fields and widgets from the launching intent's
 * extras, and the pickers for location, type and cover report back through onActivityResult by
 * request code, overwriting the same fields. A new cover from the camera or album goes through the
 * crop screen into cropPath and sets imageChanged. uploadImage encodes cropPath for
 * GroupApi.uploadImage, and handleUploadHeadResponse replaces groupImageUrl with the server URL
 * before updateGroup sends every field to GroupApi.editGroup. Fields left untouched on screen are
 * sent back with the values taken from the intent.
 */
package com.dortavel.group.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.dortavel.api.GroupApi;
import com.dortavel.base.BaseActivity;
import com.dortavel.common.permission.PermissionResult;
import com.dortavel.common.permission.PermissionUtil;
import com.dortavel.common.util.file.FileUtil;
import com.dortavel.common.widget.ActionSheetDialog;
import com.dortavel.dongdong.CutImageActivity;
import com.dortavel.dongdong.R;
import com.dortavel.group.entity.GroupPhotoEntity;
import com.dortavel.util.ToastUtils;
import com.dortavel.widget.FontTextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import dortavel.com.yituimageutil.ImageUtil;
import dortavel.com.yituimageutil.entity.ImageResult;

public class EditGroupInfoActivity extends BaseActivity {
    /**
     * Camera output target. Its time-stamped path is fixed once in initViews, so each photo in one
     * activity instance goes to the same file.
     */
    private String imagePath;
    private File imageFile;
    
    /**
     * Copied from the Grade and MemberLimit extras; both stay 0 when the intent has no extras.
     */
    public int grade;
    public int memberLimit;
    
    private ImageButton backButton;
    private FontTextView titleView;
    EditText groupNameEdit;
    ImageButton clearNameButton;
    private RelativeLayout positionLayout;
    private RelativeLayout groupTypeLayout;
    private FontTextView positionText;
    private FontTextView groupTypeText;
    EditText introEdit;
    Button submitButton;
    private ImageView groupImageView;
    
    ActionSheetDialog photoDialog;
    
    /**
     * Starts as the group's current image URL from the intent. It is replaced either by a URL
     * picked under request 31 or by the server URL after an upload, and updateGroup sends whatever
     * it holds at that moment.
     */
    String groupImageUrl;
    String groupName;
    String intro;
    String locationName;
    private int locationType;
    /**
     * Starts from the intent; a group-type result replaces it, falling back to 0 when the reply
     * lacks typeId.
     */
    int groupType;
    private String groupTypeName;
    
    /**
     * Set true only when a crop result arrives; a URL picked under request 31 leaves it as it was.
     */
    boolean imageChanged;
    /**
     * Local file path returned by the crop screen, which uploadImage encodes.
     */
    private String cropPath;
    
    private String[] dialogItems = new String[] { "拍照", "相册选择", "取消" };
    
    /**
     * Identifies the group to editGroup; it stays 0 when the intent has no extras.
     */
    private int groupId;
    
    private double latitude = 0;
    private double longitude = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_group_info);
        initViews();
        initData();
    }

    private void initViews() {
        groupImageView = (ImageView) findViewById(R.id.imgv_group);
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (FontTextView) findViewById(R.id.tv_title);
        groupNameEdit = (EditText) findViewById(R.id.et_group_name);
        clearNameButton = (ImageButton) findViewById(R.id.imgbtn_group_name_clear);
        positionLayout = (RelativeLayout) findViewById(R.id.rlyt_position);
        groupTypeLayout = (RelativeLayout) findViewById(R.id.rlyt_group_type);
        positionText = (FontTextView) findViewById(R.id.tv_position);
        groupTypeText = (FontTextView) findViewById(R.id.tv_group_type);
        introEdit = (EditText) findViewById(R.id.et_remark);
        // initData has not run yet, so intro is still null here and the cursor goes to 0; initData
        // places it again after filling the text.
        introEdit.setSelection(TextUtils.isEmpty(intro) ? 0 : intro.length());
        submitButton = (Button) findViewById(R.id.btn_edit_group_info);
        groupImageView.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        positionLayout.setOnClickListener(clickListener);
        groupTypeLayout.setOnClickListener(clickListener);
        clearNameButton.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);

        groupNameEdit.addTextChangedListener(new EditGroupNameWatcher(this));

        photoDialog = new ActionSheetDialog(this, dialogItems, com.dortavel.common.R.style.notitle_dialog);
        // The camera target path is built once per activity, under the storage root's
        // dongdong/image folder.
        imagePath = FileUtil.getStoragePath() + "/dongdong/image/" + createImageFileName();
        imageFile = new File(imagePath);
        photoDialog.setOnItemClickListener(new EditDialogItemListener(this));
        
    }

    /**
     * The quotes keep IMG literal, so the result is IMG_ followed by the current yyyyMMdd_HHmmss
     * stamp and .jpg.
     */
    private String createImageFileName() {
        Date now = new Date(System.currentTimeMillis());
        SimpleDateFormat simpleDate = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        String time = simpleDate.format(now);
        return time + ".jpg";
    }

    private void initData() {
        titleView.setText(getResources().getString(R.string.edit_group_info));

        // Every field is seeded from the extras, so anything the user leaves alone is sent back
        // unchanged by updateGroup. The type and location rows get the filled-in colour because
        // they already hold values.
        if (getIntent().getExtras() != null) {
            groupId = getIntent().getExtras().getInt("GroupId");
            groupName = getIntent().getExtras().getString("GroupName");
            groupImageUrl = getIntent().getExtras().getString("GroupImage");
            intro = getIntent().getExtras().getString("Intro");
            locationName = getIntent().getExtras().getString("LocationName");
            locationType = getIntent().getExtras().getInt("LocationType");
            groupType = getIntent().getExtras().getInt("GroupType");
            groupTypeName = getIntent().getExtras().getString("GroupTypeName");
            
            longitude = getIntent().getExtras().getDouble("Lng");
            latitude = getIntent().getExtras().getDouble("Lat");
            grade = getIntent().getExtras().getInt("Grade");
            memberLimit = getIntent().getExtras().getInt("MemberLimit");
            
            groupNameEdit.setText(groupName);
            groupNameEdit.setSelection(groupName.length());
            positionText.setText(locationName);
            positionText.setTextColor(getResources().getColor(R.color.text_create_group));
            introEdit.setText(intro);
            introEdit.setSelection(TextUtils.isEmpty(intro) ? 0 : intro.length());
            groupTypeText.setText(groupTypeName);
            groupTypeText.setTextColor(getResources().getColor(R.color.text_create_group));
            if (!TextUtils.isEmpty(groupImageUrl)) {
                Glide.with(this).load(groupImageUrl).placeholder(R.drawable.ic_group_default_head).into(groupImageView);
            }
        }
    }

    /**
     * Encodes cropPath with max width and height 1024 and quality 70. On an error only a toast is
     * shown and no request is made; otherwise the reply goes to UpdateImageCallback.
     */
    final void uploadImage() {
        ImageUtil imageUtil = ImageUtil.builder(getApplicationContext())
                .scale(1.f)
                .maxWidth(1024)
                .maxHeight(1024)
                .quality(70)
                .build();

        ImageResult result = imageUtil.toBase64(cropPath);
        
        if (!TextUtils.isEmpty(result.error)) {
            ToastUtils.show(getApplicationContext(), (Object) "图片上传失败");
        } else {
            GroupApi.uploadImage((String) result.imageData, new UpdateImageCallback(this));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 30 is accepted as well as RESULT_OK; any other result leaves the form as it
        // was.
        if(resultCode == RESULT_OK || resultCode == 30)
        {
            if (requestCode == 30) {// 选择位置
                if (data != null) {
                    locationName = data.getExtras().getString("name");
                    locationType = data.getExtras().getInt("type");
                    latitude = data.getExtras().getDouble("lat");
                    longitude = data.getExtras().getDouble("lng");
                    positionText.setText(locationName);
                    positionText.setTextColor(getResources().getColor(R.color.text_create_group));
                }
            } else if (requestCode == 31) {// 选择群头像
                if (data != null) {
                    groupImageUrl = data.getExtras().getString("URL");
                    loadImage(groupImageUrl);
                }
            } else if (requestCode == 32) {// 选择群类型
                String groupTypeString = data.getStringExtra("type");
                groupType = data.getIntExtra("typeId", 0);
                groupTypeText.setText(groupTypeString);
                groupTypeText.setTextColor(getResources().getColor(R.color.text_create_group));
            } else if (requestCode == 10) {// 拍照
                // File.length returns 0 for a missing or empty file, so a cancelled capture skips
                // the crop. Otherwise a media-scan broadcast registers the photo before it is
                // cropped.
                if (imageFile.length() != 0) {
                    sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                            Uri.fromFile(imageFile)));
                    cropImage(imagePath, 200);
                }
            } else if (requestCode == 11) {// 从相册中选择图片
                if (data != null) {
                    if (data.getData() != null) {
                        // Resolves the picked URI through the MediaStore DATA column. With no
                        // cursor the URI's own path is used instead, and an empty cursor leads to
                        // no crop.
                        String[] pojo = { MediaStore.Images.Media.DATA };
                        Cursor cursor = getContentResolver().query(data.getData(), pojo, null, null,
                                null);
                        if (cursor == null) {
                            String path = data.getData().getPath();
                            if (path != null && !path.equals("")) {
                                cropImage(path, 200);
                            } else {
                                ToastUtils.show((Context) this, (Object) "图片路径不存在");
                            }
                        } else {
                            if (cursor.moveToFirst()) {
                                int columnIndex = cursor.getColumnIndexOrThrow(pojo[0]);
                                String path = cursor.getString(columnIndex);
                                cropImage(path, 200);
                            }
                            cursor.close();
                        }
                    }
                }
            } else if (requestCode == 12) {// 裁剪图片
                if (data != null) {
                    cropPath = data.getStringExtra("path");
                    imageChanged = true;
                    String url = "file://" + cropPath;
                    loadImage(url);
                }
            } else if (requestCode == 100) {// 权限请求返回
                // Reply from the permission screen. A camera entry of 0 in the PermissionResult
                // map is treated as granted and opens the camera now; any other value shows how to
                // enable the permission in settings.
                if (data != null && data.hasExtra("data")) {
                    Bundle extras = data.getBundleExtra("data");
                    String[] permissions = extras.getStringArray("permission");
                    PermissionResult result = (PermissionResult) extras.getSerializable("result");
                    if (permissions != null && result != null && permissions.length > 0) {
                        if (permissions[0].equals(Manifest.permission.CAMERA)) {
                            int camera = (Integer) result.getResults().get(permissions[0]);
                            if (camera == 0) {
                                openCamera();
                            } else {
                                ToastUtils.show(getApplicationContext(), (Object) "没有该权限，请到设置-应用-权限中开启权限");
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Passes the source path to CutImageActivity under request code 12, whose reply is handled in
     * the crop branch of onActivityResult.
     */
    private void cropImage(String path, int maxDiameter) {
        Intent intent = new Intent();
        intent.setClass(EditGroupInfoActivity.this, CutImageActivity.class);
        intent.putExtra("path", path);
        startActivityForResult(intent, 12);
    }

    /**
     * Sends all current field values under groupId; after a successful upload, groupImageUrl
     * already holds the new server URL.
     */
    final void updateGroup() {
        GroupApi.editGroup(groupId, groupName, groupImageUrl, intro, locationName, longitude,
                latitude, locationType, groupType, new UpdateGroupCallback(this));
    }
    
    /**
     * Re-enables the submit button and restores its label so the form can be sent again.
     */
    final void resetEditButton() {
        submitButton.setEnabled(true);
        submitButton.setText("完成编辑");
    }
    
    private void loadImage(String photoUrl) {
        Glide.with(this)
                .load(photoUrl)
                .placeholder(R.drawable.ic_group_default_head)
                .into(groupImageView);
    }
    
    /**
     * Created by a field initializer during construction, so it exists before initViews attaches
     * it in onCreate.
     */
    private View.OnClickListener clickListener = new EditGroupClickListener(this);
    
    /**
     * Only StatsCode 200 continues to updateGroup with the returned URL. Another code shows the
     * server message, a null parse shows a generic failure, and both re-enable the button through
     * resetEditButtonAfterError.
     */
    final void handleUploadHeadResponse(String responseData) {
        com.google.gson.Gson gson = new com.google.gson.Gson();
        GroupPhotoEntity photo = gson.fromJson(responseData, GroupPhotoEntity.class);
        if (photo != null) {
            if (photo.StatsCode == 200) {
                groupImageUrl = photo.Data.Url;
                updateGroup();
            } else {
                ToastUtils.show(getApplicationContext(), (Object) photo.Message);
                resetEditButtonAfterError();
            }
            
        } else {
            ToastUtils.show(getApplicationContext(), (Object) "上传群头像失败");
            resetEditButtonAfterError();
        }
    }
    
    private void resetEditButtonAfterError() {
        submitButton.setEnabled(true);
        submitButton.setText("完成修改");
    }

    /**
     * The state map starts the camera entry at 0. When checkPermissions returns false, the camera
     * opens immediately; otherwise the answer comes back as request code 100.
     */
    final void checkCameraPermission() {
        String[] permission = new String[] { Manifest.permission.CAMERA };

        HashMap<String, Object> state = new HashMap<String, Object>();
        state.put(permission[0], 0);
        boolean checkResult = PermissionUtil.checkPermissions(this, permission, state, 100);
        if (!checkResult) {
            openCamera();
        }
    }
    
    /**
     * EXTRA_OUTPUT makes the camera write to imageFile, which the request-10 branch then checks. A
     * SecurityException gets a specific message, and any other failure, such as no activity
     * handling the capture intent, gets a generic one.
     */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getUriForFile(this, imageFile));
        intent.putExtra("camerasensortype", 0);
        try {
            startActivityForResult(intent, 10);
        }  catch (SecurityException e) {
            e.printStackTrace();
            ToastUtils.show((Context) this, (Object) getString(R.string.system_donot_allow_taking_pictures));
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show((Context) this, (Object) "无法打开相机");
        }
    }
}
