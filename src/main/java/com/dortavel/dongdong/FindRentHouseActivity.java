/*
 * Hosts a two-page ViewPager for renting: page 0 holds the rent demand fragment and page 1 the
 * real-time rent fragment, switched by two tab labels that mark the selected one. The static
 * isSelMyDemand flag follows the selected page and decides both what the action icon opens and
 * which fragment gets a forwarded activity result. Results with REQUEST_CODE and result code 0 are
 * handled here. A repeated demand opens a dialog whose second button opens another screen with the
 * stored demand id and read date, and any other such result shows a toast. Tab and action clicks
 * also report events to StatService.
 */
package com.dortavel.dongdong;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.baidu.mobstat.StatService;
import com.dortavel.base.BaseFragmentActivity;
import com.dortavel.util.LogUtil;
import com.dortavel.util.ToastUtil;
import com.dortavel.fragment.FindRentHouseFragment;
import com.dortavel.fragment.FindRentHouseRealTimeFragment;
import com.dortavel.module.FragmentAdapter;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.MessageDialog;

import java.util.ArrayList;

public class FindRentHouseActivity extends BaseFragmentActivity {

    public static final int REQUEST_PRICE = 0;
    public static final int REQUEST_NOTE = 1;
    public static final int REQUEST_AREA = 2;
    /**
     * Only REQUEST_CODE (200) is tested in onActivityResult.
     */
    public static final int REQUEST_CODE = 200;
    private ImageButton imgbtn_back;
    private ImageView tv_action;
    ViewPager vp_find_house;
    FontTextView tv_my_demand;
    FontTextView tv_find_broker;
    /**
     * Static, so it is shared by every instance of this activity and outlives one launch; true
     * means page 0. It is separate from the flag of the same name in FindRealTimeHouseActivity.
     */
    static boolean isSelMyDemand = false;
    Drawable bg_collect_sel;
    private ArrayList<Fragment> fragmentList;
    private FragmentAdapter mAdapter;
    private FindRentHouseFragment findRentingHouseFragment;
    private FindRentHouseRealTimeFragment findRentingHouseRealTimeFragment;
    /**
     * Set by a REQUEST_CODE result and passed on by the dialog's bottom button. Both keep their
     * last values until the next such result.
     */
    int demandId = 0;
    String LastReadDate = "";
    MessageDialog messageDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_house);
        // Extras are read first because initUI picks the starting page from isSelMyDemand.
        getIntentExtras();
        initUI();
    }

    private void getIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // demandType defaults to 1, so extras without it select page 0, and any other value,
            // such as 2, selects page 1. Without extras the flag keeps its last value.
            isSelMyDemand = (getIntent().getIntExtra("demandType", 1) == 1);
            LogUtil.log("ZZP", "#### 我要找房 isSelMyDemand : " + isSelMyDemand);
        }
    }

    private void initUI() {
        imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
        tv_action = (ImageView) findViewById(R.id.tv_action);
        vp_find_house = (ViewPager) findViewById(R.id.vp_find_house);
        tv_my_demand = (FontTextView) findViewById(R.id.tv_my_demand);
        tv_find_broker = (FontTextView) findViewById(R.id.tv_find_broker);
        tv_my_demand.setText("找租房");
        tv_find_broker.setText("约看租房");
        initData();
        imgbtn_back.setOnClickListener(clickListener);
        tv_action.setOnClickListener(clickListener);
        tv_my_demand.setOnClickListener(clickListener);
        tv_find_broker.setOnClickListener(clickListener);
        // Restyles the tabs and updates isSelMyDemand on each page change, so the action icon and
        // result routing follow the visible page.
        vp_find_house.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                switch (arg0) {
                    case 0:
                        // 我的需求
                        tv_my_demand.setCompoundDrawables(null, null, null, bg_collect_sel);
                        tv_find_broker.setCompoundDrawables(null, null, null, null);
                        tv_my_demand.setTextColor(getResources().getColor(R.color.find_house_fragment_sel));
                        tv_find_broker.setTextColor(getResources().getColor(R.color.find_house_fragment_nor));
                        isSelMyDemand = true;
                        break;
                    case 1:
                        //找经纪人
                        tv_my_demand.setCompoundDrawables(null, null, null, null);
                        tv_find_broker.setCompoundDrawables(null, null, null, bg_collect_sel);
                        tv_find_broker.setTextColor(getResources().getColor(R.color.find_house_fragment_sel));
                        tv_my_demand.setTextColor(getResources().getColor(R.color.find_house_fragment_nor));
                        isSelMyDemand = false;
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // Opens on the page chosen from the intent.
        if (isSelMyDemand) {
            vp_find_house.setCurrentItem(0);
        } else {
            vp_find_house.setCurrentItem(1);
        }

        //重复需求提醒
        messageDialog = new MessageDialog(
                this,
                R.style.notitle_dialog,
                getString(R.string.attention),
                getString(R.string.find_housing_demand_repeat),
                getString(R.string.go_back),
                getString(R.string.go_and_see));
        messageDialog.setIcon(R.drawable.ic_attention);
        // The top button only closes the dialog. The bottom one sends type 2 with the stored
        // demandId and LastReadDate, passes 0 as the third argument, and then closes the dialog.
        messageDialog.setButtonListener(new MessageDialog.ButtonListener() {

            @Override
            public void ClickUpBtn() {
                messageDialog.dismiss();
            }

            @Override
            public void ClickBottomBtn() {
                Bundle bundle = new Bundle();
                bundle.putInt("type", 2);
                bundle.putInt("DemandId", demandId);
                bundle.putString("LastReadDate", LastReadDate);
                ToastUtil.startActivityWithBundle(FindRentHouseActivity.this, bundle, 0);
                messageDialog.dismiss();
            }
        });

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgbtn_back:
                    finish();
                    break;
                case R.id.tv_my_demand:
                    // Each tab click logs its own event id before switching page.
                    StatService.onEvent(FindRentHouseActivity.this, "1041", "pass", 1);
                    vp_find_house.setCurrentItem(0);
                    break;
                case R.id.tv_find_broker:
                    StatService.onEvent(FindRentHouseActivity.this, "1042", "pass", 1);
                    vp_find_house.setCurrentItem(1);
                    break;
                case R.id.tv_action:
                    // The action depends on the page. Page 0 opens the rent demand history; page 1 opens
                    // the house list with type 1, the value page 1 passes in
                    // FindRealTimeHouseActivity.
                    if (isSelMyDemand) {
                        StatService.onEvent(FindRentHouseActivity.this, "1043", "pass", 1);
                        ToastUtil.toMyDemand(FindRentHouseActivity.this, 4);
                    } else {
                        StatService.onEvent(FindRentHouseActivity.this, "1044", "pass", 1);
                        ToastUtil.openHouseList(FindRentHouseActivity.this, 1);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void initData() {
        findRentingHouseFragment = new FindRentHouseFragment();
        findRentingHouseRealTimeFragment = new FindRentHouseRealTimeFragment();
        fragmentList = new ArrayList<Fragment>();
        // List order sets the page indexes: 0 is the rent demand fragment and 1 the real-time rent
        // fragment.
        fragmentList.add(findRentingHouseFragment);
        fragmentList.add(findRentingHouseRealTimeFragment);
        mAdapter = new FragmentAdapter(getSupportFragmentManager(), fragmentList);
        vp_find_house.setAdapter(mAdapter);
        bg_collect_sel = getResources().getDrawable(R.drawable.bg_collect_sel);
        // Bounds are required because setCompoundDrawables uses the drawable's own bounds, so they
        // are set here to its minimum size.
        bg_collect_sel.setBounds(0, 0, bg_collect_sel.getMinimumWidth(), bg_collect_sel.getMinimumHeight());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 0 equals Activity.RESULT_CANCELED. Other request or result codes go straight
        // to a fragment.
        if (requestCode == REQUEST_CODE && resultCode == 0) {
            try {
                String msgTips = data.getStringExtra("MESSAGE_TIPS");
                demandId = data.getIntExtra("DemandId", 0);
                LastReadDate = data.getStringExtra("LastReadDate");
                // Here IsRepetition is read as an int, and only 1 counts as repeated; a missing
                // extra reads as 0.
                int isRepetition = data.getIntExtra("IsRepetition", 0);
                LogUtil.log("ZZP", "@@@ msgTips : " + msgTips);
                // A repeat shows the dialog, with the tip as its message unless the tip is empty
                // or the fixed duplicate sentence. Otherwise the tip, or the fixed failure text
                // when the tip is empty, is shown as a toast. Either way the method returns
                // without forwarding.
                if (isRepetition == 1) {
                    if (!TextUtils.isEmpty(msgTips) && !msgTips.trim().equals("你已经发过同样的需求")) {
                        messageDialog.setMessage(msgTips);
                    }
                    messageDialog.show();
                } else {
                    String msgAlert = TextUtils.isEmpty(msgTips) ? "找房失败!" : msgTips;
                    ToastUtil.showToast(FindRentHouseActivity.this, msgAlert);
                }
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The fragment of the current page receives the result by direct call.
        if (isSelMyDemand) {
            findRentingHouseFragment.onActivityResult(requestCode, resultCode, data);
        } else {
            findRentingHouseRealTimeFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Volume keys adjust the music stream with the system panel and a sound and are consumed;
        // other keys go to the base class.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                AudioManager audio = (AudioManager) getSystemService(AUDIO_SERVICE);
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                result = true;
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audio = (AudioManager) getSystemService(AUDIO_SERVICE);
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

}
