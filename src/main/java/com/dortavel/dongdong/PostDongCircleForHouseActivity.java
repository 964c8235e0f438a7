/*
 * Composes a text post that carries one house listing passed in by the caller, and queues it
 * locally instead of sending it from this screen. onCreate sets up the image loader before initUI
 * and initData, because initData may already display the listing image through it. initData reads
 * the listing id, type and JSON from the launching intent and fills the preview card. Sending
 * passes the trimmed text to addDatabase, which saves a DongCirclePost with that same id, type and
 * JSON, starts PostDongCircleService when it is not running, and closes the screen. The back
 * button and the Back key both close at once on an empty draft and otherwise ask through
 * cancel_dialog first.
 */
package com.dortavel.dongdong;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dortavel.model.DongCirclePost;
import com.dortavel.base.BaseActivity;
import com.dortavel.db.CircleDao;
import com.dortavel.entity.HouseDetailsEntity;
import com.dortavel.service.AppContext;
import com.dortavel.service.PostDongCircleService;
import com.dortavel.common.util.TaskUtils;
import com.dortavel.util.StringUtil;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.SelectDialog;

import java.lang.reflect.Type;

/**
 * 发布带房源的动态
 */
public class PostDongCircleForHouseActivity extends BaseActivity {
    private ImageButton imgbtn_back;
    private FontTextView tv_title, tv_action;
    private String[] cancel_dialog_text = {"放弃编辑", "取消"};
    SelectDialog cancel_dialog;

    EditText et_content;

    private ImageView imgv_build_img;
    private FontTextView tv_name, tv_address, tv_price, tv_unit;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    private int SourceId = 0;
    private String house_json = "";
    private HouseDetailsEntity source_entity = null;
    /**
     * Stays at 0 when the activity is started without any extras; the getIntExtra default of 1
     * only applies when extras exist but lack this key.
     */
    private int SourceType;

    boolean isPublishing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_dongcircle_house);
        initImageLoader();
        initUI();
        initData();
    }

    void initUI() {
        imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
        tv_title = (FontTextView) findViewById(R.id.tv_title);
        tv_action = (FontTextView) findViewById(R.id.tv_action);
        et_content = (EditText) findViewById(R.id.et_content);

        imgv_build_img = (ImageView) findViewById(R.id.imgv_build_img);
        tv_name = (FontTextView) findViewById(R.id.tv_name);
        tv_address = (FontTextView) findViewById(R.id.tv_address);
        tv_price = (FontTextView) findViewById(R.id.tv_price);
        tv_unit = (FontTextView) findViewById(R.id.tv_unit);

        imgbtn_back.setOnClickListener(clickListener);
        tv_action.setOnClickListener(clickListener);

        cancel_dialog = new SelectDialog(this, cancel_dialog_text, R.style.notitle_dialog);
        cancel_dialog.setItemSelectListener(new SelectDialog.OnItemSelectListener() {
            @Override
            public void selectItem(int position) {
                switch (position) {
                    case 0:
                        finish();
                        cancel_dialog.dismiss();
                        break;
                    case 1:
                        cancel_dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    void initData() {
        tv_action.setVisibility(View.VISIBLE);
        tv_action.setText(getResources().getText(R.string.send));
        et_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(AppContext.CircleContentMaxLength)});

        // Without extras nothing is filled in, the card keeps its layout contents, and a send
        // saves SourceId 0 with an empty JSON string.
        if (getIntent().getExtras() != null) {
            SourceId = getIntent().getIntExtra("SourceId", 0);
            house_json = getIntent().getStringExtra("Json");
            SourceType = getIntent().getIntExtra("SourceType", 1);

            // Type values below 3 show the ten-thousand price unit and all others the per-month
            // rent unit, e.g. SourceType 2 gives "万" and SourceType 4 gives "元/月".
            if (SourceType < 3) {
                tv_unit.setText("万");
            } else {
                tv_unit.setText("元/月");
            }

            // The card is only filled when JSON is present; the TypeToken supplies the
            // HouseDetailsEntity type, and Gson maps the JSON fields by name onto that entity.
            if (!StringUtil.isEmpty(house_json)) {
                Gson gson = new Gson();
                Type type = new TypeToken<HouseDetailsEntity>() {
                }.getType();
                source_entity = gson.fromJson(house_json, type);

                tv_name.setText(source_entity.ProjectName);
                tv_address.setText(source_entity.Area + "/" + source_entity.BuildingArea + "㎡" + "/" + source_entity.HuXing);
                tv_price.setText(StringUtil.formatPrice(Double.valueOf(source_entity.Pirce)));
                imageLoader.displayImage(source_entity.ProjectImg, imgv_build_img, options);
            }
        }
    }

    /**
     * The post is written to the local CircleDao store with SendState 0 rather than sent here.
     * Fields a house post does not use get empty strings or zero coordinates, PostType 3,
     * WhoRightsType 0 and IsShowSquareType 1 are fixed, and the listing id, type and JSON come
     * from initData; user is inherited from BaseActivity.
     */
    final void addDatabase(String message_content) {
        CircleDao circleDao = new CircleDao(getApplicationContext());
        DongCirclePost circle = new DongCirclePost();
        circle.setUserId(String.valueOf(user.getUserId()));
        circle.setContent(message_content);
        circle.setTitle("");
        circle.setSourceId(SourceId);
        circle.setLatitude(String.valueOf(0));
        circle.setLongitude(String.valueOf(0));
        circle.setAddressName("");

        circle.setSourceType(SourceType);
        circle.setMultiImgs("");//multiimgs
        circle.setLink("");
        circle.setIsCollected(0);//iscollected
        circle.setPostType(3);
        circle.setWhoRightsType(0);//whorightstype
        circle.setIsShowSquareType(1);//isshowsquaretype
        circle.setSourceJson(house_json);
        circle.setSendState(0);
        circleDao.insert(circle);

        circleDao.close();
        // The running check matches the name of the class started below, so moving or renaming the
        // service keeps the two in step.
        if (!TaskUtils.isServiceRunning(getApplicationContext(), PostDongCircleService.class.getName())) {
            Intent intent = new Intent();
            intent.setClass(this, PostDongCircleService.class);
            startService(intent);
        }
        finish();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgbtn_back:
                    // An empty or whitespace-only draft closes at once; otherwise the dialog is
                    // shown, and only when it is not already showing, so repeated taps do not
                    // stack it.
                    if (StringUtil.isEmpty(et_content.getText().toString().trim())) {
                        finish();
                    } else {
                        if (cancel_dialog != null && !cancel_dialog.isShowing()) {
                            cancel_dialog.show();
                        }
                    }
                    break;
                case R.id.tv_action:
                    String content = et_content.getText().toString().trim();
                    // Only the trimmed length is checked here, so an empty message is accepted and
                    // the post still carries the listing.
                    if (content.length() > 10000) {
                        IntentNavigator.showToast(PostDongCircleForHouseActivity.this, "字数超过限制范围");
                    } else {
                        if (!isPublishing) {
                            isPublishing = true;
                            addDatabase(content);
                            isPublishing = false;
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (StringUtil.isEmpty(et_content.getText().toString().trim())) {
                finish();
            } else {
                if (cancel_dialog != null && !cancel_dialog.isShowing()) {
                    cancel_dialog.show();
                }
            }
        }
        // Returning true for every key code consumes all key events, not just Back, so no other
        // key reaches the default handling.
        return true;
    }

    /**
     * Decoded images are cached in memory and on disk, EXIF orientation is honoured, and RGB_565
     * uses two bytes per pixel instead of four.
     */
    private void initImageLoader() {
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }
}
