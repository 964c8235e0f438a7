/*
 * Builds a form for creating a group. The grade and member limit come from the launching intent,
 * and each picker (location, group type, cover image) reports back through onActivityResult, keyed
 * by request code. A cover arrives either as a URL under request 31 or from the camera or album,
 * and both of those go through the crop screen before landing in photoUrl. submitForm validates
 * the fields, disables the button and Base64-encodes the image for GroupApi.uploadImage.
 * handleUploadHeadResponse then swaps photoUrl for the server URL and calls createGroup, and
 * handleCreateGroupResponse either finishes with RESULT_OK or re-enables the button.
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
import android.widget.LinearLayout;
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
import com.dortavel.entity.JsonResponse;
import com.dortavel.group.entity.GroupPhotoEntity;
import com.dortavel.util.ToastUtils;
import com.dortavel.widget.FontTextView;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import dortavel.com.yituimageutil.ImageUtil;
import dortavel.com.yituimageutil.entity.ImageResult;

public class CreateGroupActivity extends BaseActivity {
    /**
     * Camera output target. Its path is fixed once in initViews, so every photo taken in one
     * activity instance goes to the same file, and handleCameraResult checks the file's length to
     * tell whether anything was written.
     */
    private File imageFile;
    private String imagePath;
    
    /**
     * Read from the launching intent's extras and only shown in the header labels here; both stay
     * 0 when the intent has no extras.
     */
    public int grade;
    public int memberLimit;
    private ImageButton backButton;
    private FontTextView titleView;
    private FontTextView gradeView;
    private FontTextView memberNumView;
    EditText groupNameEdit;
    ImageButton clearNameButton;
    private RelativeLayout positionLayout;
    private RelativeLayout groupTypeLayout;
    private LinearLayout moreLayout;
    private FontTextView positionText;
    private FontTextView groupTypeText;
    private EditText remarkEdit;
    private Button createButton;
    private ImageView groupImageView;
    
    ActionSheetDialog photoDialog;
    /**
     * Holds the chosen cover: the bare crop path after request 12, a URL after request 31, and the
     * server URL once the upload succeeds. submitForm refuses to submit while it is empty.
     */
    private String photoUrl;
    
    private String[] dialogItems = new String[] { "拍照", "相册选择", "取消" };
    
    private String groupName;
    private String intro;
    private String locationName;
    private int locationType;
    /**
     * 0 means no type has been chosen, and submitForm rejects the form until a group-type result
     * sets a non-zero typeId.
     */
    private int groupType;
    /**
     * Both stay 0 until a location result arrives. submitForm checks only locationName, so the
     * coordinates are sent exactly as the picker returned them.
     */
    private double latitude = 0;
    private double longitude = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group);
        initViews();
        initData();
    }
    
    private void initViews() {
        groupImageView = (ImageView) findViewById(R.id.imgv_group);
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (FontTextView) findViewById(R.id.tv_title);
        gradeView = (FontTextView) findViewById(R.id.tv_group_grade);
        memberNumView = (FontTextView) findViewById(R.id.tv_group_num);
        groupNameEdit = (EditText) findViewById(R.id.et_group_name);
        clearNameButton = (ImageButton) findViewById(R.id.imgbtn_group_name_clear);
        positionLayout = (RelativeLayout) findViewById(R.id.rlyt_position);
        groupTypeLayout = (RelativeLayout) findViewById(R.id.rlyt_group_type);
        moreLayout = (LinearLayout) findViewById(R.id.llyt_more);
        positionText = (FontTextView) findViewById(R.id.tv_position);
        groupTypeText = (FontTextView) findViewById(R.id.tv_group_type);
        remarkEdit = (EditText) findViewById(R.id.et_remark);
        createButton = (Button) findViewById(R.id.btn_create_group);
        groupImageView.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        positionLayout.setOnClickListener(clickListener);
        groupTypeLayout.setOnClickListener(clickListener);
        clearNameButton.setOnClickListener(clickListener);
        createButton.setOnClickListener(clickListener);
        moreLayout.setOnClickListener(clickListener);

        groupNameEdit.addTextChangedListener(new GroupNameWatcher(this));

        photoDialog = new ActionSheetDialog(this, dialogItems, com.dortavel.common.R.style.notitle_dialog);
        // The camera target path is built once per activity, under the storage root's
        // dongdong/image folder, with a time-stamped name.
        imagePath = FileUtil.getStoragePath() + "/dongdong/image/" + createImageFileName();
        imageFile = new File(imagePath);
        photoDialog.setOnItemClickListener(new CreateGroupDialogItemListener(this));
        
    }
    
    /**
     * The quotes keep IMG literal, so the result is IMG_ followed by the current yyyyMMdd_HHmmss
     * stamp and .jpg; two calls within the same second give the same name.
     */
    private String createImageFileName() {
        Date now = new Date(System.currentTimeMillis());
        SimpleDateFormat simpleDate = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        String time = simpleDate.format(now);
        return time + ".jpg";
    }
    
    private void initData() {
        titleView.setText("建群");
        
        // Without extras, the labels keep their layout text and grade and memberLimit stay 0.
        if (getIntent().getExtras() != null) {
            grade = getIntent().getExtras().getInt("CreateGroupGrade");
            memberLimit = getIntent().getExtras().getInt("GroupMemberLimit");
            gradeView.setText("等级" + grade);
            memberNumView.setText("限" + memberLimit + "人");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 30 is accepted alongside RESULT_OK. Any other result, such as a cancelled
        // picker, is ignored, so no field changes.
        if (resultCode == RESULT_OK || resultCode == 30)
        {
            switch (requestCode) {
                case 10://拍照
                    handleCameraResult();
                    break;
                case 11://从相册选择
                    handleAlbumResult(data);
                    break;
                case 12://裁剪图片
                    handleCropResult(data);
                    break;
                case 30://选择位置
                    handleLocationResult(data);
                    break;

                case 31://选择群头像
                    handleImageUrlResult(data);
                    break;
                
                case 32://选择群类型
                    handleGroupTypeResult(data);
                    break;
                // Reply from the permission screen. The bundle under data carries the requested
                // permission names and a PermissionResult; a camera entry of 0 is treated as
                // granted, and the camera opens now rather than back when checkCameraPermission
                // ran.
                case 100:// 权限请求返回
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
                    break;
                default:
                    break;
            }
        }
    }
    
    private void handleCameraResult() {
        // File.length returns 0 for both a missing file and an empty one, so a cancelled capture
        // skips the crop. Otherwise a media-scan broadcast registers the photo before it is
        // cropped.
        if (imageFile.length() != 0) {
            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                    Uri.fromFile(imageFile)));
            cropImage(imagePath, 200);
        }
    }
    
    private void handleLocationResult(Intent data) {
        // Copies the name, type and coordinates from the location picker; the colour change marks
        // the row as filled in.
        locationName = data.getExtras().getString("name");
        locationType = data.getExtras().getInt("type");
        latitude = data.getExtras().getDouble("lat");
        longitude = data.getExtras().getDouble("lng");
        positionText.setText(locationName);
        positionText.setTextColor(getResources().getColor(R.color.text_create_group));
    }
    
    private void handleImageUrlResult(Intent data) {
        photoUrl = data.getExtras().getString("URL");
        loadImage(photoUrl);
    }
    
    private void handleGroupTypeResult(Intent intent) {
        String groupTypeString = intent.getStringExtra("type");
        groupType = intent.getIntExtra("typeId", 0);
        groupTypeText.setText(groupTypeString);
        groupTypeText.setTextColor(getResources().getColor(R.color.text_create_group));
    }
    
    /**
     * Passes the source path to CutImageActivity under request code 12, whose reply is read by
     * handleCropResult.
     */
    private void cropImage(String path, int maxDiameter) {
        Intent intent = new Intent();
        intent.setClass(CreateGroupActivity.this, CutImageActivity.class);
        intent.putExtra("path", path);
        startActivityForResult(intent, 12);
    }
    
    /**
     * Resolves the picked URI to a file path through the MediaStore DATA column. When the resolver
     * returns no cursor, the URI's own path is used instead; an empty cursor leads to no crop at
     * all, and the cursor is closed once read.
     */
    private void handleAlbumResult(Intent data) {
        if (data.getData() != null) {
            String[] pojo = { MediaStore.Images.Media.DATA };
            Cursor cursor = getContentResolver().query(data.getData(), pojo, null, null, null);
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
    
    private void handleCropResult(Intent data) {
        photoUrl = data.getStringExtra("path");
        String url = "file://" + photoUrl;
        loadImage(url);
    }
    
    private void loadImage(String photoUrl) {
        Glide.with(this)
                .load(photoUrl)
                .placeholder(R.drawable.ic_group_default_head)
                .into(groupImageView);
    }

    /**
     * 按钮恢复为能点击的状态
     */
    final void resetCreateButton() {
        // Every failure path in the upload and create handling comes here, undoing the disable
        // done in submitForm.
        createButton.setEnabled(true);
        createButton.setText(getResources().getString(R.string.sure_create_group));
    }
    
    /**
     * Parses the upload reply into GroupPhotoEntity. Only StatsCode 200 continues to createGroup
     * with the returned URL; any other code shows the server message, a null parse shows a generic
     * failure, and both re-enable the button.
     */
    private void handleUploadHeadResponse(String responseData) {
        
        com.google.gson.Gson gson = new com.google.gson.Gson();
        GroupPhotoEntity photo = gson.fromJson(responseData, GroupPhotoEntity.class);
        if (photo != null) {
            if (photo.StatsCode == 200) {
                photoUrl = photo.Data.Url;
                createGroup();
            } else {
                ToastUtils.show(getApplicationContext(), (Object) photo.Message);
                resetCreateButton();
            }
        } else {
            ToastUtils.show(getApplicationContext(), (Object) "上传群头像失败");
            resetCreateButton();
        }
    }
    
    private void handleCreateGroupResponse(String responseData) {
        
        // The Type supplied by CreateGroupResponseToken gives Gson the full target type of the
        // reply.
        Type type2 = new CreateGroupResponseToken(this).getType();
        com.google.gson.Gson gson2 = new com.google.gson.Gson();
        JsonResponse response = (JsonResponse) gson2.fromJson(responseData, type2);
        
        // Success opens the result screen and returns RESULT_OK to the caller. On failure the
        // message is shown and the button is re-enabled so the user can submit again.
        if (response == null) {
            resetCreateButton();
        } else if (response.StatsCode == 200) {
            Intent intent = new Intent(this, CreateGroupResultActivity.class);
            startActivity(intent);
            Intent result = new Intent();
            setResult(RESULT_OK, result);
            finish();
        } else {
            ToastUtils.show((Context) this, (Object) response.Message);
            ToastUtils.recordEvent(this, 1, 0, 0, "");
            resetCreateButton();
        }
    }

    /**
     * Checks run in order and stop at the first failure: presence of name, location, intro, type
     * and image, then lengths on the trimmed text. For example, a name of "  a " trims to length 1
     * and fails the 2–12 rule, and a 9-character intro fails the 10–200 rule. Only a fully valid
     * form disables the button, which blocks a second submit while the upload is pending.
     */
    final void submitForm() {
        
        groupName = groupNameEdit.getText().toString().trim();
        intro = remarkEdit.getText().toString().trim();
        if (TextUtils.isEmpty(groupName)) {
            ToastUtils.show((Context) this, (Object) "请填写群名称");
        } else if (TextUtils.isEmpty(locationName)) {
            ToastUtils.show((Context) this, (Object) "请设置位置");
        } else if (TextUtils.isEmpty(intro)) {
            ToastUtils.show((Context) this, (Object) "请填写群介绍");
        } else if (groupType == 0){
            ToastUtils.show((Context) this, (Object) "请选择群类型");
        } else if (TextUtils.isEmpty(photoUrl)) {
            ToastUtils.show((Context) this, (Object) "请选择群图片");
        } else if (groupName.length() < 2 || groupName.length() > 12) {
            ToastUtils.show((Context) this, (Object) "请输入2-12位的群名称");
        } else if (intro.length() < 10 || intro.length() > 200) {
            ToastUtils.show((Context) this, (Object) "请输入10-200字的群介绍");
        } else {
            createButton.setEnabled(false);
            createButton.setText("申请中");
            uploadImage();
        }
    }
    
    /**
     * Encodes photoUrl to Base64 with max width and height 1024 and quality 70. A non-empty error,
     * or an exception while starting the request, re-enables the button; otherwise the reply goes
     * to CreateGroupImageCallback.
     */
    private void uploadImage() {
        ImageUtil imageUtil = ImageUtil.builder(getApplicationContext())
                .maxWidth(1024)
                .maxHeight(1024)
                .quality(70)
                .scale(1.f)
                .build();
        
        ImageResult result = imageUtil.toBase64(photoUrl);

        if (!TextUtils.isEmpty(result.error)) {
            ToastUtils.show(getApplicationContext(), (Object) "上传图片失败!");
            resetCreateButton();
        } else {
            try {
                GroupApi.uploadImage((String) result.imageData, new CreateGroupImageCallback(this));
            } catch (Exception e) {
                e.printStackTrace();
                resetCreateButton();
            }
        }
    }
    
    /**
     * Sends the collected fields, with photoUrl by now holding the uploaded image's server URL; it
     * is reached from handleUploadHeadResponse after a 200 upload.
     */
    private void createGroup() {
        GroupApi.createGroup(groupName, intro, locationName, locationType, latitude, longitude,
                photoUrl, groupType, new CreateGroupCallback(this));
    }
    
    /**
     * The state map starts the camera entry at 0. When checkPermissions returns false, the camera
     * opens immediately; otherwise the answer arrives later as request code 100 in
     * onActivityResult.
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
     * EXTRA_OUTPUT makes the camera write to imageFile, which handleCameraResult reads under
     * request code 10. A SecurityException gets a specific message, and any other failure, such as
     * no activity handling the capture intent, gets a generic one.
     */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getUriForFile(this, imageFile));
        intent.putExtra("camerasensortype", 0);
        try {
            startActivityForResult(intent, 10);
        } catch (SecurityException e) {
            e.printStackTrace();
            ToastUtils.show((Context) this, (Object) getString(R.string.system_donot_allow_taking_pictures));
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show((Context) this, (Object) "无法打开相机");
        }
    }
    
    /**
     * Created by a field initializer, which runs during construction, so it already exists when
     * initViews attaches it in onCreate.
     */
    private View.OnClickListener clickListener = new CreateGroupClickListener(this);
    
}
