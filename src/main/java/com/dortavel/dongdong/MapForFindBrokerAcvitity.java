/*
 * Runs the screen where a user waits for brokers to answer a posted demand and then picks one,
 * first on a map and then on a list. onCreate sets up location, the views and a countdown driven
 * by timeHandler that starts at 180 seconds unless the server sends another value. Broker answers
 * arrive as pages from request 608 or one at a time through the action_chat_broker broadcast, and
 * both feed brokerData, which the list adapter and BrokerMapOverlay read. The int field state
 * moves from finding to find-success once a broker answers, and it decides what the back key, the
 * action button and the end of the countdown do. All server calls go through ApiRequest with one
 * shared listener that switches on request code: choosing a broker (611) opens a chat and
 * finishes, revoking (601) finishes, and resending (618) restarts the countdown.
 */
package com.dortavel.dongdong;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.net.ApiRequest;
import com.dortavel.base.BaseActivity;
import com.dortavel.entity.Chat_Broker;
import com.dortavel.entity.ErrorEntity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.JsonResponseBroker;
import com.dortavel.entity.ResponseBrokerEntity;
import com.dortavel.module.BrokerListAdapter;
import com.dortavel.overlay.BrokerMapOverlay;
import com.dortavel.util.DensityUtil;
import com.dortavel.util.LogUtil;
import com.dortavel.util.NetworkUtil;
import com.dortavel.util.ToastUtil;
import com.dortavel.widget.AnimationRound;
import com.dortavel.widget.ConfirmDialog;
import com.dortavel.widget.FontTextView;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The two Handlers, the location listener, the request listener and the broadcast receiver all
 * read and write the same fields directly, so a change to state, num or brokerData in one is seen
 * by the others.
 */
public class MapForFindBrokerAcvitity extends BaseActivity {

    private ImageButton imgbtn_back;
    ImageButton imgbtn_map;
    FontTextView tv_title;
    FontTextView tv_action;
    RelativeLayout rlyt_map;
    private MapView mv_baidu;
    View view_cover_layer;
    private FontTextView tv_send_tips;
    FontTextView tv_second_time;
    LinearLayout llyt_list;
    private FontTextView tv_list_time;
    private ListView lv_list;
    AnimationRound view_round;
    /**
     * A uiHandler message code that only redraws the top tip; it is sent after a 617 response
     * updates num.
     */
    private final int VALUE_GETPUSH_NUM = 100;
    /**
     * Values for state. The field starts at 0, which is STATE_FINDING, and STATE_DESTORY stops the
     * countdown from rescheduling itself.
     */
    private final int STATE_FINDING = 0;
    private final int STATE_FIND_SUCCESS = 1;
    private final int STATE_FIND_FAIL = 2;
    private final int STATE_SELECT_SUCCESS = 3;
    private final int STATE_SELECT_FAIL = 4;
    private final int STATE_DESTORY = 5;
    int state = 0;
    /**
     * num is the number of brokers the demand was pushed to and RsponseNum the number that
     * answered; setMapTopTip shows both.
     */
    int num = 0;
    int RsponseNum = 0;
    ConfirmDialog CancelDialog, FindFailDialog, mBlackDialog;
    BrokerListAdapter BrokerAdapter;
    /**
     * Demand coordinates from the intent. Both being 0 is taken as no position, which makes the
     * code ask the location client for one.
     */
    double lat = 0;
    double lng = 0;
    /**
     * Starts at 181 because timeHandler decrements before it displays, so the first value shown is
     * 180.
     */
    int findSecond = 181;

    /**
     * Floating pin images that addIcon places over the map; a new self pin or the switch to the
     * list removes them from rlyt_map.
     */
    ArrayList<ImageView> imgvs = new ArrayList<ImageView>();

    BaiduMap mBaiduMap;
    BDLocation mLoc;

    private UiSettings mUiSettings;

    /**
     * Answering brokers, shared by BrokerAdapter and BrokerMapOverlay and appended by 608 pages
     * and by each chat broadcast; select_Broker indexes into it.
     */
    ArrayList<ResponseBrokerEntity> brokerData = new ArrayList<ResponseBrokerEntity>();
    int demandId = 0;
    /**
     * 2 when the intent's DemandType is 0 (or absent), otherwise 4; every request sends it.
     */
    private int demandType;

    public LocationClient mLocationClient = null;
    public BDLocationListener myListener = new MyLocationListener();
    private LocationClientOption option = new LocationClientOption();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView because the layout holds a MapView, which needs the map SDK
        // initialised before it is inflated.
        SDKInitializer.initialize(getApplicationContext());

        setContentView(R.layout.activity_map_for_find_broker);
        // 声明LocationClient类
        mLocationClient = new LocationClient(getApplicationContext());
        // 注册监听函数
        mLocationClient.registerLocationListener(myListener);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // bd09ll coordinates match the LatLng values that are given to the map and sent to the
        // server.
        option.setCoorType("bd09ll");
        // Asks for a fix every 1000 ms, but MyLocationListener stops the client on its first
        // callback, so each start() handles one fix.
        option.setScanSpan(1000);
        // The address is needed because the location listener passes getAddrStr() to ReSendDemand.
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        // initUI has to run first because initData writes to the views it finds. regist comes
        // last, so broadcasts only arrive once the adapter exists.
        initUI();
        initData();
        regist();
    }

    void initUI() {
        imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
        imgbtn_map = (ImageButton) findViewById(R.id.imgbtn_map);
        tv_title = (FontTextView) findViewById(R.id.tv_title);
        tv_action = (FontTextView) findViewById(R.id.tv_action);
        rlyt_map = (RelativeLayout) findViewById(R.id.rlyt_map);
        mv_baidu = (MapView) findViewById(R.id.mv_baidu);
        view_cover_layer = findViewById(R.id.view_cover_layer);
        tv_send_tips = (FontTextView) findViewById(R.id.tv_send_tips);
        tv_second_time = (FontTextView) findViewById(R.id.tv_second_time);
        llyt_list = (LinearLayout) findViewById(R.id.llyt_list);
        tv_list_time = (FontTextView) findViewById(R.id.tv_list_time);
        lv_list = (ListView) findViewById(R.id.lv_list);
        view_round = (AnimationRound) findViewById(R.id.view_round);

        imgbtn_back.setOnClickListener(clickListener);
        tv_action.setOnClickListener(clickListener);
        imgbtn_map.setOnClickListener(clickListener);
        // Returning true consumes every touch, so while the cover layer is visible during the
        // search the map beneath cannot be panned or tapped.
        view_cover_layer.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // isClick blocks a second selection request until the 611 response or its
                // exception sets it back to true.
                if (isClick) {
                    isClick = false;
                    // The tapped position is kept so that the 611 response can look up the same
                    // broker's chat details in brokerData.
                    select_Broker = position;
                    ChooseBroker(brokerData.get(position).BrokerId);
                }

            }
        });

        // Left button ("是") revokes the demand through RevoceDemand; right button only closes the
        // dialog.
        CancelDialog = new ConfirmDialog(MapForFindBrokerAcvitity.this,
                R.style.notitle_dialog, "是否撤销", "是", "否");

        // Shown when the countdown ends with no answer. Left resends the demand, right revokes it.
        FindFailDialog = new ConfirmDialog(MapForFindBrokerAcvitity.this,
                R.style.notitle_dialog, "当前无中介响应", "重新发送", "撤销需求");

        CancelDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {

            @Override
            public void ClickRight() {
                CancelDialog.dismiss();
            }

            @Override
            public void ClickLeft() {
                CancelDialog.dismiss();
                RevoceDemand();
            }
        });

        FindFailDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {

            @Override
            public void ClickRight() {
                FindFailDialog.dismiss();
                RevoceDemand();
            }

            @Override
            public void ClickLeft() {
                FindFailDialog.dismiss();
                // With no stored position, the flag makes the location listener send the resend
                // once a fix arrives. With a position, it is used and cleared right away below.
                isResnd = true;
                if (lat == 0 && lng == 0) {
                    mLocationClient.start();
                } else {
                    if (isResnd) {
                        isResnd = false;
                        // Resent with an empty address, because no location fix (and so no
                        // getAddrStr) is available on this path.
                        ReSendDemand(lat, lng, "");
                    }
                    LogUtil.error("dongdong", "地址：");
                    mLoc = new BDLocation();
                    mLoc.setLatitude(lat);
                    mLoc.setLongitude(lng);
                    LatLng point = new LatLng(lat, lng);
                    MapStatusUpdate msu = MapStatusUpdateFactory
                            .newLatLng(point);
                    MapStatusUpdate u = MapStatusUpdateFactory
                            .newMapStatus(new MapStatus.Builder().target(point)
                                    .build());
                    mBaiduMap.setMapStatus(u);
                    mBaiduMap.animateMapStatus(msu);
                    // isAddIcon is false only after a 608 page reported brokers. In that case the
                    // map is redrawn with the broker overlay instead of a new self pin and ripple.
                    if (isAddIcon) {
                        if (view_round.isRunning()) {
                            view_round.stop();
                            view_round.setVisibility(View.GONE);
                        }
                        addIcon(0, lat, lng);
                    } else {
                        AddOverlay();
                        isAddIcon = true;
                    }

                }
            }
        });

        // Single-button notice whose text is replaced by the server's ErrorMsg when a selection
        // returns ErrorStatus 9 or 10.
        mBlackDialog = new ConfirmDialog(this, R.style.notitle_dialog,
                getString(R.string.black_tip4), "我知道了", "");
        mBlackDialog.setGravity(Gravity.CENTER);
        mBlackDialog
                .setListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void ClickRight() {
                        mBlackDialog.dismiss();
                    }

                    @Override
                    public void ClickLeft() {
                        mBlackDialog.dismiss();
                    }
                });

    }

    void initData() {
        tv_title.setText("找经纪人");
        tv_action.setText("取消");
        tv_action.setVisibility(View.VISIBLE);
        if (getIntent().getExtras() != null) {
            // Each extra falls back to 0 when missing, so lat/lng 0 leads to the location path
            // below.
            demandId = getIntent().getIntExtra("demandId", 0);
            lat = getIntent().getDoubleExtra("lat", 0);
            lng = getIntent().getDoubleExtra("lng", 0);
            num = getIntent().getIntExtra("num", 0);
            if (getIntent().getIntExtra("DemandType", 0) == 0) {
                demandType = 2;
            } else {
                demandType = 4;
            }
        }
        // mLoc is the user position that BrokerMapOverlay draws, so it is seeded before any
        // overlay is added.
        mLoc = new BDLocation();
        mLoc.setLatitude(lat);
        mLoc.setLongitude(lng);
        InitMap();
        setMapTopTip();
        // Keeps the CPU awake so the countdown continues with the screen off; it is released when
        // the countdown reaches 0 or the activity is destroyed.
        acquireWakeLock();
        // The first tick runs at once, showing 180, and each later tick is posted 1000 ms after
        // the previous one.
        timeHandler.sendEmptyMessage(0);
        BrokerAdapter = new BrokerListAdapter(MapForFindBrokerAcvitity.this,
                brokerData);
        lv_list.setAdapter(BrokerAdapter);
        if (lat == 0 && lng == 0) {
            mLocationClient.start();
            // The broker list is fetched only on this path, starting with page PageIndex (0) of
            // size 20.
            getBrokerList(PageIndex, 20);
        } else {
            // The one-second delay gives the map time to lay out before addIcon projects the
            // point. If the projection is still null, addIcon draws nothing.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    addIcon(0, lat, lng);
                }
            }, 1000);
        }
    }

    private void InitMap() {
        // The initial camera centers on lat/lng at zoom 16. Rotate and overlook gestures are
        // turned off, so the screen positions that addIcon computes stay aligned with the map.
        mBaiduMap = mv_baidu.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, true, null));

        LatLng point = new LatLng(lat, lng);
        MapStatusUpdate u = MapStatusUpdateFactory
                .newMapStatus(new MapStatus.Builder().target(point)
                        .zoom(16.0f).build());
        mBaiduMap.setMapStatus(u);

        mUiSettings = mBaiduMap.getUiSettings();
        mUiSettings.setRotateGesturesEnabled(false);
        mUiSettings.setOverlookingGesturesEnabled(false);
    }

    final void AddOverlay() {
        // Clearing first keeps a redraw from stacking duplicate markers, because each call builds
        // a new overlay from the whole brokerData list.
        mBaiduMap.clear();
        final BrokerMapOverlay overlay = new BrokerMapOverlay(
                MapForFindBrokerAcvitity.this, mBaiduMap, brokerData, mLoc);
        overlay.addToMap();
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }

            @Override
            public void onMapClick(LatLng latLng) {
                // A tap on empty map area closes any info window that a marker tap opened.
                mBaiduMap.hideInfoWindow();
            }
        });
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Marker taps are handed to the overlay built in this call, which holds the
                // markers it added.
                overlay.onMarkerClick(marker);
                return false;
            }
        });

    }

    // 地图覆盖物（图标）
    final void addIcon(final int type, double lat, double lng) {
        // Converts the coordinate to a screen pixel inside the map view. Without a projection no
        // pin is added and no animation or list switch follows.
        Projection projection = mBaiduMap.getProjection();
        if (projection != null) {
            final Point point = projection.toScreenLocation(new LatLng(lat,
                    lng));
            ImageView imgv = new ImageView(this);
            RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The image's top-left sits at the projected x and 36 dp above the projected y.
            l.setMargins(point.x, point.y - DensityUtil.dip2px(this, 36), 0, 0);
            imgv.setLayoutParams(l);

            Animation anim = AnimationUtils
                    .loadAnimation(this, R.anim.map_anim_in);
            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation Animation) {

                }

                @Override
                public void onAnimationRepeat(Animation Animation) {

                }

                @Override
                public void onAnimationEnd(Animation Animation) {
                    // type 0 is the user's own pin and starts the ripple; any other type is a
                    // broker pin and switches to the list after a 500 ms pause.
                    if (type == 0) {
                        // Net offset is 50 dp up and 37 dp back down, so the ripple is centered 13
                        // dp above the projected point; with 3 px per dp that is 39 px above it.
                        view_round.setPosition(point.x, point.y
                                - DensityUtil.dip2px(
                                        MapForFindBrokerAcvitity.this, 50)
                                + DensityUtil.dip2px(getApplicationContext(),
                                        37));
                        view_round.setVisibility(View.VISIBLE);
                        view_round.start();
                    } else {
                        uiHandler.sendEmptyMessageDelayed(1, 500);
                    }
                }
            });
            imgv.setAnimation(anim);
            anim.start();
            // The new image is added before the loop and only joins imgvs after it, so the loop
            // removes earlier pins but keeps this one.
            rlyt_map.addView(imgv);
            if (type == 0) {
                for (int i = 0; i < imgvs.size(); i++) {
                    rlyt_map.removeView(imgvs.get(i));
                }
                imgvs.add(imgv);
                // The touch-eating cover goes up with the self pin and stays until uiHandler
                // switches to the list.
                view_cover_layer.setVisibility(View.VISIBLE);
                imgv.setImageResource(R.drawable.ic_map_self);

            } else {
                imgvs.add(imgv);
                imgv.setImageResource(R.drawable.ic_map_broker);

            }
        }
    }

    void setMapTopTip() {
        ForegroundColorSpan colorGray = new ForegroundColorSpan(getResources()
                .getColor(R.color.center_text_gray));
        ForegroundColorSpan colorRed = new ForegroundColorSpan(getResources()
                .getColor(R.color.center_text_red));
        // Example with num 25: the text "正在向25位经纪人发送服务邀请" is 15 chars; gray covers 0–3, red covers
        // 3–5 (the digits) and gray covers 5–15, that is 25 length plus 13.
        if (state == STATE_FINDING) {
            tv_send_tips.setText("正在向" + num + "位经纪人发送服务邀请");
            tv_list_time.setText("正在向" + num + "位经纪人发送服务邀请");
            SpannableStringBuilder sp = new SpannableStringBuilder(
                    tv_send_tips.getText().toString());
            sp.setSpan(colorGray, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(colorRed, 3, String.valueOf(num).length() + 3,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(colorGray, String.valueOf(num).length() + 3, String
                    .valueOf(num).length() + 13,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_send_tips.setText(sp);
        } else if (state == STATE_FIND_SUCCESS) {
            // Example with RsponseNum 3: "3 位经纪人响应" is 8 chars; red covers 0–1 (the digits) and
            // gray covers 1–8, the number's length plus 7.
            tv_send_tips.setText(RsponseNum + " 位经纪人响应");
            SpannableStringBuilder sp = new SpannableStringBuilder(
                    tv_send_tips.getText().toString());
            sp.setSpan(colorRed, 0, String.valueOf(RsponseNum).length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(colorGray, String.valueOf(RsponseNum).length(), String
                    .valueOf(RsponseNum).length() + 7, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            tv_send_tips.setText(sp);
            // The list header shares the count but keeps plain text with no color spans.
            tv_list_time.setText(RsponseNum + " 位经纪人响应,请选择");
        }
    }

    Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            // Switches from the map to the list screen once brokers are known. It clears the
            // floating pins and cover, redraws the broker overlay for later map viewing and stops
            // the ripple.
            case 1:// 添加icon Finish
                tv_action.setText("列表");
                tv_action.setVisibility(View.GONE);
                imgbtn_map.setVisibility(View.VISIBLE);
                rlyt_map.setVisibility(View.GONE);
                llyt_list.setVisibility(View.VISIBLE);
                tv_title.setText("选择经纪人");
                for (int i = 0; i < imgvs.size(); i++) {
                    rlyt_map.removeView(imgvs.get(i));
                }
                view_cover_layer.setVisibility(View.GONE);
                AddOverlay();
                view_round.stop();
                view_round.setVisibility(View.GONE);
                break;
            case VALUE_GETPUSH_NUM:
                setMapTopTip();
                break;
            }
        }
    };

    Handler timeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            // One countdown tick, decrementing before display. Example: the server sets findSecond
            // to 1, so the next tick shows 0 and goes straight to the end branch.
            case 0:

                findSecond--;
                LogUtil.debug("timeHandler", findSecond + "");
                tv_second_time.setText(findSecond + "");
                if (findSecond > 0) {
                    // Once onDestroy sets STATE_DESTORY, no further tick is posted, so the loop
                    // ends with the activity.
                    if (state != STATE_DESTORY) {
                        LogUtil.debug("timeHandler", "state=" + state);
                        timeHandler.sendEmptyMessageDelayed(0, 1000);
                    }
                } else {
                    releaseWakeLock();
                    // If any broker answered, the tip is only redrawn. Otherwise a toast and the
                    // resend/revoke dialog appear.
                    if (state == STATE_FIND_SUCCESS) {
                        timeHandler.sendEmptyMessage(1);
                    } else {
                        ToastUtil.showToast(MapForFindBrokerAcvitity.this,
                                "响应倒计时结束");
                        FindFailDialog.setMessage("当前无中介响应");
                        FindFailDialog.show();
                    }
                }
                break;
            // Redraws the top tip; sent by the chat receiver after each new answer.
            case 1:
                setMapTopTip();
                break;
            }

        }

    };

    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Stops after one callback, so each start() elsewhere gives one fix.
            mLocationClient.stop();
            if (location != null) {
                // 161 定位成功
                if (location.getLocType() != 161 && location.getLocType() != BDLocation.TypeGpsLocation) {
                    ToastUtil.showToast(MapForFindBrokerAcvitity.this,
                            "定位失败，请查看定位权限");
                } else {
                    lat = location.getLatitude();
                    lng = location.getLongitude();
                    // Set by the resend dialog when no position was known; this fix is then sent
                    // with its street address and the flag is cleared.
                    if (isResnd) {
                        isResnd = false;
                        ReSendDemand(lat, lng, location.getAddrStr());
                    }
                    LogUtil.error("dongdong", "地址：" + location.getAddrStr());
                    mLoc = new BDLocation();
                    mLoc.setLatitude(lat);
                    mLoc.setLongitude(lng);
                    LatLng point = new LatLng(location.getLatitude(),
                            location.getLongitude());
                    MapStatusUpdate msu = MapStatusUpdateFactory
                            .newLatLng(point);
                    MapStatusUpdate u = MapStatusUpdateFactory
                            .newMapStatus(new MapStatus.Builder()
                                    .target(point).build());
                    mBaiduMap.setMapStatus(u);
                    mBaiduMap.animateMapStatus(msu);
                    // Same map update as the resend dialog: recenters on the fix, then draws
                    // either a new self pin with ripple or the broker overlay.
                    if (isAddIcon) {
                        if (view_round.isRunning()) {
                            view_round.stop();
                            view_round.setVisibility(View.GONE);
                        }
                        addIcon(0, lat, lng);
                    } else {
                        AddOverlay();
                        isAddIcon = true;
                    }
                }
            }
        }

    }

    // 选择经纪人
    int select_Broker = 0;

    /**
     * Shows a loading dialog and sends request 611 with the demand, broker and type. The shared
     * listener closes the dialog and resets isClick on success or exception.
     */
    final void ChooseBroker(int BrokerId) {
        createLoadingDialog(MapForFindBrokerAcvitity.this, "加载中,请稍后...");
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("DemandID", demandId);
        map.put("BrokerID", BrokerId);
        map.put("DemandType", demandType);
        ApiRequest.request(getApplicationContext(), 611,
                map, listener, false);
    }

    /**
     * Request 601; on a 200 status the listener finishes the activity.
     */
    void RevoceDemand() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("DemandId", demandId);
        map.put("DemandType", demandType);
        ApiRequest.request(getApplicationContext(), 601,
                map, listener, false);
    }

    // 补充经纬度
    boolean isResnd = false;

    /**
     * Request 618 with the new position. On success the listener takes the returned id as demandId
     * and restarts the countdown from 180.
     */
    void ReSendDemand(double lat, double lng, String location) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("DemandID", demandId);
        map.put("Lng", lng);
        map.put("Lat", lat);
        map.put("Location", location);
        map.put("DemandType", demandType);
        ApiRequest.request(getApplicationContext(), 618, map,
                listener, false);
    }

    // 获取经纪人列表
    int PageIndex = 0;
    private boolean isFirst = true;
    boolean isClick = true;

    /**
     * Request 608 for one page. The listener may fetch the next page itself, at most once, while
     * PageIndex is 0.
     */
    void getBrokerList(int pageindex, int pageSize) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        LogUtil.error("dongdong", "demandId:" + demandId);
        map.put("DemandID", demandId);
        map.put("PageIndex", pageindex);
        map.put("PageSize", pageSize);
        map.put("DemandType", demandType);
        ApiRequest.request(getApplicationContext(), 608, map,
                listener, false);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            // The header back button and the hardware back key show the same cancel dialog, with
            // text that depends on whether a broker has already answered.
            case R.id.imgbtn_back:
                LogUtil.error("dongdong", "isshow:" + view_round.isRunning());

                if (state == STATE_FIND_SUCCESS) {
                    CancelDialog.setMessage("是否放弃选择经纪人");
                } else {
                    CancelDialog.setMessage("撤销需求");
                }
                CancelDialog.show();
                break;
            case R.id.tv_action:
                // After a broker answers, the action button switches to the list. While still
                // searching it asks to revoke instead.
                if (state == STATE_FIND_SUCCESS) {
                    rlyt_map.setVisibility(View.GONE);
                    llyt_list.setVisibility(View.VISIBLE);
                    imgbtn_map.setVisibility(View.VISIBLE);
                    tv_action.setVisibility(View.GONE);
                    tv_title.setText("选择经纪人");
                } else if (state == STATE_FINDING) {
                    CancelDialog.show();
                }
                break;
            // Returns from the list to the map; the overlay drawn by uiHandler stays on the map.
            case R.id.imgbtn_map:
                rlyt_map.setVisibility(View.VISIBLE);
                llyt_list.setVisibility(View.GONE);
                imgbtn_map.setVisibility(View.GONE);
                tv_action.setVisibility(View.VISIBLE);
                tv_title.setText("找经纪人");
                break;
            }
        }
    };

    /**
     * 回调
     */
    private RequestListener listener = new RequestListener() {

        @Override
        public void onComplete(String jsonData, int requestCode) {
            LogUtil.error("_onComplete", requestCode + "jsonData:" + jsonData);
            Gson gson = new Gson();
            switch (requestCode) {
            case 608:
                JsonResponse<JsonResponseBroker, String> map = gson.fromJson(jsonData,
                        new TypeToken<JsonResponse<JsonResponseBroker, String>>() {
                        }.getType());
                if (map.StatsCode == 200) {
                    RsponseNum = map.Data.BrokerCount;
                    num = map.Data.PushBrokerCount;
                    // A Second of 0 becomes 1, so the next tick ends the countdown rather than
                    // counting down from 0 to negatives.
                    if (map.Data.Second == 0) {
                        findSecond = 1;
                    } else {
                        findSecond = map.Data.Second;
                    }
                    // Any answering broker moves to find-success and switches to the list.
                    // isAddIcon false makes later location fixes redraw the broker overlay.
                    if (map.Data.BrokerCount > 0) {
                        uiHandler.sendEmptyMessage(1);
                        state = STATE_FIND_SUCCESS;
                        isAddIcon = false;
                    }
                    // Example with BrokerCount 35: page 0 replaces the list with 20 entries and
                    // asks for page 1; that response, with PageIndex now 1, appends the remaining
                    // 15.
                    if (PageIndex == 0 && map.Data.BrokerCount > 20) {
                        brokerData.clear();
                        brokerData.addAll(map.Data.List);
                        BrokerAdapter.notifyDataSetChanged();
                        getBrokerList(++PageIndex, 20);
                    } else {
                        brokerData.addAll(map.Data.List);
                        BrokerAdapter.notifyDataSetChanged();
                    }

                    setMapTopTip();
                }

                break;
            case 611:
                cancleLoadingDialog();
                // Selection is re-enabled on any 611 response, whether or not the server accepted
                // it.
                isClick = true;
                JsonResponse<ErrorEntity, String> data = gson.fromJson(jsonData,
                        new TypeToken<JsonResponse<ErrorEntity, String>>() {
                        }.getType());
                if (data.StatsCode == 200) {
                    // ErrorStatus 9 or 10 keeps the user on this screen with the server's message.
                    // Any other status opens the chat with the broker at select_Broker and closes
                    // this screen.
                    if (data.Data.ErrorStatus == 9
                            || data.Data.ErrorStatus == 10) {
                        mBlackDialog.setMessage(data.Data.ErrorMsg);
                        mBlackDialog.show();
                    } else {
                    	ResponseBrokerEntity mChooseBrokers = brokerData.get(select_Broker);
                    	ToastUtil.openChat(MapForFindBrokerAcvitity.this, mChooseBrokers.BrokerPhone, mChooseBrokers.BrokerName, mChooseBrokers.BrokerPhoto, 2, mChooseBrokers.BrokerId, false, true, "");
                        finish();
                    }
                }

                break;
            case 601:
                JsonResponse<String, String> map1 = gson.fromJson(jsonData,
                        new TypeToken<JsonResponse<String, String>>() {
                        }.getType());
                if (map1.StatsCode == 200) {
                    finish();
                }

                break;
            case 618:
                JsonResponse<Integer, Integer> map2 = gson.fromJson(jsonData,
                        new TypeToken<JsonResponse<Integer, Integer>>() {
                        }.getType());
                if (map2.StatsCode == 200) {
                    // The response's Data is the demand id to use from now on and Other is the new
                    // push count. The counters reset and the countdown starts again, with a fresh
                    // wake lock since the last one was released at 0.
                    demandId = map2.Data;
                    findSecond = 181;
                    state = STATE_FINDING;
                    num = map2.Other;
                    RsponseNum = 0;
                    setMapTopTip();
                    acquireWakeLock();
                    timeHandler.sendEmptyMessage(0);
                }

                break;

            case 617:
                // A 617 response carries the updated push count in Data; the tip is redrawn
                // through uiHandler.
                JsonResponse<Integer, String> map3 = gson.fromJson(jsonData,
                        new TypeToken<JsonResponse<Integer, String>>() {
                        }.getType());
                if (map3.StatsCode == 200) {
                    num = map3.Data;
                    uiHandler.sendEmptyMessage(VALUE_GETPUSH_NUM);
                }
                break;

            default:
                break;
            }

        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onCache(String jsonData, int requestCode) {
        }

        @Override
        public void onException(BaseException exception, int requestCode) {
            // A failed selection closes the loading dialog and allows another tap. Every failed
            // request, of any code, shows the network error notice.
            switch (requestCode) {
            case 611:
                cancleLoadingDialog();
                isClick = true;
                break;
            default:
                break;
            }
            NetworkUtil.showNetworkError(MapForFindBrokerAcvitity.this);
        }
    };
    /**
     * Starts true, so the first location fix draws a self pin. A 608 page with brokers sets it
     * false and the next fix sets it back to true.
     */
    boolean isAddIcon = true;

    @Override
    protected void onDestroy() {
        // STATE_DESTORY stops the countdown; the wake lock, location client and map view are then
        // released, and the receiver registered in regist is removed.
        super.onDestroy();
        unregisterReceiver(chatBrokerReceiver);
        state = STATE_DESTORY;
        releaseWakeLock();
        mLocationClient.stop();
        mv_baidu.onDestroy();
    }

    private ChatBrokerReceiver chatBrokerReceiver;

    private void regist() {
        chatBrokerReceiver = new ChatBrokerReceiver();
        IntentFilter filter = new IntentFilter("action_chat_broker");
        // From API 33 a dynamic receiver must state whether it is exported. RECEIVER_NOT_EXPORTED
        // keeps broadcasts from other apps out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(chatBrokerReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(chatBrokerReceiver, filter);
        }
    }

    class ChatBrokerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast carries one answering broker as JSON in the "message" extra; it is
            // mapped field by field into a list entry with no push id and IsCatch false.
            if (intent.getAction().equals("action_chat_broker")) {
                String msg = intent.getStringExtra("message");
                Chat_Broker ChatBroker = new Gson().fromJson(msg,
                        new TypeToken<Chat_Broker>() {
                        }.getType());
                ResponseBrokerEntity mBrokerData = new ResponseBrokerEntity();
                mBrokerData.BranchName = ChatBroker.branchName;
                mBrokerData.AgentName = ChatBroker.agentName;
                mBrokerData.BrokerId = ChatBroker.brokerId;
                mBrokerData.BrokerName = ChatBroker.brokerName;
                mBrokerData.BrokerPhoto = ChatBroker.brokerPhoto;
                mBrokerData.DemandPushId = 0;
                mBrokerData.BrokerPhone = ChatBroker.brokerPhone;
                mBrokerData.IsCatch = false;
                mBrokerData.Lat = ChatBroker.lat;
                mBrokerData.Lng = ChatBroker.lng;
                brokerData.add(mBrokerData);
                BrokerAdapter.notifyDataSetChanged();
                state = STATE_FIND_SUCCESS;
                // Only the first broadcast animates a broker pin, whose animation end switches to
                // the list. Later ones just redraw the full overlay.
                if (isFirst) {
                    isFirst = false;
                    addIcon(1, ChatBroker.lat, ChatBroker.lng);
                } else {
                    AddOverlay();
                }

                // Counts this answer and redraws the tip through timeHandler's message 1.
                RsponseNum++;
                timeHandler.sendEmptyMessage(1);
            }
        }
    }

    @Override
    public void refresh(Object... params) {
        super.refresh(params);
        // params[0] is an id parsed from its string form. Id 999 selects the broker at position
        // params[1] through the same 611 request as a list tap.
        int id = Integer.parseInt(params[0].toString());
        switch (id) {
        case 999:// 选中
            int pos = Integer.parseInt(params[1].toString());
            isClick = false;
            select_Broker = pos;
            int brokerId = brokerData.get(pos).BrokerId;
            ChooseBroker(brokerId);
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed with true, so the screen only closes through a revoke or a successful
        // selection.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (state == STATE_FIND_SUCCESS) {
                CancelDialog.setMessage("是否放弃选择经纪人");
            } else {
                CancelDialog.setMessage("撤销需求");
            }
            CancelDialog.show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private PowerManager.WakeLock wakeLock = null;

    final void acquireWakeLock() {
        // A new lock is created only when none is held, so repeated calls (initData, then each 618
        // success) never stack locks. The tag is this class's name.
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(
                    PowerManager.PARTIAL_WAKE_LOCK
                            | PowerManager.ON_AFTER_RELEASE, this.getClass()
                            .getCanonicalName());

            if (wakeLock != null) {
                LogUtil.debug("dongdong", "call acquireWakeLock");
                wakeLock.acquire();
            }
        }
    }

    final void releaseWakeLock() {
        // The field is cleared after release, so the next acquireWakeLock creates and acquires a
        // fresh lock.
        if (wakeLock != null && wakeLock.isHeld()) {
            LogUtil.debug("dongdong", "call releaseWakeLock");
            wakeLock.release();
            wakeLock = null;
        }
    }
}
