/*
 * Collects the details of a house for sale, either as a new listing or as an edit of an existing
 * one, and hands them to the sell presenter. onCreate binds the views, asks the presenter to load
 * the house when a positive SourceId extra is present, registers a receiver for the publish result
 * and inserts a local draft row. Photos taken with the camera are compressed, stored as
 * CachedImage rows keyed by that draft id, and merged into imageList by reloadCachedImages on
 * every resume. The radio and checkbox listeners write straight into entity, and collectFormData
 * copies the text fields in before a submit or back. Submit validates the form and calls editHouse
 * or publishHouse; back compares against the loaded snapshot and either discards the draft at once
 * or asks first.
 */
package com.dortavel.ownerhouse.ui;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.dortavel.base.BaseActivityNormal;
import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.base.mvp.view.MvpView;
import com.dortavel.bean.CachedImage;
import com.dortavel.common.permission.PermissionResult;
import com.dortavel.common.permission.PermissionUtil;
import com.dortavel.common.util.Logger;
import com.dortavel.common.util.StringUtils;
import com.dortavel.common.util.file.FileUtil;
import com.dortavel.dao.db.dao.DraftDao2;
import com.dortavel.dao.helper.dao.ImageDao;
import com.dortavel.dao.db.entity.DraftEntity2;
import com.dortavel.dao.db.entity.LocalUser;
import com.dortavel.dongdong.R;
import com.dortavel.ownerhouse.adapter.OwnerHouseImageAdapter;
import com.dortavel.ownerhouse.contract.OwnerHouseSellContract;
import com.dortavel.ownerhouse.entity.OwnerHouseDetailEntity;
import com.dortavel.ownerhouse.entity.OwnerHouseImageListEntity;
import com.dortavel.ownerhouse.presenter.OwnerHouseSellPresenter;
import com.dortavel.util.CameraUtil;
import com.dortavel.util.ToastUtils;
import com.dortavel.util.UserManager;
import com.dortavel.widget.ActionDialog;
import com.dortavel.widget.ConfirmDialog;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.HeightBasedGridView;
import com.dortavel.widget.LoadingDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import dortavel.com.yituimageutil.ImageUtil;

/**
 * The presenter talks back through the SellView methods: showDetail after a load, and
 * dismissLoading and closePage. The outcome of a submit arrives separately, as a broadcast handled
 * by SellResultReceiver.
 */
public class AddOwnerHouseSellActivity extends BaseActivityNormal implements OwnerHouseSellContract.SellView {

    private ImageButton backButton;
    private FontTextView titleText;
    private LinearLayout houseNameLayout;
    private FontTextView houseNameText;
    private EditText priceEdit;

    RadioButton unitOneRadio;
    RadioButton unitTwoRadio;
    RadioButton unitThreeRadio;
    RadioButton unitFourRadio;
    RadioButton moreFloorRadio;
    RadioButton highFloorRadio;
    RadioButton villaRadio;
    RadioButton eastRadio;
    RadioButton westRadio;
    RadioButton southRadio;
    RadioButton northRadio;
    RadioButton eastSouthRadio;
    RadioButton westSouthRadio;
    RadioButton eastNorthRadio;
    RadioButton westNorthRadio;
    RadioButton southToNorthRadio;
    RadioButton eastToWestRadio;

    private EditText roomNumEdit;
    private EditText squareMeterEdit;
    private EditText floorEdit;
    private EditText totalFloorEdit;
    CheckBox redBookCheck;
    CheckBox permitCheck;
    CheckBox onlyHouseCheck;
    private ImageButton houseTypeButton;
    private HeightBasedGridView picGrid;
    private EditText descEdit;
    private Button submitButton;

    private LinearLayout sellLayout;//根布局，触摸时收起输入法

    OwnerHouseImageAdapter imageAdapter;//图片adapter

    /**
     * Kept in a field because the camera result arrives later, in onActivityResult, which needs
     * this path to find the full-size photo and to record it as the image's URL and temp path.
     */
    private String photoPath;//拍照源路径
    private String compressedPath;//压缩后保存路径
    boolean showDelete;//是否显示图片删除图标
    ActionDialog photoDialog;//图片选择框

    //常量表
    private final String TAG = "AddOwnerHouseSellActivity";
    /**
     * Used by the grid click handler to stop offering the add dialog; onActivityResult checks the
     * same limit with a literal 9.
     */
    private final int MAX_IMAGE_COUNT = 9;//图片最大数量

    //数据
    private int projectId; //楼盘id
    /**
     * The project label shown in houseNameText, set either by showDetail or by the project search
     * result; submit refuses to continue while it is null or empty.
     */
    private String areaName;
    /**
     * Changed directly by checkedListener, clickListener (the feature ticks) and collectFormData,
     * and sent to the presenter on submit.
     */
    OwnerHouseDetailEntity entity = new OwnerHouseDetailEntity();//需要提交的房源实体类
    /**
     * Its toString, or originalText (the form as loaded) once showDetail has run, is compared with
     * entity's to decide between editing and publishing, and whether back needs confirmation.
     */
    private OwnerHouseDetailEntity originalEntity = new OwnerHouseDetailEntity();
    /**
     * Stays null unless showDetail runs, so for a new house both submit and handleBack compare
     * against originalEntity.toString(), the string of a blank entity.
     */
    private String originalText;
    /**
     * Passed as the second argument of loadHouseDetail when an existing house is loaded.
     */
    private final int defaultType = 1;//默认物业类型

    /**
     * Holds both loaded images and local ones rebuilt from cached rows; entries whose getId() is 0
     * count as local, are dropped and re-added by each reloadCachedImages, and are deleted from
     * disk by removeImage.
     */
    List<OwnerHouseImageListEntity> imageList = new ArrayList<>();
    /**
     * Filled only by showDetail; handleBack compares its toString with imageList's to see whether
     * the pictures changed.
     */
    private List<OwnerHouseImageListEntity> originalImageList = new ArrayList<>();
    /**
     * Receives only images with getId() greater than 0 that the user removed, so the presenter can
     * drop them on the server during edit or publish.
     */
    List<OwnerHouseImageListEntity> deletedImageList = new ArrayList<>();

    /**
     * A new draft row is inserted in every onCreate; its id ties the cached photos of this visit
     * together and is used to delete them on leaving.
     */
    DraftEntity2 draft;//草稿记录
    /**
     * Row id returned by the draft insert; zero or less means the insert failed, and it is the key
     * for every cached image query and insert here.
     */
    long draftId;//草稿id
    LinkedList<CachedImage> cachedImages;//图片缓存记录
    private SellResultReceiver resultReceiver; //卖房广播接收类
    /**
     * Set just before a presenter call so repeated taps on submit are ignored; only
     * SellResultReceiver clears it again.
     */
    boolean isSubmitting;//是否正在提交数据
    private InputMethodManager inputMethodManager;

    /**
     * Index 0 leads to the camera and index 1 to the album; index 2 has no case in the dialog
     * listener, so choosing it does nothing further.
     */
    private String[] photoOptions = new String[]{"拍照", "手机相册", "取消"};

    /**
     * Hooks used by the base activity to create the MVP pair: a new OwnerHouseSellPresenter, and
     * this activity as its view.
     */
    @Override
    public MvpPresenter createPresenter() { return createSellPresenter(); }
    @Override
    public MvpView createView() { return getSellView();}



    /**
     * initViews must run before initData, which uses titleText, picGrid and the listeners'
     * targets; the photo dialog is built last because it is only shown from later clicks.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ownerhouse_sell);
        initViews();
        initData();
        createPhotoDialog();//创建拍照弹框
    }

    /**
     * Returns the signed-in user; createDraft reads its user id both to own the new draft and to
     * query it back.
     */
    public LocalUser getDaoHelper() {
        return UserManager.getUser(AddOwnerHouseSellActivity.this.getApplicationContext());
    }

    /**
     * Reloading here picks up photos cached while the camera or album activity was in front, on
     * top of the reload that onActivityResult already does for camera shots.
     */
    @Override
    protected void onResume() {
        super.onResume();
        reloadCachedImages();
    }

    /**
     * resultReceiver is set in initData during onCreate, so the null check only matters if
     * onCreate did not reach that point.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (resultReceiver != null) {
            unregisterReceiver(resultReceiver);
        }
    }

    private void initViews() {

        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleText = (FontTextView) findViewById(R.id.tv_title);
        houseNameLayout = (LinearLayout) findViewById(R.id.llyt_house_name);
        houseNameText = (FontTextView) findViewById(R.id.tv_house_name);
        priceEdit = (EditText) findViewById(R.id.edt_house_price);
        unitOneRadio = (RadioButton) findViewById(R.id.rbtn_one);
        unitTwoRadio = (RadioButton) findViewById(R.id.rbtn_two);
        unitThreeRadio = (RadioButton) findViewById(R.id.rbtn_three);
        unitFourRadio = (RadioButton) findViewById(R.id.rbtn_four);
        moreFloorRadio = (RadioButton) findViewById(R.id.rbtn_more_floor);
        highFloorRadio = (RadioButton) findViewById(R.id.rbtn_high_floor);
        villaRadio = (RadioButton) findViewById(R.id.rbtn_villa);
        eastRadio = (RadioButton) findViewById(R.id.rbtn_east);
        westRadio = (RadioButton) findViewById(R.id.rbtn_west);
        southRadio = (RadioButton) findViewById(R.id.rbtn_south);
        northRadio = (RadioButton) findViewById(R.id.rbtn_north);
        eastSouthRadio = (RadioButton) findViewById(R.id.rbtn_east_south);
        westSouthRadio = (RadioButton) findViewById(R.id.rbtn_west_south);
        eastNorthRadio = (RadioButton) findViewById(R.id.rbtn_east_north);
        westNorthRadio = (RadioButton) findViewById(R.id.rbtn_west_north);
        southToNorthRadio = (RadioButton) findViewById(R.id.rbtn_south_to_north);
        eastToWestRadio = (RadioButton) findViewById(R.id.rbtn_east_to_west);

        roomNumEdit = (EditText) findViewById(R.id.edt_room_num);
        squareMeterEdit = (EditText) findViewById(R.id.edt_house_square_meter);
        floorEdit = (EditText) findViewById(R.id.edt_floor);
        totalFloorEdit = (EditText) findViewById(R.id.edt_total_floor);
        redBookCheck = (CheckBox) findViewById(R.id.chk_red_book_in_hand);
        permitCheck = (CheckBox) findViewById(R.id.chk_permit_for_2_years);
        onlyHouseCheck = (CheckBox) findViewById(R.id.chk_the_only);
        houseTypeButton = (ImageButton) findViewById(R.id.ibtn_house_type);
        picGrid = (HeightBasedGridView) findViewById(R.id.gv_house_pic);
        descEdit = (EditText) findViewById(R.id.edt_description);
        submitButton = (Button) findViewById(R.id.btn_submit);
        sellLayout = (LinearLayout) findViewById(R.id.llyt_sell);

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        backButton.setOnClickListener(clickListener);
        houseNameLayout.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
        houseTypeButton.setOnClickListener(clickListener);
        redBookCheck.setOnClickListener(clickListener);
        permitCheck.setOnClickListener(clickListener);
        onlyHouseCheck.setOnClickListener(clickListener);
        unitOneRadio.setOnCheckedChangeListener(checkedListener);
        unitTwoRadio.setOnCheckedChangeListener(checkedListener);
        unitThreeRadio.setOnCheckedChangeListener(checkedListener);
        unitFourRadio.setOnCheckedChangeListener(checkedListener);
        moreFloorRadio.setOnCheckedChangeListener(checkedListener);
        highFloorRadio.setOnCheckedChangeListener(checkedListener);
        villaRadio.setOnCheckedChangeListener(checkedListener);
        eastRadio.setOnCheckedChangeListener(checkedListener);
        westRadio.setOnCheckedChangeListener(checkedListener);
        southRadio.setOnCheckedChangeListener(checkedListener);
        northRadio.setOnCheckedChangeListener(checkedListener);
        eastSouthRadio.setOnCheckedChangeListener(checkedListener);
        westSouthRadio.setOnCheckedChangeListener(checkedListener);
        eastNorthRadio.setOnCheckedChangeListener(checkedListener);
        westNorthRadio.setOnCheckedChangeListener(checkedListener);
        southToNorthRadio.setOnCheckedChangeListener(checkedListener);
        eastToWestRadio.setOnCheckedChangeListener(checkedListener);

        // Hides the soft keyboard whenever the root layout is touched; returning false leaves the
        // event unconsumed, so normal touch handling still runs.
        sellLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (inputMethodManager != null) {
                    if (inputMethodManager.isActive()) {
                        inputMethodManager.hideSoftInputFromWindow(priceEdit.getWindowToken(), 0);
                    }
                }
                return false;
            }
        });
    }

    /**
     * A SourceId extra above 0 means an existing house is edited: the detail load is started and a
     * loading dialog shown, and the form is filled later when the presenter calls showDetail.
     */
    private void initData() {

        titleText.setText("信息录入");

        if (getIntent().getExtras() != null) {
            int sourceId = getIntent().getIntExtra("SourceId", 0);
            if (sourceId > 0) {
                //修改操作
                ((OwnerHouseSellContract.SellPresenter) getPresenter()).loadHouseDetail(sourceId, defaultType);
                showLoading(this, "加载中");
            }
        }

        imageAdapter = new OwnerHouseImageAdapter(this, imageList, showDelete);
        picGrid.setAdapter(imageAdapter);
        imageAdapter.setOnDeleteListener(new OwnerHouseImageAdapter.DeleteImageListener() {
            @Override
            public void onDeleteImage(OwnerHouseImageListEntity image) {
                //删除图片
                removeImage(image);
            }
        });

        // In delete mode any tap just leaves delete mode. Otherwise a position equal to the list
        // size lies past the last image and opens the photo dialog while below 9, and a smaller
        // position opens the gallery there. Example with 3 images: taps at 0 to 2 preview that
        // image and a tap at 3 offers a new photo; with 9 images a tap at 9 fails the limit and
        // does nothing.
        picGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (CameraUtil.isCameraAvailable(getApplicationContext())) {
                    if (showDelete) {
                        showDelete = false;
                        refreshImageView();
                    } else {
                        if ((position == imageList.size()) && (position < MAX_IMAGE_COUNT)) {
                            photoDialog.show();
                        } else if (position < imageList.size()) {
                            //预览图片
                            ImageGalleryActivity.show(AddOwnerHouseSellActivity.this, (ArrayList<BasePhotoEntity>) (List<?>) imageList, position);
                        }
                    }
                } else {
                    ToastUtils.show(getApplicationContext(), (Object) "相机不可用");
                }
            }
        });

        // Publishing reports its outcome through this broadcast rather than a direct callback, so
        // the receiver must stay registered until onDestroy.
        resultReceiver = new SellResultReceiver();
        IntentFilter intentFilter = new IntentFilter("action_POST_ownerhouse_sell");
        registerReceiver(resultReceiver, intentFilter);

        createDraft();
    }

    /**
     * On success hides the loading dialog and closes the page; on failure hides it and shows a
     * retry toast. Both branches clear isSubmitting, so submit works again after a failure.
     */
    class SellResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.getAction().equals("action_POST_ownerhouse_sell")) {
                    Logger.log(TAG, "房源发布成功");
                    boolean isSuccess = intent.getBooleanExtra("isSuccess", false);
                    if (isSuccess) {
                        hideLoading();
                        finish();
                    } else {
                        hideLoading();
                        ToastUtils.show(AddOwnerHouseSellActivity.this, (Object) "发布失败，请重试");
                    }
                    isSubmitting = false;
                }
            }
        }
    }

    /**
     * Any view in the window supplies the token hideSoftInputFromWindow needs; priceEdit is used
     * for that here.
     */
    final void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(priceEdit.getWindowToken(), 0);
    }

    //房源id->草稿表
    private void createDraft() {
        draft = new DraftEntity2();
        draft.setDraftType(1);
        draft.setUserId(String.valueOf(getDaoHelper().getUserId()));
        try {
            DraftDao2 dao = new DraftDao2();
            draft.setStatus(0);
            draftId = dao.insert(draft);
            if (draftId <= 0) {
                ToastUtils.show(this, (Object) "发布失败！");
            } else {
                dao = new DraftDao2();
                draft = dao.queryDraft(getDaoHelper().getUserId(), (int) draftId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the local part of imageList from the cached rows of this draft, so calling it
     * repeatedly never doubles entries. Example: [loaded A (id 5), local B, local C] with cached
     * rows B, C, D becomes [A] after the strip and [A, B, C, D] after the append.
     */
    public void reloadCachedImages() {
        //获得缓存图片
        ImageDao dao = new ImageDao();
        cachedImages = dao.queryImages(3, (int) draftId);
        //去除滞留空对象
        for (int j = 0, length = imageList.size(); j < length; j++) {
            if (imageList.get(j).getId() == 0) {
                imageList.remove(j);
                length--;
                j--;
            }
        }

        // With no cached rows (null or empty) only the loaded images remain before the refresh.
        if ((cachedImages != null) && (cachedImages.size() > 0)) {

            for (int i = 0; i < cachedImages.size(); i++) {
                // Each entity gets image id 0 and the cached paths; the local URL equals the
                // original photo path, which is the key removeImage later uses for deleteByUrl.
                OwnerHouseImageListEntity entity = new OwnerHouseImageListEntity();
                entity.setImageId(0);
                entity.setImageUrl(cachedImages.get(i).getImageUrl());
                entity.setImageThumbPath(cachedImages.get(i).getThumbPath());
                entity.setImageTempPath(cachedImages.get(i).getTempPath());
                entity.setImageType(cachedImages.get(i).getImageType());
                imageList.add(entity);
            }
        }
        refreshImageView();
    }

    /**
     * Images with a positive id are only queued in deletedImageList for the presenter. Local ones
     * lose their cache row (matched by URL, type 3) and both the temp and thumbnail files. Either
     * way the entry leaves imageList and the grid is redrawn.
     */
    private void removeImage(OwnerHouseImageListEntity image) {
        if (image != null) {
            if (image.getId() > 0) {
                deletedImageList.add(image);
            } else {
                ImageDao dao = new ImageDao();
                dao.deleteByUrl(3, image.getImageUrl());

                //删除图片文件
                if (!StringUtils.isEmpty(image.getImageTempPath()))
                    FileUtil.deleteFile(image.getImageTempPath());
                if (!StringUtils.isEmpty(image.getImageThumbPath()))
                    FileUtil.deleteFile(image.getImageThumbPath());
            }
            imageList.remove(image);
            refreshImageView();
        }
    }

    /**
     * The add/delete button shows the delete icon whenever at least one image exists and the add
     * icon otherwise, and the grid is hidden when the list is empty; the adapter then gets the
     * current list and delete flag.
     */
    final void refreshImageView() {
        if (imageList.size() > 0) {
            houseTypeButton.setImageResource(R.drawable.ic_picture_delete_press);
            picGrid.setVisibility(View.VISIBLE);
        } else {
            houseTypeButton.setImageResource(R.drawable.ic_picture_add_nor);
            picGrid.setVisibility(View.GONE);
        }
        imageAdapter.refresh(imageList, showDelete);
    }

    //收集表单数据
    final void collectFormData() {

        if (entity != null) {

            int price = 0;
            if (!StringUtils.isEmpty(priceEdit.getText().toString())){
                if (!priceEdit.getText().toString().equals(".")) {
                    price = (int) Double.parseDouble(priceEdit.getText().toString().trim());
                }
            }
            entity.setPrice(price);

            int squareMeter = 0;
            if (!StringUtils.isEmpty(squareMeterEdit.getText().toString())) {
                if (!squareMeterEdit.getText().toString().equals(".")) {
                    squareMeter = (int) Double.parseDouble(squareMeterEdit.getText().toString().trim());
                }
            }
            entity.setBuildingArea(squareMeter);

            int floor = 0;
            if (!StringUtils.isEmpty(floorEdit.getText().toString())) {
                floor = Integer.parseInt(floorEdit.getText().toString().trim());
            }
            entity.setFloorNum(floor);

            int totalFloor = 0;
            if (!StringUtils.isEmpty(totalFloorEdit.getText().toString())) {
                totalFloor = Integer.parseInt(totalFloorEdit.getText().toString().trim());

            }
            entity.setTotalFloor(totalFloor);

            entity.setRoomNum(roomNumEdit.getText().toString().trim());
            entity.setDesc(descEdit.getText().toString().trim());
        }
    }

    /**
     * Unchecks all ten direction buttons; checkedListener calls it before storing a newly chosen
     * direction, and unchecking never changes entity because the listener acts only on checked
     * events.
     */
    final void clearDirectionChecks() {
        eastRadio.setChecked(false);
        westRadio.setChecked(false);
        southRadio.setChecked(false);
        northRadio.setChecked(false);
        eastSouthRadio.setChecked(false);
        westSouthRadio.setChecked(false);
        eastNorthRadio.setChecked(false);
        westNorthRadio.setChecked(false);
        southToNorthRadio.setChecked(false);
        eastToWestRadio.setChecked(false);
    }

    /**
     * Returns the activity itself, which is why createPhotoDialog can cast it to Activity.
     */
    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Fills the form from a loaded house. entity and originalEntity then refer to the same object,
     * so edits reach both; originalText, taken at the end, keeps the loaded state for the change
     * checks. setChecked on the radios fires checkedListener, which writes the same codes back;
     * the feature checkboxes use a click listener, which setChecked does not fire, so the loaded
     * feature value is not added to again.
     */
    @Override
    public void showDetail(OwnerHouseDetailEntity detailEntity) {
        if (detailEntity != null) {
            entity = detailEntity;
            originalEntity = detailEntity;

            // addAll keeps any local images already rebuilt by reloadCachedImages and appends the
            // loaded ones after them.
            imageList.addAll(detailEntity.getImageList());
            originalImageList.addAll(detailEntity.getImageList());
            refreshImageView();

            // The project cannot be changed once an existing house is being edited, so the
            // loaded one stands as the chosen project for the submit checks.
            houseNameLayout.setClickable(false);
            projectId = detailEntity.getProjectId();

            if (!StringUtils.isEmpty(detailEntity.getProjectName())) {
                // The label is area name, pq name and project name joined by single spaces, and is
                // set only when the project name is not empty.
                areaName = detailEntity.getAreaName() + " " + detailEntity.getPqName() + " " + detailEntity.getProjectName();
                houseNameText.setText(areaName);
            }

            // The test is >= 0, so a price of 0 is shown as "0" instead of leaving the field
            // blank.
            if (detailEntity.getPrice() >= 0) {
                priceEdit.setText(String.valueOf(detailEntity.getPrice()));
            }

            if (detailEntity.getUnitType() == 1) {
                unitOneRadio.setChecked(true);
            } else if (detailEntity.getUnitType() == 2) {
                unitTwoRadio.setChecked(true);
            } else if (detailEntity.getUnitType() == 3) {
                unitThreeRadio.setChecked(true);
            } else if (detailEntity.getUnitType() == 4) {
                unitFourRadio.setChecked(true);
            }

            if (detailEntity.getHouseType() == 1) {
                moreFloorRadio.setChecked(true);
            } else if (detailEntity.getHouseType() == 2) {
                highFloorRadio.setChecked(true);
            } else if (detailEntity.getHouseType() == 3) {
                villaRadio.setChecked(true);
            }

            if (detailEntity.getBuildingArea() >= 0) {
                squareMeterEdit.setText("" + detailEntity.getBuildingArea());
            }

            // Unlike the neighbouring checks this one uses != 0, so floor 0 leaves the field blank
            // while a negative floor is still shown.
            if (detailEntity.getFloorNum() != 0) {
                floorEdit.setText("" + detailEntity.getFloorNum());
            }

            if (detailEntity.getTotalFloor() >= 0) {
                totalFloorEdit.setText("" + detailEntity.getTotalFloor());
            }

            if (detailEntity.getTotalFloor() >= 0) {
                totalFloorEdit.setText("" + detailEntity.getTotalFloor());
            }

            if (!StringUtils.isEmpty(detailEntity.getRoomNum())) {
                roomNumEdit.setText(detailEntity.getRoomNum());
            }

            if (detailEntity.getDirect() == 1) {
                eastRadio.setChecked(true);
            } else if (detailEntity.getDirect() == 2) {
                westRadio.setChecked(true);
            } else if (detailEntity.getDirect() == 3) {
                southRadio.setChecked(true);
            } else if (detailEntity.getDirect() == 4) {
                northRadio.setChecked(true);
            } else if (detailEntity.getDirect() == 5) {
                eastSouthRadio.setChecked(true);
            } else if (detailEntity.getDirect() == 6) {
                westSouthRadio.setChecked(true);
            } else if (detailEntity.getDirect() == 7) {
                eastNorthRadio.setChecked(true);
            } else if (detailEntity.getDirect() == 8) {
                westNorthRadio.setChecked(true);
            } else if (detailEntity.getDirect() == 9) {
                southToNorthRadio.setChecked(true);
            } else if (detailEntity.getDirect() == 10) {
                eastToWestRadio.setChecked(true);
            }

            // The feature value is a bit set: 1 red book, 2 permit, 4 only house. Example: 5 is 1
            // + 4, which ticks the red book and only-house boxes and leaves the permit box clear.
            int flags = detailEntity.getFeature();
            if ((flags & 2) == 2) { //permit
                permitCheck.setChecked(true);
            }

            if ((flags & 1) == 1) { //red book
                redBookCheck.setChecked(true);
            }

            if ((flags & 4) == 4) {  //only house
                onlyHouseCheck.setChecked(true);
            }

            if (!StringUtils.isEmpty(detailEntity.getDesc())) {
                descEdit.setText(detailEntity.getDesc());
            }
            // Taken after every setChecked above has echoed its value into entity, so an untouched
            // form matches this string on submit or back.
            originalText = entity.toString();
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.imgbtn_back:
                    handleBack();
                    break;

                // Opens the project search with the current project id under request code 2; the
                // choice returns in onActivityResult with result code 3.
                case R.id.llyt_house_name: //房源小区

                    Bundle bundle = new Bundle();
                    bundle.putInt("ProjectId", projectId);

                    Intent intent = new Intent(AddOwnerHouseSellActivity.this, SearchProjectActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 2);

                    break;

                // Camera availability is checked first, even though the album is also offered.
                // With images present the button toggles delete mode; with none it opens the photo
                // dialog.
                case R.id.ibtn_house_type: //图片添加/删除

                    if (CameraUtil.isCameraAvailable(getApplicationContext())) {
                        if (imageList.size() > 0) {
                            if (showDelete) {
                                showDelete = false;
                            } else {
                                showDelete = true;
                            }
                        } else {
                            photoDialog.show();
                        }
                        refreshImageView();
                    } else {
                        ToastUtils.show(getApplicationContext(), (Object) "相机不可用");
                    }

                    break;


                // Checks run in this order: price above 0, a chosen project id, a non-empty area
                // name, then area above 0, each failure with its own toast. Example: price "0.5"
                // becomes (int) 0.5 = 0 and gets the price toast.
                case R.id.btn_submit: //提交数据

                    if (!isSubmitting) {
                        // Moving focus to the root layout takes it off the text field being edited
                        // before the keyboard is hidden.
                        sellLayout.requestFocus();
                        hideKeyboard();

                        if (!StringUtils.isEmpty(priceEdit.getText().toString()) && !priceEdit.getText().toString().equals(".") && (int) Double.parseDouble(priceEdit.getText().toString()) > 0) {
                            if (projectId > 0) {
                                if ((areaName != null) && !areaName.equals("")) {
                                    if (!StringUtils.isEmpty(squareMeterEdit.getText().toString()) && (int) Double.parseDouble(squareMeterEdit.getText().toString()) > 0) {

                                        isSubmitting = true;

                                        //判断是否合并，修改操作调用Edit(包含合并),新增操作普通保存本地草稿并异步Post
                                        collectFormData();
                                        // The edit call is used only when a SourceId was passed
                                        // and the collected entity's string differs from the
                                        // loaded snapshot. A new house, or an edit with no field
                                        // change, falls through to the publish branch.
                                        if (getIntent().getIntExtra("SourceId", 0) > 0 && !(originalText != null ? originalText : originalEntity.toString()).equals(entity.toString())) {

                                            showLoading(AddOwnerHouseSellActivity.this, "正在提交");
                                            ((OwnerHouseSellContract.SellPresenter) getPresenter()).editHouse(entity, imageList, deletedImageList);

                                        } else {

                                            // publishHouse runs only when StringUtils.isEmpty
                                            // reports entity's own image list empty; otherwise a
                                            // toast is shown and nothing is sent.
                                            if (StringUtils.isEmpty(entity.getImageList())) {
                                                //本地保存，异步发布
                                                collectFormData();
                                                showLoading(AddOwnerHouseSellActivity.this, "正在提交");

                                                ((OwnerHouseSellContract.SellPresenter) getPresenter()).publishHouse(entity, imageList, deletedImageList, false);
                                            } else {
                                                ToastUtils.show(AddOwnerHouseSellActivity.this, (Object) "对不起,工作人员正在审核您的房源,审核完毕,您将收到一条消息提醒");
                                            }
                                        }
                                    } else {
                                        ToastUtils.show(AddOwnerHouseSellActivity.this, "请填写建筑面积，便于宿主找到填写的房源哦");
                                    }
                                } else {
                                    ToastUtils.show(AddOwnerHouseSellActivity.this, "请填写小区搜索并型号，便于宿主找到填写的房源哦");
                                }
                            } else {
                                ToastUtils.show(AddOwnerHouseSellActivity.this, "请填写小区搜索并型号，便于宿主找到填写的房源哦");
                            }
                        } else {
                            ToastUtils.show(AddOwnerHouseSellActivity.this, "请填写转让价格，便于宿主找到填写的房源哦");
                        }
                    }

                    break;

                // OnClickListener fires after the box has toggled, so isChecked is the new state.
                // Adding or subtracting the bit value keeps feature equal to the sum of ticked
                // bits. Example: red book and permit ticked gives 3, and unticking permit leaves
                // 1, matching how showDetail decodes it.
                case R.id.chk_red_book_in_hand: //手持房产证
                    if (redBookCheck.isChecked()) {
                        redBookCheck.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_red_book_press, 0, 0);
                        entity.setFeature(entity.getFeature() + 1);
                    } else {
                        redBookCheck.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_red_book_nor, 0, 0);
                        entity.setFeature(entity.getFeature() - 1);
                    }
                    break;

                case R.id.chk_permit_for_2_years: //满2年
                    if (permitCheck.isChecked()) {
                        permitCheck.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_2yrs_press, 0, 0);
                        entity.setFeature(entity.getFeature() + 2);
                    } else {
                        permitCheck.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_2yrs_nor, 0, 0);
                        entity.setFeature(entity.getFeature() - 2);
                    }
                    break;

                case R.id.chk_the_only: //唯一一套二手房
                    if (onlyHouseCheck.isChecked()) {
                        onlyHouseCheck.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_the_only_press, 0, 0);
                        entity.setFeature(entity.getFeature() + 4);
                    } else {
                        onlyHouseCheck.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_the_only_nor, 0, 0);
                        entity.setFeature(entity.getFeature() - 4);
                    }
                    break;
            }
        }
    };

    /**
     * Unit type and house type radios write their code only on a checked event, so the last button
     * checked decides the value; the direction cases first call clearDirectionChecks.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.rbtn_one:
                    if (isChecked)
                        entity.setUnitType(1);
                    break;

                case R.id.rbtn_two:
                    if (isChecked)
                        entity.setUnitType(2);
                    break;

                case R.id.rbtn_three:
                    if (isChecked)
                        entity.setUnitType(3);
                    break;

                case R.id.rbtn_four:
                    if (isChecked)
                        entity.setUnitType(4);
                    break;

                case R.id.rbtn_more_floor:
                    if (isChecked)
                        entity.setHouseType(1);
                    break;

                case R.id.rbtn_high_floor:
                    if (isChecked)
                        entity.setHouseType(2);
                    break;

                case R.id.rbtn_villa:
                    if (isChecked)
                        entity.setHouseType(3);
                    break;

                case R.id.rbtn_east:
                    if (isChecked) {
                        clearDirectionChecks();
                        entity.setDirect(1);
                    }
                    break;

                case R.id.rbtn_west:
                    if (isChecked) {
                        clearDirectionChecks();
                        entity.setDirect(2);
                    }
                    break;

                case R.id.rbtn_south:
                    if (isChecked) {
                        clearDirectionChecks();
                        entity.setDirect(3);
                    }
                    break;

                case R.id.rbtn_north:
                    if (isChecked) {
                        clearDirectionChecks();
                        entity.setDirect(4);
                    }
                    break;

                case R.id.rbtn_east_south:
                    if (isChecked) {
                        clearDirectionChecks();
                        entity.setDirect(5);
                    }
                    break;

                case R.id.rbtn_west_south:
                    if (isChecked) {
                        clearDirectionChecks();
                        entity.setDirect(6);
                    }
                    break;

                case R.id.rbtn_east_north:
                    if (isChecked) {
                        clearDirectionChecks();
                        entity.setDirect(7);
                    }
                    break;

                case R.id.rbtn_west_north:
                    if (isChecked) {
                        clearDirectionChecks();
                        entity.setDirect(8);
                    }
                    break;

                case R.id.rbtn_south_to_north:
                    if (isChecked) {
                        clearDirectionChecks();
                        entity.setDirect(9);
                    }
                    break;

                case R.id.rbtn_east_to_west:
                    if (isChecked) {
                        clearDirectionChecks();
                        entity.setDirect(10);
                    }
                    break;
            }
            // clearDirectionChecks also unchecks the chosen direction, so it is checked again here.
            if (isChecked && !buttonView.isChecked()) {
                buttonView.setChecked(true);
            }
        }
    };

    /**
     * Touching outside does not close the dialog. Option 0 goes through the camera permission
     * check, and option 1 opens the album screen.
     */
    private void createPhotoDialog() {
        photoDialog = new ActionDialog(this, photoOptions, com.dortavel.common.R.style.notitle_dialog);
        photoDialog.setCanceledOnTouchOutside(false);
        photoDialog.setOnActionListener(new ActionDialog.ActionDialogListener() {
            @Override
            public void onOptionClick(int index) {
                switch (index) {
                    case 0:
                        //新拍照
                        requestCameraPermission();
                        break;
                    case 1:
                        //从相册获取
                        BasicImageActivity.show((Activity) getContext(), 1);
                        break;
                }
            }
        });
    }

    /**
     * When checkPermissions returns false the camera opens at once; otherwise takePhoto waits for
     * the result that arrives under request code 100 in onActivityResult.
     */
    final void requestCameraPermission() {
        String[] permissionList = new String[]{Manifest.permission.CAMERA};
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put(permissionList[0], 0);
        boolean needCheck = PermissionUtil.checkPermissions(this, permissionList, hashMap, 100);
        if (!needCheck) {
            takePhoto();
        }
    }

    /**
     * The target path is saved before the camera starts because the result callback, request code
     * 1, reads it back from photoPath.
     */
    private void takePhoto() {

        photoPath = createImagePath("b_");
        CameraUtil.openCamera(AddOwnerHouseSellActivity.this, new File(photoPath), 1);
    }

    /**
     * Builds a path in the cache folder from the prefix, "IMG" and a timestamp down to the second,
     * then ".jpg". The "b_" and "s_" prefixes keep the full photo and its compressed copy apart;
     * two calls with the same prefix in the same second give the same path.
     */
    private String createImagePath(String prefix) {

        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'yyyyMMddHHmmss");

        File file = new File(FileUtil.getRootPath() + "/dongdong/image/cache/");
        if (!file.exists())
            file.mkdir();

        return FileUtil.getRootPath() + "/dongdong/image/cache/" + prefix + dateFormat.format(date) + ".jpg";
    }

    public OwnerHouseSellContract.SellPresenter createSellPresenter() {
        return new OwnerHouseSellPresenter();
    }

    public OwnerHouseSellContract.SellView getSellView() {
        return this;
    }

    /**
     * SellView callbacks for the presenter: one hides the loading dialog and the other closes the
     * page.
     */
    @Override
    public void dismissLoading() {
        hideLoading();
    }

    @Override
    public void closePage() {
        finish();
    }

    /**
     * Request 1 is the camera, 2 the project search and 100 the permission result. Early returns
     * skip the super call.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {

            case 1:
                if (resultCode == RESULT_OK) {

                    // The photo is scaled down to at most 200 by 200 with scale 0.5 into a new
                    // "s_" file; if ImageUtil reports an error string or throws, the original is
                    // copied there instead so a thumbnail file exists.
                    if (imageList.size() < 9) {
                        try {
                            compressedPath = createImagePath("s_");
                            String err = ImageUtil.builder(getContext()).setMaxWidth(200).setMaxHeight(200).setScale(0.5f).setQuality(100).build().toFile(photoPath, compressedPath).error;
                            if (!TextUtils.isEmpty(err)) {
                                FileUtil.copyFile(photoPath, compressedPath);
                            }
                        } catch (Exception e) {
                            FileUtil.copyFile(photoPath, compressedPath);
                            e.printStackTrace();
                        }

                        // The cache row keeps the original as both URL and temp path and the
                        // compressed file as thumbnail, with type 3 and this draft's id;
                        // reloadCachedImages then rebuilds the grid from these rows.
                        ImageDao dao = new ImageDao();
                        CachedImage cachedImage = new CachedImage();
                        cachedImage.setImageUrl(photoPath);
                        cachedImage.setIsLocal("true");
                        cachedImage.setDraftId((int) draftId);
                        cachedImage.setType(3);
                        cachedImage.setThumbPath(compressedPath);
                        cachedImage.setTempPath(photoPath);
                        dao.insert(cachedImage);

                        reloadCachedImages();
                    } else {
                        ToastUtils.show(this, (Object) "最多添加9张图片!");
                    }

                } else {
                    return;
                }
                break;

            case 2:
                // The keyboard is hidden whatever the outcome. Only result code 3 with data
                // carries a new project id and label, which also go into entity.
                hideKeyboard();

                if (resultCode == 3 && data != null) {
                    projectId = data.getIntExtra("ProjectId", 0);
                    areaName = data.getStringExtra("AreaName");
                    //将楼盘搜索并选择好的楼盘名称赋值到显示编辑框中
                    houseNameText.setText(areaName);

                    entity.setProjectId(projectId);
                }
                break;

            //权限申请回调
            case 100: {
                if (data != null && data.hasExtra("data")) {
                    Bundle bundle = data.getBundleExtra("data");
                    String[] permissions = bundle.getStringArray("permission");
                    PermissionResult result = (PermissionResult) bundle.getSerializable("result");
                    if (permissions != null && result != null && permissions.length > 0) {
                        if (permissions[0].equals(Manifest.permission.CAMERA)) {
                            Integer deniedCount = (Integer) result.getResults().get(permissions[0]);
                            if (deniedCount != 0) {
                                ToastUtils.show(getApplicationContext(), (Object) "没有该权限，请到设置-应用-权限中开启权限");
                            } else {
                                takePhoto();
                            }
                        }
                    }
                } else {
                    return;
                }
            }
            break;

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Collects the form, then compares it and the image list with the loaded state. Unchanged
     * means the draft's cached image rows and the draft row are deleted and the page closes; any
     * difference asks for confirmation first. For a new house the blank entity is the reference,
     * so any typed value triggers the question.
     */
    final void handleBack() {

        collectFormData();

        String original = originalText != null ? originalText : originalEntity.toString();
        if (original.equals(entity.toString()) && imageList.toString().equals(originalImageList.toString())) {
            new ImageDao().deleteByDraftId(3, Integer.parseInt(draft.getId().toString()));
            new DraftDao2().delete(draft.getId());
            finish();
        } else {
            showDiscardDialog("是否放弃此次编辑？");
        }
    }

    /**
     * Only the middle button acts, discarding the draft exactly as the unchanged path of
     * handleBack does; the left and right buttons leave the dialog open.
     */
    private void showDiscardDialog(String message) {
        final ConfirmDialog confirmDialog = new ConfirmDialog(this).setMessage(message);
        confirmDialog.setOnEventListener(new ConfirmDialog.onEventListener() {
            @Override
            public void onMiddleBtnTouch(View btn) {
                confirmDialog.dismiss();
                new ImageDao().deleteByDraftId(3, Integer.parseInt(draft.getId().toString()));
                new DraftDao2().delete(draft.getId());
                finish();
            }

            @Override
            public void onLeftBtnTouch(View btn) {
            }

            @Override
            public void onRightBtnTouch(View btn) {
            }
        });
        confirmDialog.show();
    }

    /**
     * The back key is routed through handleBack and reported as consumed; every other key goes to
     * the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    public LoadingDialog loadingDialog;

    /**
     * Each call creates a new dialog that cannot be dismissed by touching outside and keeps only
     * that one in loadingDialog; exceptions while showing are printed and ignored.
     */
    public void showLoading(Context m_Context, String message) {
        try {
            loadingDialog = new LoadingDialog(m_Context, message);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the current dialog only while it is showing; both the receiver and dismissLoading
     * call this.
     */
    public void hideLoading() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
