/*
 * Collects a real-time rental demand (location, price range and room count) and hands it to the
 * add-demand page. The location comes from intent extras, from a Baidu LocationClient fix or from
 * updateLocation; each path sets address and the coordinates and posts to uiHandler, which updates
 * the area row. A RangeSeekBar sets priceFrom and priceTo, and the minus and plus buttons step
 * houseType through a fixed list. The find button packs these fields into a Bundle for request
 * 200, and a successful result opens the matching houses and finishes the activity.
 */
package com.dortavel.fragment;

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
import com.dortavel.widget.ActionSheetItem;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.RangeSeekBar;

import java.util.ArrayList;
import java.util.List;

public class FindRentHouseRealTimeFragment extends BaseFragment{
    private View view;
    private Handler uiHandler;
    private LinearLayout areaLayout;
    private LinearLayout priceLayout;
    ImageButton refreshButton;
    FontTextView areaText;
    FontTextView priceText;
    private ImageView subtractButton;
    private ImageView plusButton;
    TextView houseTypeText;
    private Button findHouseButton;

    /**
     * Shown in the area row and sent as Location; it is replaced by the intent's address extra, by
     * a location fix or by updateLocation.
     */
    String address = "正在定位";
    /**
     * Latitude and longitude stay 0.0 until extras, a fix with an address or updateLocation supply
     * them.
     */
    double latitude = 0.0;
    double longitude = 0.0;
    private final int minPriceIndex = 0;
    private final int maxPriceIndex = 4;
    private final int sliderStepIndex = 5;
    String demandMessage = "";
    String demandLastRead = "";
    String demandLocation = "";
    /**
     * Index into houseTypes, kept within 0..size-1 by the minus and plus buttons; because each
     * entry's EnumValue equals its index, the index is sent as HouseType unchanged.
     */
    int houseType = 0;
    boolean isSendPhone = false;

    private String defaultPriceText = "选择价格";

    private boolean isLocating = false;

    int priceMin = 0;
    int priceMax = 101;
    /**
     * priceFrom and priceTo stay 0 until the slider is first moved, so an untouched slider sends a
     * range of 0 to 0.
     */
    int priceFrom;
    int priceTo;

    final int priceStep = 100;
    ActionSheetDialog priceDialog;
    /**
     * Multiplier from slider value to yuan: a slider value of 25 stands for 2500 元.
     */
    int priceUnitLimit = 100;
    String priceUnit = "元";

    List<HouseTypeEnumEntity> houseTypes = new ArrayList<HouseTypeEnumEntity>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The location client is built before initViews, because loadArguments starts it when no
        // address was passed.
        locationClient = new LocationClient(getActivity().getApplicationContext());
        locationClient.registerLocationListener(locationListener);
        // Asking for an address makes fixes carry the street address that RealTimeLocationListener
        // reads with getAddrStr.
        locationOption.setIsNeedAddress(true);
        locationClient.setLocOption(locationOption);

        view = inflater.inflate(R.layout.fragment_find_secondhand_house_real_time, null);
        initViews();
        return view;
    }
    void initViews() {
        areaLayout = (LinearLayout) view.findViewById(R.id.llyt_area);
        priceLayout = (LinearLayout) view.findViewById(R.id.llyt_seedbar_price);
        refreshButton = (ImageButton) view.findViewById(R.id.imgbtn_refresh);
        areaText = (FontTextView) view.findViewById(R.id.tv_area);
        priceText = (FontTextView) view.findViewById(R.id.tv_price);
        subtractButton = (ImageView) view.findViewById(R.id.imgv_subtract);
        plusButton = (ImageView) view.findViewById(R.id.imgv_plus);
        houseTypeText = (TextView) view.findViewById(R.id.tv_house_type);
        findHouseButton = (Button) view.findViewById(R.id.bt_find_house);
        
        areaLayout.setOnClickListener(clickListener);
        refreshButton.setOnClickListener(clickListener);
        findHouseButton.setOnClickListener(clickListener);
        subtractButton.setOnClickListener(clickListener);
        plusButton.setOnClickListener(clickListener);

        priceDialog = new ActionSheetDialog(getActivity(), R.style.notitle_dialog);
        priceDialog.setOnSelectListener(new ActionSheetDialog.OnSelectListener() {
            @Override
            public void onSelect(ActionSheetItem item, int selection) {
                priceText.setText(item.text);
            }
        });

        // Any message copies the current address into the area row; the location callback and
        // updateLocation post here instead of touching views themselves.
        uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                areaText.setText(address);
            }
        };

        loadArguments();
    }
    void loadArguments() {
        // When extras exist but hold no "address", address becomes null, and the empty check below
        // turns that into a location request.
        if (getActivity().getIntent().getExtras() != null) {
            address = getActivity().getIntent().getStringExtra("address");
            latitude = getActivity().getIntent().getDoubleExtra("lat", 0.0);
            longitude = getActivity().getIntent().getDoubleExtra("lng", 0.0);
        }
        priceText.setText(defaultPriceText);
        // With no address, the location client is started and the fix arrives in
        // RealTimeLocationListener.
        if (TextUtils.isEmpty(address)) {
            areaText.setText("附近：正在定位");
            locationClient.start();
        } else {
            areaText.setText(address);
        }

        RangeSeekBar<Integer> seedbar = new RangeSeekBar<>(priceMin, priceMax, priceStep, priceUnitLimit, priceUnit, getActivity());
        seedbar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Object minValue, Object maxValue) {
                priceText.setText(defaultPriceText);
                int min = (Integer) minValue;
                int max = (Integer) maxValue;
                // A lower bound of 0 with the top upper value shows "不限".
                if (min == 0 && max > priceMax - 1) {
                    priceText.setText("不限");
                } else if (max > priceMax - 1) {
                    priceText.setText(priceMax * priceUnitLimit / 10000 + "万" + priceUnit + "以上");
                } else {
                    // For example, min 5 and max 30 show "500 - 3000元".
                    priceText.setText(min * priceUnitLimit + " - " + max * priceUnitLimit + priceUnit);
                }
                // The stored bounds are slider values times 100, so the top value sends PriceTo
                // 10100.
                priceFrom = min * priceUnitLimit;
                priceTo = max * priceUnitLimit;
            }
        });
        priceLayout.addView(seedbar);

        // Entries are added in EnumValue order so that a list index equals the value sent;
        // clearing first keeps a second call from duplicating them.
        houseTypes.clear();
        HouseTypeEnumEntity type1 = new HouseTypeEnumEntity();
        type1.EnumValue = 0;
        type1.EnumName = "不限";
        houseTypes.add(type1);
        HouseTypeEnumEntity type2 = new HouseTypeEnumEntity();
        type2.EnumValue = 1;
        type2.EnumName ="一房";
        houseTypes.add(type2);
        HouseTypeEnumEntity type3 = new HouseTypeEnumEntity();
        type3.EnumValue = 2;
        type3.EnumName ="二房";
        houseTypes.add(type3);
        HouseTypeEnumEntity type4 = new HouseTypeEnumEntity();
        type4.EnumValue = 3;
        type4.EnumName ="三房";
        houseTypes.add(type4);
        HouseTypeEnumEntity type5 = new HouseTypeEnumEntity();
        type5.EnumValue = 4;
        type5.EnumName ="四房以上";
        houseTypes.add(type5);


    }

    /**
     * With five types, houseType moves within 0..4 and taps past either end do nothing. Refresh
     * restarts the location client, and the find button stays disabled until onResume.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgv_subtract:
                    if (houseType != 0) {
                        houseType -= 1;
                        houseTypeText.setText(houseTypes.get(houseType).EnumName);
                    }
                    break;
                case R.id.imgv_plus:
                    if (houseType < houseTypes.size() - 1) {
                        houseType += 1;
                        houseTypeText.setText(houseTypes.get(houseType).EnumName);
                    }
                    break;
                case R.id.imgbtn_refresh:
                    locationClient.start();
                    areaText.setText("附近：正在定位");
                    break;
                case R.id.bt_find_house:
                    findHouseButton.setEnabled(false);
                    openDemandPage();
                    break;
            }
        }
    };
    
    /**
     * Packs the current selection into a Bundle with DemandType 2 and zero ids, and opens the
     * add-demand page with request code 200, which onActivityResult handles.
     */
    final void openDemandPage() {
        Bundle data = new Bundle();
        data.putInt("type", 2);
        data.putInt("DemandId", 0);
        data.putString("LastReadDate", "");
        data.putDouble("Lng", longitude);
        data.putDouble("Lat", latitude);
        data.putString("Location", address);
        data.putString("Message", demandMessage);
        data.putInt("AreaId", 0);
        data.putInt("ProjectId", 0);
        data.putInt("PriceFrom", priceFrom);
        data.putInt("PriceTo", priceTo);
        data.putInt("HouseType", houseType);
        data.putInt("IsPushBroker", 0);
        data.putInt("DemandType", 2);
        data.putInt("IsSendPhone", isSendPhone ? 1 : 0);
        ToastUtil.openAddDemand(getActivity(), data, 200);
    }

    /**
     * Acts only on request 200 with RESULT_OK. isFinish defaults to true, so a result without it
     * also opens the matching-houses list with the returned coordinates, demand id and count, and
     * then closes this activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode) {
            case 200:
                if (getActivity().RESULT_OK == resultCode) {
                    boolean isFinish = data.getBooleanExtra("isFinish", true);
                    double lat = data.getDoubleExtra("lat", 0);
                    double lng = data.getDoubleExtra("lng", 0);
                    int demandId = data.getIntExtra("demandId", 0);
                    int demandCount = data.getIntExtra("num", 0);
                    if(isFinish) {
                        ToastUtil.openDemandHouses(getActivity(), lat, lng, demandId, demandCount, 1);
                        getActivity().finish();
                    }
                }
                break;

        }
    }

    /**
     * Stuff for Locator
     */
    public LocationClient locationClient = null;
    public BDLocationListener locationListener = new RealTimeLocationListener();
    private LocationClientOption locationOption = new LocationClientOption();

    public class RealTimeLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // The client is stopped on the first callback, so each start yields one fix.
            locationClient.stop();
            if (bdLocation == null) {
                return;
            }
            // 161: 网络定位成功
            if (bdLocation.getLocType() != 161 && bdLocation.getLocType() != BDLocation.TypeGpsLocation) {
                address = "请开启应用的定位权限以便准确定位";
                ToastUtil.showToast(getActivity(), "请开启应用的定位权限以便准确定位");
            }else {
                // A fix without an address string sets the failure text and keeps the previous
                // coordinates.
                if (bdLocation.getAddrStr()!=null) {
                    address = bdLocation.getAddrStr();
                    latitude = bdLocation.getLatitude();
                    longitude = bdLocation.getLongitude();
                } else {
                    address = "定位失败";
                }
                // The view update is posted to uiHandler rather than made in this callback.
                uiHandler.sendEmptyMessage(0);
            }

        }
    }

    /**
     * Stops the client and unregisters the listener so that it receives no further fixes.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        locationClient.stop();
        locationClient.unRegisterLocationListener(locationListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Enables the find button again after it was disabled when the add-demand page was opened.
        findHouseButton.setEnabled(true);
    }

    /**
     * Lets the host replace the location; the area row updates through uiHandler, and the new
     * values are sent with the next openDemandPage.
     */
    public void updateLocation(String address, double lat, double lng) {
        this.address = address;
        latitude = lat;
        longitude = lng;
        uiHandler.sendEmptyMessage(0);
    }

}
