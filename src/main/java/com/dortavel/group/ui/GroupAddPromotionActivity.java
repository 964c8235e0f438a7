/*
 * Lets a user create or edit a group activity: a poster, title, start and end time, address,
 * details, a phone-required flag and detail images, all tied to a local draft row. onCreate
 * inserts a draft in state -1. When editing JSON is passed in, it fills the form and stores the
 * existing detail images as type-6 rows under that draft id. Camera photos return in
 * onActivityResult under request code 6 and are stored as type 6 (grid images) or type 5 (poster),
 * depending on pendingImageType; refreshImages then redraws from ImageDao. submit validates the
 * form, writes the entity as JSON into the draft in state 0 and passes the draft id to
 * GroupActivityHelper; back either asks to discard or deletes the draft and its image rows.
 */
package com.dortavel.group.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dortavel.base.BaseActivity;
import com.dortavel.bean.CachedImage;
import com.dortavel.circle.util.GroupActivityHelper;
import com.dortavel.common.permission.PermissionResult;
import com.dortavel.common.permission.PermissionUtil;
import com.dortavel.utils.DateUtil;
import com.dortavel.common.util.Logger;
import com.dortavel.common.util.file.FileUtil;
import com.dortavel.common.widget.ActionSheetDialog;
import com.dortavel.dao.helper.access.DraftDao;
import com.dortavel.dao.helper.dao.ImageDao;
import com.dortavel.dao.local.entity.DraftEntity;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.group.adapter.DynamicImageAdapter;
import com.dortavel.group.entity.GroupActivityEntity;
import com.dortavel.group.entity.GroupPromotionDetailsEntity;
import com.dortavel.group.entity.PromotionPic;
import com.dortavel.service.AppContext;
import com.dortavel.util.CameraUtil;
import com.dortavel.util.ToastUtils;
import com.dortavel.widget.ConfirmDialog;
import com.dortavel.widget.DateTimePicker;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.HeightBasedGridView;

import java.io.File;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import dortavel.com.yituimageutil.ImageUtil;

/**
 * 添加团队活动类
 */
public class GroupAddPromotionActivity extends BaseActivity {
    private ImageButton backButton;
    private FontTextView titleView;
    private FontTextView actionView;
    FontTextView startTimeView;
    FontTextView endTimeView;
    private EditText titleEdit;
    private EditText addressEdit;
    private EditText detailsEdit;
    private CheckBox needPhoneCheck;
    private LinearLayout startTimeLayout;
    private LinearLayout endTimeLayout;
    private LinearLayout posterLayout;
    private LinearLayout modifyPosterLayout;
    private ImageView addPicView;
    private HeightBasedGridView imagesGrid;
    private ImageView posterView;
    DynamicImageAdapter imageAdapter;
    ActionSheetDialog photoDialog;
    private String tempPhotoPath;
    private String compressedPath;
    /**
     * Reassigned from the adapter in submit and from ImageDao in checkExit, so it holds whichever
     * list was read last rather than a running selection.
     */
    LinkedList<CachedImage> selectedImages = new LinkedList<CachedImage>();
    /**
     * Labels for the photo action sheet; their order must match the positions handled by the
     * PhotoPickerCallback set in initViews.
     */
    private String[] dialogItems = new String[]{"拍照", "相册选择", "取消"};
    /**
     * Cache folder for camera shots and their compressed copies; initData creates it, and
     * saveImages and compressImage build the same path again from FileUtil.getRootPath().
     */
    private String imageCacheDir = FileUtil.getRootPath() + "/dongdong/image/cache/";
    private int groupId = 0;
    private String jsonData = "";
    DraftEntity draft = null;
    /**
     * Chooses where an image goes: 5 routes camera results and refreshes to the poster, 6 routes
     * them to the detail-image grid; any other value makes refreshImages redraw the grid and makes
     * onActivityResult ignore the photo.
     */
    int pendingImageType = 0;
    /**
     * Non-empty once showPoster has run; submit refuses to publish while it is null or empty.
     */
    String posterUrl = "";
    /**
     * Same pattern that isStartBeforeEnd and isStartAfterNow parse, so the current time formatted
     * here can be compared with the picked times.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    DateTimePicker startTimePicker;
    Calendar calendar = Calendar.getInstance();
    Calendar beginCalendar;
    DateTimePicker endTimePicker;
    Calendar endCalendar;
    /**
     * Snapshot of the loaded activity (left at defaults for a new one); checkExit compares its
     * toString with editedEntity's to decide whether anything changed.
     */
    private GroupActivityEntity originalEntity = new GroupActivityEntity();
    private GroupActivityEntity editedEntity = new GroupActivityEntity();
    InputMethodManager inputMethodManager = null;
    boolean isFirstShow = true;
    ConfirmDialog discardDialog;
    /**
     * Zero for a new activity; set from the loaded JSON when editing, sent back with submit, and
     * makes refreshImages always redraw the grid.
     */
    private int activityId;
    File photoFile;

    /**
     * create view
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up views, and initViews must run before
        // initData writes text into them.
        setContentView(R.layout.activity_group_publish_active);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initViews();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the poster or grid from the database whenever the screen returns to the
        // foreground.
        refreshImages();
    }

    @Override
    public void refresh(Object... params) {
        // Expects at least one parameter whose string form is an integer; only the key 999
        // triggers a reload.
        int key = Integer.parseInt(params[0].toString());
        if (key == 999) {
            refreshImages();
        }
    }

    Handler handler = new RefreshHandler(this);

    private void showPoster(String filePath) {
        posterUrl = filePath;
        posterLayout.setVisibility(View.GONE);
        if (filePath.contains("http://") || filePath.contains("https://")) {
            modifyPosterLayout.setVisibility(View.VISIBLE);
            com.bumptech.glide.Glide.with(this)
                    .load(filePath)
                    .placeholder(R.drawable.bg_default_img)
                    .into(posterView);
        } else {
            modifyPosterLayout.setVisibility(View.GONE);
            com.bumptech.glide.Glide.with(this)
                    .load("file://" + filePath)
                    .placeholder(R.drawable.bg_default_img)
                    .into(posterView);
        }
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (FontTextView) findViewById(R.id.tv_title);
        actionView = (FontTextView) findViewById(R.id.tv_action);
        startTimeView = (FontTextView) findViewById(R.id.tv_start_time);
        endTimeView = (FontTextView) findViewById(R.id.tv_end_time);
        titleEdit = (EditText) findViewById(R.id.edt_active_title);
        addressEdit = (EditText) findViewById(R.id.edt_address);
        detailsEdit = (EditText) findViewById(R.id.edt_details);
        needPhoneCheck = (CheckBox) findViewById(R.id.cb_need_phone);
        imagesGrid = (HeightBasedGridView) findViewById(R.id.gv_images);
        posterView = (ImageView) findViewById(R.id.imgv_poster);
        addPicView = (ImageView) findViewById(R.id.imgv_add_pic);
        startTimeLayout = (LinearLayout) findViewById(R.id.llyt_start_time);
        endTimeLayout = (LinearLayout) findViewById(R.id.llyt_end_time);
        posterLayout = (LinearLayout) findViewById(R.id.llyt_poster);
        modifyPosterLayout = (LinearLayout) findViewById(R.id.llyt_modify_poster);
        // Every clickable view shares one listener, which tells them apart by view.
        backButton.setOnClickListener(clickListener);
        actionView.setOnClickListener(clickListener);
        posterView.setOnClickListener(clickListener);
        addPicView.setOnClickListener(clickListener);
        startTimeLayout.setOnClickListener(clickListener);
        endTimeLayout.setOnClickListener(clickListener);
        actionView.setVisibility(View.VISIBLE);
        photoDialog = new ActionSheetDialog(this, dialogItems, com.dortavel.common.R.style.notitle_dialog);
        photoDialog.setOnItemClickListener(new PhotoPickerCallback(this));
        imagesGrid.setOnItemClickListener(new GridItemClickListener(this));
    }

    /**
     * Initialized at construction, so it already exists when initViews runs inside onCreate, even
     * though it is declared below that method.
     */
    private View.OnClickListener clickListener = new ClickHandler(this);

    private void initData() {
        titleView.setText(R.string.group_create_activity);
        actionView.setText(R.string.group_submit);
        File cacheFolder = new File(imageCacheDir);
        if (!cacheFolder.exists()) {
            cacheFolder.mkdirs();
        }
        // Without extras, groupId stays 0 and jsonData stays empty, so the screen opens as a blank
        // create form.
        if (getIntent().getExtras() != null) {
            groupId = getIntent().getIntExtra("GroupId", 0);
            jsonData = getIntent().getStringExtra("jsonData");
        }
        draft = new DraftEntity();
        draft.setUserId(String.valueOf(getLoginUser().getUserId()));
        // Type 2 marks this draft for this screen; state -1 keeps it as work in progress until
        // submit sets state 0.
        draft.setType(2);
        try {
            DraftDao dao = new DraftDao();
            draft.setState(-1);
            long id = dao.insert(draft);
            // On a failed insert the method returns before creating imageAdapter, so later
            // refreshImages calls do nothing because of their null check.
            if (id <= 0) {
                ToastUtils.show(this, "发布失败！");
                return;
            } else {
                // Re-reads the row so the draft object carries the database id that every image
                // row and the adapter are keyed by.
                draft = new DraftDao().queryById((int) id);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        imageAdapter = new DynamicImageAdapter(this, 6, Integer.parseInt(draft.getId().toString()), 5);
        imagesGrid.setAdapter(imageAdapter);
        AppContext.isCleanImageData = false;
        // Non-empty JSON means an existing activity is being edited; its values fill the form and
        // are copied into originalEntity, which is the baseline checkExit compares against.
        if (jsonData != null && jsonData.length() > 0) {
            try {
                com.google.gson.Gson gson = new com.google.gson.Gson();
                Type type = new ImageListTypeToken(this).getType();
                JsonResponse<GroupPromotionDetailsEntity, Object> response = gson.fromJson(jsonData, type);
                titleEdit.setText(response.Data.Title);
                startTimeView.setText(DateUtil.formatTime(response.Data.BeginTime));
                endTimeView.setText(DateUtil.formatTime(response.Data.EndTime));
                addressEdit.setText(response.Data.Address);
                detailsEdit.setText(response.Data.Detail);
                needPhoneCheck.setChecked(response.Data.IsNeedPhone);
                activityId = response.Data.ActivityId;
                List<PromotionPic> pics = response.Data.DetailImageList;
                LinkedList<CachedImage> imageList = new LinkedList<CachedImage>();
                originalEntity.Title = response.Data.Title;
                originalEntity.BeginTime = response.Data.BeginTime;
                originalEntity.EndTime = response.Data.EndTime;
                originalEntity.Address = response.Data.Address;
                originalEntity.Detail = response.Data.Detail;
                originalEntity.IsNeedPhone = response.Data.IsNeedPhone;
                originalEntity.posterUrl = response.Data.ImageUrl;
                CachedImage model = null;
                if (pics != null) {
                    for (int i = 0; i < pics.size(); i++) {
                        model = new CachedImage();
                        model.setPath(pics.get(i).ImageUrl);
                        model.setCompressPath(pics.get(i).ImageUrl);
                        model.setThumbPath(pics.get(i).ThumbImageUrl);
                        // Image info is packed as "url|width|height", for example "u|640|480".
                        model.setImageInfo(pics.get(i).ImageUrl + "|" + pics.get(i).Width + "|" + pics.get(i).Height);
                        model.setDraftId(Integer.parseInt(draft.getId().toString()));
                        imageList.add(model);
                    }
                }
                // Stores the remote images as type-6 rows first so the adapter's reload in
                // refreshImages can find them.
                saveImages(imageList);
                refreshImages();
                showPoster(response.Data.ImageUrl);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * When pendingImageType is 5, shows the compressed path of the first type-5 row for this draft
     * as the poster. Otherwise it reloads the adapter and shows the grid only when it has items,
     * and the add-picture button only when it is empty. When editing (activityId > 0), the grid is
     * reloaded and toggled as well, even after a poster refresh.
     */
    private void refreshImages() {
        if (imageAdapter != null) {
            if (pendingImageType == 5) {
                ImageDao dao = new ImageDao();
                LinkedList<CachedImage> images = dao.queryImages(5, Integer.parseInt(draft.getId().toString()));
                if (images.size() > 0) {
                    showPoster(images.get(0).getCompressPath());
                }
            } else {
                imageAdapter.refreshData();
                imageAdapter.notifyDataSetChanged();
                if (imageAdapter.getCount() > 0) {
                    imagesGrid.setVisibility(View.VISIBLE);
                    addPicView.setVisibility(View.GONE);
                } else {
                    imagesGrid.setVisibility(View.GONE);
                    addPicView.setVisibility(View.VISIBLE);
                }
            }
            if (activityId > 0) {
                imageAdapter.refreshData();
                imageAdapter.notifyDataSetChanged();
                if (imageAdapter.getCount() > 0) {
                    imagesGrid.setVisibility(View.VISIBLE);
                    addPicView.setVisibility(View.GONE);
                } else {
                    imagesGrid.setVisibility(View.GONE);
                    addPicView.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    /**
     * Adds each image not yet stored as type 6 for this draft, looking up a MediaStore thumbnail
     * by image id and copying the file into the cache. It then removes stored rows, and their
     * cached files, whose paths are absent from the new list. An empty list changes nothing.
     */
    private void saveImages(LinkedList<CachedImage> list) {
        if (list.size() > 0) {
            ImageDao dao = new ImageDao();
            LinkedList<CachedImage> oldList = new LinkedList<CachedImage>();
            // Read before the inserts below, so only rows stored earlier can be removed in the
            // second pass.
            oldList = dao.queryImages(6, draft.getId().intValue());
            for (int i = 0; i < list.size(); i++) {
                CachedImage model = list.get(i);
                String path = list.get(i).getPath();
                // The file name is the last path segment: "a/b/c.jpg" gives "c.jpg".
                String[] arrs = path.trim().split("/");
                String fileName = arrs[arrs.length - 1];
                if (dao.queryImage(6, model.getPath(), Integer.parseInt(draft.getId().toString())) == null) {
                    model.setType(6);
                    model.setDraftId(Integer.parseInt(draft.getId().toString()));
                    model.setPath(path);
                    model.setFileName(fileName);
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                            null, "image_id=?", new String[]{"" + model.getImageId()}, null);
                    cursor.moveToFirst();
                    // Without a matching thumbnail row, the thumb path keeps whatever the model
                    // already had.
                    if (!cursor.isAfterLast()) {
                        model.setThumbPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA)));
                    }
                    cursor.close();
                    model.setCompressPath(compressImage(list.get(i).getPath(), model.getThumbPath()));
                    dao.insert(model);
                }
            }
            if (oldList.size() > 0) {
                for (int i = 0; i < oldList.size(); i++) {
                    CachedImage model = oldList.get(i);
                    String path = oldList.get(i).getPath();
                    String[] arrs = path.trim().split("/");
                    String fileName = arrs[arrs.length - 1];
                    boolean isExists = false;
                    for (int j = 0; j < list.size(); j++) {
                        if (list.get(j).getPath().equals(model.getPath())) {
                            isExists = true;
                            break;
                        }
                    }
                    if (!isExists) {
                        dao.delete(Integer.parseInt(draft.getId().toString()), model.getPath());
                        String parentPath = FileUtil.getRootPath();
                        if (parentPath != null) {
                            String cacheImagePath = parentPath + "/dongdong/image/cache/";
                            File f = new File(cacheImagePath + fileName);
                            if (f.exists()) {
                                FileUtil.deleteFile(f, this);
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Copies filePath into the cache under the name fileName cut after its first dot plus "j":
     * "pic.png" gives cache + "pic.j", and a name without a dot gives cache + "j". Any exception
     * is swallowed, so the return value may be the planned path although the copy failed, or empty
     * if the path was never built.
     */
    private String compressImage(String filePath, String fileName) {
        String compressedFile = "";
        String newFilePath = "";
        try {
            newFilePath = FileUtil.getRootPath() + "/dongdong/image/cache/";
            compressedFile = newFilePath + fileName.substring(0, fileName.indexOf(".") + 1) + "j";
            FileUtil.copyFile(filePath, compressedFile);
        } catch (Exception ex) {

        }
        return compressedFile;
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each showing its own toast:
     * poster, title of at least 4 characters, start time, end time, address, then details of at
     * least 15 characters unless at least one image is selected, then end after start, then start
     * more than 5 minutes ahead.
     */
    final void submit() {
        String title = titleEdit.getText().toString().trim();
        String startTime = startTimeView.getText().toString().trim();
        String endTime = endTimeView.getText().toString().trim();
        String address = addressEdit.getText().toString().trim();
        String details = detailsEdit.getText().toString().trim();
        boolean isNeedPhone = needPhoneCheck.isChecked();
        if (posterUrl == null || posterUrl.length() < 1) {
            ToastUtils.show(this, "请选择海报");
            return;
        }
        if (title.length() < 4) {
            ToastUtils.show(this, "标题必须输入4-25字");
            return;
        }
        if (startTime.length() < 1) {
            ToastUtils.show(this, "请选择开始时间");
            return;
        }
        if (endTime.length() < 1) {
            ToastUtils.show(this, "请选择结束时间");
            return;
        }
        if (address.length() < 1) {
            ToastUtils.show(this, "地址不能为空");
            return;
        }
        selectedImages = imageAdapter.getImageList();
        if (details.length() < 15 && selectedImages.size() == 0) {
            ToastUtils.show(this, "请输入活动详情15-200字或选择活动图片");
            return;
        }
        if (!isStartBeforeEnd(startTime, endTime)) {
            ToastUtils.show(this, "开始时间必须小于结束时间");
            return;
        }
        if (!isStartAfterNow(startTime, dateFormat.format(new Date()))) {
            ToastUtils.show(this, "开始时间必须大于当前时间5分钟");
            return;
        }
        // The draft id is all GroupActivityHelper receives, so the entity must be stored in the
        // draft content, with state 0, before the publish call.
        GroupActivityEntity entity = new GroupActivityEntity();
        entity.GroupId = groupId;
        entity.Title = title;
        entity.BeginTime = DateUtil.parseTime(startTime);
        entity.EndTime = DateUtil.parseTime(endTime);
        entity.Address = address;
        entity.Detail = details;
        entity.IsNeedPhone = isNeedPhone;
        entity.posterUrl = posterUrl;
        entity.ActivityId = activityId;
        com.google.gson.Gson gson = new com.google.gson.Gson();
        String jsonData = gson.toJson(entity);
        draft.setContent(jsonData);
        DraftDao dao = new DraftDao();
        draft.setUserId(String.valueOf(getLoginUser().getUserId()));
        draft.setState(0);
        dao.update(draft);
        // deleteByType takes no draft id, so every type-5 row is cleared, not only this draft's.
        new ImageDao().deleteByType(5);
        GroupActivityHelper.publishActivity(this, Integer.parseInt(draft.getId().toString()));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results, such as a cancelled camera, skip both the handling and the super call.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request code 6 is the one openCamera passes to CameraUtil.takePhoto, so
                // tempPhotoPath points to the new photo.
                case 6:
                    ImageDao imageDao = new ImageDao();
                    CachedImage model = new CachedImage();
                    if (pendingImageType == 6) {
                        model.setPath(tempPhotoPath);
                        model.setSelected("true");
                        model.setCompressPath(tempPhotoPath);
                        model.setDraftId(Integer.parseInt(draft.getId().toString()));
                        model.setType(6);
                        try {
                            // Compresses to at most 250x250 at half scale into a new "s_" file; if
                            // the compressor reports an error or throws, the original is copied
                            // there instead, so the thumb path always names a file attempt.
                            compressedPath = imageCacheDir + FileUtil.createFileName("s_", ".j");
                            if (!TextUtils.isEmpty(ImageUtil.getInstance(getApplicationContext())
                                    .setMaxWidth(250)
                                    .setMaxHeight(250)
                                    .setScale(0.5f)
                                    .setQuality(100)
                                    .build()
                                    .compress(model.getPath(), compressedPath).error)) {
                                FileUtil.copyFile(model.getPath(), compressedPath);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            FileUtil.copyFile(model.getPath(), compressedPath);
                        }
                        model.setThumbPath(compressedPath);
                        imageDao.insert(model);
                        imageAdapter.refreshData();
                        imageAdapter.notifyDataSetChanged();
                    } else if (pendingImageType == 5) {
                        // Same storage as the grid branch but as type 5, and the compressed copy,
                        // not the original, becomes the poster path.
                        model.setPath(tempPhotoPath);
                        model.setSelected("true");
                        model.setCompressPath(tempPhotoPath);
                        model.setDraftId(Integer.parseInt(draft.getId().toString()));
                        model.setType(5);
                        try {
                            compressedPath = imageCacheDir + FileUtil.createFileName("s_", ".j");
                            if (!TextUtils.isEmpty(ImageUtil.getInstance(getApplicationContext())
                                    .setMaxWidth(250)
                                    .setMaxHeight(250)
                                    .setScale(0.5f)
                                    .setQuality(100)
                                    .build()
                                    .compress(model.getPath(), compressedPath).error)) {
                                FileUtil.copyFile(model.getPath(), compressedPath);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            FileUtil.copyFile(model.getPath(), compressedPath);
                        }
                        model.setThumbPath(compressedPath);
                        imageDao.insert(model);
                        showPoster(compressedPath);
                    }
                    break;
                case 100:
                    // Permission results come back in a "data" bundle holding the requested
                    // permissions and a PermissionResult; only a CAMERA request is acted on.
                    if (data == null || !data.hasExtra("data")) return;
                    Bundle bundle = data.getBundleExtra("data");
                    String[] permissions = bundle.getStringArray("permission");
                    PermissionResult permissionResult = (PermissionResult) bundle.getSerializable("result");
                    if (permissions != null && permissionResult != null && permissions.length > 0 && permissions[0].equals(Manifest.permission.CAMERA)) {
                        if (((Integer) permissionResult.getResults().get(permissions[0])).intValue() == PackageManager.PERMISSION_GRANTED) {
                            openCamera();
                        } else {
                            ToastUtils.show(this.getApplicationContext(), "没有该权限，请到设置-应用-权限中开启权限");
                        }
                    }
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * True only when the end is strictly later than the start; equal times or unparsable text give
     * false.
     */
    private static boolean isStartBeforeEnd(String startTime, String endTime) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date begin;
        Date end;
        try {
            begin = df.parse(startTime);
            end = df.parse(endTime);
            long between = (end.getTime() - begin.getTime());//得到两者的毫秒数
            if (between > 0) {
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Compares the start with the second argument (the current time from submit) in whole minutes,
     * truncated, and needs more than 5. Start 10:06:00 against 10:00:00 gives 6 and passes;
     * 10:05:59 gives 5 and fails.
     */
    private static boolean isStartAfterNow(String startTime, String endTime) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date begin;
        Date end;
        try {
            begin = df.parse(startTime);
            end = df.parse(endTime);
            long between = (begin.getTime() - end.getTime()) / 60000;//得到两者相差的分钟数
            if (between > 5) {
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Builds editedEntity from the form in the same shape as originalEntity and compares their
     * toString output. Any difference asks whether to discard; no difference deletes the draft and
     * all type-6 and type-5 image rows, then closes the screen.
     */
    final void checkExit() {
        String title = titleEdit.getText().toString().trim();
        String startTime = startTimeView.getText().toString().trim();
        String endTime = endTimeView.getText().toString().trim();
        String address = addressEdit.getText().toString().trim();
        String details = detailsEdit.getText().toString().trim();
        boolean isNeedPhone = needPhoneCheck.isChecked();
        editedEntity.Title = title;
        editedEntity.BeginTime = DateUtil.parseTime(startTime);
        editedEntity.EndTime = DateUtil.parseTime(endTime);
        editedEntity.Address = address;
        editedEntity.Detail = details;
        editedEntity.IsNeedPhone = isNeedPhone;
        editedEntity.posterUrl = posterUrl;
        selectedImages = new ImageDao().queryImages(6, Integer.parseInt(draft.getId().toString()));
        Logger.log("editGroupActivityEntity", editedEntity.toString());
        Logger.log("groupActivityEntity", originalEntity.toString());
        if (!editedEntity.toString().equals(originalEntity.toString())) {
            showDiscardDialog("是否放弃此活动？");
        } else {
            new DraftDao().delete(draft.getId());
            ImageDao dao = new ImageDao();
            dao.deleteByType(6);
            dao.deleteByType(5);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
            // Back is always consumed here, so leaving goes through checkExit and never straight
            // to the default back handling.
            case KeyEvent.KEYCODE_BACK:
                checkExit();
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    private void showDiscardDialog(String message) {
        discardDialog = new ConfirmDialog(this).setMessage(message);
        // What confirming does is left to DiscardConfirmCallback.
        DiscardConfirmCallback callback = new DiscardConfirmCallback(this);
        discardDialog.setOnConfirmListener(callback);
        discardDialog.show();
    }

    final void checkCameraPermission() {
        String[] permission = new String[]{Manifest.permission.CAMERA};
        HashMap<String, Object> extras = new HashMap<>();
        extras.put(permission[0], 0);
        // When checkPermissions returns false the camera opens at once; otherwise the outcome
        // arrives in onActivityResult under request code 100, matching the code passed here.
        if (!PermissionUtil.checkPermissions(this, permission, extras, 100)) {
            openCamera();
        }
    }

    private void openCamera() {
        // The path is kept in a field because onActivityResult reads it after the camera returns.
        tempPhotoPath = imageCacheDir + FileUtil.createFileName("p_", ".j");
        photoFile = new File(tempPhotoPath);
        CameraUtil.takePhoto(this, photoFile, 6);
    }
}
