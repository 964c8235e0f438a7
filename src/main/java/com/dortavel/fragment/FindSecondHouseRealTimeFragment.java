/*
 * Collects a house search request made of a location, a price range in 万 and a room count, then
 * passes it to a demand page. The location comes from the host activity's intent extras. When no
 * address arrives, LocationClient is started, and its listener writes address, latitude and
 * longitude into shared fields. It then posts to locationHandler, which copies the address into
 * the area label. The range seek bar writes priceFrom and priceTo, and the dialog callback writes
 * houseType. The find button packs these fields into a bundle and opens the demand page with
 * request code 200, and onActivityResult handles what comes back.
 */
package com.dortavel.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dortavel.base.BaseFragment;
import com.dortavel.dongdong.R;
import com.dortavel.entity.HouseTypeEnumEntity;
import com.dortavel.util.ToastUtil;
import com.dortavel.common.widget.ActionSheetDialog;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.RangeSeekBar;

import java.util.ArrayList;
import java.util.List;

public class FindSecondHouseRealTimeFragment extends BaseFragment {
    // 视图
    private View rootView;
    private LinearLayout areaLayout;
    private LinearLayout priceSeekLayout;
    ImageButton refreshButton;
    FontTextView areaText;
    FontTextView priceText;
    private ImageView subtractButton, plusButton;
    TextView houseTypeText;
    private Button findButton;

    ActionSheetDialog priceDialog;

    // address
    String address = "正在定位";
    /**
     * Latitude and longitude stay 0 until intent extras, a location fix or setLocation fills them,
     * and openSearchPage sends them as they are.
     */
    double latitude = 0;
    double longitude = 0;

    // house type
    private final int noLimitValue = 0;
    private final int fourRoomsValue = 4;

    // price
    int priceFrom;
    int priceTo;

    // 是否发送电话
    boolean isSendPhone = false;
    private final int fiveRoomsValue = 5;
    private String priceHint = "选择价格";
    String subscriptionStr = "";

    /**
     * Built in initViews, so setLocation and the location listener need initViews to have run
     * first. Every message, whatever its what value, copies the current address into areaText.
     */
    private Handler locationHandler;

    private boolean hasLocated = false;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new client is made each time the view is built. The listener is registered and the
        // option set here, before loadArguments may call start.
        locationClient = new LocationClient(getActivity().getApplicationContext());
        locationClient.registerLocationListener(locationListener);
        // The address flag is set on the option before setLocOption hands it to the client, so
        // fixes can carry a street address.
        locationOption.setIsNeedAddress(true);
        locationClient.setLocOption(locationOption);
        // 初始化视图
        rootView = inflater.inflate(R.layout.fragment_find_secondhand_house_real_time, null);
        initViews();
        return rootView;
    }

    void initViews() {
        areaLayout = (LinearLayout) rootView.findViewById(R.id.llyt_area);
        priceSeekLayout = (LinearLayout) rootView.findViewById(R.id.llyt_seedbar_price);
        refreshButton = (ImageButton) rootView.findViewById(R.id.imgbtn_refresh);
        areaText = (FontTextView) rootView.findViewById(R.id.tv_area);
        priceText = (FontTextView) rootView.findViewById(R.id.tv_price);
        subtractButton = (ImageView) rootView.findViewById(R.id.imgv_subtract);
        plusButton = (ImageView) rootView.findViewById(R.id.imgv_plus);
        houseTypeText = (TextView) rootView.findViewById(R.id.tv_house_type);
        findButton = (Button) rootView.findViewById(R.id.bt_find_house);

        areaLayout.setOnClickListener(clickListener);
        refreshButton.setOnClickListener(clickListener);
        findButton.setOnClickListener(clickListener);
        subtractButton.setOnClickListener(clickListener);
        plusButton.setOnClickListener(clickListener);

        // 初始化对话框
        priceDialog = new ActionSheetDialog(getActivity(), R.style.notitle_dialog);
        priceDialog.setCallback(new ActionSheetDialog.IActionSheetDialogCallback() {
            @Override
            public void onOptionsSelected(int choice) {
                HouseTypeEnumEntity entity = houseTypeList.get(choice);
                houseType = entity.EnumValue;
                houseTypeText.setText(entity.EnumName);
            }
        });
        // A Handler made without a Looper binds to the creating thread, which is the UI thread
        // here, so the label update runs there even when a post comes from another thread.
        locationHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                areaText.setText(address);
            }
        };
        // Runs last because it writes to priceText and areaText and may start locationClient, all
        // of which are set up above.
        loadArguments();
    }

    /**
     * When extras exist but have no "address" string, getStringExtra returns null, and
     * TextUtils.isEmpty treats that like "" and starts location. When there are no extras at all,
     * address keeps its non-empty default, so the label shows it and no location is started.
     */
    void loadArguments() {
        if (getActivity().getIntent().getExtras() != null) {
            address = getActivity().getIntent().getStringExtra("address");
            latitude = getActivity().getIntent().getDoubleExtra("lat", 0);
            longitude = getActivity().getIntent().getDoubleExtra("lng", 0);
        }

        priceText.setText(priceHint);
        if (TextUtils.isEmpty(address)) {
            areaText.setText("附近：正在定位");
            locationClient.start();
        } else {
            areaText.setText(address);
        }
        // 滑动
        RangeSeekBar rsb = new RangeSeekBar(rangeMin, rangeMax, rangeInterval, rangeLimit, rangeUnit, getActivity());
        rsb.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {

            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
                priceFrom = minValue;
                priceTo = maxValue;
                // The label rules are checked in this order. A lower bound of 0 with an upper bound
                // at rangeLimit (100) or above means no limit. An upper bound at rangeLimit means
                // open-ended, e.g. 30 and 100 give "30万以上". Equal bounds give one price, e.g. "50万".
                // Anything else is a span, such as "0-60万".
                if (priceFrom == 0 && priceTo >= rangeLimit) {
                    priceText.setText("不限");
                } else if (priceTo == rangeLimit) {
                    priceText.setText(priceFrom + "万以上");
                } else if (priceFrom == priceTo) { // 50-50万
                    priceText.setText(priceFrom + "万");
                } else {
                    priceText.setText(priceFrom + "-" + priceTo + "万");
                }
            }
        });
        priceSeekLayout.addView(rsb);
        // list
        HouseTypeEnumEntity e1 = new HouseTypeEnumEntity();
        e1.EnumValue = noLimitValue;
        e1.EnumName = "不限";
        houseTypeList.add(e1);

        HouseTypeEnumEntity e2 = new HouseTypeEnumEntity();
        e2.EnumValue = 1;
        e2.EnumName = "一房";
        houseTypeList.add(e2);

        HouseTypeEnumEntity e3 = new HouseTypeEnumEntity();
        e3.EnumValue = 2;
        e3.EnumName = "二房";
        houseTypeList.add(e3);

        HouseTypeEnumEntity e4 = new HouseTypeEnumEntity();
        e4.EnumValue = 3;
        e4.EnumName = "三房";
        houseTypeList.add(e4);

        HouseTypeEnumEntity e5 = new HouseTypeEnumEntity();
        e5.EnumValue = fourRoomsValue;
        e5.EnumName = "四房以上";
        houseTypeList.add(e5);
    }

    // 价格滑动条
    int rangeMin = 0;
    /**
     * rangeMax is one step above rangeLimit. The label logic treats any upper bound of rangeLimit
     * or more as the top of the range.
     */
    int rangeMax = 101;
    int rangeInterval = 10;
    int rangeLimit = 100;
    String rangeUnit = "万";

    // house type
    List<HouseTypeEnumEntity> houseTypeList = new ArrayList<HouseTypeEnumEntity>();
    String keyword = "";
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == areaLayout) {
                // The place picked there comes back in an "action_find_broker" broadcast, which
                // the host activity hands to setLocation.
                ToastUtil.startSearch(getActivity(), null, 1);
            } else if (v == refreshButton) {
                // The label is reset before start. The listener stops the client on its first
                // callback, so each tap yields at most one fix.
                areaText.setText("正在刷新");
                locationClient.start();
            } else if (v == findButton) {
                // Disabled so repeated taps do not open the demand page more than once. onResume
                // turns it back on when the fragment is shown again.
                findButton.setEnabled(false);
                openSearchPage();
            }
        }
    };

    /**
     * Every value comes from the fields above. DemandId, AreaId and ProjectId are fixed at 0, type
     * at 1 and DemandType at 2. isSendPhone is sent as 1 or 0.
     */
    final void openSearchPage() {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        bundle.putInt("DemandId", 0);
        bundle.putString("LastReadDate", "");
        bundle.putDouble("Lng", longitude);
        bundle.putDouble("Lat", latitude);
        bundle.putString("Location", address);
        bundle.putInt("AreaId", 0);
        bundle.putInt("ProjectId", 0);
        bundle.putInt("PriceFrom", priceFrom);
        bundle.putInt("PriceTo", priceTo);
        bundle.putInt("HouseType", houseType);
        bundle.putInt("IsPushBroker", 0);
        bundle.putInt("DemandType", 2);
        bundle.putInt("IsSendPhone", (isSendPhone ? 1 : 0));

        // The request code 200 must match the case in onActivityResult, or the result is ignored.
        ToastUtil.openDemandPage(getActivity(), bundle, 200);
    }

    int houseType = noLimitValue;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 200:
                if (resultCode == Activity.RESULT_OK) {
                    boolean isFinish = data.getBooleanExtra("isFinish", true);
                    double lat = data.getDoubleExtra("lat", 0);
                    double lng = data.getDoubleExtra("lng", 0);
                    int demandId = data.getIntExtra("demandId", 0);
                    int num = data.getIntExtra("num", 0);
                    if (isFinish) {
                        ToastUtil.openDemandResult(getActivity(), lat, lng, demandId, num, 0);
                        getActivity().finish();
                    }
                }
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is unregistered before the client is stopped, so no later fix reaches a
        // destroyed fragment.
        locationClient.unRegisterLocationListener(locationListener);
        locationClient.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Undoes the disable done when the find button was tapped.
        findButton.setEnabled(true);
    }


    // 定位
    public BDLocationListener locationListener = new LocationReceiver();
    public LocationClient locationClient = null;
    private LocationClientOption locationOption = new LocationClientOption();

    /**
     * Stores the values first and then posts, so the handler's message reads the new address. Only
     * the handler touches the view.
     */
    public void setLocation(String address, double lat, double lng) {
        this.address = address;
        this.latitude = lat;
        this.longitude = lng;
        locationHandler.sendEmptyMessage(0);
    }

    public class LocationReceiver implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation loc) {
            // The client is stopped on every callback, so each start gives a single result.
            locationClient.stop();
            // A null result changes nothing, and the label keeps whatever text it showed.
            if (loc != null) {
                // Only location type 161 or a satellite fix updates the address and coordinates. On
                // any other type the message is stored in address, but the handler is not posted,
                // so the area text shows it only after a later post.
                if (loc.getLocType() == 161 || loc.getLocType() == BDLocation.TypeGpsLocation) {
                    // When the fix has no street address, the label shows "定位失败" and the earlier
                    // coordinates are kept.
                    if (loc.getAddrStr() != null) {
                        address = loc.getAddrStr();
                        latitude = loc.getLatitude();
                        longitude = loc.getLongitude();
                    } else {
                        address = "定位失败";
                    }
                    locationHandler.sendEmptyMessage(0);
                } else {
                    address = "请开启应用的定位权限以便准确定位";
                    ToastUtil.showToast(getActivity(), "请开启应用的定位权限以便准确定位");
                }
            }
        }

    }
}
