/*
 * Composes a plain text post with an optional location and visibility choice, and queues it
 * locally. initUI wires the buttons and creates the cancel dialog and a main-thread handler. The
 * location and share-rights buttons start other screens for a result, and onActivityResult stores
 * what comes back in address_name, latitude, longitude, select and isShowSquare. On send,
 * non-empty trimmed text goes to addDatabase, which folds those fields into a DongCirclePost,
 * inserts it through CircleDao, starts PostDongCircleService if it is not running, and finishes.
 */
package com.dortavel.dongdong;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.dortavel.model.DongCirclePost;
import com.dortavel.base.BaseActivity;
import com.dortavel.db.CircleDao;
import com.dortavel.service.AppContext;
import com.dortavel.service.PostDongCircleService;
import com.dortavel.common.util.TaskUtils;
import com.dortavel.util.StringUtil;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.SelectDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 发表文字动态
 */
public class PostDongCircleForTextActivity extends BaseActivity {
    private ImageButton imgbtn_back;
    private FontTextView tv_title, tv_action;
    private String[] cancel_dialog_text = {"放弃编辑", "取消"};
    SelectDialog cancel_dialog;

    EditText et_content;

    Button bt_localaddress;
    /**
     * The location fields stay at an empty name and 0,0 until a location result arrives, and they
     * are written into the post as they are, so a post with no chosen place carries "0.0" as each
     * coordinate.
     */
    String address_name = "";
    private String address = "";
    double latitude = 0;
    double longitude = 0;

    Button bt_share_rights;
    /**
     * Holds comma-separated numbers from the share-rights screen; empty means nothing was chosen
     * and yields visibility 0 in addDatabase.
     */
    String select = "";
    /**
     * Defaults to true, so a post made without visiting the share-rights screen is saved with
     * IsShowSquareType 1.
     */
    boolean isShowSquare = true;
    /**
     * Must differ from LOCATION_REQUEST_CODE so that onActivityResult can tell the two results
     * apart.
     */
    private static final int RIGHT_REQUEST_CODE = 2;

    boolean isPublishing = false;//是否正在发布到数据库

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_dongcircle_for_text);
        initUI();
        initData();
    }

    void initUI() {
        imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
        tv_title = (FontTextView) findViewById(R.id.tv_title);
        tv_action = (FontTextView) findViewById(R.id.tv_action);
        et_content = (EditText) findViewById(R.id.et_content);

        bt_localaddress = (Button) findViewById(R.id.bt_localaddress);
        bt_share_rights = (Button) findViewById(R.id.bt_share_rights);

        imgbtn_back.setOnClickListener(clickListener);
        tv_action.setOnClickListener(clickListener);
        bt_localaddress.setOnClickListener(clickListener);
        bt_share_rights.setOnClickListener(clickListener);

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

        // The handler is created here on the main thread, so messages sent from onActivityResult
        // run handleMessage there and can touch bt_localaddress.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case HANDLER_LOCATION:
                        // With no coordinates and no name the button goes back to its placeholder
                        // text; otherwise it shows the chosen place name, e.g. coordinates 0,0
                        // with name "X" still shows "X".
                        if (latitude == 0 && longitude == 0 && StringUtil.isEmpty(address_name))
                            bt_localaddress.setText("所在位置");
                        else
                            bt_localaddress.setText(address_name);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    void initData() {
        tv_action.setText(getResources().getString(R.string.sure));
        tv_title.setText("发表文字");
        et_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(AppContext.CircleContentMaxLength)});
        tv_action.setVisibility(View.VISIBLE);
        et_content.setHint(getApplication().getResources().getText(R.string.input_content));
    }

    /**
     * Unlike the house post, the coordinates, place name, visibility sum and square flag come from
     * this screen's state, while SourceId is 0, SourceJson is empty and PostType is 1.
     */
    final void addDatabase(String message_content) {
        CircleDao circleDao = new CircleDao(getApplicationContext());
        DongCirclePost  circle = new DongCirclePost();
        circle.setUserId(String.valueOf(user.getUserId()));
        circle.setContent(message_content);
        circle.setTitle("");
        circle.setSourceId(0);
        circle.setLatitude(String.valueOf(latitude));
        circle.setLongitude(String.valueOf(longitude));
        circle.setAddressName(address_name);

        circle.setMultiImgs("");//multiimgs
        circle.setLink("");
        circle.setIsCollected(0);//iscollected
        circle.setPostType(1);
        circle.setSourceJson("");

        circle.setSendState(0);
        // 可见范围为所选权限值之和
        int rights_type = 0;
        // For example, select "1,2" splits into "1" and "2" and gives 3; a part that is not a
        // plain integer, such as " 2" with a space, makes Integer.parseInt throw
        // NumberFormatException.
        if (!StringUtil.isEmpty(select)) {
            String[] r = select.split(",");
            for (int i = 0; i < r.length; i++) {
                rights_type += Integer.parseInt(r[i]);
            }
        }

        circle.setWhoRightsType(rights_type);//whorightstype
        circle.setIsShowSquareType(isShowSquare ? 1 : 0);//isshowsquaretype
        circleDao.insert(circle);
        circleDao.close();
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
                    if (content.length() > 10000) {
                        IntentNavigator.showToast(PostDongCircleForTextActivity.this, "字数超过限制范围");
                    } else if (StringUtil.isEmpty(content)) {
                        IntentNavigator.showToast(PostDongCircleForTextActivity.this, "请输入内容");
                    }else{
                        if (!isPublishing) {
                            isPublishing = true;
                            addDatabase(content);
                            isPublishing = false;
                        }

                    }
                    break;
                case R.id.bt_share_rights:
                    // The mode passed depends on the button's current text: 0 when it shows the
                    // open string and 1 otherwise. onActivityResult sets that text from whether
                    // select is empty.
                    if (bt_share_rights.getText().toString().equals(getApplicationContext().getResources().getString(R.string.open)))
                        IntentNavigator.startShareRights(PostDongCircleForTextActivity.this, select, 0, isShowSquare, RIGHT_REQUEST_CODE);
                    else
                        IntentNavigator.startShareRights(PostDongCircleForTextActivity.this, select, 1, isShowSquare, RIGHT_REQUEST_CODE);
                    break;
                case R.id.bt_localaddress:
                    // The current place name is passed along to the locate screen, and its reply
                    // comes back to onActivityResult under LOCATION_REQUEST_CODE.
                    IntentNavigator.startLocate(PostDongCircleForTextActivity.this, address_name, LOCATION_REQUEST_CODE);
                    break;
                default:
                    break;
            }
        }
    };

    private static final int LOCATION_REQUEST_CODE = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case LOCATION_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    // Results without extras are ignored, which leaves the earlier location
                    // untouched.
                    if (data.getExtras() != null) {
                        address_name = data.getStringExtra("name");
                        address = data.getStringExtra("address");
                        latitude = data.getDoubleExtra("latitude", 0);
                        longitude = data.getDoubleExtra("longitude", 0);
                        // The button text is updated through the handler message instead of
                        // directly.
                        handler.sendEmptyMessage(HANDLER_LOCATION);
                    }
                }
                break;
            case RIGHT_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    if (data.getExtras() != null) {
                        {
                            select = data.getStringExtra("select");
                            // A missing isShowSquare extra defaults to true, the same as the
                            // field's starting value.
                            isShowSquare = data.getBooleanExtra("isShowSquare", true);
                            if (StringUtil.isEmpty(select))
                                bt_share_rights.setText(getApplicationContext().getResources().getString(R.string.open));
                            else
                                bt_share_rights.setText(getApplicationContext().getResources().getString(R.string.not_for_whom));
                        }
                    }
                }
                break;
            default:
                break;
        }

        // super runs after both cases, so BaseActivity still sees every result, including request
        // codes this screen ignores.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private Handler handler;
    private final static int HANDLER_LOCATION = 1;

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

        // As on the house post screen, true is returned for every key code, so all key events are
        // consumed here.
        return true;
    }

    private boolean isLink(String content) {
        String regex = "^https?://([\\w-]+\\.)+[\\w-]+(/[\\w-./?%&=]*)?$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(content);
        boolean result = matcher.find();
        return result;
    }

    //剪贴板
    public static String paste(Context context) {
        // Returns the clipboard text trimmed, or an empty string when the clipboard holds no text.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        CharSequence text = clipboard.getText();
        return text == null ? "" : text.toString().trim();
    }
}
