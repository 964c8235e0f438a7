/*
 * Runs the screen for composing a group activity: title, start and end time, address, details, a
 * phone-info flag, one poster image and up to five detail images. On creation it inserts a draft
 * GroupContent row with status -1, and its id is passed as the content id for the image rows
 * written here and read by the adapter. When "jsonData" is present, the fields are prefilled and
 * the existing detail images are synced into the image table. Camera and album picks go through a
 * permission check and end up in that table, and showPic reloads them on resume or on
 * refresh(999). Submitting validates, stores the serialized entity, sets status 0 and starts the
 * background task; leaving compares the inputs with the loaded snapshot and deletes the draft.
 */
package com.dortavel.dongdong.group;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bumptech.glide.Glide;
import com.dortavel.base.BaseActivity;
import com.dortavel.common.util.DateUtils;
import com.dortavel.common.util.file.FileUtils;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.StringUtils;
import com.dortavel.common.permission.PermissionResult;
import com.dortavel.common.permission.PermissionUtils;
import com.dortavel.common.widget.ActionSheetDialog;
import com.dortavel.dao.model.ImageItem;
import com.dortavel.dao.helper.impl.GroupContentDao2;
import com.dortavel.dao.helper.dao.ImageDao;
import com.dortavel.dao.helper.entity.GroupContent;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.group.GroupActivityEntity;
import com.dortavel.entity.group.GroupPromotionDetailsEntity;
import com.dortavel.entity.group.PromotionPic;
import com.dortavel.module.group.SelectImageAdapter;
import com.dortavel.service.AppContext;
import com.dortavel.utils.CameraUtils;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.circle.CircleTaskLauncher;
import com.dortavel.widget.CommonDialog;
import com.dortavel.widget.DateTimePickerDialog;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.HeightBasedGridView;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/*---------GroupAddPromotionActivity.java------------
创建小组活动
------------------------------------------------*/
public class GroupAddPromotionActivity extends BaseActivity {
    private ImageButton imgbtn_back;//返回
    private FontTextView tv_title;//标题
    private FontTextView tv_action;//动作


    /**
     * Prompt area for adding a poster; showPosterPic hides it as soon as any poster path or URL is
     * shown.
     */
    private LinearLayout llyt_poster;

    private EditText edt_active_title;//标题
    private FontTextView tv_start_time;//开始时间
    private FontTextView tv_end_time;//结束时间
    private EditText edt_address;//地址
    private EditText edt_details;//详情
    private CheckBox cb_need_phone;//是否需要填报名信息
    private HeightBasedGridView gv_images;
    private SelectImageAdapter mAdapter;
    /**
     * Detail images read from the adapter at submit time, or from the image table in BackActivity
     * so the confirm dialog can delete their cached files.
     */
    private LinkedList<ImageItem> imgData = new LinkedList<ImageItem>();
    /**
     * Shown only when the poster is a remote http or https URL; it is hidden for local poster
     * files.
     */
    private LinearLayout llyt_modify_poster;

    private CommonDialog commonDialog;

    /**
     * Set by openCamera right before the camera starts; the camera writes into this file, and case
     * 6 of onActivityResult reads take_path to build the image row.
     */
    File take_tempFile;
    private String take_path;//拍照临时文件路径
    /**
     * Cache directory under the app root path. The trailing slash lets generated file names be
     * appended directly, and initData creates the directory if it is missing.
     */
    private String imgPath;
    /**
     * Target path of the compressed thumbnail for the latest camera shot; it is assigned before
     * compression so the fallback copy in the catch block has a destination.
     */
    private String thumbPath;
    /**
     * Action sheet items; selectItem maps position 0 to the camera, 1 to the album, and anything
     * else only closes the sheet.
     */
    private String[] dialog_text = new String[]{"拍照", "相册选择", "取消"};


    private LinearLayout llyt_start_time;
    private LinearLayout llyt_end_time;

    private ImageView imgv_poster;
    private ImageView imgv_add_pic;

    private ActionSheetDialog dialog;//弹出菜单

    private int id;
    /**
     * Stays 0 when the intent has no extras or no "GroupId" extra; it is copied into the submitted
     * entity.
     */
    private int GroupId = 0;
    /**
     * When non-empty, initData parses it as a JsonResponse of GroupPromotionDetailsEntity and
     * prefills the form for editing.
     */
    private String jsonData = "";//Intent传递的数据

    /**
     * Draft row created in initData; its id is the content id that links every image row inserted
     * or queried on this screen.
     */
    private GroupContent groupContentDetail = null;
    /**
     * Non-zero only when prefilled from jsonData; it is sent back on submit, and showPic reloads
     * the detail grid whenever it is above 0.
     */
    private int ActivityId;

    private DateTimePickerDialog startTimeDialog;
    private DateTimePickerDialog endTimeDialog;

    private Calendar startCalendar;
    private Calendar endCalendar;

    /**
     * Decides whether the action sheet, the camera result and openAlbum serve the poster (5) or
     * the detail images (6). While it is 0, the camera branch and openAlbum do nothing.
     */
    private int imageType = 0;//0、默认（没有图片要加载） 5、海报 6、活动详情图片
    /**
     * Empty means no poster has been chosen, and submitActivity rejects that. Otherwise it holds a
     * local file path or a remote URL, as set by showPosterPic.
     */
    private String PosterUrl = "";

    /**
     * Pattern used to parse the times shown in the two time views and to format the current time.
     * Text in another pattern fails to parse, and the date checks then return false.
     */
    private DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Captured when the screen is created; its year, month and day are passed as the last three
     * arguments of both time pickers.
     */
    Calendar localCalendar = Calendar.getInstance();

    /**
     * Snapshot of the loaded values; it stays an empty entity when creating. BackActivity compares
     * its toString with the current inputs, and the local of the same name in submitActivity is a
     * separate object.
     */
    private GroupActivityEntity groupActivityEntity = new GroupActivityEntity();
    /**
     * Refilled from the current inputs each time BackActivity runs, in the same fields as the
     * snapshot, so unchanged input compares equal.
     */
    private GroupActivityEntity editGroupActivityEntity = new GroupActivityEntity();
    private InputMethodManager imm = null;

    //防止重复提交，消息到达后恢复可点击
    private boolean isEnableClick = true;
    /**
     * Message 1 is sent 500 ms after a submit tap and turns isEnableClick back on, so repeated
     * taps inside that window are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                isEnableClick = true;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_publish_active);

        // Kept so the submit tap can hide the soft keyboard before validation toasts appear.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // initFile runs first because initData creates the imgPath directory, and initUI must bind
        // the views before initData writes into them.
        initFile();
        initUI();
        initData();
    }

    private void initFile() {
        imgPath = FileUtils.getRootPath(getApplication()) + "/dongdong/image/cache/";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera, the album picker and the poster flow all write rows to the image table, so
        // the views are reloaded every time the screen comes back to the front.
        showPic();

    }

    @Override
    public void refresh(Object... arg0) {
        // The first argument is parsed as an int, so a non-numeric value throws
        // NumberFormatException. Only 999 triggers a reload.
        int type = Integer.parseInt(arg0[0].toString());
        if (type == 999) {
            showPic();
        }
    }

    private void showPosterPic(String url) {
        PosterUrl = url;
        llyt_poster.setVisibility(View.GONE);
        if (url.contains("http://") || url.contains("https://")) {
            llyt_modify_poster.setVisibility(View.VISIBLE);
            Glide.with(this).load(url).placeholder(R.drawable.bg_default_img).into(imgv_poster);
        } else {
            llyt_modify_poster.setVisibility(View.GONE);
            Glide.with(this).load("file://" + url).placeholder(R.drawable.bg_default_img).into(imgv_poster);
        }
    }

    /*******************************************************************************
     * 方法名 :  initUI
     * 描  述 :  初始化UI
     * 参  数 :
     * 返回值 :  void
     ********************************************************************************/

    private void initUI() {
        imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
        tv_title = (FontTextView) findViewById(R.id.tv_title);
        tv_action = (FontTextView) findViewById(R.id.tv_action);


        tv_start_time = (FontTextView) findViewById(R.id.tv_start_time);
        tv_end_time = (FontTextView) findViewById(R.id.tv_end_time);
        edt_active_title = (EditText) findViewById(R.id.edt_active_title);
        edt_address = (EditText) findViewById(R.id.edt_address);
        edt_details = (EditText) findViewById(R.id.edt_details);
        cb_need_phone = (CheckBox) findViewById(R.id.cb_need_phone);

        gv_images = (HeightBasedGridView) findViewById(R.id.gv_images);
        imgv_poster = (ImageView) findViewById(R.id.imgv_poster);
        imgv_add_pic = (ImageView) findViewById(R.id.imgv_add_pic);

        llyt_start_time = (LinearLayout) findViewById(R.id.llyt_start_time);
        llyt_end_time = (LinearLayout) findViewById(R.id.llyt_end_time);
        llyt_poster = (LinearLayout) findViewById(R.id.llyt_poster);
        llyt_modify_poster = (LinearLayout) findViewById(R.id.llyt_modify_poster);

        imgbtn_back.setOnClickListener(clickListener);
        tv_action.setOnClickListener(clickListener);
        imgv_poster.setOnClickListener(clickListener);
        imgv_add_pic.setOnClickListener(clickListener);
        llyt_start_time.setOnClickListener(clickListener);
        llyt_end_time.setOnClickListener(clickListener);
        tv_action.setVisibility(View.VISIBLE);

        // Camera choice: for the poster, existing type-5 rows are deleted first so only the new
        // shot remains; for details, a toast stops the camera at 5 images. Album choice runs the
        // same checks later inside openAlbum.
        dialog = new ActionSheetDialog(this, dialog_text, R.style.notitle_dialog);
        dialog.setItemSelectListener(new ActionSheetDialog.ItemSelectListener() {
            @Override
            public void selectItem(int position) {
                dialog.dismiss();
                switch (position) {
                    case 0://拍照上传
                        // Only imageType 5 and 6 are handled here; with 0, choosing the camera
                        // just closes the sheet.
                        switch (imageType) {
                        
                            case 5:
                                //单张图片加载前，如果已经添加图片，那么就先删除数据
                                if (PosterUrl != null && PosterUrl.length() > 0) {
                                    ImageDao imageDao5 = new ImageDao();
                                    imageDao5.deleteByType(5);
                                }
                                checkPhotoPermission();
                                dialog.dismiss();
                                break;
                            case 6:
                                // The same 5-image cap is checked again in openAlbum and in the
                                // grid click handler.
                                int selectSize = mAdapter.getSize();
                                if (selectSize >= 5) {
                                    IntentNavigator.showToast(GroupAddPromotionActivity.this, "最多5张图片");
                                } else {
                                    checkPhotoPermission();
                                    dialog.dismiss();
                                }
                                break;
                        }
                        break;
                    case 1://相册
                        checkAlbumPermission();
                        break;
                    default:
                        break;
                }
            }
        });
        // Only a tap on the last cell position opens the sheet, and only while fewer than 5 images
        // are selected and the sheet is not already showing.
        gv_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                int selectSize = mAdapter.getSize();
                if (selectSize < 5) {
                    if (position == mAdapter.getCount() - 1) {
                        if (dialog != null && !dialog.isShowing()) {
                            imageType = 6;//表示活动详情的图片插入中
                            dialog.show();
                        }
                    }
                }
            }
        });
    }

    /**
     * Sets the titles, prepares the cache directory, reads the extras, creates the draft row,
     * binds the adapter, and then prefills the form when edit data was passed.
     */
    private void initData() {

        tv_title.setText(R.string.group_create_activity);
        tv_action.setText(R.string.group_submit);
        File file = new File(imgPath);
        // The camera and the Compressor write into this directory, so it must exist before any
        // capture.
        if (!file.exists()) {
            file.mkdirs();
        }

        Bundle extras = getIntent().getExtras();
        // Without extras, GroupId stays 0 and jsonData stays "", so the prefill block is skipped.
        if (extras != null) {
            GroupId = getIntent().getIntExtra("GroupId", 0);
            jsonData = getIntent().getStringExtra("jsonData");
        }

        groupContentDetail = new GroupContent();
        groupContentDetail.setUserId(getLoginUser().getUserId() + "");
        groupContentDetail.setType(2);
        try {
            GroupContentDao2 groupContentDao = new GroupContentDao2();
            //插入主文章
            groupContentDetail.setStatus(-1);
            // The row keeps status -1 until submitActivity sets it to 0. A non-positive id ends
            // initData early, leaving mAdapter null so showPic returns at once.
            long contentId = groupContentDao.insert(groupContentDetail);
            if (contentId <= 0) {
                IntentNavigator.showToast(GroupAddPromotionActivity.this, "发布失败！");
                return;
            }
            // Re-read from the table because only the returned id is known after the insert, and
            // later code calls getId on this object.
            groupContentDetail = new GroupContentDao2().getById((int) contentId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The adapter is bound to this draft's id, so loadImages shows only images linked to it.
        mAdapter = new SelectImageAdapter(GroupAddPromotionActivity.this, 6, Integer.parseInt(groupContentDetail.getId().toString()), 5);
        gv_images.setAdapter(mAdapter);

        AppContext.isCleanImageData = false;

        // Edit mode: fills the views and the comparison snapshot from the parsed response. Any
        // exception while parsing or filling is printed and the form stays partly filled.
        if (jsonData != null && jsonData.length() > 0) {
            try {
                Gson gson = new Gson();
                Type typeOfObject = new TypeToken<JsonResponse<GroupPromotionDetailsEntity, String>>() {
                }.getType();
                JsonResponse<GroupPromotionDetailsEntity, String> response = gson.fromJson(jsonData, typeOfObject);
                edt_active_title.setText(response.Data.Title);
                tv_start_time.setText(DateUtils.fromServerTime(response.Data.BeginTime));
                tv_end_time.setText(DateUtils.fromServerTime(response.Data.EndTime));
                edt_address.setText(response.Data.Address);
                edt_details.setText(response.Data.Detail);
                cb_need_phone.setChecked(response.Data.IsNeedPhone);
                ActivityId = response.Data.ActivityId;
                List<PromotionPic> turnImageList = response.Data.DetailImageList;
                LinkedList<ImageItem> imageList = new LinkedList<ImageItem>();
                // These are the same fields BackActivity fills from the inputs, so leaving without
                // edits gives equal toString values and skips the confirm dialog.
                groupActivityEntity.Title = response.Data.Title;
                groupActivityEntity.BeginTime = response.Data.BeginTime;
                groupActivityEntity.EndTime = response.Data.EndTime;
                groupActivityEntity.Address = response.Data.Address;
                groupActivityEntity.Detail = response.Data.Detail;
                groupActivityEntity.IsNeedPhone = response.Data.IsNeedPhone;
                groupActivityEntity.posterUrl = response.Data.ImageUrl;

                if (turnImageList != null) {
                    for (int i = 0; i < turnImageList.size(); i++) {
                        ImageItem imageItem = new ImageItem();
                        imageItem.setPath(turnImageList.get(i).ImageUrl);
                        imageItem.setCompressPath(turnImageList.get(i).ImageUrl);
                        imageItem.setThumbPath(turnImageList.get(i).ThumbImageUrl);
                        imageItem.setImageInfo(turnImageList.get(i).ImageUrl + "|" + turnImageList.get(i).Width + "|" + turnImageList.get(i).Height);
                        imageItem.setContentId(Integer.parseInt(groupContentDetail.getId().toString()));//关联GroupContent表
                        imageList.add(imageItem);
                    }
                }
                // The images must be in the table before showPic, because the adapter loads from
                // the table and not from this list.
                synchroOption(imageList);
                showPic();
                // The remote ImageUrl makes PosterUrl non-empty, so an unchanged edit can be
                // submitted without picking a new poster.
                showPosterPic(response.Data.ImageUrl);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 加载图片
     */
    private void showPic() {

        // The adapter is null when the draft insert in initData failed.
        if (null == mAdapter) {
            return;
        }
        // Poster mode shows the compress path of the first type-5 row for this draft. An empty
        // result leaves the current poster in place.
        if (imageType == 5) {

            ImageDao imageDao5 = new ImageDao();
            LinkedList<ImageItem> getList5 = imageDao5.getImages(5, Integer.parseInt(groupContentDetail.getId().toString()));
            if (getList5.size() > 0) {
                showPosterPic(getList5.get(0).getCompressPath());
            }
        } else {
            // Swaps between the grid and the single add button depending on whether the adapter
            // has any cells.
            mAdapter.loadImages();
            mAdapter.notifyDataSetChanged();
            if (mAdapter.getCount() > 0) {
                gv_images.setVisibility(View.VISIBLE);
                imgv_add_pic.setVisibility(View.GONE);
            } else {
                gv_images.setVisibility(View.GONE);
                imgv_add_pic.setVisibility(View.VISIBLE);
            }
        }

        // In edit mode the detail grid is reloaded even after a poster pick, so both the poster
        // and the detail images stay current.
        if(ActivityId>0){
            mAdapter.loadImages();
            mAdapter.notifyDataSetChanged();
            if (mAdapter.getCount() > 0) {
                gv_images.setVisibility(View.VISIBLE);
                imgv_add_pic.setVisibility(View.GONE);
            } else {
                gv_images.setVisibility(View.GONE);
                imgv_add_pic.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 同步选取的图片
     *
     * @param ts
     */
    private void synchroOption(LinkedList<ImageItem> ts) {
        // Two passes: insert each passed image that is not already stored, then delete stored
        // type-6 rows whose path is absent from the list, together with the cached file of the
        // same name. An empty list returns before either pass, so nothing gets deleted.
        if (ts.size() <= 0) {
            return;
        }
        ImageDao imageDao = new ImageDao();
        LinkedList<ImageItem> imageListFromDb = new LinkedList<ImageItem>();
        // Read before the inserts, so the removal pass only looks at rows that existed beforehand.
        imageListFromDb = imageDao.getImages(6, groupContentDetail.getId().intValue());//获得当前内容对应的图片数据
        //1、将传入的图片添加至数据库
        for (int j = 0; j < ts.size(); j++) {
            ImageItem imageItem = null;//传入的图片
            imageItem = ts.get(j);
            String strContent = ts.get(j).getPath();
            // The file name is the last "/" segment; for example ".../img/a.jpg" gives "a.jpg".
            String[] str = strContent.trim().split("/");
            String fileName = str[str.length - 1];
            // A match needs the same type 6, the same path and this draft's id.
            ImageItem imageFromDb = imageDao.findImage(6, imageItem.getPath(), Integer.parseInt(groupContentDetail.getId().toString()));
            if (imageFromDb == null) {
                imageItem.setType(6);
                imageItem.setContentId(Integer.parseInt(groupContentDetail.getId().toString()));
                imageItem.setPath(strContent);
                imageItem.setFileName(fileName);
                //图片缩略图的查询获得
                ContentResolver cr = this.getContentResolver();
                // Looks up the MediaStore thumbnail by the item's image id. The loop with break
                // only takes the first row, and an empty cursor leaves the thumb path as it was.
                Cursor cursor = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Thumbnails.IMAGE_ID + "=?", new String[]{imageItem.getImageId() + ""}, null);
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    imageItem.setThumbPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.DATA)));
                    break;
                }
                cursor.close();
                // Copies the image into the cache. When saveFile returns "", the item keeps its
                // existing compress path.
                String savedPath = saveFile(ts.get(j).getPath(), imageItem.getThumbPath());
                if (!StringUtils.isEmpty(savedPath)) {
                    imageItem.setCompressPath(savedPath);//保存图片至缓存目录
                }
                //向数据库添加图片
                imageDao.insert(imageItem);
            }
        }
        //2、数据库中的图片与传入的图片比较，不存在的就删除。
        if (imageListFromDb.size() <= 0) {
            return;
        }
        // isRemove ends up true only when no passed image has the same path. ts is non-empty here,
        // so the inner loop always sets it.
        for (int i = 0; i < imageListFromDb.size(); i++) {
            ImageItem imageFromDb = null;//数据库中存储的图片
            boolean isRemove = false;
            imageFromDb = imageListFromDb.get(i);
            String strContent = imageListFromDb.get(i).getPath();
            String[] str = strContent.trim().split("/");
            String fileName = str[str.length - 1];
            for (int g = 0; g < ts.size(); g++) {
                ImageItem imageCurrent = null;//传入的图片
                imageCurrent = ts.get(g);
                if (imageCurrent.getPath().equals(imageFromDb.getPath())) {
                    isRemove = false;
                    break;
                } else {
                    isRemove = true;
                }
            }
            if (isRemove) {
                imageDao.deleteImage(Integer.parseInt(groupContentDetail.getId().toString()), imageFromDb.getPath());//删除选取出来的图片
                String path = FileUtils.getRootPath(getApplication());
                if (path != null) {
                    path = path + ("/dongdong/image/cache/");
                    // Looks in the cache directory for the stored row's file name and deletes that
                    // file if it exists.
                    File file = new File(path + fileName);
                    if (file.exists()) {
                        FileUtils.deleteFileAndNotify(file, this);//删除系统文件
                    }
                }
            }
        }
    }

    /**
     * Cuts the thumb path after its first dot and appends "j", then appends the result to the
     * cache directory. For example "123.jpg" becomes "<cache>/123.j", and a name without a dot
     * becomes "<cache>/j". A null name, a failed copy or a missing output all return "".
     */
    private String saveFile(String uri, String s_name) {
        String thumbPath = "";
        try {
            String path = FileUtils.getRootPath(getApplication());
            path = path + ("/dongdong/image/cache/");
            thumbPath = path + s_name.substring(0, s_name.indexOf(".") + 1) + "j";
            FileUtils.copyFile(uri, thumbPath);
            if (!new File(thumbPath).exists()) {
                thumbPath = "";
            }
        } catch (Exception ex) {
            thumbPath = "";
        }

        return thumbPath;
    }

    /**
     * 发表活动内容
     */
    private void submitActivity() {
        // Checks are made in order, and the first one that fails shows a toast and returns without
        // saving.
        String title = edt_active_title.getText().toString().trim();
        String start_time = tv_start_time.getText().toString().trim();
        String end_time = tv_end_time.getText().toString().trim();
        String address = edt_address.getText().toString().trim();
        String details = edt_details.getText().toString().trim();

        boolean needphone = cb_need_phone.isChecked();

        if (PosterUrl == null || PosterUrl.length() < 1) {
            IntentNavigator.showToast(this, "请选择海报");
            return;
        }

        // Only the 4-character minimum is checked here; the 25 in the message is not.
        if (title.length() < 4) {
            IntentNavigator.showToast(this, "标题必须输入4-25字");
            return;
        }
        if (start_time.length() < 1) {
            IntentNavigator.showToast(this, "请选择开始时间");
            return;
        }
        if (end_time.length() < 1) {
            IntentNavigator.showToast(this, "请选择结束时间");
            return;
        }
        if (address.length() < 1) {
            IntentNavigator.showToast(this, "地址不能为空");
            return;
        }
        //图片
        imgData = mAdapter.getImages();
        // Details shorter than 15 characters are accepted when at least one detail image is
        // selected.
        if (details.length() < 15 && imgData.size() == 0) {
            IntentNavigator.showToast(this, "请输入活动详情15-200字或选择活动图片");
            return;
        }
        // Equal times, or text that fails to parse, count as failing.
        if (!startLessEndDate(start_time, end_time)) {
            IntentNavigator.showToast(this, "开始时间必须小于结束时间");
            return;
        }
        // The start must be more than 5 whole minutes after now; see startBigCurDate.
        if (!startBigCurDate(start_time, sdf.format(new Date()))) {
            IntentNavigator.showToast(this, "开始时间必须大于当前时间5分钟");
            return;
        }
        GroupActivityEntity groupActivityEntity = new GroupActivityEntity();
        groupActivityEntity.GroupId = GroupId;
        groupActivityEntity.Title = title;
        groupActivityEntity.BeginTime = DateUtils.toServerTime(start_time);
        groupActivityEntity.EndTime = DateUtils.toServerTime(end_time);
        groupActivityEntity.Address = address;
        groupActivityEntity.Detail = details;
        groupActivityEntity.IsNeedPhone = needphone;
        //冗余图片
        groupActivityEntity.posterUrl = PosterUrl;
        groupActivityEntity.ActivityId = ActivityId;


        // The whole form is stored as JSON in the draft row, and status 0 replaces the draft value
        // -1 before the task starts.
        String groupContent = new Gson().toJson(groupActivityEntity);
        groupContentDetail.setContent(groupContent);
        //在本地后台初始化为0
        GroupContentDao2 groupContentDao = new GroupContentDao2();
        groupContentDetail.setUserId(getLoginUser().getUserId() + "");
        groupContentDetail.setStatus(0);
        groupContentDao.update(groupContentDetail);
        ImageDao imageDao = new ImageDao();
        // Poster rows are removed by type alone, not by content id, before the task is launched.
        imageDao.deleteByType(5);
        // The task receives only the content id.
        CircleTaskLauncher.startGroupPromotion(this, Integer.parseInt(groupContentDetail.getId().toString()));

        finish();

    }

    /**
     * 拍照及权限申请回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results return here without calling super.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Result of the camera permission request. The bundle under "data" holds the
            // permission array and a result map, and a value of 0 for CAMERA opens the camera.
            case 100://拍照权限
                if (data == null || !data.hasExtra("data")) {
                    return;
                }
                Bundle bundle1 = data.getBundleExtra("data");
                String[] permissionsname = bundle1.getStringArray("permission");
                PermissionResult result = (PermissionResult) bundle1.getSerializable("result");
                if (permissionsname != null && result != null) {
                    if (permissionsname.length > 0 && permissionsname[0].equals(Manifest.permission.CAMERA)) {
                        int permisionvalue = (int) result.getResults().get(permissionsname[0]);
                        if (permisionvalue == 0) {
                            openCamera();
                        } else {
                            IntentNavigator.showToast(getApplicationContext(), "没有该权限，请到设置-应用-权限中开启权限");
                        }
                    }
                }
                break;
            // Result of the album permission request. The album opens unless READ or WRITE storage
            // maps to -1; any other value counts as granted.
            case 101://相册权限
                if (data == null || !data.hasExtra("data")) {
                    return;
                }
                Bundle bundle = data.getBundleExtra("data");
                String[] permissions = bundle.getStringArray("permission");

                PermissionResult result1 = (PermissionResult) bundle.getSerializable("result");
                if (permissions != null && result1 != null) {
                    if (permissions.length > 0) {
                        boolean isgranted = true;
                        for (String permissionname : permissions) {
                            if (permissionname.equals(Manifest.permission.READ_EXTERNAL_STORAGE) &&
                                    (int) result1.getResults().get(permissionname) == -1) {
                                isgranted = false;
                            }
                            if (permissionname.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                                    (int) result1.getResults().get(permissionname) == -1) {
                                isgranted = false;
                            }
                        }
                        if (isgranted) {
                            openAlbum();
                        }
                    }
                }
                break;

            // Return from the camera launched by openCamera with request code 6. The full photo is
            // the path and compress path, and a WebP copy of at most 250 by 250 becomes the
            // thumbnail. If compression throws, the raw photo is copied to thumbPath instead.
            case 6:
                ImageDao imgDaoTemp = new ImageDao();
                ImageItem imageItem1 = new ImageItem();
                // Detail image: the row is inserted and the grid reloaded at once. With imageType
                // 0 neither branch runs and nothing is stored.
                if (imageType == 6) {
                    imageItem1.setPath(take_path);
                    imageItem1.setIsCamera("true");
                    imageItem1.setCompressPath(take_path);
                    imageItem1.setContentId(Integer.parseInt(groupContentDetail.getId().toString()));
                    imageItem1.setType(6);
                    //压缩图片
                    try {
                        String name = FileUtils.createFileName("s_", ".j");
                        thumbPath = imgPath + name;

                        Compressor mCompressor = new Compressor(getApplicationContext());
                        mCompressor.setMaxWidth(250)
                                .setMaxHeight(250)
                                .setQuality(100)
                                .setCompressFormat(Bitmap.CompressFormat.WEBP)
                                .setDestinationDirectoryPath(imgPath)
                                .compressToFile(new File(imageItem1.getPath()), name);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        FileUtils.copyFile(imageItem1.getPath(), thumbPath);
                    }
                    imageItem1.setThumbPath(thumbPath);
                    imgDaoTemp.insert(imageItem1);
                    //更新界面
                    mAdapter.loadImages();
                    mAdapter.notifyDataSetChanged();
                } else if (imageType == 5) {
                    imageItem1.setPath(take_path);
                    imageItem1.setIsCamera("true");
                    imageItem1.setCompressPath(take_path);
                    imageItem1.setContentId(Integer.parseInt(groupContentDetail.getId().toString()));
                    imageItem1.setType(5);
                    //压缩图片
                    try {
                        String name = FileUtils.createFileName("s_", ".j");
                        thumbPath = imgPath + name;

                        Compressor mCompressor = new Compressor(this);
                        mCompressor.setMaxWidth(250)
                                .setMaxHeight(250)
                                .setQuality(100)
                                .setCompressFormat(Bitmap.CompressFormat.WEBP)
                                .setDestinationDirectoryPath(imgPath)
                                .compressToFile(new File(imageItem1.getPath()), name);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        FileUtils.copyFile(imageItem1.getPath(), thumbPath);
                    }
                    imageItem1.setThumbPath(thumbPath);
                    imgDaoTemp.insert(imageItem1);
                    //更新界面
                    showPosterPic(thumbPath);
                }
                break;
            default:
                break;
        }
        // Reached only for RESULT_OK results.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /*******************************************************************************
     * 描  述 :  校验开始时间是否小于结束时间
     * 参  数 :  @return
     * 返回值 :  boolean
     ********************************************************************************/
    private static boolean startLessEndDate(String startTime, String endTime) {
        // Strictly less than: a start of 10:00 with an end of 10:00 returns false, and so does
        // text that fails to parse.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date s_time = df.parse(startTime);
            Date e_time = df.parse(endTime);
            if (s_time.getTime() < e_time.getTime()) {
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /*******************************************************************************
     * 描  述 :  校验开始时间大于当前时间
     * 参  数 :  @return
     * 返回值 :  boolean
     ********************************************************************************/
    private static boolean startBigCurDate(String startTime, String curTime) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date s_time = df.parse(startTime);
            Date curDate = df.parse(curTime);
            // Integer division truncates, so 5 minutes 59 seconds gives 5 and fails, 6 minutes
            // gives 6 and passes, and any past start time gives a negative value.
            long minuets = (s_time.getTime() - curDate.getTime()) / (60 * 1000);

            if (minuets > 5) {
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgbtn_back:
                    BackActivity();

                    break;
                case R.id.tv_action:
                    // Taps are ignored while the flag is off; mHandler turns it back on after 500
                    // ms whatever the submit outcome.
                    if (!isEnableClick) return;
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    isEnableClick = false;
                    mHandler.sendEmptyMessageDelayed(1, 500);
                    submitActivity();
                    break;
                case R.id.llyt_start_time://开始时间
                    // The picker opens at the time already shown, parsed with sdf, or at now plus
                    // one hour when the field is empty. A parse failure leaves it at the current
                    // time.
                    startCalendar = Calendar.getInstance();
                    startTimeDialog = new DateTimePickerDialog(GroupAddPromotionActivity.this, "开始时间");

                    if (tv_start_time.getText().toString().trim().length() > 0) {
                        try {
                            Date dateTime = sdf.parse((tv_start_time.getText().toString().trim()));
                            startCalendar.setTime(dateTime);
                        } catch (java.text.ParseException e) {
                            e.printStackTrace();
                        }
                    } else {
                        startCalendar.add(Calendar.HOUR, 1);
                    }

                    startTimeDialog.setInitialDate(startCalendar.get(Calendar.YEAR),
                            startCalendar.get(Calendar.MONTH),
                            startCalendar.get(Calendar.DAY_OF_MONTH),
                            startCalendar.get(Calendar.HOUR_OF_DAY),
                            startCalendar.get(Calendar.MINUTE),
                            localCalendar.get(Calendar.YEAR),
                            localCalendar.get(Calendar.MONTH),
                            localCalendar.get(Calendar.DAY_OF_MONTH));
                    startTimeDialog.show();
                    startTimeDialog.setOnConfirmListener(new DateTimePickerDialog.OnDateConfirmListener() {
                        @Override
                        public void onClick(String strDateTime) {
                            // The picker string has no seconds, so ":00" is added before
                            // formatting it for display.
                            tv_start_time.setText(DateUtils.formatDisplayTime(strDateTime + ":00"));
                        }
                    });
                    break;
                case R.id.llyt_end_time://结束时间
                    // Same steps as the start time, applied to the end field.
                    endCalendar = Calendar.getInstance();
                    endTimeDialog = new DateTimePickerDialog(GroupAddPromotionActivity.this, "结束时间");

                    if (tv_end_time.getText().toString().trim().length() > 0) {
                        try {
                            Date dateTime = sdf.parse((tv_end_time.getText().toString().trim()));
                            endCalendar.setTime(dateTime);
                        } catch (java.text.ParseException e) {
                            e.printStackTrace();
                        }
                    } else {
                        endCalendar.add(Calendar.HOUR, 1);
                    }
                    endTimeDialog.setInitialDate(endCalendar.get(Calendar.YEAR),
                            endCalendar.get(Calendar.MONTH),
                            endCalendar.get(Calendar.DAY_OF_MONTH),
                            endCalendar.get(Calendar.HOUR_OF_DAY),
                            endCalendar.get(Calendar.MINUTE),
                            localCalendar.get(Calendar.YEAR),
                            localCalendar.get(Calendar.MONTH),
                            localCalendar.get(Calendar.DAY_OF_MONTH));

                    endTimeDialog.show();
                    endTimeDialog.setOnConfirmListener(new DateTimePickerDialog.OnDateConfirmListener() {
                        @Override
                        public void onClick(String strDateTime) {
                            tv_end_time.setText(DateUtils.formatDisplayTime(strDateTime + ":00"));
                        }
                    });
                    break;
                case R.id.imgv_poster://海报
                    // Sets the poster target before showing the sheet; the sheet is dismissed
                    // first when it is already visible.
                    imageType = 5;
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    dialog.show();
                    break;
                case R.id.imgv_add_pic:
                    // Same as the poster tap but targeting detail images, for the case where the
                    // grid is hidden.
                    imageType = 6;
                    //详情图片
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    dialog.show();
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key is consumed and handled like the back button, so the draft is always
            // cleaned up or confirmed first.
            case KeyEvent.KEYCODE_BACK:
                BackActivity();
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds the edited entity from the inputs and compares its toString with the snapshot. A
     * difference asks for confirmation; equality deletes the draft row and all type 6 and type 5
     * image rows, selected by type alone, and closes the screen.
     */
    private void BackActivity() {
        String title = edt_active_title.getText().toString().trim();
        String start_time = tv_start_time.getText().toString().trim();
        String end_time = tv_end_time.getText().toString().trim();
        String address = edt_address.getText().toString().trim();
        String details = edt_details.getText().toString().trim();
        boolean needphone = cb_need_phone.isChecked();

        editGroupActivityEntity.Title = title;
        editGroupActivityEntity.BeginTime = DateUtils.toServerTime(start_time);
        editGroupActivityEntity.EndTime = DateUtils.toServerTime(end_time);
        editGroupActivityEntity.Address = address;
        editGroupActivityEntity.Detail = details;
        editGroupActivityEntity.IsNeedPhone = needphone;
        editGroupActivityEntity.posterUrl = PosterUrl;

        ImageDao imgDaoTemp = new ImageDao();
        // Reloaded here so the confirm dialog knows which cached files belong to this draft.
        imgData = imgDaoTemp.getImages(6, Integer.parseInt(groupContentDetail.getId().toString()));

        Logger2.log("editGroupActivityEntity", editGroupActivityEntity.toString());
        Logger2.log("groupActivityEntity", groupActivityEntity.toString());
        if (!editGroupActivityEntity.toString().equals(groupActivityEntity.toString())) {
            showConfirmDialog("是否放弃此活动？");
        } else {
            GroupContentDao2 groupContentDao = new GroupContentDao2();
            groupContentDao.deleteById(groupContentDetail.getId());
            ImageDao imageDao = new ImageDao();
            imageDao.deleteByType(6);
            imageDao.deleteByType(5);
            finish();
        }
    }

    /**
     * Confirming deletes each image's compressed and local thumbnail files, then the image rows by
     * type and the draft row, and closes the screen. Cancel only closes the dialog and keeps the
     * form.
     */
    private void showConfirmDialog(String title) {
        commonDialog = new CommonDialog(GroupAddPromotionActivity.this).setContent(title);
        commonDialog.setListener(new CommonDialog.OnCommonDialogListener() {
            @Override
            public void clickSure() {
                commonDialog.dismiss();
                if (imgData.size() > 0) {
                    for (int i = 0; i < imgData.size(); i++) {
                        if (!StringUtils.isEmpty(imgData.get(i).getCompressPath())) {
                            FileUtils.deleteFile(imgData.get(i).getCompressPath());
                        }
                        if (!StringUtils.isEmpty(imgData.get(i).getLocalThumbPath())) {
                            FileUtils.deleteFile(imgData.get(i).getLocalThumbPath());
                        }
                    }
                }
                ImageDao imageDao = new ImageDao();
                imageDao.deleteByType(6);
                imageDao.deleteByType(5);

                GroupContentDao2 groupContentDao = new GroupContentDao2();
                groupContentDao.deleteById(groupContentDetail.getId());
                dialog.dismiss();
                finish();
            }

            @Override
            public void clickCancel() {
                commonDialog.dismiss();
            }
        });
        commonDialog.show();
    }

    /**
     * 申请拍照权限
     */
    private void checkPhotoPermission() {
        // requestIfNeeded returning false means no request was started, so the camera opens
        // directly. Otherwise the answer arrives in onActivityResult with code 100.
        String[] permissionname = new String[1];
        permissionname[0] = Manifest.permission.CAMERA;
        HashMap<String, Object> hashmap = new HashMap<>();
        hashmap.put(permissionname[0], 0);
        if (!PermissionUtils.requestIfNeeded(this, permissionname, hashmap,
                100)) {
            openCamera();
        }
    }

    /**
     * 打开相机界面
     */
    private void openCamera() {
        // Builds a fresh "p_" file name in the cache. Request code 6 matches the capture case in
        // onActivityResult.
        take_path = imgPath + FileUtils.createFileName("p_", ".j");
        take_tempFile = new File(take_path);
        CameraUtils.takePhoto(this, take_tempFile, 6);//启动系统相机
    }

    /**
     * 申请相册权限
     */
    private void checkAlbumPermission() {
        // Asks for storage read and write; as with the camera, a false return opens the album
        // directly, and otherwise the answer comes back with code 101.
        String[] permissionsname = new String[2];
        permissionsname[0] = Manifest.permission.READ_EXTERNAL_STORAGE;
        permissionsname[1] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        HashMap<String, Object> hashmap = new HashMap<>(2);
        hashmap.put(permissionsname[0], 0);
        hashmap.put(permissionsname[1], 0);
        if (!PermissionUtils.requestIfNeeded(this, permissionsname, hashmap,
                101)) {
            openAlbum();
        }
    }

    /**
     * 打开系统相册
     */
    private void openAlbum() {
        // The poster allows 1 pick after clearing the old poster rows; details allow 5 minus the
        // current count, so with 3 selected the picker allows 2. With imageType 0 nothing opens.
        switch (imageType) {
            case 5:
                //单张图片加载前，如果已经添加图片，那么就先删除数据
                if (PosterUrl != null && PosterUrl.length() > 0) {
                    ImageDao imageDao5 = new ImageDao();
                    imageDao5.deleteByType(5);
                }
                IntentNavigator.startRecentPhotos(GroupAddPromotionActivity.this, 5, 1, Integer.parseInt(groupContentDetail.getId().toString()));
                break;
            case 6:
                int selectSize = mAdapter.getSize();
                if (selectSize >= 5) {
                    IntentNavigator.showToast(GroupAddPromotionActivity.this, "最多5张图片");
                } else {
                    IntentNavigator.startRecentPhotos(GroupAddPromotionActivity.this, 6, (5 - mAdapter.getSize()), Integer.parseInt(groupContentDetail.getId().toString()));
                }
                break;
        }
    }

}
