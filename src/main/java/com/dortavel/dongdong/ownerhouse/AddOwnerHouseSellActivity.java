/*
 * Lets a user enter a house-for-sale listing, or edit an existing one, and send it for publishing
 * through the presenter. During creation it tries to insert a new local draft (OwnerHouse2). The
 * draft's row id, dataId, keys every photo stored with ImageDao under image type 3. When a
 * SourceId extra above 0 is given, the presenter is asked to load that listing, and initEditData
 * fills the form from it. Widgets write straight into detailEntity as they change, while text
 * fields are copied in by getEditTextData just before submitting or leaving. Submitting passes the
 * entity, draft and photos to saveLocally and waits for a broadcast that closes the screen on
 * success.
 */
package com.dortavel.dongdong.ownerhouse;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

import com.dortavel.base.BaseActivityNormal;
import com.dortavel.common.permission.PermissionResult;
import com.dortavel.common.permission.PermissionUtils;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.StringUtils;
import com.dortavel.common.util.file.FileUtils;
import com.dortavel.dao.model.ImageItem;
import com.dortavel.dao.helper.entity.OwnerHouse2;
import com.dortavel.dao.helper.entity.UserInfo2;
import com.dortavel.dao.helper.access.DraftDao;
import com.dortavel.dao.helper.dao.ImageDao;
import com.dortavel.dongdong.R;
import com.dortavel.entity.ownerhouse.OwnerHouseDetailEntity;
import com.dortavel.entity.ownerhouse.OwnerHouseImageListEntity;
import com.dortavel.module.ownerhouse.OwnerHousePicAdapter;
import com.dortavel.ownerhouse.contract.OwnerHouseEditAltContract.AltEditPresenter;
import com.dortavel.ownerhouse.contract.OwnerHouseEditAltContract.AltEditView;
import com.dortavel.ownerhouse.presenter.SaleHousePresenter;
import com.dortavel.service.AppContext;
import com.dortavel.utils.CameraUtils;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.UserSessionUtil;
import com.dortavel.widget.CommonDialog;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.HeightBasedGridView;
import com.dortavel.widget.LoadingDialog;
import com.dortavel.widget.SelectListDialog;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Activity tied to the AltEditPresenter made by createPresenter; it is also the view, so callbacks
 * such as initEditData, closeLoading and finishActivity are implemented here.
 */
public class AddOwnerHouseSellActivity extends BaseActivityNormal<AltEditPresenter, AltEditView> implements AltEditView {
    private final String TAG = "AddOwnerHouseSellActivity";

    private ImageButton imgbtn_back;//返回按钮
    private FontTextView tv_title;//标题
    private LinearLayout llyt_house_name;
    private LinearLayout llyt_sell;

    private FontTextView tv_house_name;//楼盘名称
    private InputMethodManager imm;

    private EditText edt_house_price;
    private RadioButton rbtn_one;//一  房源户型
    private RadioButton rbtn_two;//二
    private RadioButton rbtn_three;//三
    private RadioButton rbtn_four;//四

    private RadioButton rbtn_more_floor;
    private RadioButton rbtn_high_floor;//高层建筑
    private RadioButton rbtn_villa;//别墅

    private RadioButton rbtn_east;//东
    private RadioButton rbtn_west;//西
    private RadioButton rbtn_south;//南
    private RadioButton rbtn_north;//北
    private RadioButton rbtn_east_south;//东南
    private RadioButton rbtn_west_south;//西南
    private RadioButton rbtn_east_north;//东北
    private RadioButton rbtn_west_north;//西北
    private RadioButton rbtn_south_to_north;//南北
    private RadioButton rbtn_east_to_west;//东西

    private EditText edt_room_num;//卧室数量
    private EditText edt_house_square_meter;//建筑面积(㎡)
    private EditText edt_floor;//楼层
    private EditText edt_total_floor;//总楼层

    private CheckBox chk_red_book_in_hand;//红本在手
    private CheckBox chk_permit_for_2_years;//满2年
    private CheckBox chk_the_only;//唯一

    private ImageButton ibtn_house_type;
    private HeightBasedGridView gv_house_pic;
    private OwnerHousePicAdapter picAdapter;
    private EditText edt_description;
    private Button btn_submit;//提交

    private Intent intent;
    private SelectListDialog dialog;
    /**
     * Full path of the photo the camera writes to; set by openCamera and read again in
     * onActivityResult, so it must stay set across that round trip.
     */
    private String path;
    private int ProjectId;
    private String AreaName;
    /**
     * Cap on photos per listing; compared with the adapter's image count in the grid and album
     * paths and with imageList.size() after a camera shot.
     */
    private final int MAX_PIC = 9;
    /**
     * When true the adapter draws delete marks on the photos; the photo button flips it once at
     * least one photo exists.
     */
    private boolean isShowDeleteIcon;
    /**
     * Path of the latest thumbnail, built in onActivityResult and saved with the ImageItem.
     */
    private String thumbPath;
    /**
     * Working copy that every widget writes into; replaced by the loaded entity when an existing
     * listing is edited.
     */
    private OwnerHouseDetailEntity detailEntity = new OwnerHouseDetailEntity();
    /**
     * Baseline for the unsaved-changes check when no loaded snapshot exists; for a new listing it
     * stays a fresh entity, so backActivity compares the form against an empty entity.
     */
    private OwnerHouseDetailEntity detailTempEntity = new OwnerHouseDetailEntity();
    /**
     * Text form of detailEntity taken at the end of initEditData; stays null for a new listing.
     */
    private String detailTempText;
    /**
     * Request code for the camera; onActivityResult also handles codes 2, 100 and 101, so this
     * value must differ from them.
     */
    private final int TAKE_PHONE_FOR_HOUSETYPE = 1;
    /**
     * Photos shown in the grid: server images from a loaded listing plus local ones rebuilt from
     * ImageDao by addSelImage.
     */
    private List<OwnerHouseImageListEntity> imageList = new ArrayList<>();
    /**
     * Copy of the loaded server images that backActivity compares imageList's text against to
     * detect photo changes.
     */
    private List<OwnerHouseImageListEntity> tempImageList = new ArrayList<>();
    /**
     * Server images (id above 0) the user removed; when an existing source is submitted, those
     * with a thumb URL are sent with imageId set to their id.
     */
    private List<OwnerHouseImageListEntity> deleteImage = new ArrayList<>();

    private OwnerHouse2 ownerHouse;
    /**
     * Row id returned by insertDraft; it links each ImageDao entry of type 3 to this draft and is
     * narrowed to int wherever ImageDao needs it.
     */
    private long dataId;
    private RefreshReceiver refreshReceiver;

    /**
     * Latest image rows read from ImageDao by addSelImage; also passed to onSubmitFinished when
     * the user confirms leaving.
     */
    private LinkedList<ImageItem> selImageList;
    /**
     * Choices for the photo source dialog: take photo, phone album, cancel; only positions 0 and 1
     * are acted on in initDialog.
     */
    private String[] dialogText = {"拍照", "手机相册", "取消"};
    public LoadingDialog loadingDialog;
    /**
     * True from a submit that passed validation until RefreshReceiver gets the result.
     */
    private boolean isSendOwnerHouse;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ownerhouse_sell);

        // Views must be found before initData fills and wires them; initDialog runs last, and both
        // places that open the dialog check it for null first.
        initUI();
        initData();
        initDialog();
    }

    public UserInfo2 getLoginUser() {
        // Session record of the signed-in user, whose user id is stamped on the draft and used for
        // draft lookups.
        return UserSessionUtil.getDaoSession(getApplicationContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the photo list from ImageDao each time the screen comes back, which picks up
        // photos chosen in the album screen.
        addSelImage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is registered in initData; unregistering here stops broadcasts reaching a
        // destroyed activity.
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
        }
    }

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

        edt_room_num = (EditText) findViewById(R.id.edt_room_num);
        edt_house_square_meter = (EditText) findViewById(R.id.edt_house_square_meter);
        edt_floor = (EditText) findViewById(R.id.edt_floor);
        edt_total_floor = (EditText) findViewById(R.id.edt_total_floor);

        chk_red_book_in_hand = (CheckBox) findViewById(R.id.chk_red_book_in_hand);
        chk_permit_for_2_years = (CheckBox) findViewById(R.id.chk_permit_for_2_years);
        chk_the_only = (CheckBox) findViewById(R.id.chk_the_only);

        ibtn_house_type = (ImageButton) findViewById(R.id.ibtn_house_type);
        gv_house_pic = (HeightBasedGridView) findViewById(R.id.gv_house_pic);
        edt_description = (EditText) findViewById(R.id.edt_description);

        btn_submit = (Button) findViewById(R.id.btn_submit);
        llyt_sell = (LinearLayout) findViewById(R.id.llyt_sell);

        // Used by hideInputMethod to drop the soft keyboard on clicks, check changes and
        // background touches.
        imm = (InputMethodManager) AddOwnerHouseSellActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);

        // All clicks share one listener that switches on the view id.
        imgbtn_back.setOnClickListener(listener);
        llyt_house_name.setOnClickListener(listener);
        btn_submit.setOnClickListener(listener);
        ibtn_house_type.setOnClickListener(listener);
        chk_red_book_in_hand.setOnClickListener(listener);
        chk_permit_for_2_years.setOnClickListener(listener);
        chk_the_only.setOnClickListener(listener);

        // Radio buttons share one change listener that keeps each group to a single choice by hand
        // and writes the chosen code into detailEntity.
        rbtn_one.setOnCheckedChangeListener(changeListener);
        rbtn_two.setOnCheckedChangeListener(changeListener);
        rbtn_three.setOnCheckedChangeListener(changeListener);
        rbtn_four.setOnCheckedChangeListener(changeListener);

        rbtn_more_floor.setOnCheckedChangeListener(changeListener);
        rbtn_high_floor.setOnCheckedChangeListener(changeListener);
        rbtn_villa.setOnCheckedChangeListener(changeListener);
        rbtn_east.setOnCheckedChangeListener(changeListener);
        rbtn_west.setOnCheckedChangeListener(changeListener);
        rbtn_south.setOnCheckedChangeListener(changeListener);
        rbtn_north.setOnCheckedChangeListener(changeListener);
        rbtn_east_south.setOnCheckedChangeListener(changeListener);
        rbtn_west_south.setOnCheckedChangeListener(changeListener);
        rbtn_east_north.setOnCheckedChangeListener(changeListener);
        rbtn_west_north.setOnCheckedChangeListener(changeListener);
        rbtn_south_to_north.setOnCheckedChangeListener(changeListener);
        rbtn_east_to_west.setOnCheckedChangeListener(changeListener);

        // Touches on the form background hide the keyboard; returning true consumes the touch.
        llyt_sell.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideInputMethod();
                return true;
            }
        });

    }

    private void initData() {
        tv_title.setText("信息录入");
        // A SourceId above 0 means an existing listing is edited: the presenter loads it and the
        // loading dialog covers the wait.
        if (getIntent().getExtras() != null) {
            int sourceId = getIntent().getIntExtra("SourceId", 0);
            if (sourceId > 0) {
                //编辑房源
                getPresenter().loadHouseDetail(sourceId, 1);
                createLoadingDialog(this, "加载中");
            }
        }

        // The adapter starts from the shared imageList; reloadImageList pushes the list and the
        // delete-icon flag again after each change.
        picAdapter = new OwnerHousePicAdapter(this, imageList, isShowDeleteIcon);
        gv_house_pic.setAdapter(picAdapter);
        // Adapter callbacks: a refresh request redraws, a delete goes through removePicture, and
        // the default image choice is ignored here.
        picAdapter.setListener(new OwnerHousePicAdapter.OnPicActionListener() {
            @Override
            public void refreshImageList() {
                reloadImageList();
            }

            @Override
            public void deletePic(OwnerHouseImageListEntity ownerHouseImageListEntity) {
                removePicture(ownerHouseImageListEntity);
            }

            @Override
            public void setDefaultImageId(int imageId) {
            }
        });
        gv_house_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last grid position opens the photo source dialog only while getImageCount is
                // below MAX_PIC; with nine photos taps on the grid do nothing.
                if (picAdapter.getImageCount() < MAX_PIC)
                    if (position == picAdapter.getCount() - 1) {
                        if (dialog != null && !dialog.isShowing()) {
                            dialog.show();
                        }
                    }
            }
        });

        // Listens for the publish result broadcast; unregistered in onDestroy.
        refreshReceiver = new RefreshReceiver();
        IntentFilter intent = new IntentFilter("action_POST_ownerhouse_sell");
        registerReceiver(refreshReceiver, intent);

        // The draft is created after the adapter exists; its row id becomes dataId for the photo
        // rows.
        createOwnerHouseData();
    }

    private void hideInputMethod() {
        // Any view's window token hides the keyboard for the whole window, whichever field has
        // focus.
        imm.hideSoftInputFromWindow(edt_house_price.getWindowToken(), 0);
    }

    private void showInputMethod() {
        imm.showSoftInput(edt_house_price, InputMethodManager.SHOW_FORCED);
    }

    private void createOwnerHouseData() {
        // Each opening of this screen makes a new draft with sale type 1, status 0 and the current
        // user id.
        ownerHouse = new OwnerHouse2();
        ownerHouse.setSaleType(1);
        ownerHouse.setUserId(String.valueOf(getLoginUser().getUserId()));

        try {
            DraftDao draftDao = new DraftDao();
            ownerHouse.setStatus(0);
            // insertDraft returns the new row id; 0 or less is treated as failure with a
            // publish-failed toast, and ownerHouse keeps the unsaved object.
            dataId = draftDao.insertDraft(ownerHouse);
            if (dataId <= 0) {
                IntentNavigator.showToast(this, "发布失败！");
            } else {
                // On success the draft is read back by user id and row id, so ownerHouse holds the
                // stored record whose id backActivity and the exit dialog use.
                ownerHouse = new DraftDao().getDraft(getLoginUser().getUserId(), (int) dataId);
            }
        } catch (Exception e) {
            // Exceptions are only printed; dataId keeps its last value, 0 if insertDraft never
            // returned.
            e.printStackTrace();
        }
    }

    public void addSelImage() {
        // Reads every stored image of type 3 for this draft, the local photos from camera and
        // album.
        selImageList = new ImageDao().getImageList(3, (int) dataId);
        // Drops entries whose id is 0 so local photos are not listed twice before being re-added
        // below, while server images keep their place. After a removal i and imgCount both step
        // back, since the next entry shifts into index i. Example: ids [0, 7, 0]: i=0 removes the
        // first, giving [7, 0]; the next pass at i=0 keeps 7; i=1 removes the last, leaving [7].
        for (int i = 0, imgCount = imageList.size(); i < imgCount; i++) {
            if (imageList.get(i).getId() == 0) {
                imageList.remove(i);
                imgCount--;
                i--;
            }

        }
        if (selImageList != null && selImageList.size() > 0) {
            for (int i = 0; i < selImageList.size(); i++) {
                // Each stored row becomes a list entity with imageId 0, carrying its full, thumb
                // and temp paths and its type.
                OwnerHouseImageListEntity entity = new OwnerHouseImageListEntity();
                entity.setImageId(0);
                entity.setImageUrl(selImageList.get(i).getImagePath());
                entity.setImageThumbPath(selImageList.get(i).getThumbPath());
                entity.setImageTempPath(selImageList.get(i).getTempPath());
                entity.setImageType(selImageList.get(i).getImageType());
                imageList.add(entity);
            }

        }
        reloadImageList();
    }

    private void removePicture(OwnerHouseImageListEntity entity) {
        if (entity == null)
            return;
        // Images with an id above 0 came from the loaded listing, so they are only queued in
        // deleteImage for the submit. Local images are removed from ImageDao by URL, and their
        // temp and thumb files are deleted from disk.
        if (entity.getId() > 0) {
            deleteImage.add(entity);
        } else {
            new ImageDao().deleteByUrl(3, entity.getImageUrl());
            if (!StringUtils.isEmpty(entity.getImageTempPath())) {
                FileUtils.deleteFile(entity.getImageTempPath());
            }

            if (!StringUtils.isEmpty(entity.getImageThumbPath())) {
                FileUtils.deleteFile(entity.getImageThumbPath());
            }

        }
        // In both cases the entity leaves the grid list and the grid is redrawn.
        imageList.remove(entity);
        reloadImageList();
    }

    private void reloadImageList() {
        // The photo button serves as both add and delete toggle: with photos present it shows the
        // delete icon and the grid is visible; with none it shows the add icon and the grid is
        // gone.
        if (imageList.size() > 0) {
            ibtn_house_type.setImageResource(R.drawable.ic_picture_delete_press);
            gv_house_pic.setVisibility(View.VISIBLE);
        } else {
            ibtn_house_type.setImageResource(R.drawable.ic_picture_add_nor);
            gv_house_pic.setVisibility(View.GONE);
        }
        picAdapter.updateData(imageList, isShowDeleteIcon);
    }

    private void getEditTextData() {
        if (detailEntity == null) {
            return;
        }

        // Empty text or a lone "." counts as 0. Any other text is parsed as a decimal after
        // trimming and cut to its whole part.
        int housePrice = (StringUtils.isEmpty(edt_house_price.getText().toString()) || edt_house_price.getText().toString().equals(".")) ? 0 : (int) Double.parseDouble(edt_house_price.getText().toString().trim());
        // Example: "125.8" becomes 125.0 and is stored as 125; "" and "." give 0.
        detailEntity.setPrice(housePrice);

        // Area follows the same rule as price: "89.6" is stored as 89.
        int measure = (StringUtils.isEmpty(edt_house_square_meter.getText().toString()) || edt_house_square_meter.getText().toString().equals(".")) ? 0 : (int) Double.parseDouble(edt_house_square_meter.getText().toString().trim());
        detailEntity.setBuildingArea(measure);

        // Floor fields are read as whole integers after trimming, empty text giving 0; "12" gives
        // 12.
        int floor = StringUtils.isEmpty(edt_floor.getText().toString()) ? 0 : Integer.parseInt(edt_floor.getText().toString().trim());
        detailEntity.setFloorNum(floor);

        int tolfloor = StringUtils.isEmpty(edt_total_floor.getText().toString()) ? 0 : Integer.parseInt(edt_total_floor.getText().toString().trim());
        detailEntity.setTotalFloor(tolfloor);

        // Room count and description are kept as trimmed text, not numbers.
        detailEntity.setRoomNum(edt_room_num.getText().toString().trim());
        detailEntity.setDesc(edt_description.getText().toString().trim());
    }

    private void setCheckOrientation() {
        // Clears all ten orientation buttons before one is checked again; each uncheck fires
        // changeListener with isChecked false, which it ignores.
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
     * Single click handler: hides the keyboard first, then acts on back, submit, project choice,
     * the photo button and the three feature check boxes.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideInputMethod();
            switch (v.getId()) {
                case R.id.imgbtn_back: {
                    backActivity();
                    break;
                }
                case R.id.btn_submit: {//提交
                    // Text fields are copied into detailEntity before the guard and validation, so
                    // both see what is typed now.
                    getEditTextData();
                    // isSendOwnerHouse blocks a second submit while one is pending. It is set only
                    // after validateInput passes and cleared by RefreshReceiver whatever the outcome.
                    if (detailEntity == null || ownerHouse == null || isSendOwnerHouse) {
                        return;
                    }
                    if (getPresenter().validateInput(detailEntity)) {
                        // Only when editing an existing source, queued deletions that have a thumb
                        // URL are appended to a copy of imageList with imageId set to their id.
                        // They are then sent to saveLocally together with the remaining images.
                        List<OwnerHouseImageListEntity> submitImages = new ArrayList<>(imageList);
                        if (detailEntity.getSourceId() > 0) {
                            for (OwnerHouseImageListEntity ihd : deleteImage) {
                                if (!StringUtils.isEmpty(ihd.getThumbUrl())) {
                                    ihd.setImageId(ihd.getId());
                                    submitImages.add(ihd);
                                }
                            }
                        }
                        // The draft record travels with the listing; the outcome arrives later
                        // through RefreshReceiver.
                        getPresenter().saveLocally(detailEntity, ownerHouse, submitImages);
                        createLoadingDialog(AddOwnerHouseSellActivity.this, "发布中…");

                        isSendOwnerHouse = true;
                    }
                    break;
                }
                case R.id.llyt_house_name: {//楼盘名称
                    // Opens area selection with request code 2; onActivityResult reads ProjectId
                    // and AreaName when it returns result code 3.
                    IntentNavigator.startSelectArea(AddOwnerHouseSellActivity.this, "", false, true, 2);
                    break;
                }
                case R.id.ibtn_house_type: {
                    // With no photos the button opens the source dialog; otherwise it toggles the
                    // delete marks on the grid.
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
                }
                case R.id.chk_red_book_in_hand: {
                    // Feature is a bit set: red book 1, two-year permit 2, only home 4, added on
                    // check and subtracted on uncheck. Example: checking red book and only home
                    // gives 1 + 4 = 5, and unchecking only home brings it back to 1. onClick fires
                    // only for user taps, so the setChecked calls in initEditData do not add a bit
                    // a second time.
                    if (chk_red_book_in_hand.isChecked()) {
                        chk_red_book_in_hand.setChecked(true);
                        detailEntity.setFeature(detailEntity.getFeature() + 1);
                    } else {
                        chk_red_book_in_hand.setChecked(false);
                        detailEntity.setFeature(detailEntity.getFeature() - 1);
                    }
                    break;
                }
                case R.id.chk_permit_for_2_years: {
                    if (chk_permit_for_2_years.isChecked()) {
                        chk_permit_for_2_years.setChecked(true);
                        detailEntity.setFeature(detailEntity.getFeature() + 2);
                    } else {
                        chk_permit_for_2_years.setChecked(false);
                        detailEntity.setFeature(detailEntity.getFeature() - 2);
                    }
                    break;
                }
                case R.id.chk_the_only: {
                    if (chk_the_only.isChecked()) {
                        chk_the_only.setChecked(true);
                        detailEntity.setFeature(detailEntity.getFeature() + 4);
                    } else {
                        chk_the_only.setChecked(false);
                        detailEntity.setFeature(detailEntity.getFeature() - 4);
                    }
                    break;
                }
            }
        }
    };

    /**
     * Acts only when a button becomes checked: it unchecks the rest of its group and stores the
     * code. Unit type uses 1 to 4, house type 1 to 3, and orientation 1 to 10 in the order east,
     * west, south, north, southeast, southwest, northeast, northwest, south-north, east-west.
     */
    private CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            hideInputMethod();
            if (isChecked) {
                switch (buttonView.getId()) {
                    case R.id.rbtn_one: {//户型
                        rbtn_two.setChecked(false);
                        rbtn_three.setChecked(false);
                        rbtn_four.setChecked(false);
                        detailEntity.setUnitType(1);
                        break;
                    }
                    case R.id.rbtn_two: {
                        rbtn_one.setChecked(false);
                        rbtn_three.setChecked(false);
                        rbtn_four.setChecked(false);
                        detailEntity.setUnitType(2);
                        break;
                    }
                    case R.id.rbtn_three: {
                        rbtn_two.setChecked(false);
                        rbtn_one.setChecked(false);
                        rbtn_four.setChecked(false);
                        detailEntity.setUnitType(3);
                        break;
                    }
                    case R.id.rbtn_four: {
                        rbtn_one.setChecked(false);
                        rbtn_two.setChecked(false);
                        rbtn_three.setChecked(false);
                        detailEntity.setUnitType(4);
                        break;
                    }
                    case R.id.rbtn_more_floor: {//建筑类型
                        rbtn_high_floor.setChecked(false);
                        rbtn_villa.setChecked(false);
                        detailEntity.setHouseType(1);
                        break;
                    }
                    case R.id.rbtn_high_floor: {
                        rbtn_more_floor.setChecked(false);
                        rbtn_villa.setChecked(false);
                        detailEntity.setHouseType(2);
                        break;
                    }
                    case R.id.rbtn_villa: {
                        rbtn_more_floor.setChecked(false);
                        rbtn_high_floor.setChecked(false);
                        detailEntity.setHouseType(3);
                        break;
                    }
                    case R.id.rbtn_east: {//朝向
                        // The group is cleared and the chosen button set checked again; Android's
                        // CompoundButton skips nested notifications for a button while its own
                        // change callback runs, so this does not loop.
                        setCheckOrientation();
                        rbtn_east.setChecked(true);
                        detailEntity.setDirect(1);
                        break;
                    }
                    case R.id.rbtn_west: {
                        setCheckOrientation();
                        rbtn_west.setChecked(true);
                        detailEntity.setDirect(2);
                        break;
                    }
                    case R.id.rbtn_south: {
                        setCheckOrientation();
                        rbtn_south.setChecked(true);
                        detailEntity.setDirect(3);
                        break;
                    }
                    case R.id.rbtn_north: {
                        setCheckOrientation();
                        rbtn_north.setChecked(true);
                        detailEntity.setDirect(4);
                        break;
                    }
                    case R.id.rbtn_east_south: {
                        setCheckOrientation();
                        rbtn_east_south.setChecked(true);
                        detailEntity.setDirect(5);
                        break;
                    }
                    case R.id.rbtn_west_south: {
                        setCheckOrientation();
                        rbtn_west_south.setChecked(true);
                        detailEntity.setDirect(6);
                        break;
                    }
                    case R.id.rbtn_east_north: {
                        setCheckOrientation();
                        rbtn_east_north.setChecked(true);
                        detailEntity.setDirect(7);
                        break;
                    }
                    case R.id.rbtn_west_north: {
                        setCheckOrientation();
                        rbtn_west_north.setChecked(true);
                        detailEntity.setDirect(8);
                        break;
                    }
                    case R.id.rbtn_south_to_north: {
                        setCheckOrientation();
                        rbtn_south_to_north.setChecked(true);
                        detailEntity.setDirect(9);
                        break;
                    }
                    case R.id.rbtn_east_to_west: {
                        setCheckOrientation();
                        rbtn_east_to_west.setChecked(true);
                        detailEntity.setDirect(10);
                        break;
                    }
                }
            }
        }
    };

    /**
     * 返回数据
     */
    @Override
    public void initEditData(OwnerHouseDetailEntity entity) {
        if (entity == null)
            return;

        // The entity becomes the working copy. Its text form at the end of loading is the
        // comparison snapshot that backActivity uses.
        detailEntity = entity;//房源详情
        // Both fields now point at the same object, so detailTempEntity no longer holds a separate
        // baseline; only detailTempText keeps the loaded state.
        detailTempEntity = entity;

        // Loaded images fill both the grid list and tempImageList, the copy backActivity compares
        // against.
        this.imageList.addAll(entity.getImageList());//图片列表
        this.tempImageList.addAll(entity.getImageList());
        reloadImageList();
        // An existing listing keeps its project: the project row stops responding to taps.
        llyt_house_name.setClickable(false);//不可选择楼盘
        if (!StringUtils.isEmpty(entity.getProjectName())) {
            // Shown as area, pq name and project name separated by spaces.
            tv_house_name.setText(entity.getAreaName() + " " + entity.getPqName() + " " + entity.getProjectName());//楼盘
        }
        if (entity.getPrice() >= 0) edt_house_price.setText(String.valueOf(entity.getPrice()));//价格
        // Checking radio buttons here fires changeListener, which writes the same codes back into
        // detailEntity and unchecks the group's other buttons.
        if (entity.getUnitType() == 1) {
            rbtn_one.setChecked(true);
        } else if (entity.getUnitType() == 2) {
            rbtn_two.setChecked(true);
        } else if (entity.getUnitType() == 3) {
            rbtn_three.setChecked(true);
        } else if (entity.getUnitType() == 4) {
            rbtn_four.setChecked(true);
        }//户型
        if (entity.getHouseType() == 1) {
            rbtn_more_floor.setChecked(true);
        } else if (entity.getHouseType() == 2) {
            rbtn_high_floor.setChecked(true);
        } else if (entity.getHouseType() == 3) {
            rbtn_villa.setChecked(true);
        }//建房类型
        if (entity.getBuildingArea() >= 0)
            edt_house_square_meter.setText("" + entity.getBuildingArea());//建筑面积
        // Floor is shown only when non-zero, while price, area and total floor are shown from 0
        // up.
        if (entity.getFloorNum() != 0) edt_floor.setText("" + entity.getFloorNum());//楼层
        if (entity.getTotalFloor() >= 0) edt_total_floor.setText("" + entity.getTotalFloor());//总楼层
        if (entity.getTotalFloor() >= 0) edt_total_floor.setText("" + entity.getTotalFloor());//总楼层
        if (!StringUtils.isEmpty(entity.getRoomNum()))
            edt_room_num.setText(entity.getRoomNum());//卧室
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
        //朝向
        int feature = entity.getFeature();
        // Each set bit checks its box: feature 3 checks red book (1) and two-year permit (2) and
        // leaves only home unchecked.
        if ((feature & 2) == 2) {
            chk_permit_for_2_years.setChecked(true);
        }
        if ((feature & 1) == 1) {
            chk_red_book_in_hand.setChecked(true);
        }
        if ((feature & 4) == 4) {
            chk_the_only.setChecked(true);
        }
        if (!StringUtils.isEmpty(entity.getDesc()))
            edt_description.setText(entity.getDesc());//描述
        // Taken after all the setChecked calls above, so the values changeListener wrote back are
        // part of the snapshot.
        detailTempText = detailEntity.toString();
    }

    private void initDialog() {
        // Built once; it stays open on outside touches, so a choice or cancel is needed. Position
        // 2, cancel, falls to default and only dismisses.
        dialog = new SelectListDialog(this, dialogText, R.style.notitle_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnItemSelectListener(new SelectListDialog.OnItemSelectListener() {
            @Override
            public void selectItem(int position) {
                switch (position) {
                    case 0:
                        checkPhotoPermission();
                        break;
                    case 1:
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

    private void checkPhotoPermission() {
        // Camera permission; when requestPermissions returns false the camera opens now, and
        // request code 100 matches the camera branch in onActivityResult.
        String[] permissions = new String[]{Manifest.permission.CAMERA};
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put(permissions[0], 0);
        if (!PermissionUtils.requestPermissions(this, permissions, hashMap, 100)) {
            openCamera();
        }
    }

    private void openCamera() {
        // The full-size photo goes to a b_ file; its path is kept in path for the result.
        path = getFilePath("b_");
        CameraUtils.takePicture(this, new File(path), TAKE_PHONE_FOR_HOUSETYPE);
    }

    private void checkAlbumPermission() {
        // The album needs read and write storage; request code 101 matches its branch in
        // onActivityResult.
        String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        HashMap<String, Object> hashMap = new HashMap<>(2);
        hashMap.put(permissions[0], 0);
        hashMap.put(permissions[1], 0);
        if (!PermissionUtils.requestPermissions(this, permissions, hashMap, 101)) {
            openAlbum();
        }
    }

    private void openAlbum() {
        AppContext.isCleanImageData = false;
        // Asks the album screen for at most the remaining slots: with 4 photos it may pick 9 - 4 =
        // 5. Type 3 and dataId are passed along, matching what addSelImage reads back in onResume.
        IntentNavigator.startRecentPhotos(this, 3, MAX_PIC - picAdapter.getImageCount(), (int) dataId);
    }

    private String getFilePath(String ss) {
        // The name is the prefix, then IMG and the time to the second as fourteen digits, then
        // .jpg, in the cache folder under the app root. mkdir creates only the last folder, so the
        // folders above it must already exist.
        Date head = new Date(System.currentTimeMillis());
        final SimpleDateFormat sdf = new SimpleDateFormat("'IMG'yyyyMMddHHmmss");
        File ff = new File(FileUtils.getRootPath(getApplication()) + "/dongdong/image/cache/");
        if (!ff.exists()) {
            ff.mkdir();
        }
        return FileUtils.getRootPath(getApplication()) + "/dongdong/image/cache/" + ss + sdf.format(head) + ".jpg";
    }

    @Override
    public AltEditPresenter createPresenter() {
        // The sale presenter supplies loading, validation, saving and the leave action used by
        // this screen.
        return new SaleHousePresenter();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Camera result: ignored unless RESULT_OK; past the cap only a toast is shown.
            case TAKE_PHONE_FOR_HOUSETYPE: {
                if (resultCode != RESULT_OK) {
                    return;
                }
                if (imageList.size() < MAX_PIC) {
                    try {
                        Date head = new Date(System.currentTimeMillis());
                        final SimpleDateFormat sdf = new SimpleDateFormat("'IMG'yyyyMMddHHmmss");
                        File ff = new File(FileUtils.getRootPath(getApplication()) + "/dongdong/image/cache/");
                        if (!ff.exists()) {
                            ff.mkdir();
                        }
                        // The thumbnail shares the timestamp but uses an s_ prefix in the same
                        // cache folder.
                        String file = "s_" + sdf.format(head) + ".jpg";
                        String dir = FileUtils.getRootPath(getApplication()) + "/dongdong/image/cache/";
                        // Compressor writes a thumbnail of at most 200 by 200 pixels in WEBP form
                        // at quality 100 under this name, keeping the .jpg ending.
                        thumbPath = dir + file;

                        //压缩原图片，并存储到磁盘
                        new Compressor(getContext())
                                .setMaxWidth(200)
                                .setMaxHeight(200)
                                .setQuality(100)
                                .setCompressFormat(Bitmap.CompressFormat.WEBP)
                                .setDestinationDirectoryPath(dir)
                                .compressToFile(new File(path), file);
                    } catch (Exception ex) {
                        // If compression throws, the original photo is copied to the thumbnail
                        // path, so the entry's thumbnail is a full-size copy.
                        FileUtils.copyFile(path, thumbPath);
                        ex.printStackTrace();
                    }

                    // The photo is recorded as image type 3 for this draft, with full and temp
                    // paths both set to the original; addSelImage then rebuilds the list from
                    // ImageDao.
                    ImageDao imageDao = new ImageDao();
                    ImageItem imageItem = new ImageItem();
                    imageItem.setImagePath(path);
                    imageItem.setSelected("true");
                    imageItem.setDataId((int) dataId);
                    imageItem.setImageType(3);
                    imageItem.setThumbPath(thumbPath);
                    imageItem.setTempPath(path);
                    imageDao.insertImage(imageItem);
                    addSelImage();

                } else {
                    IntentNavigator.showToast(this, "最多添加9张图片!");
                }
                break;
            }
            // Area selection result: only result code 3 with data carries ProjectId and AreaName;
            // the project id goes into detailEntity, the name only to the label.
            case 2: {
                hideInputMethod();
                if (resultCode == 3 && data != null) {
                    ProjectId = data.getIntExtra("ProjectId", 0);
                    this.AreaName = data.getStringExtra("AreaName");
                    tv_house_name.setText(AreaName);
                    detailEntity.setProjectId(ProjectId);
                }
                break;
            }
            // Camera permission result: the bundle holds the requested names and a
            // PermissionResult map where 0 opens the camera; any other value shows a toast
            // pointing to the settings.
            case 100: {
                if (data != null && data.hasExtra("data")) {
                    Bundle bundle = data.getBundleExtra("data");
                    String[] permissionNames = bundle.getStringArray("permission");
                    PermissionResult pr = (PermissionResult) bundle.getSerializable("result");

                    if (permissionNames != null && pr != null && permissionNames.length > 0 && permissionNames[0].equals(Manifest.permission.CAMERA)) {
                        if ((int) pr.getResultMap().get(permissionNames[0]) == 0) {
                            openCamera();
                        } else {
                            IntentNavigator.showToast(getApplicationContext(), "没有该权限，请到设置-应用-权限中开启权限");
                        }
                    }
                } else {
                    // Without data the method returns before super.onActivityResult.
                    return;
                }
                break;
            }
            case 101: {
                if (data != null && data.hasExtra("data")) {
                    Bundle bundle = data.getBundleExtra("data");
                    String[] permissionNames = bundle.getStringArray("permission");
                    PermissionResult pr = (PermissionResult) bundle.getSerializable("result");

                    if (permissionNames != null && pr != null && permissionNames.length > 0) {

                        // The album opens unless either storage permission maps to -1; nothing is
                        // shown when it is refused.
                        boolean isSuccess = true;
                        for (String permissionName : permissionNames) {
                            if (permissionName.equals(Manifest.permission.READ_EXTERNAL_STORAGE) && (int) pr.getResultMap().get(permissionName) == -1) {
                                isSuccess = false;
                            }

                            if (permissionName.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && (int) pr.getResultMap().get(permissionName) == -1) {
                                isSuccess = false;
                            }
                        }

                        if (isSuccess) {
                            openAlbum();
                        }
                    }
                } else {
                    return;
                }
                break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void backActivity() {
        // Typed text is copied first so the comparison sees the current form.
        getEditTextData();
        // For a loaded listing the snapshot from initEditData is used; for a new one the text of
        // the fresh detailTempEntity.
        String tempText = detailTempText != null ? detailTempText : detailTempEntity.toString();
        // When form and photos are unchanged, the draft's image rows and the draft itself are
        // deleted and the screen closes; any change asks first.
        if (tempText.equals(detailEntity.toString()) && imageList.toString().equals(tempImageList.toString())) {
            new ImageDao().deleteByDataId(3, Integer.parseInt(ownerHouse.getId().toString()));
            new DraftDao().deleteDraft(ownerHouse.getId());
            finish();
        } else {
            showExitDialog("是否放弃此次编辑？");
        }
    }

    private void showExitDialog(String strMsg) {
        final CommonDialog commonDialog = new CommonDialog(this)
                .setContent(strMsg);
        commonDialog.setListener(new CommonDialog.OnCommonDialogListener() {
            @Override
            public void clickSure() {
                if (commonDialog != null) commonDialog.dismiss();
                // Confirming hands the local image rows, the user id and the draft id to the
                // presenter's onSubmitFinished; cancel only closes the dialog and keeps the form
                // open.
                getPresenter().onSubmitFinished(selImageList, getLoginUser().getUserId(), ownerHouse.getId());
            }

            @Override
            public void clickCancel() {
                if (commonDialog != null)
                    commonDialog.dismiss();
            }
        });
        commonDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key goes through the same unsaved-changes check as the back button;
        // returning true stops the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void createLoadingDialog(Context mContext, String msg) {
        // Each call makes a new dialog and stores it in loadingDialog; a failure to show is only
        // printed.
        try {
            loadingDialog = new LoadingDialog(mContext, msg);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cancleLoadingDialog() {
        try {
            // Cancels only a dialog that is showing; errors are printed, not thrown.
            if (loadingDialog != null && loadingDialog.isShowing())
                loadingDialog.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void closeLoading() {
        cancleLoadingDialog();
    }

    @Override
    public void finishActivity() {
        finish();
    }

    /**
     * 广播接收器
     */
    class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (intent.getAction().equals("action_POST_ownerhouse_sell")) {
                Logger2.log(TAG, "房源发布成功");
                // isSuccess true closes the loading dialog and the screen; false or missing keeps
                // the form open with a retry toast.
                if (intent.getBooleanExtra("isSuccess", false)) {
                    cancleLoadingDialog();
                    finish();
                } else {
                    cancleLoadingDialog();
                    IntentNavigator.showToast(AddOwnerHouseSellActivity.this, "发布失败，请重试");
                }
                // Cleared in both cases so that a failed publish can be submitted again.
                isSendOwnerHouse = false;
            }
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public AltEditView getUiRealization() {
        return this;
    }
}
