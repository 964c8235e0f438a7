/*
 * Runs the form for entering a rental house listing: it reads price, area, floors, description,
 * room radios and facility check boxes into an OwnerHouseDetailEntity, and fills them from the
 * server when a positive "SourceId" extra is passed. Photos are taken with the camera, compressed
 * and stored as CachedImage rows tied to a local draft that initDraft creates on start, and
 * loadCachedImages merges them into the image grid on each resume. Publishing reports back through
 * a broadcast that closes the page on success. Leaving with the back key compares string snapshots
 * of the form and image list, and either deletes the draft silently or asks the user to confirm.
 */
package com.dortavel.ownerhouse.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.dortavel.dao.local.dao.DraftDao2;
import com.dortavel.dao.helper.dao.ImageDao;
import com.dortavel.dao.local.entity.DraftEntity2;
import com.dortavel.dao.local.entity.LocalUser;
import com.dortavel.dongdong.R;
import com.dortavel.ownerhouse.adapter.OwnerHouseImageAdapter;
import com.dortavel.ownerhouse.contract.OwnerHouseRentContract.OwnerHouseRentPresenter;
import com.dortavel.ownerhouse.contract.OwnerHouseRentContract.OwnerHouseRentView;
import com.dortavel.ownerhouse.entity.OwnerHouseDetailEntity;
import com.dortavel.ownerhouse.entity.OwnerHouseImageListEntity;
import com.dortavel.ownerhouse.presenter.OwnerHouseRentPresenterImpl;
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
 * The activity is both the MVP view handed to the presenter and the owner of all form state; the
 * listener classes built with this instance read and change its package-private fields.
 */
public class AddOwnerHouseRentActivity extends BaseActivityNormal implements OwnerHouseRentView
{

    /**
     * Tag passed to Logger when the publish broadcast arrives.
     */
    private final String TAG = "AddOwnerHouseRentActivity";
    /**
     * Upper bound on grid images; the camera result handler refuses to add a photo once imageList
     * already holds this many.
     */
    private final int maxImages = 9;

    private FontTextView titleText;
    private ImageButton backButton;

    private LinearLayout houseNameLayout;
    private FontTextView houseNameText;
    private EditText priceEdit;

    RadioButton radioUnitOne;
    RadioButton radioUnitTwo;
    RadioButton radioUnitThree;
    RadioButton radioUnitFour;

    RadioButton radioMoreFloor;
    RadioButton radioHighFloor;
    RadioButton radioVilla;

    RadioButton radioEast;
    RadioButton radioWest;
    RadioButton radioSouth;
    RadioButton radioNorth;
    RadioButton radioEastSouth;
    RadioButton radioWestSouth;
    RadioButton radioEastNorth;
    RadioButton radioWestNorth;
    RadioButton radioSouthToNorth;
    RadioButton radioEastToWest;

    RadioButton radioWholeRent;
    RadioButton radioJointRent;

    CheckBox checkBed;
    CheckBox checkBroadband;
    CheckBox checkTelevision;
    CheckBox checkRefrigerator;
    CheckBox checkAirCondition;
    CheckBox checkCentralHeating;
    CheckBox checkWashingMachine;
    CheckBox checkWaterHeater;

    CheckBox checkNearMetro;
    CheckBox checkHandbag;
    CheckBox checkKey;
    CheckBox checkFirstRent;

    private EditText editSquareMeter;
    private EditText editFloor;
    private EditText editTotalFloor;
    private ImageButton houseTypeButton;
    private HeightBasedGridView picGridView;
    private EditText editDescription;

    private Button submitButton;

    RadioButton radioCashOne;
    RadioButton radioCashTwo;
    RadioButton radioCashThree;
    RadioButton radioPersonally;
    RadioButton radioCashHalfYear;
    RadioButton radioCashYear;

    private LinearLayout rentLayout;

    /**
     * Working model of the form: collectForm writes the typed fields into it, the project picker
     * result sets its project id, and onHouseDetailLoaded replaces it with the server copy.
     */
    OwnerHouseDetailEntity houseDetail = new OwnerHouseDetailEntity();
    /**
     * Fallback baseline for handleExit when no server detail was loaded; it starts as a fresh
     * entity, as houseDetail does.
     */
    private OwnerHouseDetailEntity originalDetail = new OwnerHouseDetailEntity();
    /**
     * Snapshot of houseDetail.toString() taken after a server detail fills the form; handleExit
     * prefers it over originalDetail.
     */
    private String originalText;

    private final int initialMode = 1;
    OwnerHouseImageAdapter imageAdapter;
    /**
     * Images shown in the grid: server images from the loaded detail plus local cached photos
     * rebuilt by loadCachedImages.
     */
    List<OwnerHouseImageListEntity> imageList = new ArrayList<>();
    /**
     * Copy of the server image list at load time, compared as a string against imageList to detect
     * edits on exit.
     */
    private List<OwnerHouseImageListEntity> originalImages = new ArrayList<>();
    /**
     * Server images the user removed in the grid; local photos are deleted from disk and the image
     * table instead of being listed here.
     */
    List<OwnerHouseImageListEntity> deletedImages = new ArrayList<>();

    boolean editable;

    private InputMethodManager inputMethodManager;

    ActionDialog pickerDialog;
    /**
     * Labels for the photo source dialog; PickerItemListener receives the clicks.
     */
    private String[] pickerOptions = new String[]{"拍照", "手机相册", "取消"};


    /**
     * Full-size photo path chosen before the camera starts; it is kept in a field because the
     * camera result arrives later in onActivityResult, which compresses from it.
     */
    private String cameraImagePath;
    /**
     * Path of the compressed copy made from the camera photo, later stored as the thumbnail path.
     */
    private String compressedImagePath;

    /**
     * Row id of the draft inserted by initDraft; cached photos are saved and queried under this id
     * with module type 3.
     */
    long draftId;
    LinkedList<CachedImage> cachedImages;
    /**
     * Draft row reloaded from the database after insert; handleExit uses its id to delete the
     * draft and its images.
     */
    DraftEntity2 draftEntity;


    private int projectId;
    private String areaName;

    /**
     * Progress dialog shown while the server detail loads; dismissProgress closes it, and it is
     * replaced on each showLoading call.
     */
    public LoadingDialog loadingDialog;
    /**
     * Receiver registered in initData and unregistered in onDestroy only if it was created.
     */
    private PublishResultReceiver publishReceiver;
    /**
     * Cleared whenever a publish result broadcast arrives, success or failure.
     */
    boolean publishing;


    /**
     * One listener instance per kind is shared by many views; it tells sources apart itself and
     * works on this activity's fields.
     */
    private View.OnClickListener clickListener = new ButtonClickListener(this);
    private CompoundButton.OnCheckedChangeListener checkedListener = new CheckChangeListener(this);

    /**
     * Factory hook for the base class; it builds a new presenter through newPresenter rather than
     * caching one.
     */
    @Override
    public MvpPresenter createPresenter()
    {
        return newPresenter();
    }

    /**
     * Hands the base class this activity as the view the presenter reports to.
     */
    @Override
    public MvpView createView()
    {
        return getView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ownerhouse_rent);
        // Views must be bound and listeners attached before initData, which may fill the form and
        // create the grid adapter.
        initViews();

        // initData ends with initDraft, so draftId is set before onResume runs loadCachedImages
        // for the first time.
        initData();
        initPicker();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Rebuilds the local photos from the draft cache on every resume, including the return
        // from the camera; because loadCachedImages strips local entries first, repeated calls do
        // not duplicate them.
        loadCachedImages();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (publishReceiver != null)
        {
            unregisterReceiver(publishReceiver);
        }
    }

    /**
     * Returns the signed-in user; initDraft uses its id as the draft owner and to reload the
     * draft.
     */
    public LocalUser getDao()
    {
        return UserManager.getUser(getApplicationContext());
    }

    private void initViews()
    {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleText = (FontTextView) findViewById(R.id.tv_title);

        houseNameLayout = (LinearLayout) findViewById(R.id.llyt_house_name);
        houseNameText = (FontTextView) findViewById(R.id.tv_house_name);
        priceEdit = (EditText) findViewById(R.id.edt_house_price);

        radioUnitOne = (RadioButton) findViewById(R.id.rbtn_one);
        radioUnitTwo = (RadioButton) findViewById(R.id.rbtn_two);
        radioUnitThree = (RadioButton) findViewById(R.id.rbtn_three);
        radioUnitFour = (RadioButton) findViewById(R.id.rbtn_four);

        radioMoreFloor = (RadioButton) findViewById(R.id.rbtn_more_floor);
        radioHighFloor = (RadioButton) findViewById(R.id.rbtn_high_floor);
        radioVilla = (RadioButton) findViewById(R.id.rbtn_villa);

        radioEast = (RadioButton) findViewById(R.id.rbtn_east);
        radioWest = (RadioButton) findViewById(R.id.rbtn_west);
        radioSouth = (RadioButton) findViewById(R.id.rbtn_south);
        radioNorth = (RadioButton) findViewById(R.id.rbtn_north);
        radioEastSouth = (RadioButton) findViewById(R.id.rbtn_east_south);
        radioWestSouth = (RadioButton) findViewById(R.id.rbtn_west_south);
        radioEastNorth = (RadioButton) findViewById(R.id.rbtn_east_north);
        radioWestNorth = (RadioButton) findViewById(R.id.rbtn_west_north);
        radioSouthToNorth = (RadioButton) findViewById(R.id.rbtn_south_to_north);
        radioEastToWest = (RadioButton) findViewById(R.id.rbtn_east_to_west);

        radioWholeRent = (RadioButton) findViewById(R.id.rbtn_whole_rent);
        radioJointRent = (RadioButton) findViewById(R.id.rbtn_joint_rent);

        radioCashOne = (RadioButton) findViewById(R.id.rbtn_cash_one);
        radioCashTwo = (RadioButton) findViewById(R.id.rbtn_cash_two);
        radioCashThree = (RadioButton) findViewById(R.id.rbtn_cash_three);
        radioPersonally = (RadioButton) findViewById(R.id.rbtn_personally);
        radioCashHalfYear = (RadioButton) findViewById(R.id.rbtn_cash_half_year);
        radioCashYear = (RadioButton) findViewById(R.id.rbtn_cash_year);

        checkBed = (CheckBox) findViewById(R.id.chk_bed);
        checkBroadband = (CheckBox) findViewById(R.id.chk_broadband);
        checkTelevision = (CheckBox) findViewById(R.id.chk_television);
        checkRefrigerator = (CheckBox) findViewById(R.id.chk_refrigerator);
        checkAirCondition = (CheckBox) findViewById(R.id.chk_air_condition);
        checkCentralHeating = (CheckBox) findViewById(R.id.chk_central_heating);
        checkWashingMachine = (CheckBox) findViewById(R.id.chk_washing_machine);
        checkWaterHeater = (CheckBox) findViewById(R.id.chk_water_heater);

        checkNearMetro = (CheckBox) findViewById(R.id.chk_near_metro);
        checkHandbag = (CheckBox) findViewById(R.id.chk_handbag);
        checkKey = (CheckBox) findViewById(R.id.chk_key);
        checkFirstRent = (CheckBox) findViewById(R.id.chk_first_rent);

        editSquareMeter = (EditText) findViewById(R.id.edt_house_square_meter);
        editFloor = (EditText) findViewById(R.id.edt_floor);
        editTotalFloor = (EditText) findViewById(R.id.edt_total_floor);
        houseTypeButton = (ImageButton) findViewById(R.id.ibtn_house_type);
        picGridView = (HeightBasedGridView) findViewById(R.id.gv_house_pic);
        editDescription = (EditText) findViewById(R.id.edt_description);
        submitButton = (Button) findViewById(R.id.btn_submit);
        rentLayout = (LinearLayout) findViewById(R.id.llyt_rent);

        // Kept for hideKeyboard, which closes the soft keyboard by window token.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        backButton.setOnClickListener(clickListener);
        houseNameLayout.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
        houseTypeButton.setOnClickListener(clickListener);

        radioUnitOne.setOnCheckedChangeListener(checkedListener);
        radioUnitTwo.setOnCheckedChangeListener(checkedListener);
        radioUnitThree.setOnCheckedChangeListener(checkedListener);
        radioUnitFour.setOnCheckedChangeListener(checkedListener);
        radioMoreFloor.setOnCheckedChangeListener(checkedListener);
        radioHighFloor.setOnCheckedChangeListener(checkedListener);
        radioVilla.setOnCheckedChangeListener(checkedListener);

        radioEast.setOnCheckedChangeListener(checkedListener);
        radioWest.setOnCheckedChangeListener(checkedListener);
        radioSouth.setOnCheckedChangeListener(checkedListener);
        radioNorth.setOnCheckedChangeListener(checkedListener);
        radioEastSouth.setOnCheckedChangeListener(checkedListener);
        radioWestSouth.setOnCheckedChangeListener(checkedListener);
        radioEastNorth.setOnCheckedChangeListener(checkedListener);
        radioWestNorth.setOnCheckedChangeListener(checkedListener);
        radioSouthToNorth.setOnCheckedChangeListener(checkedListener);
        radioEastToWest.setOnCheckedChangeListener(checkedListener);

        radioWholeRent.setOnCheckedChangeListener(checkedListener);
        radioJointRent.setOnCheckedChangeListener(checkedListener);

        // Check boxes take a click listener, not a checked-change listener, so onHouseDetailLoaded
        // can tick them with setChecked without firing that handler.
        checkBed.setOnClickListener(clickListener);
        checkBroadband.setOnClickListener(clickListener);
        checkTelevision.setOnClickListener(clickListener);
        checkRefrigerator.setOnClickListener(clickListener);
        checkAirCondition.setOnClickListener(clickListener);
        checkCentralHeating.setOnClickListener(clickListener);
        checkWashingMachine.setOnClickListener(clickListener);
        checkWaterHeater.setOnClickListener(clickListener);

        checkNearMetro.setOnClickListener(clickListener);
        checkHandbag.setOnClickListener(clickListener);
        checkKey.setOnClickListener(clickListener);
        checkFirstRent.setOnClickListener(clickListener);

        radioCashOne.setOnCheckedChangeListener(checkedListener);
        radioCashTwo.setOnCheckedChangeListener(checkedListener);
        radioCashThree.setOnCheckedChangeListener(checkedListener);
        radioPersonally.setOnCheckedChangeListener(checkedListener);
        radioCashHalfYear.setOnCheckedChangeListener(checkedListener);
        radioCashYear.setOnCheckedChangeListener(checkedListener);

        // Touches on the outer layout go to a listener that is given this activity, the only way
        // the keyboard helper is reached from that layout.
        rentLayout.setOnTouchListener(new KeyboardHideTouchListener(this));

    }

    private void initData()
    {
        titleText.setText("信息录入");

        // Without extras the page starts empty for a new listing; with a "SourceId" above 0 the
        // presenter fetches that listing with type 2 and reports back through onHouseDetailLoaded.
        if (getIntent().getExtras() != null)
        {
            int houseId = getIntent().getIntExtra("SourceId", 0);
            if (houseId > 0)
            {
                OwnerHouseRentPresenter presenter = (OwnerHouseRentPresenter) getPresenter();
                presenter.loadHouseDetail(houseId, 2);
                // The dialog is shown after the request is started; hideLoading, called through
                // the view contract, closes it.
                showLoading(this, "加载中");
            }
        }


        // The adapter is handed the same list object that loadCachedImages and deleteImage change;
        // refreshImageGrid then pushes it in again with setData.
        imageAdapter = new OwnerHouseImageAdapter(this, imageList, editable);
        picGridView.setAdapter(imageAdapter);

        imageAdapter.setOnDeleteListener(new ImageAdapterClickListener(this));
        picGridView.setOnItemClickListener(new ImageGridItemClickListener(this));

        // Publish results arrive as a broadcast with this action string; the receiver reads an
        // "isSuccess" boolean extra.
        publishReceiver = new PublishResultReceiver();
        IntentFilter filter = new IntentFilter("action_POST_ownerhouse_rent");
        registerReceiver(publishReceiver, filter);

        initDraft();
    }


    /**
     * Any view attached to the window supplies a usable token; the price field is used here.
     */
    final void hideKeyboard()
    {
        inputMethodManager.hideSoftInputFromWindow(priceEdit.getWindowToken(), 0);
    }


    // Creates a local draft record that cached photos are attached to
    private void initDraft()
    {
        // Draft type 2 and status 0 are set before insert; photos for this screen are filed under
        // module type 3 in the image table.
        draftEntity = new DraftEntity2();
        draftEntity.setDraftType(2);
        draftEntity.setUserId(String.valueOf(getDao().getUserId()));
        try
        {
            DraftDao2 draftDao = new DraftDao2();
            draftEntity.setStatus(0);
            draftId = draftDao.insertDraft(draftEntity);
            // A non-positive id means the insert failed; a toast is shown and draftEntity keeps
            // the unsaved object without an id.
            if (draftId <= 0)
            {
                ToastUtils.show(this, "发布失败");
                return;
            }
            // Reloads the stored row so draftEntity carries the id that handleExit later deletes
            // by.
            draftEntity = new DraftDao2().getDraft(getDao().getUserId(), (int) draftId);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Rebuilds the local part of imageList from the image table for this draft, then refreshes the
     * grid; server images stay in place.
     */
    public void loadCachedImages()
    {
        cachedImages = new ImageDao().getImages(3, (int) draftId);

        // Remove local images; they are added again from the cache below
        int imageSize = imageList.size();
        // After a removal the size and index are both stepped back so the element shifted into
        // slot i is checked too: for ids [5, 0, 0], the first 0 is removed at i=1, the loop looks
        // at i=1 again, removes the second 0, and stops with one entry.
        for (int i = 0; i < imageSize; i++)
        {
            if (imageList.get(i).getId() == 0)
            {
                imageList.remove(i);
                imageSize--;
                i--;
            }
        }

        // A null or empty cache leaves only the non-local entries, and the grid is still
        // refreshed.
        if (cachedImages != null && cachedImages.size() > 0)
        {
            for (int i = 0; i < cachedImages.size(); i++)
            {
                OwnerHouseImageListEntity image = new OwnerHouseImageListEntity();
                // Cached photos enter the list with image id 0, marking them as local and not yet
                // on the server.
                image.setImageId(0);
                image.setImageUrl(cachedImages.get(i).getImageUrl());
                image.setImageThumbPath(cachedImages.get(i).getThumbPath());
                image.setImageTempPath(cachedImages.get(i).getTempPath());
                image.setImageType(cachedImages.get(i).getImageType());

                imageList.add(image);
            }
        }
        refreshImageGrid();
    }


    /**
     * Null is ignored. Entries with an id above 0 are only recorded in deletedImages; local
     * entries lose their image table row and their temp and thumbnail files on disk. Both kinds
     * then leave the grid.
     */
    private void deleteImage(OwnerHouseImageListEntity image)
    {
        if (image != null)
        {
            if (image.getId() > 0)
            {
                deletedImages.add(image);

            } else
            {
                // The row is matched by its URL within module type 3, which for camera photos is
                // the full-size path.
                new ImageDao().deleteByUrl(3, image.getImageUrl());

                if (!StringUtils.isEmpty(image.getImageTempPath()))
                {
                    FileUtil.deleteFile(image.getImageTempPath());
                }
                if (!StringUtils.isEmpty(image.getImageThumbPath()))
                {
                    FileUtil.deleteFile(image.getImageThumbPath());
                }
            }
            // List.remove(Object) removes the first entry that equals this one.
            imageList.remove(image);
            refreshImageGrid();
        }
    }


    /**
     * With at least one image the button shows the delete icon and the grid is visible; with none
     * it shows the add icon and the grid is hidden. The adapter always gets the current list.
     */
    final void refreshImageGrid()
    {
        if (imageList.size() > 0)
        {
            houseTypeButton.setImageResource(R.drawable.ic_picture_delete_press);
            picGridView.setVisibility(View.VISIBLE);
        } else
        {
            houseTypeButton.setImageResource(R.drawable.ic_picture_add_nor);
            picGridView.setVisibility(View.GONE);
        }
        imageAdapter.setData(imageList, editable);
    }


    /**
     * Copies the typed text fields into houseDetail; it must run before handleExit compares
     * snapshots. A null houseDetail is skipped.
     */
    final void collectForm()
    {
        if (houseDetail != null)
        {
            // An empty field or a lone "." counts as 0; any other text is parsed as a decimal and
            // cut to its whole part.
            int price = StringUtils.isEmpty(priceEdit.getText().toString()) ? 0 : priceEdit.getText().toString().equals(".") ? 0 : (int) Double.parseDouble(priceEdit.getText().toString().trim());
            houseDetail.setPrice(price);

            int meter = StringUtils.isEmpty(editSquareMeter.getText().toString()) ? 0 : editSquareMeter.getText().toString().equals(".") ? 0 : (int) Double.parseDouble(editSquareMeter.getText().toString().trim());
            houseDetail.setBuildingArea(meter);

            // Floor fields use Integer.parseInt, so an empty field gives 0 but text such as "3.5"
            // throws NumberFormatException instead of being cut to 3.
            int floor = StringUtils.isEmpty(editFloor.getText().toString()) ? 0 : Integer.parseInt(editFloor.getText().toString().trim());
            houseDetail.setFloorNum(floor);

            // Same rule as the floor field: empty means 0, and any other text must be a whole
            // number.
            int totalFloor = StringUtils.isEmpty(editTotalFloor.getText().toString()) ? 0 : Integer.parseInt(editTotalFloor.getText().toString().trim());
            houseDetail.setTotalFloor(totalFloor);
            houseDetail.setDesc(editDescription.getText().toString().trim());
        }
    }


    /**
     * Sets every orientation radio to unchecked; the caller can then check one of the ten.
     */
    final void clearDirections()
    {
        radioEast.setChecked(false);
        radioWest.setChecked(false);
        radioSouth.setChecked(false);
        radioNorth.setChecked(false);
        radioEastSouth.setChecked(false);
        radioWestSouth.setChecked(false);
        radioEastNorth.setChecked(false);
        radioWestNorth.setChecked(false);
        radioSouthToNorth.setChecked(false);
        radioEastToWest.setChecked(false);
    }


    /**
     * Sets all six payment radios to unchecked, like clearDirections does for orientation.
     */
    final void clearPayTypes()
    {
        radioCashOne.setChecked(false);
        radioCashTwo.setChecked(false);
        radioCashThree.setChecked(false);
        radioPersonally.setChecked(false);
        radioCashHalfYear.setChecked(false);
        radioCashYear.setChecked(false);
    }


    /**
     * Fills the form from a server listing; a null result changes nothing. The radios already
     * carry checkedListener, so each setChecked(true) here also fires that listener.
     */
    @Override
    public void onHouseDetailLoaded(OwnerHouseDetailEntity result)
    {
        if (result != null)
        {
            // houseDetail and originalDetail now refer to the same object, which collectForm later
            // writes into; the loaded state survives only in originalText, taken at the end of
            // this method.
            houseDetail = result;
            originalDetail = result;
            // Server images are added after any local photos already rebuilt by onResume, and also
            // copied into originalImages for the exit check.
            imageList.addAll(result.getImageList());
            originalImages.addAll(result.getImageList());
            refreshImageGrid();

            // Once a listing is loaded its project can no longer be picked again from the name
            // row.
            houseNameLayout.setClickable(false);
            if (!StringUtils.isEmpty(result.getProjectName()))
            {
                houseNameText.setText(result.getAreaName() + " " + result.getPqName() + " " + result.getProjectName());
            }

            // Fields are shown when zero or above, so a price of 0 appears as "0"; the floor
            // number is shown only when it is not 0.
            if (result.getPrice() >= 0)
            {
                priceEdit.setText(String.valueOf(result.getPrice()));
            }

            // Unit, building and rent types map codes 1, 2, 3... in order to their radio buttons;
            // codes outside the range leave every radio in that group unchecked.
            if (result.getUnitType() == 1)
            {
                radioUnitOne.setChecked(true);
            } else if (result.getUnitType() == 2)
            {
                radioUnitTwo.setChecked(true);
            } else if (result.getUnitType() == 3)
            {
                radioUnitThree.setChecked(true);
            } else if (result.getUnitType() == 4)
            {
                radioUnitFour.setChecked(true);
            }

            if (result.getHouseType() == 1)
            {
                radioMoreFloor.setChecked(true);
            } else if (result.getHouseType() == 2)
            {
                radioHighFloor.setChecked(true);
            } else if (result.getHouseType() == 3)
            {
                radioVilla.setChecked(true);
            }

            if (result.getBuildingArea() >= 0)
            {
                editSquareMeter.setText(String.valueOf(result.getBuildingArea()));
            }

            if (result.getFloorNum() != 0)
            {
                editFloor.setText("" + result.getFloorNum());
            }

            if (result.getTotalFloor() >= 0)
            {
                editTotalFloor.setText("" + result.getTotalFloor());
            }

            // Repeats the total-floor fill above with the same value.
            if (result.getTotalFloor() >= 0)
            {
                editTotalFloor.setText("" + result.getTotalFloor());
            }

            // Orientation codes 1 to 10 map in declaration order from radioEast to
            // radioEastToWest.
            if (result.getDirect() == 1)
            {
                radioEast.setChecked(true);
            } else if (result.getDirect() == 2)
            {
                radioWest.setChecked(true);
            } else if (result.getDirect() == 3)
            {
                radioSouth.setChecked(true);
            } else if (result.getDirect() == 4)
            {
                radioNorth.setChecked(true);
            } else if (result.getDirect() == 5)
            {
                radioEastSouth.setChecked(true);
            } else if (result.getDirect() == 6)
            {
                radioWestSouth.setChecked(true);
            } else if (result.getDirect() == 7)
            {
                radioEastNorth.setChecked(true);
            } else if (result.getDirect() == 8)
            {
                radioWestNorth.setChecked(true);
            } else if (result.getDirect() == 9)
            {
                radioSouthToNorth.setChecked(true);
            } else if (result.getDirect() == 10)
            {
                radioEastToWest.setChecked(true);
            }

            if (result.getRentType() == 1)
            {
                radioWholeRent.setChecked(true);
            } else if (result.getRentType() == 2)
            {
                radioJointRent.setChecked(true);
            }

            // Payment codes are not in declaration order: 1 selects radioPersonally, 2 to 4 select
            // cash one to three, 5 half-year and 6 yearly.
            if (result.getPayType() == 2)
            {
                radioCashOne.setChecked(true);
            } else if (result.getPayType() == 3)
            {
                radioCashTwo.setChecked(true);
            } else if (result.getPayType() == 4)
            {
                radioCashThree.setChecked(true);
            } else if (result.getPayType() == 1)
            {
                radioPersonally.setChecked(true);
            } else if (result.getPayType() == 5)
            {
                radioCashHalfYear.setChecked(true);
            } else if (result.getPayType() == 6)
            {
                radioCashYear.setChecked(true);
            }

            // Facilities are stored as bit flags
            int support = result.getSupport();
            // Each bit is tested on its own: support 11 (1+2+8) ticks bed, broadband and
            // refrigerator. Bit 16 is the washing machine, 32 air conditioning, 64 water heater
            // and 128 central heating.
            if ((support & 1) == 1)
            {
                checkBed.setChecked(true);
            }
            if ((support & 2) == 2)
            {
                checkBroadband.setChecked(true);
            }
            if ((support & 4) == 4)
            {
                checkTelevision.setChecked(true);
            }
            if ((support & 8) == 8)
            {
                checkRefrigerator.setChecked(true);
            }
            if ((support & 16) == 16)
            {
                checkWashingMachine.setChecked(true);
            }
            if ((support & 32) == 32)
            {
                checkAirCondition.setChecked(true);
            }
            if ((support & 128) == 128)
            {
                checkCentralHeating.setChecked(true);
            }
            if ((support & 64) == 64)
            {
                checkWaterHeater.setChecked(true);
            }

            // Feature bits follow the same scheme: 1 near metro, 2 handbag, 4 key, 8 first rent;
            // feature 5 ticks near metro and key.
            int feature = result.getFeature();
            if ((feature & 1) == 1)
            {
                checkNearMetro.setChecked(true);
            }
            if ((feature & 2) == 2)
            {
                checkHandbag.setChecked(true);
            }
            if ((feature & 4) == 4)
            {
                checkKey.setChecked(true);
            }
            if ((feature & 8) == 8)
            {
                checkFirstRent.setChecked(true);
            }

            if (!StringUtils.isEmpty(result.getDesc()))
            {
                editDescription.setText(result.getDesc());
            }
            // Taken after all fields are set, so exit detection compares against the loaded state.
            originalText = houseDetail.toString();
        }
    }


    /**
     * The dialog cannot be dismissed by tapping outside; PickerItemListener handles the three
     * options.
     */
    private void initPicker()
    {
        pickerDialog = new ActionDialog(this, pickerOptions, com.dortavel.common.R.style.notitle_dialog);
        pickerDialog.setCanceledOnTouchOutside(false);

        pickerDialog.setOnActionClickListener(new PickerItemListener(this));
    }


    /**
     * Asks for the camera permission through PermissionUtil with request code 100; a false result
     * opens the camera at once, otherwise the answer comes back through onActivityResult case 100.
     */
    final void checkCameraPermission()
    {
        String permissions[] = {"android.permission.CAMERA"};
        HashMap<String, Object> configs = new HashMap<>();
        configs.put(permissions[0], 0);
        boolean permissionDenied = PermissionUtil.checkAndRequest(this, permissions, configs, 100);
        if (!permissionDenied)
        {
            openCamera();
        }
    }


    private void openCamera()
    {
        // The "b_" prefix marks the full-size photo; the compressed copy later uses "s_".
        cameraImagePath = createImageFile("b_");

        // Request code 1 routes the camera result to the compression branch of onActivityResult.
        CameraUtil.takePhoto(this, new File(cameraImagePath), 1);
    }


    /**
     * Builds a path under the cache folder named prefix + "IMG" + a yyyyMMddHHmmss timestamp +
     * ".jpg"; two calls with the same prefix in the same second give the same path.
     */
    private String createImageFile(String prefix)
    {
        Date now = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("'IMG'yyyyMMddHHmmss");
        File fileDir = new File(FileUtil.getRootPath() + "/dongdong/image/cache/");

        if (!fileDir.exists())
        {
            // File.mkdir creates only the last folder, so it succeeds only if the parent folder
            // already exists.
            fileDir.mkdir();
        }
        return FileUtil.getRootPath() + "/dongdong/image/cache/" + prefix + format.format(now) + ".jpg";
    }


    /**
     * Handles leaving the page: the form is read first, then both the detail and image list are
     * compared to their baselines by string.
     */
    final void handleExit()
    {
        collectForm();
        String original = originalText != null ? originalText : originalDetail.toString();
        // Both comparisons rely on toString reflecting field values; any difference, such as one
        // added photo, shows the discard dialog.
        if (original.equals(houseDetail.toString()) && imageList.toString().equals(originalImages.toString()))
        {
            // An unchanged form leaves nothing to keep, so the draft's cached images and the draft
            // row are deleted before closing.
            new ImageDao().deleteByDraftId(3, Integer.parseInt(draftEntity.getId().toString()));
            new DraftDao2().deleteDraft(draftEntity.getId());
            finish();
        } else
        {
            showDiscardDialog("是否放弃此次编辑？");
        }
    }


    private void showDiscardDialog(String msg)
    {
        ConfirmDialog dialog = new ConfirmDialog(this).setMessage(msg);
        dialog.setOnDialogClickListener(new DiscardDialogListener(this, dialog));
        dialog.show();
    }


    /**
     * The back key is always consumed and routed through handleExit, so the page closes only after
     * the change check; other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean handled;
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            handleExit();
            handled = true;
        } else
        {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }


    @Override
    public Context getContext()
    {
        return this;
    }

    /**
     * Each call makes a new presenter instance.
     */
    public OwnerHouseRentPresenter newPresenter()
    {
        return new OwnerHouseRentPresenterImpl();
    }

    @Override
    public void hideLoading()
    {
        dismissProgress();
    }

    @Override
    public void closePage()
    {
        finish();
    }

    public OwnerHouseRentView getView()
    {
        return this;
    }

    /**
     * Runs on the main thread; it does nothing unless the intent carries the action registered in
     * initData.
     */
    class PublishResultReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent != null)
            {
                String action = intent.getAction();
                // getAction is called without a null check, so this line needs the action to be
                // set.
                if (action.equals("action_POST_ownerhouse_rent"))
                {
                    Logger.log(TAG, "房源发布成功");
                    // On success the progress dialog closes and the page finishes; on failure it
                    // stays open with a retry toast.
                    if (intent.getBooleanExtra("isSuccess", false))
                    {
                        dismissProgress();
                        finish();
                    } else
                    {
                        dismissProgress();
                        ToastUtils.show(AddOwnerHouseRentActivity.this, "发布失败，请重试");
                    }
                    publishing = false;
                }
            }
        }
    }

    /**
     * Handles three request codes: 100 for the permission result, 1 for the camera and 2 for the
     * project picker. Early returns skip the super call below.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            // The permission helper returns a "data" bundle holding the requested names and a
            // PermissionResult map keyed by permission name.
            case 100:
                if (null != data && data.hasExtra("data"))
                {
                    Bundle bundle = data.getBundleExtra("data");
                    String[] permissions = bundle.getStringArray("permission");
                    PermissionResult result = (PermissionResult) bundle.getSerializable("result");
                    if (null != permissions && null != result)
                    {
                        if (permissions.length > 0 && permissions[0].equals("android.permission.CAMERA"))
                        {
                            // Unboxing the map value assumes the camera key is present in the
                            // result.
                            final int permission = (Integer) result.getResults().get(permissions[0]);
                            if (permission == PackageManager.PERMISSION_GRANTED)
                            {
                                openCamera();
                            } else
                            {
                                ToastUtils.show(getApplicationContext(), "没有该权限，请到设置-应用-权限中开启权限");
                            }
                        }
                    }
                } else
                {
                    return;
                }
                break;
            // A canceled capture returns without storing anything; a full grid shows a toast and
            // stops before compressing.
            case 1:
                if (resultCode == RESULT_OK)
                {
                    if (imageList.size() >= maxImages)
                    {
                        ToastUtils.show(this, "最多添加" + maxImages + "张图片");
                        break;
                    }
                    try
                    {
                        compressedImagePath = createImageFile("s_");
                        // Compresses the camera photo into the "s_" file; a non-empty error string
                        // means it failed.
                        String result = ImageUtil
                                .builder(getContext())
                                .setWidth(200)
                                .setHeight(200)
                                .setScale(0.5f)
                                .setQuality(100)
                                .build()
                                .compress(cameraImagePath, compressedImagePath).error;
                        // Fall back to the original photo when compression fails
                        if (!TextUtils.isEmpty(result))
                        {
                            FileUtil.copyFile(cameraImagePath, compressedImagePath);
                        }
                    } catch (Exception e)
                    {
                        // Any exception during compression also falls back to copying the full
                        // photo, so a thumbnail file is still attempted.
                        FileUtil.copyFile(cameraImagePath, compressedImagePath);
                        e.printStackTrace();
                    }

                    // The row keeps the full photo as URL and temp path and the compressed copy as
                    // thumbnail, filed under this draft and module type 3, matching the query in
                    // loadCachedImages.
                    ImageDao dao = new ImageDao();
                    CachedImage cachedImage = new CachedImage();
                    cachedImage.setImageUrl(cameraImagePath);
                    cachedImage.setLocal("true");
                    cachedImage.setDraftId((int) draftId);
                    cachedImage.setModuleType(3);
                    cachedImage.setThumbPath(compressedImagePath);
                    cachedImage.setTempPath(cameraImagePath);
                    dao.insertImage(cachedImage);

                    // Rebuilds the grid from the image table so the new photo appears.
                    loadCachedImages();
                    break;
                }
                return;
            // The picker result is accepted only with result code 3 and data; it sets the project
            // id on houseDetail and shows the area name in the name row.
            case 2:
                hideKeyboard();
                if (resultCode == 3 && data != null)
                {
                    projectId = data.getIntExtra("ProjectId", 0);
                    areaName = data.getStringExtra("AreaName");
                    houseNameText.setText(areaName);
                    houseDetail.setProjectId(projectId);
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Each call makes a new dialog and overwrites loadingDialog; errors while showing are printed
     * and ignored.
     */
    public void showLoading(Context context, String msg) {
        try {
            loadingDialog = new LoadingDialog(context, msg);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the dialog only when it exists and is showing; exceptions are printed and ignored.
     */
    public void dismissProgress() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
