/*
 * Lets an owner enter a rental listing and hands it to a RentHousePresenter to save and publish.
 * The listing holds the community, rent, area, floors, room count, building type, orientation,
 * rent and pay mode, facility and feature flags, a description and up to nine photos. On create it
 * builds the views, registers a broadcast receiver and inserts a fresh local draft; the draft's id
 * links photo rows in the image table to this screen. When a positive SourceId extra is given it
 * also asks the presenter for an existing listing, whose data is applied through initEditData.
 * Radio and check listeners write codes and bit flags straight into detailEntity, while text
 * fields are read only at submit or exit by getEditTextData. Publishing sets a flag that blocks
 * repeat submits until the result broadcast arrives, and leaving deletes the draft when nothing
 * changed or asks for confirmation.
 */
package com.dortavel.dongdong.ownerhouse;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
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

import id.zelory.compressor.Compressor;
import com.dortavel.base.BaseActivityNormal;
import com.dortavel.common.permission.PermissionResult;
import com.dortavel.common.permission.PermissionUtils;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.StringUtils;
import com.dortavel.common.util.file.FileUtils;
import com.dortavel.dao.model.ImageItem;
import com.dortavel.dao.helper.access.DraftDao;
import com.dortavel.dao.helper.dao.ImageDao;
import com.dortavel.dao.helper.entity.OwnerHouse2;
import com.dortavel.dao.helper.entity.UserInfo2;
import com.dortavel.dongdong.R;
import com.dortavel.entity.ownerhouse.OwnerHouseDetailEntity;
import com.dortavel.entity.ownerhouse.OwnerHouseImageListEntity;
import com.dortavel.module.ownerhouse.OwnerHousePicAdapter;
import com.dortavel.ownerhouse.contract.OwnerHouseEditContract;
import com.dortavel.ownerhouse.presenter.RentHousePresenter;
import com.dortavel.service.AppContext;
import com.dortavel.utils.CameraUtils;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.UserSessionUtil;
import com.dortavel.widget.CommonDialog;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.HeightBasedGridView;
import com.dortavel.widget.LoadingDialog;
import com.dortavel.widget.SelectListDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Acts as the EditView for its own presenter: initEditData, closeLoading and finishActivity are
 * the callbacks, and getContext and getUiRealization both return this activity.
 */
public class AddOwnerHouseRentActivity extends BaseActivityNormal<OwnerHouseEditContract.EditPresenter, OwnerHouseEditContract.EditView> implements OwnerHouseEditContract.EditView {
    private final String TAG = AddOwnerHouseRentActivity.class.getSimpleName();

    private ImageButton imgbtn_back;    // 返回上一界面按钮
    private FontTextView tv_title;        // 标题
    private LinearLayout llyt_house_name;    // 小区名
    private FontTextView tv_house_name; // 小区名显示
    private EditText edt_house_price;   // 租金
    private RadioButton rbtn_one, rbtn_two, rbtn_three, rbtn_four, rbtn_more_floor, rbtn_high_floor, rbtn_villa, rbtn_east, rbtn_west, rbtn_south, rbtn_north, rbtn_east_south, rbtn_west_south
            , rbtn_east_north, rbtn_west_north, rbtn_south_to_north, rbtn_east_to_west, rbtn_whole_rent, rbtn_joint_rent
            , rbtn_cash_one, rbtn_cash_two, rbtn_cash_three, rbtn_personally, rbtn_cash_half_year, rbtn_cash_year;    // 室数、房型、朝向、出租方式、付款方式
    private CheckBox chk_bed, chk_broadband, chk_television, chk_refrigerator, chk_air_condition, chk_central_heating, chk_washing_machine, chk_water_heater
            , chk_near_metro, chk_handbag, chk_key, chk_first_rent;  //支持设施、房屋特色
    private EditText edt_house_square_meter, edt_floor, edt_total_floor;    // 面积,第几层、总楼层
    private ImageButton ibtn_house_type;    // 房型图
    private HeightBasedGridView gv_house_pic;   // 房源图片
    private OwnerHousePicAdapter picAdapter;    //图片显示适配器
    private EditText edt_description;   // 房源描述
    private Button btn_submit;  // 发布
    private LinearLayout llyt_rent; //租
    /**
     * Flips each time the house-type button is tapped while photos exist, and is passed to the
     * picture adapter on every reload.
     */
    private boolean isShowDeleteIcon;    //是否显示删除图片icon
    private SelectListDialog dialog; // 图片弹出框
    /**
     * Holds the row returned by the draft DAO after insertion, so its id is the one used later to
     * delete the draft and its images.
     */
    private OwnerHouse2 ownerHouse; // 房源草稿
    /**
     * Row id from insertDraft; it is narrowed to int wherever it is passed to the image DAO or the
     * album screen as the draft id.
     */
    private long dataId;    //草稿ID
    private Intent intent;

    public LoadingDialog loadingDialog; //发布中dialog
    private int ProjectId;//小区id
    private String AreaName;
    private InputMethodManager imm; //输入法
    /**
     * Set to true once a publish request is handed to the presenter and reset only by
     * RefreshReceiver, so taps on publish between those points return early.
     */
    private boolean isSendOwnerHouse;    //是否发送发布请求，防止重复发送

    private String path;
    private String thumbPath;
    /**
     * The photo rows last read from the image table for this draft (image type 3); showExitDialog
     * passes this same list to the presenter.
     */
    private LinkedList<ImageItem> selImageList;
    private RefreshReceiver refreshReceiver;
    /**
     * Upper limit on photos: it gates the add dialog, the camera result and the number of slots
     * the album screen may fill.
     */
    private final int MAX_PIC = 9;
    private OwnerHouseDetailEntity detailEntity = new OwnerHouseDetailEntity();//租赁实体类
    /**
     * Starts as a separate empty entity; initEditData points it at the loaded entity, which is
     * also detailEntity from then on.
     */
    private OwnerHouseDetailEntity detailTempEntity = new OwnerHouseDetailEntity();
    /**
     * String snapshot of detailEntity taken at the end of initEditData; backActivity compares
     * against it to detect edits.
     */
    private String detailTempText;
    /**
     * Request code for the camera intent, matched in onActivityResult; codes 2, 100 and 101 are
     * used there for the community picker and the two permission requests.
     */
    private final int TAKE_PHONE_FOR_HOUSETYPE = 1;
    /**
     * Photos currently shown: server images added by initEditData plus local ones rebuilt by
     * addSelImage.
     */
    private List<OwnerHouseImageListEntity> imageList = new ArrayList<OwnerHouseImageListEntity>();
    /**
     * Copy of the server image list as loaded, used only by backActivity to see whether photos
     * changed.
     */
    private List<OwnerHouseImageListEntity> tempImageList = new ArrayList<OwnerHouseImageListEntity>();
    /**
     * Server images removed while editing; on publish of an existing listing they are sent along
     * so the presenter receives them.
     */
    private List<OwnerHouseImageListEntity> deleteImage = new ArrayList<OwnerHouseImageListEntity>();


    /**
     * Item positions matter: selectItem treats index 0 as camera and 1 as album, and any other
     * index only closes the dialog.
     */
    private String[] dialogText = new String[]{"拍照", "手机相册", "取消"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: initData uses the views found by initUI, and the picture grid's click
        // handler tolerates the dialog being null until initDialog runs.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ownerhouse_rent);
        initUI();// 初始化控件
        initData();//初始化数据
        initDialog();//初始化dialog
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so photos the album screen wrote to the image
        // table show up once that screen closes.
        addSelImage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is registered in initData; the null check covers the case where onCreate
        // did not reach that point.
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
        }
    }

    /**
     * 从数据库读取当前用户的信息
     */
    public UserInfo2 getUserInfo() {
        // Reads the current user through UserSessionUtil; the draft's user id and the draft query
        // both use its getUserId.
        return UserSessionUtil.getDaoSession(this.getApplicationContext());
    }

    /**
     * 初始化控件
     */
    private void initUI() {
        imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
        tv_title = (FontTextView) findViewById(R.id.tv_title);
        llyt_house_name = (LinearLayout) findViewById(R.id.llyt_house_name);
        tv_house_name = (FontTextView) findViewById(R.id.tv_house_name);
        edt_house_price = (EditText) findViewById(R.id.edt_house_price);
        rbtn_one = (RadioButton) findViewById(R.id.rbtn_one);
        rbtn_two = (RadioButton) findViewById(R.id.rbtn_two);
        rbtn_three = (RadioButton) findViewById(R.id.rbtn_three);
        rbtn_four = (RadioButton) findViewById(R.id.rbtn_four);
        rbtn_more_floor = (RadioButton) findViewById(R.id.rbtn_more_floor);
        rbtn_high_floor = (RadioButton) findViewById(R.id.rbtn_high_floor);
        rbtn_villa = (RadioButton) findViewById(R.id.rbtn_villa);
        rbtn_east = (RadioButton) findViewById(R.id.rbtn_east);
        rbtn_west = (RadioButton) findViewById(R.id.rbtn_west);
        rbtn_south = (RadioButton) findViewById(R.id.rbtn_south);
        rbtn_north = (RadioButton) findViewById(R.id.rbtn_north);
        rbtn_east_south = (RadioButton) findViewById(R.id.rbtn_east_south);
        rbtn_west_south = (RadioButton) findViewById(R.id.rbtn_west_south);
        rbtn_east_north = (RadioButton) findViewById(R.id.rbtn_east_north);
        rbtn_west_north = (RadioButton) findViewById(R.id.rbtn_west_north);
        rbtn_south_to_north = (RadioButton) findViewById(R.id.rbtn_south_to_north);
        rbtn_east_to_west = (RadioButton) findViewById(R.id.rbtn_east_to_west);
        rbtn_whole_rent = (RadioButton) findViewById(R.id.rbtn_whole_rent);
        rbtn_joint_rent = (RadioButton) findViewById(R.id.rbtn_joint_rent);
        rbtn_cash_one = (RadioButton) findViewById(R.id.rbtn_cash_one);
        rbtn_cash_two = (RadioButton) findViewById(R.id.rbtn_cash_two);
        rbtn_cash_three = (RadioButton) findViewById(R.id.rbtn_cash_three);
        rbtn_personally = (RadioButton) findViewById(R.id.rbtn_personally);
        rbtn_cash_half_year = (RadioButton) findViewById(R.id.rbtn_cash_half_year);
        rbtn_cash_year = (RadioButton) findViewById(R.id.rbtn_cash_year);
        chk_bed = (CheckBox) findViewById(R.id.chk_bed);
        chk_broadband = (CheckBox) findViewById(R.id.chk_broadband);
        chk_television = (CheckBox) findViewById(R.id.chk_television);
        chk_refrigerator = (CheckBox) findViewById(R.id.chk_refrigerator);
        chk_air_condition = (CheckBox) findViewById(R.id.chk_air_condition);
        chk_central_heating = (CheckBox) findViewById(R.id.chk_central_heating);
        chk_washing_machine = (CheckBox) findViewById(R.id.chk_washing_machine);
        chk_water_heater = (CheckBox) findViewById(R.id.chk_water_heater);
        chk_near_metro = (CheckBox) findViewById(R.id.chk_near_metro);
        chk_handbag = (CheckBox) findViewById(R.id.chk_handbag);
        chk_key = (CheckBox) findViewById(R.id.chk_key);
        chk_first_rent = (CheckBox) findViewById(R.id.chk_first_rent);
        edt_house_square_meter = (EditText) findViewById(R.id.edt_house_square_meter);
        edt_floor = (EditText) findViewById(R.id.edt_floor);
        edt_total_floor = (EditText) findViewById(R.id.edt_total_floor);
        ibtn_house_type = (ImageButton) findViewById(R.id.ibtn_house_type);
        gv_house_pic = (HeightBasedGridView) findViewById(R.id.gv_house_pic);
        edt_description = (EditText) findViewById(R.id.edt_description);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        llyt_rent = (LinearLayout) findViewById(R.id.llyt_rent);

        // Needed by hideInputMethod, which every click and check handler calls first.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        imgbtn_back.setOnClickListener(listener);
        llyt_house_name.setOnClickListener(listener);//小区名
        btn_submit.setOnClickListener(listener);//发布
        ibtn_house_type.setOnClickListener(listener);//房型图片
        // Room count, building type, orientation, rent mode and pay mode radios share
        // changeListener, which writes a numeric code into detailEntity.
        rbtn_one.setOnCheckedChangeListener(changeListener);//1室
        rbtn_two.setOnCheckedChangeListener(changeListener);//2室
        rbtn_three.setOnCheckedChangeListener(changeListener);//3室
        rbtn_four.setOnCheckedChangeListener(changeListener);//4室
        rbtn_more_floor.setOnCheckedChangeListener(changeListener);//多层
        rbtn_high_floor.setOnCheckedChangeListener(changeListener);//高层
        rbtn_villa.setOnCheckedChangeListener(changeListener);//别墅
        rbtn_east.setOnCheckedChangeListener(changeListener);//东
        rbtn_west.setOnCheckedChangeListener(changeListener);//西
        rbtn_south.setOnCheckedChangeListener(changeListener);//南
        rbtn_north.setOnCheckedChangeListener(changeListener);//北
        rbtn_east_south.setOnCheckedChangeListener(changeListener);//东南
        rbtn_west_south.setOnCheckedChangeListener(changeListener);//西南
        rbtn_east_north.setOnCheckedChangeListener(changeListener);//东北
        rbtn_west_north.setOnCheckedChangeListener(changeListener);//西北
        rbtn_south_to_north.setOnCheckedChangeListener(changeListener);//南北通
        rbtn_east_to_west.setOnCheckedChangeListener(changeListener);//东西
        rbtn_whole_rent.setOnCheckedChangeListener(changeListener);//整租
        rbtn_joint_rent.setOnCheckedChangeListener(changeListener);//合租
        // Facility and feature boxes go through the click listener rather than a check listener,
        // so restoring their state with setChecked in initEditData does not change the stored bit
        // sums.
        chk_bed.setOnClickListener(listener);//床
        chk_broadband.setOnClickListener(listener);//宽带
        chk_television.setOnClickListener(listener);//电视
        chk_refrigerator.setOnClickListener(listener);//冰箱
        chk_air_condition.setOnClickListener(listener);//空调
        chk_central_heating.setOnClickListener(listener);//暖气
        chk_washing_machine.setOnClickListener(listener);//洗衣机
        chk_water_heater.setOnClickListener(listener);//热水器
        chk_near_metro.setOnClickListener(listener);//近地铁
        chk_handbag.setOnClickListener(listener);//拎包入住
        chk_key.setOnClickListener(listener);//钥匙房
        chk_first_rent.setOnClickListener(listener);//个人首次出租
        rbtn_cash_one.setOnCheckedChangeListener(changeListener);
        rbtn_cash_two.setOnCheckedChangeListener(changeListener);
        rbtn_cash_three.setOnCheckedChangeListener(changeListener);
        rbtn_personally.setOnCheckedChangeListener(changeListener);
        rbtn_cash_half_year.setOnCheckedChangeListener(changeListener);
        rbtn_cash_year.setOnCheckedChangeListener(changeListener);

        // 隐藏输入法
        llyt_rent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch, so taps on the background only close the
                // keyboard.
                hideInputMethod();
                return true;
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        tv_title.setText("信息录入");
        // A positive SourceId extra means an existing listing is edited: the presenter is asked to
        // load it and a loading dialog covers the wait.
        if (getIntent().getExtras() != null) {
            int sourceId = getIntent().getIntExtra("SourceId", 0);
            if (sourceId > 0) {
                getPresenter().updateImageOrder(sourceId, 2);
                createLoadingDialog(this, "加载中");
            }
        }

        // The adapter starts on the still-empty imageList; later changes are pushed with
        // updateData from reloadImageList.
        picAdapter = new OwnerHousePicAdapter(this, imageList, isShowDeleteIcon);
        gv_house_pic.setAdapter(picAdapter);
        picAdapter.setListener(new OwnerHousePicAdapter.OnPicActionListener() {
            @Override
            public void setDefaultImageId(int selectIndex) {

            }


            @Override
            public void refreshImageList() {
                reloadImageList();
            }

            @Override
            public void deletePic(OwnerHouseImageListEntity entity) {
                removePicture(entity);
            }
        });
        gv_house_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the photo source dialog only when fewer than MAX_PIC photos are shown and
                // the tapped cell is the last one of the grid; for example with 4 photos and a
                // grid count of 5, only position 4 opens it.
                if (picAdapter.getImageCount() < MAX_PIC && position == picAdapter.getCount() - 1 && dialog != null && !dialog.isShowing()) {
                    dialog.show();
                }
            }
        });
        refreshReceiver = new RefreshReceiver();
        // The same action string is checked again in RefreshReceiver, so both must change
        // together.
        IntentFilter filter = new IntentFilter("action_POST_ownerhouse_rent");
        registerReceiver(refreshReceiver, filter);

        // 新建当前租赁房源草稿
        createOwnerHouseData();
    }

    /**
     * 隐藏输入法
     */
    private void hideInputMethod() {
        // Any view's window token closes the soft keyboard for the whole window, so the price
        // field serves for every caller.
        imm.hideSoftInputFromWindow(edt_house_price.getWindowToken(), 0);
    }

    /**
     * 显示输入法
     */
    private void showInputMethod() {
        imm.showSoftInput(edt_house_price, imm.SHOW_FORCED);
    }

    /**
     * 创建房源草稿
     */
    private void createOwnerHouseData() {
        // Source type 2 and status 0 are written before insertion; the draft is created for the
        // logged-in user.
        ownerHouse = new OwnerHouse2();
        ownerHouse.setSourceType(2);
        ownerHouse.setUserId(String.valueOf(getUserInfo().getUserId()));
        try {
            DraftDao draftDao = new DraftDao();
            ownerHouse.setStatus(0);
            dataId = draftDao.insertDraft(ownerHouse); // 新加入一条草稿
            // A non-positive id means the insert failed; the toast is shown but dataId keeps that
            // value, and later image queries use it as is.
            if (dataId <= 0) {
                IntentNavigator.showToast(this, "发布失败");
            } else {
                // 此为当前租赁房源草稿
                ownerHouse = new DraftDao().queryDraft(getUserInfo().getUserId(), (int) dataId);
            }
        } catch (Exception e) {
            // Any DAO exception is only printed, leaving ownerHouse as the unsaved object built
            // above.
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the local part of imageList from the image table while keeping entries loaded from
     * the server, then refreshes the grid and the house-type button.
     */
    public void addSelImage() {
        selImageList = new ImageDao().queryImages(3, (int) dataId);
        int size = imageList.size();
        for (int i = 0; i < size; i++) {
            // Entries with id 0 are treated as local; after a removal both i and size are stepped
            // back so the element that slid into slot i is checked too. For [A(0), B(0), C(5)]: A
            // goes at i=0, B now at slot 0 goes next, and C stays.
            if (imageList.get(i).getId() == 0) {
                // 移除本地新增的图片，随后从数据库重新加载
                imageList.remove(i);
                i--;
                size--;
            }
        }

        // Each image row of type 3 for this draft becomes an entity with image id 0 and its url,
        // thumb path, temp path and image type.
        if (selImageList != null && selImageList.size() > 0) {
            for (int i = 0; i < selImageList.size(); i++) {
                OwnerHouseImageListEntity entity = new OwnerHouseImageListEntity();
                entity.setImageId(0);
                entity.setImageUrl(selImageList.get(i).getImageUrl());
                entity.setImageThumbPath(selImageList.get(i).getThumbPath());
                entity.setImageTempPath(selImageList.get(i).getTempPath());
                entity.setImageType(selImageList.get(i).getImageType());
                imageList.add(entity);
            }
        }
        reloadImageList();
    }

    /**
     * 删除图片
     */
    private void removePicture(OwnerHouseImageListEntity entity) {
        if (entity == null) {
            return;
        }
        // The id decides the path: a positive id marks a server image that must be reported at
        // publish time, otherwise the image row and its local files are removed at once.
        if (entity.getId() > 0) {
            // 编辑过程中已上传服务器的图片
            deleteImage.add(entity);
        } else {
            // 删除当前本地添加的草稿图片
            new ImageDao().deleteImageByUrl(3, entity.getImageUrl());
            // 删除临时图片
            if (!StringUtils.isEmpty(entity.getImageTempPath())) {
                FileUtils.deleteFile(entity.getImageTempPath());
            }

            // 删除缩略图
            if (!StringUtils.isEmpty(entity.getImageThumbPath())) {
                FileUtils.deleteFile(entity.getImageThumbPath());
            }
        }
        // Removal from the list happens for both kinds, so the grid stops showing the image either
        // way.
        imageList.remove(entity);

        reloadImageList();
    }

    /**
     * 更新图片
     */
    private void reloadImageList() {
        // The house-type button doubles as the photo control: with no photos it shows the add icon
        // and hides the grid, otherwise it shows the delete icon and the grid.
        if (imageList.size() > 0) {
            ibtn_house_type.setImageResource(R.drawable.ic_picture_delete_press);
            gv_house_pic.setVisibility(View.VISIBLE);
        } else {
            ibtn_house_type.setImageResource(R.drawable.ic_picture_add_nor);
            gv_house_pic.setVisibility(View.GONE);
        }
        picAdapter.updateData(imageList, isShowDeleteIcon);
    }

    /**
     * Copies the text fields into detailEntity; called before both publishing and the exit
     * comparison, so those see the latest typed values.
     */
    private void getEditTextData() {
        if (detailEntity == null) {
            return;
        }
        // Empty text or a lone "." counts as 0; any other text is trimmed, parsed as a decimal and
        // cut to its whole part.
        int price = (StringUtils.isEmpty(edt_house_price.getText().toString()) || edt_house_price.getText().toString().equals(".")) ? 0 : ((int) Double.parseDouble(edt_house_price.getText().toString().trim()));
        detailEntity.setPrice(price);
        int area = (StringUtils.isEmpty(edt_house_square_meter.getText().toString()) || edt_house_square_meter.getText().toString().equals(".")) ? 0 : ((int) Double.parseDouble(edt_house_square_meter.getText().toString().trim()));
        detailEntity.setBuildingArea(area);

        // Floor and total floor are read with Integer.parseInt after trimming, so they take whole
        // numbers only and have no special case for a lone ".". Empty text gives 0.
        int floorNum = (StringUtils.isEmpty(edt_floor.getText().toString())) ? 0 : (Integer.parseInt(edt_floor.getText().toString().trim()));
        detailEntity.setFloorNum(floorNum);
        int totalFloor = (!StringUtils.isEmpty(edt_total_floor.getText().toString())) ? (Integer.parseInt(edt_total_floor.getText().toString().trim())) : 0;
        detailEntity.setTotalFloor(totalFloor);
        // The description is stored trimmed, so text that is only spaces becomes empty.
        detailEntity.setDesc(edt_description.getText().toString().trim());
    }


    /**
     * Handles buttons and the facility and feature check boxes; every click first hides the
     * keyboard.
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            hideInputMethod();
            switch (v.getId()) {
                case R.id.imgbtn_back:// 返回
                    backActivity();
                    break;
                case R.id.btn_submit:// 发布
                    // Text fields are copied before the guard so the validation below sees current
                    // input.
                    getEditTextData();
                    if (detailEntity == null || ownerHouse == null || isSendOwnerHouse) {
                        return;
                    }
                    // The presenter decides whether the form is complete; when it returns false
                    // nothing is sent and the flag stays false.
                    boolean isSubmit = getPresenter().checkEditable(detailEntity);
                    if (isSubmit) {
                        // 保存租赁信息到服务器
                        List<OwnerHouseImageListEntity> submitImages = new ArrayList<>(imageList);
                        if (detailEntity.getSourceId() > 0) {
                            // Only for an existing listing: server images removed during editing
                            // that have a thumb URL are appended to a copy of imageList with
                            // ImageId set to their id. The presenter then receives them together
                            // with the kept images.
                            for (OwnerHouseImageListEntity entity : deleteImage) { // 编辑删除图片
                                if (!StringUtils.isEmpty(entity.getThumbUrl())) {
                                    entity.setImageId(entity.getId());
                                    submitImages.add(entity);
                                }
                            }
                        }
                        getPresenter().saveLocally(detailEntity, ownerHouse, submitImages);
                        createLoadingDialog(AddOwnerHouseRentActivity.this, "发布中…");
                        // Set after the call so a second tap cannot send the listing again;
                        // RefreshReceiver clears it when the result arrives.
                        isSendOwnerHouse = true;
                    }
                    break;
                case R.id.llyt_house_name:// 选择小区
                    // The community picker reports back through onActivityResult with request code
                    // 2 and result code 3.
                    IntentNavigator.startSelectArea(AddOwnerHouseRentActivity.this, "", false, true, 2);
                    break;
                case R.id.ibtn_house_type:// 添加房型图
                    // With no photos the button opens the source dialog; with photos it toggles
                    // the delete icons on the grid instead.
                    if (imageList.size() == 0) {
                        if (dialog != null && !dialog.isShowing() && imageList.size() < MAX_PIC) {
                            dialog.show();
                        }
                    } else {
                        if (isShowDeleteIcon) {
                            isShowDeleteIcon = false;
                        } else {
                            isShowDeleteIcon = true;
                        }
                        reloadImageList();
                    }
                    break;
                // By the time onClick runs the box has already toggled, so isChecked is its new
                // state. Each facility owns one bit of the support value: bed 1, broadband 2, TV
                // 4, fridge 8, washer 16, air conditioner 32, water heater 64, heating 128.
                // Checking adds the bit and unchecking subtracts it, so bed, TV and air
                // conditioner together give 1 + 4 + 32 = 37.
                case R.id.chk_bed:
                    if (chk_bed.isChecked()) {
                        chk_bed.setChecked(true);
                        detailEntity.setSupport(detailEntity.getSupport() + 1);
                    } else {
                        chk_bed.setChecked(false);
                        detailEntity.setSupport(detailEntity.getSupport() - 1);
                    }
                    break;
                case R.id.chk_broadband:
                    if (chk_broadband.isChecked()) {
                        chk_broadband.setChecked(true);
                        detailEntity.setSupport(detailEntity.getSupport() + 2);
                    } else {
                        chk_broadband.setChecked(false);
                        detailEntity.setSupport(detailEntity.getSupport() - 2);
                    }
                    break;
                case R.id.chk_television:
                    if (chk_television.isChecked()) {
                        chk_television.setChecked(true);
                        detailEntity.setSupport(detailEntity.getSupport() + 4);
                    } else {
                        chk_television.setChecked(false);
                        detailEntity.setSupport(detailEntity.getSupport() - 4);
                    }
                    break;
                case R.id.chk_refrigerator:
                    if (chk_refrigerator.isChecked()) {
                        chk_refrigerator.setChecked(true);
                        detailEntity.setSupport(detailEntity.getSupport() + 8);
                    } else {
                        chk_refrigerator.setChecked(false);
                        detailEntity.setSupport(detailEntity.getSupport() - 8);
                    }
                    break;
                case R.id.chk_air_condition:
                    if (chk_air_condition.isChecked()) {
                        chk_air_condition.setChecked(true);
                        detailEntity.setSupport(detailEntity.getSupport() + 32);
                    } else {
                        chk_air_condition.setChecked(false);
                        detailEntity.setSupport(detailEntity.getSupport() - 32);
                    }
                    break;
                case R.id.chk_central_heating:
                    if (chk_central_heating.isChecked()) {
                        chk_central_heating.setChecked(true);
                        detailEntity.setSupport(detailEntity.getSupport() + 128);
                    } else {
                        chk_central_heating.setChecked(false);
                        detailEntity.setSupport(detailEntity.getSupport() - 128);
                    }
                    break;
                case R.id.chk_washing_machine:
                    if (chk_washing_machine.isChecked()) {
                        chk_washing_machine.setChecked(true);
                        detailEntity.setSupport(detailEntity.getSupport() + 16);
                    } else {
                        chk_washing_machine.setChecked(false);
                        detailEntity.setSupport(detailEntity.getSupport() - 16);
                    }
                    break;
                case R.id.chk_water_heater:
                    if (chk_water_heater.isChecked()) {
                        chk_water_heater.setChecked(true);
                        detailEntity.setSupport(detailEntity.getSupport() + 64);
                    } else {
                        chk_water_heater.setChecked(false);
                        detailEntity.setSupport(detailEntity.getSupport() - 64);
                    }
                    break;
                // Features use their own sum with the same scheme: near metro 1, move-in ready 2,
                // key held 4, first rental 8.
                case R.id.chk_near_metro:
                    if (chk_near_metro.isChecked()) {
                        chk_near_metro.setChecked(true);
                        detailEntity.setFeature(detailEntity.getFeature() + 1);
                    } else {
                        chk_near_metro.setChecked(false);
                        detailEntity.setFeature(detailEntity.getFeature() - 1);
                    }
                    break;
                case R.id.chk_handbag:
                    if (chk_handbag.isChecked()) {
                        chk_handbag.setChecked(true);
                        detailEntity.setFeature(detailEntity.getFeature() + 2);
                    } else {
                        chk_handbag.setChecked(false);
                        detailEntity.setFeature(detailEntity.getFeature() - 2);
                    }
                    break;
                case R.id.chk_key:
                    if (chk_key.isChecked()) {
                        chk_key.setChecked(true);
                        detailEntity.setFeature(detailEntity.getFeature() + 4);
                    } else {
                        chk_key.setChecked(false);
                        detailEntity.setFeature(detailEntity.getFeature() - 4);
                    }
                    break;
                case R.id.chk_first_rent:
                    if (chk_first_rent.isChecked()) {
                        chk_first_rent.setChecked(true);
                        detailEntity.setFeature(detailEntity.getFeature() + 8);
                    } else {
                        chk_first_rent.setChecked(false);
                        detailEntity.setFeature(detailEntity.getFeature() - 8);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Makes each group behave as single choice and stores the chosen code; events for unchecking
     * are ignored, so clearing siblings here does not re-enter this logic.
     */
    private RadioButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            hideInputMethod();
            if (isChecked) {
                switch (buttonView.getId()) {
                    case R.id.rbtn_one:// 1室
                        rbtn_two.setChecked(false);
                        rbtn_three.setChecked(false);
                        rbtn_four.setChecked(false);
                        // Room count codes equal the number of rooms, 1 to 4.
                        detailEntity.setUnitType(1);
                        break;
                    case R.id.rbtn_two:// 2室
                        rbtn_one.setChecked(false);
                        rbtn_three.setChecked(false);
                        rbtn_four.setChecked(false);
                        detailEntity.setUnitType(2);
                        break;
                    case R.id.rbtn_three:// 3室
                        rbtn_two.setChecked(false);
                        rbtn_one.setChecked(false);
                        rbtn_four.setChecked(false);
                        detailEntity.setUnitType(3);
                        break;
                    case R.id.rbtn_four:// 4室
                        rbtn_one.setChecked(false);
                        rbtn_two.setChecked(false);
                        rbtn_three.setChecked(false);
                        detailEntity.setUnitType(4);
                        break;
                    case R.id.rbtn_more_floor:// 多层
                        rbtn_high_floor.setChecked(false);
                        rbtn_villa.setChecked(false);
                        // Building type codes: multi-storey 1, high-rise 2, villa 3.
                        detailEntity.setHouseType(1);
                        break;
                    case R.id.rbtn_high_floor:// 高层
                        rbtn_more_floor.setChecked(false);
                        rbtn_villa.setChecked(false);
                        detailEntity.setHouseType(2);
                        break;
                    case R.id.rbtn_villa:// 别墅
                        rbtn_more_floor.setChecked(false);
                        rbtn_high_floor.setChecked(false);
                        detailEntity.setHouseType(3);
                        break;
                    case R.id.rbtn_east:// 东
                        // setCheckOrientation clears all ten buttons, including this one, before
                        // it is checked again. CompoundButton does not notify a button's listener
                        // again while that button is still notifying, so the re-check does not
                        // loop. Orientation codes run 1 to 10 in the order of the cases.
                        setCheckOrientation();
                        rbtn_east.setChecked(true);
                        detailEntity.setDirect(1);
                        break;
                    case R.id.rbtn_west:// 西
                        setCheckOrientation();
                        rbtn_west.setChecked(true);
                        detailEntity.setDirect(2);
                        break;
                    case R.id.rbtn_south:// 南
                        setCheckOrientation();
                        rbtn_south.setChecked(true);
                        detailEntity.setDirect(3);
                        break;
                    case R.id.rbtn_north:// 北
                        setCheckOrientation();
                        rbtn_north.setChecked(true);
                        detailEntity.setDirect(4);
                        break;
                    case R.id.rbtn_east_south:// 东南
                        setCheckOrientation();
                        rbtn_east_south.setChecked(true);
                        detailEntity.setDirect(5);
                        break;
                    case R.id.rbtn_west_south:// 西南
                        setCheckOrientation();
                        rbtn_west_south.setChecked(true);
                        detailEntity.setDirect(6);
                        break;
                    case R.id.rbtn_east_north:// 东北
                        setCheckOrientation();
                        rbtn_east_north.setChecked(true);
                        detailEntity.setDirect(7);
                        break;
                    case R.id.rbtn_west_north:// 西北
                        setCheckOrientation();
                        rbtn_west_north.setChecked(true);
                        detailEntity.setDirect(8);
                        break;
                    case R.id.rbtn_south_to_north:// 南北通
                        setCheckOrientation();
                        rbtn_south_to_north.setChecked(true);
                        detailEntity.setDirect(9);
                        break;
                    case R.id.rbtn_east_to_west:// 东西
                        setCheckOrientation();
                        rbtn_east_to_west.setChecked(true);
                        detailEntity.setDirect(10);
                        break;
                    case R.id.rbtn_whole_rent:// 整租
                        rbtn_whole_rent.setChecked(true);
                        rbtn_joint_rent.setChecked(false);
                        // Rent mode codes: whole 1, shared 2.
                        detailEntity.setRentType(1);
                        break;
                    case R.id.rbtn_joint_rent:// 合租
                        rbtn_whole_rent.setChecked(false);
                        rbtn_joint_rent.setChecked(true);
                        detailEntity.setRentType(2);
                        break;
                    case R.id.rbtn_cash_one:
                        // Pay mode codes: cash_one 2, cash_two 3, cash_three 4, personally 1, half
                        // year 5, year 6. These are the same values initEditData maps back to
                        // buttons.
                        setPayType();
                        rbtn_cash_one.setChecked(true);
                        detailEntity.setPayType(2);
                        break;
                    case R.id.rbtn_cash_two:
                        setPayType();
                        rbtn_cash_two.setChecked(true);
                        detailEntity.setPayType(3);
                        break;
                    case R.id.rbtn_cash_three:
                        setPayType();
                        rbtn_cash_three.setChecked(true);
                        detailEntity.setPayType(4);
                        break;
                    case R.id.rbtn_personally:
                        setPayType();
                        rbtn_personally.setChecked(true);
                        detailEntity.setPayType(1);
                        break;
                    case R.id.rbtn_cash_half_year:
                        setPayType();
                        rbtn_cash_half_year.setChecked(true);
                        detailEntity.setPayType(5);
                        break;
                    case R.id.rbtn_cash_year:
                        setPayType();
                        rbtn_cash_year.setChecked(true);
                        detailEntity.setPayType(6);
                        break;

                    default:
                        break;
                }
            }
        }
    };

    /**
     * Unchecks every orientation button; the caller then checks the chosen one.
     */
    private void setCheckOrientation() {
        rbtn_east.setChecked(false);
        rbtn_west.setChecked(false);
        rbtn_south.setChecked(false);
        rbtn_north.setChecked(false);
        rbtn_east_south.setChecked(false);
        rbtn_west_south.setChecked(false);
        rbtn_east_north.setChecked(false);
        rbtn_west_north.setChecked(false);
        rbtn_south_to_north.setChecked(false);
        rbtn_east_to_west.setChecked(false);
    }

    /**
     * Unchecks every pay mode button; the caller then checks the chosen one.
     */
    private void setPayType() {
        rbtn_cash_one.setChecked(false);
        rbtn_cash_two.setChecked(false);
        rbtn_cash_three.setChecked(false);
        rbtn_personally.setChecked(false);
        rbtn_cash_half_year.setChecked(false);
        rbtn_cash_year.setChecked(false);
    }


    /**
     * Fills the form from a loaded listing. After this, detailEntity and detailTempEntity are the
     * same object, which is why the exit check relies on the text snapshot taken at the end.
     */
    @Override
    public void initEditData(OwnerHouseDetailEntity entity) {
        if (entity == null) {
            return;
        }
        this.detailEntity = entity;
        detailTempEntity = entity;
        // 初始化图片数据
        imageList.addAll(entity.getImageList());
        tempImageList.addAll(entity.getImageList());
        reloadImageList();
        // The community cannot be changed while an existing listing is edited.
        llyt_house_name.setClickable(false);
        if (!StringUtils.isEmpty(entity.getProjectName())) {
            tv_house_name.setText(entity.getAreaName() + " " + entity.getPqName() + " " + entity.getProjectName());
        }
        if (entity.getPrice() >= 0) {
            edt_house_price.setText(String.valueOf(entity.getPrice()));
        }
        // 室
        if (entity.getUnitType() == 1) {
            rbtn_one.setChecked(true);
        } else if (entity.getUnitType() == 2) {
            rbtn_two.setChecked(true);
        } else if (entity.getUnitType() == 3) {
            rbtn_three.setChecked(true);
        } else if (entity.getUnitType() == 4) {
            rbtn_four.setChecked(true);
        }
        // 房型
        if (entity.getHouseType() == 1) {
            rbtn_more_floor.setChecked(true);
        } else if (entity.getHouseType() == 2) {
            rbtn_high_floor.setChecked(true);
        } else if (entity.getHouseType() == 3) {
            rbtn_villa.setChecked(true);
        }
        // 面积
        if (entity.getBuildingArea() >= 0) {
            edt_house_square_meter.setText(String.valueOf(entity.getBuildingArea()));
        }
        // 第几层
        if (entity.getFloorNum() != 0) {
            edt_floor.setText("" + entity.getFloorNum());
        }
        // 总楼层
        if (entity.getTotalFloor() >= 0) {
            edt_total_floor.setText("" + entity.getTotalFloor());
        }

        if (entity.getTotalFloor() >= 0) {
            edt_total_floor.setText("" + entity.getTotalFloor());
        }
        // 朝向
        if (entity.getDirect() == 1) {
            rbtn_east.setChecked(true);
        } else if (entity.getDirect() == 2) {
            rbtn_west.setChecked(true);
        } else if (entity.getDirect() == 3) {
            rbtn_south.setChecked(true);
        } else if (entity.getDirect() == 4) {
            rbtn_north.setChecked(true);
        } else if (entity.getDirect() == 5) {
            rbtn_east_south.setChecked(true);
        } else if (entity.getDirect() == 6) {
            rbtn_west_south.setChecked(true);
        } else if (entity.getDirect() == 7) {
            rbtn_east_north.setChecked(true);
        } else if (entity.getDirect() == 8) {
            rbtn_west_north.setChecked(true);
        } else if (entity.getDirect() == 9) {
            rbtn_south_to_north.setChecked(true);
        } else if (entity.getDirect() == 10) {
            rbtn_east_to_west.setChecked(true);
        }
        // 出租方式
        if (entity.getRentType() == 1) {
            rbtn_whole_rent.setChecked(true);
        } else if (entity.getRentType() == 2) {
            rbtn_joint_rent.setChecked(true);
        }
        // 付款方式
        if (entity.getPayType() == 2) {
            rbtn_cash_one.setChecked(true);
        } else if (entity.getPayType() == 3) {
            rbtn_cash_two.setChecked(true);
        } else if (entity.getPayType() == 4) {
            rbtn_cash_three.setChecked(true);
        } else if (entity.getPayType() == 1) {
            rbtn_personally.setChecked(true);
        } else if (entity.getPayType() == 5) {
            rbtn_cash_half_year.setChecked(true);
        } else if (entity.getPayType() == 6) {
            rbtn_cash_year.setChecked(true);
        }
        // 支持的设施
        int support = entity.getSupport();
        if ((support & 1) == 1) {
            chk_bed.setChecked(true);
        }
        if (((support & 2) == 2)) {
            chk_broadband.setChecked(true);
        }
        if ((support & 4) == 4) {
            chk_television.setChecked(true);
        }
        if ((support & 8) == 8) {
            chk_refrigerator.setChecked(true);
        }
        if (((support & 16) == 16)) {
            chk_washing_machine.setChecked(true);
        }
        if (((support & 32) == 32)) {
            chk_air_condition.setChecked(true);
        }
        if (((support & 128) == 128)) {
            chk_central_heating.setChecked(true);
        }
        if (((support & 64) == 64)) {
            chk_water_heater.setChecked(true);
        }

        int feature = entity.getFeature();
        // 房屋特色
        if ((feature & 1) == 1) {
            chk_near_metro.setChecked(true);
        }
        if ((feature & 2) == 2) {
            chk_handbag.setChecked(true);
        }
        if ((feature & 4) == 4) {
            chk_key.setChecked(true);
        }
        if ((feature & 8) == 8) {
            chk_first_rent.setChecked(true);
        }
        // 描述
        if (!StringUtils.isEmpty(entity.getDesc())) {
            edt_description.setText(entity.getDesc());
        }
        // Taken after every restore step above, so listener side effects are already part of the
        // snapshot.
        detailTempText = detailEntity.toString();
    }

    /**
     * 初始化dialog
     */
    private void initDialog() {
        //图片弹出框布局
        dialog = new SelectListDialog(this, dialogText, R.style.notitle_dialog);
        // Touching outside does not close it; only choosing an item does, since selectItem
        // dismisses it after any choice.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnItemSelectListener(new SelectListDialog.OnItemSelectListener() {

            @Override
            public void selectItem(int which) {
                switch (which) {
                    case 0:// 拍照
                        checkPhotoPermission();
                        break;
                    case 1:// 手机相册
                        checkAlbumPermission();
                        break;
                    default:
                        break;
                }
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * 判断拍照权限
     */
    private void checkPhotoPermission() {
        // checkAndRequest returns false when no request had to be made, so the camera opens at
        // once; otherwise the outcome arrives in onActivityResult under request code 100.
        String[] checkPermissions = {
                Manifest.permission.CAMERA
        };
        HashMap<String, Object> whenNoPermission = new HashMap<>();
        whenNoPermission.put(checkPermissions[0], 0);
        boolean requested = PermissionUtils.checkAndRequest(this, checkPermissions, whenNoPermission, 100);
        if (!requested) {
            openCamera();
        }
    }

    /**
     * 打开相机拍照
     */
    private void openCamera() {
        // The full-size photo path is kept in the path field so onActivityResult can build the
        // thumbnail and image row from it.
        path = getFilePath("b_");
        File file = new File(path);
        CameraUtils.takePhoto(this, file, TAKE_PHONE_FOR_HOUSETYPE);
    }

    /**
     * 判断本地相册权限
     */
    private void checkAlbumPermission() {
        // Both storage permissions are checked; an outcome that needs a request comes back under
        // request code 101.
        String[] checkPermissions = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        HashMap<String, Object> whenNoPermission = new HashMap<>(2);
        whenNoPermission.put(checkPermissions[0], 0);
        whenNoPermission.put(checkPermissions[1], 0);
        boolean requested = PermissionUtils.checkAndRequest(this, checkPermissions, whenNoPermission, 101);
        if (!requested) {
            openAlbum();
        }
    }

    /**
     * 打开本地相册
     */
    private void openAlbum() {
        AppContext.isCleanImageData = false;
        // The album screen may add at most the free slots, for example 9 - 4 = 5 when four photos
        // are shown, and receives image type 3 and this draft's id.
        IntentNavigator.startRecentPhotos(this, 3, MAX_PIC - picAdapter.getImageCount(), (int) dataId);
    }


    /**
     * Builds a cache path from the prefix, the text IMG and a 14-digit timestamp down to the
     * second, with a .jpg ending.
     */
    private String getFilePath(String name) {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("'IMG'yyyyMMddHHmmss");
        File imgDir = new File(FileUtils.getStoragePath(getApplication()) + "/dongdong/image/cache/");

        if (!imgDir.exists()) {
            // mkdir creates only the last directory level, so the parent directories must already
            // exist.
            imgDir.mkdir();
        }
        return FileUtils.getStoragePath(getApplication()) + "/dongdong/image/cache/" + name + format.format(date) + ".jpg";
    }

    /**
     * 退出当前界面
     */
    private void backActivity() {
        // Current text input is copied into the entity before comparing, so typed changes count as
        // edits.
        getEditTextData();
        // With no loaded listing the snapshot is the string form of the entity as first created,
        // so any selection made on a new listing counts as a change.
        String tempText = detailTempText != null ? detailTempText : detailTempEntity.toString();
        // Unchanged data and photos mean nothing needs keeping: the draft's image rows and then
        // the draft itself are deleted and the screen closes without asking.
        if (tempText.equals(detailEntity.toString()) && imageList.toString().equals(tempImageList.toString())) {
            new ImageDao().deleteImagesByDraft(3, Integer.parseInt(ownerHouse.getId().toString()));
            new DraftDao().deleteDraft(ownerHouse.getId());
            finish();
        } else {
            showExitDialog("是否放弃此次编辑？");
        }
    }

    /**
     * 退出对话框
     */
    private void showExitDialog(String content) {
        // Confirming hands the draft's image list, user id and draft id to the presenter;
        // cancelling only closes the dialog and the screen stays open.
        final CommonDialog commonDialog = new CommonDialog(this).setContent(content);
        commonDialog.setListener(new CommonDialog.OnCommonDialogListener() {

            @Override
            public void clickSure() {
                if (commonDialog != null) {
                    commonDialog.dismiss();
                }
                //删除草稿
                getPresenter().onSubmitFinished(selImageList, getUserInfo().getUserId(), ownerHouse.getId());
            }

            @Override
            public void clickCancel() {
                if (commonDialog != null) {
                    commonDialog.dismiss();
                }
            }
        });
        commonDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through the same change check as the on-screen back button; returning true
        // stops the default handling from closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public OwnerHouseEditContract.EditPresenter createPresenter() {
        return new RentHousePresenter();
    }

    @Override
    public void closeLoading() {
        // Presenter callback that routes to cancleLoadingDialog.
        cancleLoadingDialog();
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case TAKE_PHONE_FOR_HOUSETYPE:// 拍照添加房型图
                // A cancelled capture leaves the file path unused and adds no image row.
                if (resultCode != RESULT_OK) {
                    return;
                }
                // The photo is added only while there is room; otherwise a toast gives the MAX_PIC
                // limit.
                if (imageList.size() < MAX_PIC) {
                    try {
                        Date date = new Date(System.currentTimeMillis());
                        SimpleDateFormat format = new SimpleDateFormat("'IMG'yyyyMMddHHmmss");
                        File imgDir = new File(FileUtils.getStoragePath(getApplication()) + "/dongdong/image/cache/");
                        if (!imgDir.exists()) {
                            imgDir.mkdir();
                        }
                        // The thumbnail is named with an s_ prefix and a timestamp, and thumbPath
                        // is set before compressing so the fallback copy has a target.
                        String bitmapUrl = "s_" + format.format(date) + ".jpg";
                        thumbPath = FileUtils.getStoragePath(getApplication()) + "/dongdong/image/cache/" + bitmapUrl;
                        // Compressor scales the photo to fit 200 by 200, encodes it as WEBP at
                        // quality 100 and writes it under the name in bitmapUrl.
                        new Compressor(getContext())
                                .setMaxWidth(200).setMaxHeight(200).setQuality(100)
                                .setCompressFormat(Bitmap.CompressFormat.WEBP)
                                .setDestinationDirectoryPath(FileUtils.getStoragePath(getApplication()) + "/dongdong/image/cache/").compressToFile(new File(path), bitmapUrl);

                    } catch (Exception e) {
                        // When compression fails, the full photo is copied to the thumbnail path
                        // so the image row still has a thumbnail file.
                        FileUtils.copyFile(path, thumbPath);
                        e.printStackTrace();
                    }
                    ImageDao imageDao = new ImageDao();
                    ImageItem imageItem = new ImageItem();
                    imageItem.setImageUrl(path);
                    imageItem.setSelectState("true");
                    // The row is tied to this draft with image type 3, the same type addSelImage
                    // and removePicture use, and the full photo serves as both url and temp path.
                    imageItem.setDraftId((int) dataId);
                    imageItem.setImageType(3);
                    imageItem.setThumbPath(thumbPath);
                    imageItem.setTempPath(path);
                    imageDao.insertImage(imageItem);
                    // Reloads from the table so the new row appears in the grid.
                    addSelImage();
                } else {
                    IntentNavigator.showToast(this, "最多添加" + MAX_PIC + "张图片");
                }

                break;
            case 2:// 选择小区
                hideInputMethod();
                // Only result code 3 from the picker carries a choice; the project id goes into
                // detailEntity and the area name is shown as the community.
                if (resultCode == 3) {
                    if (data != null) {
                        ProjectId = data.getIntExtra("ProjectId", 0);
                        AreaName = data.getStringExtra("AreaName");
                        tv_house_name.setText(AreaName);
                        detailEntity.setProjectId(ProjectId);
                    }
                }
                break;
            case 100:// 拍照权限申请结果
                // The permission screen returns a bundle with the denied permission names and a
                // result map; a missing bundle returns without calling super.
                if (data != null && data.hasExtra("data")) {
                    Bundle resultBundle = data.getBundleExtra("data");
                    String[] deniedPermissions = resultBundle.getStringArray("permission");
                    PermissionResult result = (PermissionResult) resultBundle.getSerializable("result");
                    if (deniedPermissions != null && result != null && deniedPermissions.length > 0) {
                        if (deniedPermissions[0].equals(Manifest.permission.CAMERA)) {
                            // The camera opens only when the result map says the first listed
                            // permission, CAMERA, was granted; otherwise a toast points to the
                            // system settings.
                            if (((Integer) result.getResultMap().get(deniedPermissions[0])).intValue() == PackageManager.PERMISSION_GRANTED) {
                                // 已获取权限
                                openCamera();
                            } else {
                                IntentNavigator.showToast(getApplicationContext(), "没有该权限，请到设置-应用-权限中开启权限");
                            }
                        }
                    }
                } else {
                    return;
                }
                break;
            case 101:// 相册权限申请结果
                if (data != null && data.hasExtra("data")) {
                    Bundle resultBundle = data.getBundleExtra("data");
                    String[] deniedPermissions = resultBundle.getStringArray("permission");
                    PermissionResult result = (PermissionResult) resultBundle.getSerializable("result");
                    // The album opens only when the bundle lists permissions and neither storage
                    // permission is marked denied in the result map.
                    boolean validate = true;
                    if (deniedPermissions != null && result != null && deniedPermissions.length > 0) {
                        for (String permission : deniedPermissions) {
                            if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)
                                    && ((Integer) result.getResultMap().get(permission)).intValue() == PackageManager.PERMISSION_DENIED) {
                                validate = false;
                            }
                            if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    && ((Integer) result.getResultMap().get(permission)).intValue() == PackageManager.PERMISSION_DENIED) {
                                validate = false;
                            }
                        }
                        if (validate) {
                            openAlbum();
                        }
                    }
                } else {
                    return;
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 创建加载中dialog
     */
    public void createLoadingDialog(Context context, String msg) {
        try {
            loadingDialog = new LoadingDialog(context, msg);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 消除loading
     */
    public void cancleLoadingDialog() {
        try {
            // Cancels only a dialog that is still showing, so calling it twice or before any
            // dialog exists does nothing.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public OwnerHouseEditContract.EditView getUiRealization() {
        return this;
    }

    /**
     * Gets the publish outcome as a broadcast with the action registered in initData and a boolean
     * isSuccess extra, which is false when missing.
     */
    class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (intent.getAction().equals("action_POST_ownerhouse_rent")) {
                Logger2.debug(TAG, "房源发布成功");
                // Success closes the loading dialog and the screen; failure closes the dialog and
                // shows a toast.
                // The debug line is logged in both cases.
                if (intent.getBooleanExtra("isSuccess", false)) {
                    cancleLoadingDialog();
                    finish();
                } else {
                    cancleLoadingDialog();
                    IntentNavigator.showToast(AddOwnerHouseRentActivity.this, "发布失败，请重试");
                }
                // Clearing the flag in both outcomes lets the user publish again after a failure.
                isSendOwnerHouse = false;
            }
        }

    }
}
