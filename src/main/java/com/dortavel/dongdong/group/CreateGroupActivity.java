/*
 * Runs the screen for creating a group: it gathers a name, an introduction, a position, a group
 * type and a picture, then submits them in two network steps. The picture comes from the camera or
 * the gallery after a permission check, and is cropped by CutBackgroundImageActivity. Each pick
 * comes back through onActivityResult, which routes it by request code to a handler that fills a
 * field and updates the views. On submit, invokeCreateGroup validates the fields and compresses
 * and uploads the picture. Only a successful upload calls createGroup, because the server URL it
 * returns replaces the local path in url. The button stays disabled from submit until success, or
 * until resetCreateButton runs on a failure path.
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
import android.widget.LinearLayout;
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
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LifecycleUtils;
import com.dortavel.widget.FontTextView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import id.zelory.compressor.Compressor;

public class CreateGroupActivity extends BaseActivity
{
    private static final String TAG = CreateGroupActivity.class.getSimpleName();
    private ImageView imgv_group;
    private ImageButton imgbtn_back, imgbtn_group_name_clear;
    private FontTextView tv_title, tv_group_grade, tv_group_num, tv_position, tv_group_type;
    private EditText et_group_name, et_remark;
    private RelativeLayout rlyt_position, rlyt_group_type;
    private LinearLayout llyt_more;
    private Button btn_create_group;
    private ActionSheetDialog dialog;
    /**
     * Read from the launching intent's extras in InitData; they stay 0 when there are no extras,
     * and Bundle.getInt also gives 0 for a missing key.
     */
    public int CreateGroupGrade, GroupMemberLimit;
    /**
     * Request codes for the picture flow; onActivityResult switches on these together with 30, 31,
     * 32 and the permission codes 100 and 101.
     */
    private static final int PHOTO_REQUEST_TAKEPHOTO = 10;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 11;// 相册
    private static final int PHOTO_REQUEST_CUT = 12;// 结果
    /**
     * Fixed in InitUI when the activity starts, so every photo taken on this screen is written to
     * the same file path.
     */
    private File take_tempFile;
    private String take_path;
    private String groupname, position;
    private String remark;

    /**
     * Position type from onPositionResult, sent to createGroup; it is separate from typeId, the
     * group category.
     */
    private int type;
    private String[] dialog_text = {"拍照", "相册选择", "取消"};// 弹窗选择
    /**
     * Stay 0 until a position result arrives; invokeCreateGroup checks position but not these
     * coordinates.
     */
    private double lat = 0, lng = 0;
    /**
     * Holds different things over time: the cropped local path, or the "URL" extra from request
     * 31, and after a successful upload the server URL that createGroup sends.
     */
    private String url;
    /**
     * 0 means no type chosen yet; invokeCreateGroup rejects 0, and getIntExtra falls back to 0
     * when the result has no typeId.
     */
    private int typeId;//群分类id

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group);
        // Views must be bound before InitData writes the title and limit labels into them.
        InitUI();
        InitData();
    }

    private void InitUI()
    {
        imgv_group = (ImageView) findViewById(R.id.imgv_group);
        imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
        tv_title = (FontTextView) findViewById(R.id.tv_title);
        tv_group_grade = (FontTextView) findViewById(R.id.tv_group_grade);
        tv_group_num = (FontTextView) findViewById(R.id.tv_group_num);
        et_group_name = (EditText) findViewById(R.id.et_group_name);
        imgbtn_group_name_clear = (ImageButton) findViewById(R.id.imgbtn_group_name_clear);
        rlyt_position = (RelativeLayout) findViewById(R.id.rlyt_position);
        rlyt_group_type = (RelativeLayout) findViewById(R.id.rlyt_group_type);
        llyt_more = (LinearLayout) findViewById(R.id.llyt_more);
        tv_position = (FontTextView) findViewById(R.id.tv_position);
        tv_group_type = (FontTextView) findViewById(R.id.tv_group_type);
        et_remark = (EditText) findViewById(R.id.et_remark);
        btn_create_group = (Button) findViewById(R.id.btn_create_group);

        imgv_group.setOnClickListener(clickListener);
        imgbtn_back.setOnClickListener(clickListener);
        rlyt_position.setOnClickListener(clickListener);
        rlyt_group_type.setOnClickListener(clickListener);
        imgbtn_group_name_clear.setOnClickListener(clickListener);
        btn_create_group.setOnClickListener(clickListener);
        llyt_more.setOnClickListener(clickListener);

        et_group_name.addTextChangedListener(new TextWatcher()
        {

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override public void afterTextChanged(Editable s)
            {
                // Shows the clear button only while the name field has text, so clearing it, by
                // hand or with the button, hides it again.
                if(s.length() > 0)
                {
                    imgbtn_group_name_clear.setVisibility(View.VISIBLE);
                }
                else
                {
                    imgbtn_group_name_clear.setVisibility(View.GONE);
                }
            }
        });
        //初始化弹窗选择
        dialog = new ActionSheetDialog(this, dialog_text, R.style.notitle_dialog);
        // The file path is built once here, not each time the camera opens, which is why
        // take_tempFile is reused for every capture.
        String today = getPhotoFileName();
        take_path = FileUtils.getStoragePath(getApplication()) + "/dongdong/image/" + today;
        take_tempFile = new File(take_path);
        dialog.setItemSelectListener(new ActionSheetDialog.ItemSelectListener()
        {
            @Override public void selectItem(int whichButton)
            {
                // Index 0 is the camera and 1 the gallery; index 2, the cancel entry, matches no
                // case and only dismisses the sheet below.
                switch (whichButton)
                {
                    case 0:
                        //拍照
                        checkPhotoPermission();
                        break;
                    case 1:
                        //相册选择
                        checkAlbumPermission();
                        break;
                }
                if(dialog.isShowing())
                {
                    dialog.dismiss();
                }
            }
        });
    }

    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.imgbtn_back:
                    finish();
                    break;
                case R.id.imgv_group:
                    // Dismissing first keeps a repeated tap from stacking a second show on a sheet
                    // that is already open.
                    if(dialog.isShowing())
                    {
                        dialog.dismiss();
                    }
                    dialog.show();
                    break;
                case R.id.imgbtn_group_name_clear:
                    et_group_name.setText("");
                    break;
                case R.id.rlyt_group_type:
                    IntentNavigator.startGroupType(CreateGroupActivity.this);
                    break;
                case R.id.rlyt_position:
                    IntentNavigator.startGroupPositionSearch(CreateGroupActivity.this);
                    break;
                case R.id.btn_create_group:
                    invokeCreateGroup();
                    break;
                case R.id.llyt_more:
                    IntentNavigator.startBrowser(CreateGroupActivity.this, "http://m.example/GroupShare/more.html");
                    break;
            }
        }
    };

    private String getPhotoFileName()
    {
        Date date = new Date(System.currentTimeMillis());
        // Quoted IMG is literal text, so the name is IMG_ followed by an eight-digit date, an
        // underscore, a six-digit time and .jpg; two names made within the same second are equal.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    private void InitData()
    {
        tv_title.setText("建群");
        // With no extras, the grade and limit labels keep whatever text the layout gives them, and
        // both fields stay 0.
        if(getIntent().getExtras() == null) return;
        CreateGroupGrade = getIntent().getExtras().getInt("CreateGroupGrade");
        GroupMemberLimit = getIntent().getExtras().getInt("GroupMemberLimit");
        tv_group_grade.setText("等级" + CreateGroupGrade);
        tv_group_num.setText("限" + GroupMemberLimit + "人");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Result code 30 is let through as well as RESULT_OK, so a screen that answers with 30
        // still reaches the switch below.
        if(resultCode != Activity.RESULT_OK && resultCode != 30)
        {
            //操作没有成功，直接返回
            return;
        }
        switch (requestCode)
        {
            case PHOTO_REQUEST_TAKEPHOTO:
                onTakePhotoResult();
                break;
            case PHOTO_REQUEST_GALLERY:
                onSelectPictureResult(data);
                break;
            case PHOTO_REQUEST_CUT:
                onCutPictureResult(data);
                break;
            case 100:
            {
                //照相机权限
                if(null != data && data.hasExtra("data"))
                {
                    Bundle bundle = data.getBundleExtra("data");
                    String[] permissionArr = bundle.getStringArray("permission");
                    PermissionResult result = (PermissionResult) bundle.getSerializable("result");
                    if(null != permissionArr && null != result && permissionArr.length > 0)
                    {
                        // Only the first requested permission is checked, and its map value is
                        // unboxed as an Integer, which matches the single CAMERA entry that
                        // checkPhotoPermission requests.
                        if(permissionArr[0].equals(Manifest.permission.CAMERA))
                        {
                            if((Integer) result.getResults().get(permissionArr[0]) == PackageManager.PERMISSION_GRANTED)
                            {
                                openCamera();
                            }
                            else
                            {
                                IntentNavigator.showToast(getApplicationContext(), "没有该权限，请到设置-应用-权限中开启权限");
                            }
                        }
                    }
                }
            }
            break;
            case 101:
            {
                //相册权限
                if(null != data && data.hasExtra("data"))
                {
                    Bundle bundle = data.getBundleExtra("data");
                    String[] permissionArr = bundle.getStringArray("permission");
                    PermissionResult result = (PermissionResult) bundle.getSerializable("result");
                    if(null != permissionArr && null != result && permissionArr.length > 0)
                    {
                        // Starts as granted and turns false if either READ_EXTERNAL_STORAGE or
                        // WRITE_EXTERNAL_STORAGE is denied. Other permissions in the array are
                        // ignored, and unlike the camera case a denial here shows no toast.
                        boolean hasPermissionFlag = true;
                        for (String permission : permissionArr)
                        {
                            if(permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE) &&
                                    (Integer) result.getResults().get(permission) == PackageManager.PERMISSION_DENIED)
                            {
                                hasPermissionFlag = false;
                            }
                            if(permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                                    (Integer) result.getResults().get(permission) == PackageManager.PERMISSION_DENIED)
                            {
                                hasPermissionFlag = false;
                            }
                        }
                        if(hasPermissionFlag)
                        {
                            openAlbum();
                        }
                    }
                }
            }
            break;
            case 30:
                onPositionResult(data);
                break;
            case 31:
                onChangePicResult(data);
                break;
            case 32:
                onGroupTypeResult(data);
                break;
        }

    }

    private void onTakePhotoResult()
    {
        // A zero length means the camera wrote nothing to the file, for example when the capture
        // did not finish, so no copy or crop is started.
        if(take_tempFile.length() != 0)
        {
            // The photo is copied into the public pictures folder before cropping, and the crop
            // screen reads the original temp path.
            ImageUtils.copyToPictures(getApplication(), take_tempFile, Uri.fromFile(take_tempFile), 0, "dongdong");
            startPhotoZoom(take_path, 200);
        }
    }

    private void onPositionResult(Intent data)
    {
        // Fires for request code 30; the extras must hold the place name, its int type and
        // lat/lng, or these calls fail on a null bundle.
        position = data.getExtras().getString("name");
        type = data.getExtras().getInt("type");
        lat = data.getExtras().getDouble("lat");
        lng = data.getExtras().getDouble("lng");
        tv_position.setText(position);
        // The color change marks the label as a chosen value rather than the layout's placeholder.
        tv_position.setTextColor(getResources().getColor(R.color.text_create_group));
    }

    private void onChangePicResult(Intent data)
    {
        // Request 31 puts the "URL" extra straight into url and the image view, skipping the crop
        // step.
        url = data.getExtras().getString("URL");
        getGroupPic(url);
    }

    private void onGroupTypeResult(Intent data)
    {
        // This local String is the display name of the category and shadows the int field type,
        // which holds the position type.
        String type = data.getStringExtra("type");
        typeId = data.getIntExtra("typeId", 0);
        tv_group_type.setText(type);
        tv_group_type.setTextColor(getResources().getColor(R.color.text_create_group));
    }

    /**
     * 已知路径的Uri裁剪
     */
    private void startPhotoZoom(String url, int outputSize)
    {
        Intent intent = new Intent();
        intent.setClass(CreateGroupActivity.this, CutBackgroundImageActivity.class);
        // Only the path is passed; outputSize is not sent to the crop screen.
        intent.putExtra("path", url);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    private void onSelectPictureResult(Intent data)
    {
        // Queries the MediaStore DATA column to turn the picked content Uri into a file path,
        // because upLoadGroupPic later opens url as a File.
        if(data.getData() == null) return;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(data.getData(), proj, null, null, null);
        // With no cursor from the resolver, the Uri's own path is used instead; an empty or null
        // path stops with a toast.
        if(cursor == null)
        {
            String path = data.getData().getPath();
            if(path == null || path.equals(""))
            {
                IntentNavigator.showToast(CreateGroupActivity.this, "图片路径不存在");
                return;
            }
            startPhotoZoom(path, 200);

        }
        else
        {
            // An empty cursor starts no crop, but the cursor is still closed below.
            if(cursor.moveToFirst())
            {
                int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                String path = cursor.getString(index);

                startPhotoZoom(path, 200);
            }
            cursor.close();
        }
    }

    private void onCutPictureResult(Intent data)
    {
        url = data.getStringExtra("path");
        getGroupPic("file://" + url);
    }


    private void getGroupPic(String url)
    {
        // The placeholder shows while Glide loads, and stays in place if the load fails.
        Glide.with(this).load(url).placeholder(R.drawable.ic_group_default_head).into(imgv_group);
    }

    private void resetCreateButton()
    {
        // Undoes the disabled state and the pending label that invokeCreateGroup sets, so the user
        // can submit again after a failure.
        btn_create_group.setEnabled(true);
        btn_create_group.setText(getResources().getString(R.string.sure_create_group));
    }

    private void onUploadGroupPhotoSuccess(String result)
    {
        GroupPhotoEntity upload_photo_entity = new Gson().fromJson(result, GroupPhotoEntity.class);
        if(null != upload_photo_entity)
        {
            // StatsCode 200 is the upload's success code; the returned Data.Url replaces the local
            // path in url before createGroup runs, so the group is created with the server copy.
            if(upload_photo_entity.StatsCode == 200)
            {
                url = upload_photo_entity.Data.Url;
                //创建群
                createGroup();
            }
            else
            {
                IntentNavigator.showToast(getApplicationContext(), upload_photo_entity.Message);
                resetCreateButton();
            }
        }
        else
        {
            // A null parse result is reported as an upload failure, and the button is enabled
            // again.
            IntentNavigator.showToast(getApplicationContext(), "上传群头像失败");
            resetCreateButton();
        }
    }

    private void onCreateGroupSuccess(String result)
    {
        // StatsCode 200 means the group was created. Any other code shows the server message,
        // opens the user's group list and keeps this screen with the button re-enabled.
        JsonResponse<Object, Object> jsonResponse =
                new Gson().fromJson(result, new TypeToken<JsonResponse<Object, Object>>() {}.getType());
        if(jsonResponse == null)
        {
            // A response that parses to null re-enables the button without any message.
            resetCreateButton();
        }
        else if(jsonResponse.StatsCode == 200)
        {
            // The result screen is started before finish, and RESULT_OK with an empty intent tells
            // the launching screen that a group was made.
            startActivity(new Intent(CreateGroupActivity.this, CreateGroupResultActivity.class));
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        }
        else
        {
            IntentNavigator.showToast(this, jsonResponse.Message);
            IntentNavigator.startMyGroup(this, 1, 0, 0, "");
            resetCreateButton();
        }
    }

    private void invokeCreateGroup()
    {

        // Both texts are trimmed first, so an entry of only spaces counts as empty, and the length
        // limits below apply to the trimmed text.
        groupname = et_group_name.getText().toString().trim();
        remark = et_remark.getText().toString().trim();
        if(TextUtils.isEmpty(groupname))
        {
            IntentNavigator.showToast(this, "请填写群名称");
            return;
        }
        // The order of checks decides which message appears first: missing fields before length
        // limits. For example, an empty position is reported even when the name is too short.
        if(TextUtils.isEmpty(position))
        {
            IntentNavigator.showToast(this, "请设置位置");
            return;
        }
        if(TextUtils.isEmpty(remark))
        {
            IntentNavigator.showToast(this, "请填写群介绍");
            return;
        }
        if(typeId == 0)
        {
            IntentNavigator.showToast(this, "请选择群类型");
            return;
        }
        if(TextUtils.isEmpty(url))
        {
            IntentNavigator.showToast(this, "请选择群图片");
            return;
        }
        // The range is inclusive: a 2-character name passes, while 1 or 13 characters fail.
        // Likewise the remark check rejects 9 characters and accepts 10 through 200.
        if(groupname.length() < 2 || groupname.length() > 12)
        {
            IntentNavigator.showToast(this, "请输入2-12位的群名称");
            return;
        }
        if(remark.length() < 10 || remark.length() > 200)
        {
            IntentNavigator.showToast(this, "请输入10-200字的群介绍");
            return;
        }
        //创建群按钮暂不可点击
        btn_create_group.setEnabled(false);
        btn_create_group.setText("申请中");
        upLoadGroupPic();
    }


    /**
     * 上传图片
     */
    private void upLoadGroupPic()
    {
        // Despite its name, this variable ends up holding the Base64 text of the compressed image,
        // not a file path.
        String path = "";
        try
        {
            // Compressor scales the picture to fit within 1024x1024 and writes it as WEBP at
            // quality 70 into the cache image folder. The path of that file is then encoded to
            // Base64 for the upload.
            path = BitmapUtils.bitmapToBase64(new Compressor(getApplicationContext())
                    .setMaxWidth(1024)
                    .setMaxHeight(1024)
                    .setQuality(70)
                    .setCompressFormat(Bitmap.CompressFormat.WEBP)
                    .setDestinationDirectoryPath(FileUtils.getStoragePath(getApplicationContext()) + "/dongdong/cache/image/")
                    .compressToFile(new File(url)).getPath());
        }
        catch (IOException e)
        {
            e.printStackTrace();
            IntentNavigator.showToast(getApplicationContext(), "上传图片失败!");
            resetCreateButton();
            return;
        }
        try
        {
            GroupApi.uploadImage(path, new StringObserver(){
                @Override public void onNext(String result)
                {
                    // Callbacks can arrive after the screen is destroyed; the check skips view and
                    // state updates on a dead activity.
                    if(LifecycleUtils.isActivityDead(CreateGroupActivity.this))
                    {
                        return;
                    }
                    onUploadGroupPhotoSuccess(result);
                }

                @Override public void onError(Throwable e)
                {
                    if(LifecycleUtils.isActivityDead(CreateGroupActivity.this))
                    {
                        return;
                    }
                    resetCreateButton();
                    NetworkUtils.showNetworkError(CreateGroupActivity.this);
                }

                @Override public void onCancel()
                {
                    // A cancelled upload only re-enables the button, with no message; this
                    // callback has no lifecycle check.
                    resetCreateButton();
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
            resetCreateButton();
        }
    }


    /**
     * 创建群
     */
    private void createGroup()
    {
        // Sends the field values as they stood when the upload finished; typeId is the category
        // and type is the position type from onPositionResult.
        GroupApi.createGroup(groupname, remark, position, type, lat, lng, url, typeId, new StringObserver(){
            @Override public void onNext(String result)
            {
                if(LifecycleUtils.isActivityDead(CreateGroupActivity.this))
                {
                    return;
                }
                onCreateGroupSuccess(result);
            }

            // On a network error the button is enabled again and url keeps the server URL set by
            // the upload step.
            @Override public void onError(Throwable e)
            {
                if(LifecycleUtils.isActivityDead(CreateGroupActivity.this))
                {
                    return;
                }
                resetCreateButton();
                NetworkUtils.showNetworkError(CreateGroupActivity.this);
            }
        });
    }

    /**
     * 检查拍照的权限
     */
    private void checkPhotoPermission()
    {
        String[] permission = {Manifest.permission.CAMERA};

        // Each permission is mapped to PERMISSION_GRANTED and passed to PermissionUtils with
        // request code 100, the code that onActivityResult handles for the camera.
        HashMap<String, Object> deniedResult = new HashMap<String, Object>();
        deniedResult.put(permission[0], PackageManager.PERMISSION_GRANTED);
        boolean showRationale = PermissionUtils.checkPermissions(this, permission, deniedResult, 100);
        // A false return opens the camera at once; otherwise the outcome comes back through
        // onActivityResult under code 100.
        if(!showRationale)
        {
            openCamera();
        }
    }

    /**
     * 打开相机拍照
     */
    private void openCamera()
    {
        Intent intent_take = new Intent("android.media.action.IMAGE_CAPTURE");
        // The camera writes into take_tempFile through a Uri built by FileUtils.getUriForFile;
        // onTakePhotoResult then checks that this file is not empty.
        intent_take.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getUriForFile(this, take_tempFile));
        // 开启摄像机朝向
        intent_take.putExtra("camerasensortype", 0);
        try
        {
            startActivityForResult(intent_take, PHOTO_REQUEST_TAKEPHOTO);
        }
        catch (SecurityException e)
        {
            e.printStackTrace();
            IntentNavigator.showToast(this, getString(R.string.system_donot_allow_taking_pictures));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            IntentNavigator.showToast(this, "无法打开相机");
        }
    }

    /**
     * 检查相册权限
     */
    private void checkAlbumPermission()
    {
        // Both storage permissions are requested with code 101, the same two that the loop in
        // onActivityResult checks for a denial.
        String[] permission = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        HashMap<String, Object> deniedResult = new HashMap<String, Object>(2);

        deniedResult.put(permission[0], PackageManager.PERMISSION_GRANTED);
        deniedResult.put(permission[1], PackageManager.PERMISSION_GRANTED);

        boolean showRationale = PermissionUtils.checkPermissions(this, permission, deniedResult, 101);
        if(!showRationale)
        {
            openAlbum();
        }
    }

    /**
     * 打开相册
     */
    private void openAlbum()
    {
        // The picked image comes back under PHOTO_REQUEST_GALLERY and is resolved to a file path
        // in onSelectPictureResult.
        Intent intent_gallery = new Intent(Intent.ACTION_PICK, null);
        intent_gallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent_gallery, PHOTO_REQUEST_GALLERY);
    }
}
