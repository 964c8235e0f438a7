/*
 * Hosts a two-page ViewPager, with the second-hand house page first and the rent page second, and
 * two tab labels that switch pages and mark the selected one. Page selection is kept in the static
 * isSelMyDemand flag, which onActivityResult reads to choose the fragment that gets a forwarded
 * result. Results with REQUEST_CODE and result code 0 are handled here instead. A repeated demand
 * opens a dialog whose second button starts another screen with the stored demand id and read
 * date, and any other such result shows a toast. A receiver registered in onCreate and removed in
 * onDestroy pushes broadcast address and coordinates into both fragments.
 */
package com.dortavel.dongdong;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

import com.dortavel.base.BaseFragmentActivity;
import com.dortavel.util.LogUtil;
import com.dortavel.util.ToastUtil;
import com.dortavel.fragment.FindRentHouseRealTimeFragment;
import com.dortavel.fragment.FindSecondHouseRealTimeFragment;
import com.dortavel.module.FragmentAdapter;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.MessageDialog;

import java.util.ArrayList;

public class FindRealTimeHouseActivity extends BaseFragmentActivity {

    /**
     * Request codes. Only REQUEST_CODE (200) is tested in onActivityResult, and REQUEST_PRICE (0)
     * is passed when the dialog opens its next screen.
     */
    public static final int REQUEST_PRICE = 0;
    public static final int REQUEST_NOTE = 1;
    public static final int REQUEST_AREA = 2;
    public static final int REQUEST_CODE = 200;
    private ImageButton imgbtn_back;
    private ImageView tv_action;
    ViewPager vp_find_house;
    FontTextView tv_my_demand;
    FontTextView tv_find_broker;
    /**
     * Static, so it is shared by every instance of this activity and kept between launches; true
     * means page 0 is selected. onPageSelected keeps it in step with the pager, and
     * onActivityResult uses it to pick a fragment.
     */
    static boolean isSelMyDemand = false;
    Drawable bg_collect_sel;
    private ArrayList<Fragment> fragmentList;
    private FragmentAdapter mAdapter;
    private FindSecondHouseRealTimeFragment findSecondHouseRealTimeFragment;
    private FindRentHouseRealTimeFragment findRentingHouseRealTimeFragment;
    /**
     * Filled from a REQUEST_CODE result and sent on by the dialog's bottom button. They keep their
     * last values until another such result arrives.
     */
    int demandId = 0;
    String LastReadDate = "";
    MessageDialog messageDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_house);
        // The receiver is created and registered before the fragments exist, so onReceive checks
        // each fragment for null; onDestroy unregisters this same instance.
        refreshReceiver = new RefreshReceiver();
        IntentFilter filter = new IntentFilter("action_find_broker");
        registerReceiver(refreshReceiver, filter);
        // Intent extras must be read before initUI, because initUI uses isSelMyDemand to choose
        // the starting page.
        getIntentExtras();
        initUI();
    }

    private void getIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing demandType counts as 1, so an extras bundle without it selects page 0;
            // demandType 2, for example, selects page 1. With no extras at all, the flag keeps
            // whatever value it last had.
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
        tv_my_demand.setText("买房");
        tv_find_broker.setText("租房");
        // initData sets the adapter and loads bg_collect_sel, and both are needed before pages are
        // selected or tabs restyled below.
        initData();
        imgbtn_back.setOnClickListener(clickListener);
        tv_action.setOnClickListener(clickListener);
        tv_my_demand.setOnClickListener(clickListener);
        tv_find_broker.setOnClickListener(clickListener);
        vp_find_house.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                // The selected tab gets the underline drawable and the selected colour, and the
                // other tab loses both; positions other than 0 and 1 change nothing.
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
        // The starting page follows the flag set from the intent.
        if (isSelMyDemand) {
            vp_find_house.setCurrentItem(0);
        } else {
            vp_find_house.setCurrentItem(1);
        }


        //重复需求提醒
        messageDialog = new MessageDialog(this,
                R.style.notitle_dialog,
                getString(R.string.attention),
                getString(R.string.find_housing_demand_repeat),
                getString(R.string.go_back),
                getString(R.string.go_and_see));
        messageDialog.setIcon(R.drawable.ic_attention);
        // ClickUpBtn only closes the dialog. ClickBottomBtn hands type 1 with the stored demandId
        // and LastReadDate to ToastUtil.startActivityWithBundle, then closes it.
        messageDialog.setButtonListener(new MessageDialog.ButtonListener() {

            @Override
            public void ClickUpBtn() {
                messageDialog.dismiss();
            }

            @Override
            public void ClickBottomBtn() {
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                bundle.putInt("DemandId", demandId);
                bundle.putString("LastReadDate", LastReadDate);
                ToastUtil.startActivityWithBundle(FindRealTimeHouseActivity.this, bundle, REQUEST_PRICE);
                messageDialog.dismiss();
            }
        });
    }

    /**
     * Dispatches on view id: back finishes, each tab label moves the pager to its page, and the
     * action icon passes the current page index to ToastUtil.openHouseList.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgbtn_back:
                    finish();
                    break;
                case R.id.tv_my_demand:
                    vp_find_house.setCurrentItem(0);
                    break;
                case R.id.tv_find_broker:
                    vp_find_house.setCurrentItem(1);
                    break;
                case R.id.tv_action:
                    //list_type 0表示~二手房需求 1表示~租房需求
                    ToastUtil.openHouseList(FindRealTimeHouseActivity.this, vp_find_house.getCurrentItem());
                    break;
                default:
                    break;
            }
        }
    };

    private void initData() {
        // The action icon is made invisible here, but it still keeps its space in the layout.
        tv_action.setVisibility(View.INVISIBLE);
        findSecondHouseRealTimeFragment = new FindSecondHouseRealTimeFragment();
        findRentingHouseRealTimeFragment = new FindRentHouseRealTimeFragment();
        fragmentList = new ArrayList<Fragment>();
        // List order fixes the page indexes: 0 is the second-hand fragment and 1 the rent
        // fragment, matching the tab order used in the listeners.
        fragmentList.add(findSecondHouseRealTimeFragment);
        fragmentList.add(findRentingHouseRealTimeFragment);
        mAdapter = new FragmentAdapter(getSupportFragmentManager(), fragmentList);
        vp_find_house.setAdapter(mAdapter);
        bg_collect_sel = getResources().getDrawable(R.drawable.bg_collect_sel);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set once here to
        // its minimum size; without this the underline would have no size.
        bg_collect_sel.setBounds(0, 0, bg_collect_sel.getMinimumWidth(), bg_collect_sel.getMinimumHeight());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 0 is the value of Activity.RESULT_CANCELED. Only this pair is handled here,
        // and every other result goes on to a fragment.
        if (requestCode == REQUEST_CODE && resultCode == 0) {
            try {
                String msgTips = data.getStringExtra("MESSAGE_TIPS");
                demandId = data.getIntExtra("DemandId", 0);
                LastReadDate = data.getStringExtra("LastReadDate");
                boolean isRepetition = data.getBooleanExtra("IsRepetition", false);
                LogUtil.log("ZZP", "@@@ msgTips : " + msgTips);
                // A repeated demand shows the dialog, and a server tip replaces the default
                // message unless it is empty or the fixed duplicate-demand sentence. A
                // non-repeated result shows the tip as a toast, or the fixed failure text if the
                // tip is empty.
                if (isRepetition) {
                    if (!TextUtils.isEmpty(msgTips) && !msgTips.trim().equals("你已经发过同样的需求")) {
                        messageDialog.setMessage(msgTips);
                    }
                } else {
                    String msgAlert = TextUtils.isEmpty(msgTips) ? "找房失败!" : msgTips;
                    ToastUtil.showToast(FindRealTimeHouseActivity.this, msgAlert);
                    return;
                }
                messageDialog.show();
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Results are passed to fragments by direct call, and the current page decides which
        // fragment.
        if (isSelMyDemand) {
            findSecondHouseRealTimeFragment.onActivityResult(requestCode, resultCode, data);
        } else {
            findRentingHouseRealTimeFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Both volume keys change the music stream, showing the system volume panel and playing a
        // sound, and consume the event; other keys go to the base class.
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


    private RefreshReceiver refreshReceiver;//用于向两个页面传递地址和经纬度的广播接收者

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(refreshReceiver);
    }

    class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing lat or lng extras read as 0.0 and a missing address as null. Both fragments
            // get the same values, through differently named methods.
            if (intent.getAction().equals("action_find_broker")) {
                if (intent.getExtras() != null) {
                    double lat = intent.getExtras().getDouble("lat");
                    double lng = intent.getExtras().getDouble("lng");
                    String address = intent.getExtras().getString("address");
                    if (findSecondHouseRealTimeFragment != null) {
                        findSecondHouseRealTimeFragment.setLocation(address, lat, lng);
                    }
                    if (findRentingHouseRealTimeFragment != null) {
                        findRentingHouseRealTimeFragment.updateLocation(address, lat, lng);
                    }
                }
            }
        }

    }

}
