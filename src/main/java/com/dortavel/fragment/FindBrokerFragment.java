/*
 * Shows nearby brokers and branches as markers on a Baidu map and in two swipeable lists. onCreate
 * initializes the map SDK, reads the screen size, registers a receiver for "action_find_broker"
 * and creates a reverse geocoder. onCreateView inflates the layout once and reuses it, and initMap
 * centers the map on stored or default coordinates. A location fix or a search broadcast recenters
 * the map, reverse geocodes the point and calls requestNearbyBrokers, which sends the visible
 * bounds and zoom as request 405. onPause drops any pending refresh, and onDestroy stops location,
 * map, geocoder, request and receiver.
 */
package com.dortavel.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.dortavel.net.ApiRequest;
import com.dortavel.base.BaseFragment;
import com.dortavel.dongdong.R;
import com.dortavel.entity.BranchEntity;
import com.dortavel.entity.BrokerEntity;
import com.dortavel.module.BranchAdapter;
import com.dortavel.module.BrokerAdapter;
import com.dortavel.module.ViewPagerAdapter;
import com.dortavel.overlay.BrokerMapOverlay;
import com.dortavel.util.LogUtil;
import com.dortavel.util.PrefsHelper;
import com.dortavel.common.util.StringUtils;
import com.dortavel.util.ToastUtil;
import com.dortavel.util.UserManager;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.LoadingView;
import com.garnevex.http.async.RequestListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * 找经纪人
 *
 */
public class FindBrokerFragment extends BaseFragment {

	TextureMapView mapView;
	FontTextView tvRealTimeToSee;
	FontTextView tvFindBroker;
    FontTextView tvAddress;
	LinearLayout listLayout;
	LinearLayout addressLayout;
    private ImageButton locationButton;
    RelativeLayout mapLayout;
	private RelativeLayout realTimeToSeeLayout, findBrokerLayout, addressContainer;

	private Button sendDemandButton;
    ViewPager listPager;
    private ArrayList<View> listViews;
    private ViewPagerAdapter pagerAdapter;
    private ListView brokerListView;
	private ListView branchListView;
    BrokerAdapter brokerAdapter;
    BranchAdapter branchAdapter;

    /**
     * Created in initMap. The listener stops it after each delivered fix, and onDestroy stops it
     * again.
     */
    LocationClient locationClient = null;
    private BaiduLocationListener locationListener;
    BaiduMap baiduMap;
    private UiSettings uiSettings;
    GeoCoder geoCoder = null;
    private BDLocation currentLocation;//当前定位信息

	/**
	 * Cleared by the first handled fix, so only that fix moves the camera.
	 */
	boolean isFirstLocate = true;
    /**
     * Created once in initLists and passed to both adapters and to each BrokerMapOverlay built in
     * drawMarkers.
     */
    LinkedList<BrokerEntity> brokers;
    LinkedList<BranchEntity> branches;

    /**
     * Last center taken from a location fix or a search broadcast. initMap declares locals with
     * the same names, so it does not change these fields.
     */
    LatLng latLng;
    double latitude, longitude;
	/**
	 * Pixel size of the default display, read in onCreate.
	 */
	int screenWidth;
	private int screenHeight;

	private SearchBroadcastReceiver searchReceiver;

	PrefsHelper prefs;

	private View rootView;

	private View cachedView;

	private LoadingView loadView;

	private ImageView searchImage;

	private ImageView centerImage, findImage, actionImage;

	private FontTextView brokerText, branchText;

	String loadingHint = "加载中....";

	String loadingHintShort = "加载中...";

	String city = "";

	/**
	 * Zoom of the map, recorded after each handled location fix.
	 */
	float zoomLevel = 0f;

	FontTextView messageText;

	ImageView brokerIndicator, branchIndicator, realTimeToSeeIndicator, findBrokerIndicator;

	String address = "";

	boolean hasLocated = false;

	boolean needsRefresh = true;

	/**
	 * Created when the fragment is constructed; it only posts and removes refreshRunnable.
	 */
	private Handler handler = new Handler();

	/**
	 * Set in onPause and cleared by scheduleRefresh whenever it posts a refresh.
	 */
	boolean isPaused = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Runs in onCreate, so it always comes before onCreateView inflates the TextureMapView.
        SDKInitializer.initialize(getActivity().getApplicationContext());

		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		screenWidth = mDisplayMetrics.widthPixels;
		screenHeight = mDisplayMetrics.heightPixels;

		// Registered on the activity here and unregistered in onDestroy, so the receiver lives as
		// long as the fragment instance.
		searchReceiver = new SearchBroadcastReceiver();
        IntentFilter filter = new IntentFilter("action_find_broker");
        getActivity().registerReceiver(searchReceiver, filter);
        // Results from every reverseGeoCode call, made by both the receiver and the location
        // listener, go to this one listener.
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new FindBrokerGeoCodeListener(this));

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The view is inflated only once and reused. A View can have only one parent, so it is
		// detached from its old container before being returned. Only cachedView leaves that
		// parent; its other children stay.
		if (cachedView != null) {

			ViewGroup parent = (ViewGroup)cachedView.getParent();
			if (parent != null) {
				parent.removeView(cachedView);
			}
			// Returning the cached view skips initViews, so the refresh that initViews would
			// schedule is requested here instead.
			scheduleRefresh();
			return cachedView;
		} else {
			// Inflated without a parent; the container passed to onCreateView attaches it when the
			// view is returned.
			rootView = inflater.inflate(R.layout.fragment_find_broker2, null);

			initViews();

			cachedView = rootView;

			return rootView;

		}
	}

	/**
	 * Treats user id 0 as no signed-in user. It then shows the loading view in mode 17, makes
	 * search unclickable and hides the action image; any other id reverses all three. It is called
	 * on every onResume, so the state follows sign-in changes.
	 */
	private void showNetworkState() {

		UserManager userManager = new UserManager(this.getActivity().getApplicationContext());

		if (userManager.getUser().getUserId() == 0) {
			loadView.setVisibility(View.VISIBLE);
			loadView.setMode(17);
			searchImage.setClickable(false);
			actionImage.setVisibility(View.GONE);
		} else {
			actionImage.setVisibility(View.VISIBLE);
			loadView.setVisibility(View.GONE);
			searchImage.setClickable(true);
		}
	}

	/**
	 * 初始化各个控件及事件
	 */
	private void initViews() {

		loadView = (LoadingView) rootView.findViewById(R.id.pro_view);
		searchImage = (ImageView)rootView.findViewById(R.id.imgv_search);
		mapView = (TextureMapView)rootView.findViewById(R.id.mv_baidu);
        brokerText = (FontTextView)rootView.findViewById(R.id.tv_broker);
        branchText = (FontTextView)rootView.findViewById(R.id.tv_branch);
        messageText = (FontTextView)rootView.findViewById(R.id.tv_message);
        tvRealTimeToSee = (FontTextView)rootView.findViewById(R.id.tv_real_time_to_see);
        tvFindBroker = (FontTextView)rootView.findViewById(R.id.tv_find_broker2);
        listLayout = (LinearLayout)rootView.findViewById(R.id.llyt_list);
        addressContainer = (RelativeLayout)rootView.findViewById(R.id.rlyt_address);

        tvAddress = (FontTextView)rootView.findViewById(R.id.tv_address);
        centerImage = (ImageView)rootView.findViewById(R.id.imgv_center);
        findImage = (ImageView)rootView.findViewById(R.id.imgv_find);
        addressLayout = (LinearLayout)rootView.findViewById(R.id.llyt_address);
        actionImage = (ImageView)rootView.findViewById(R.id.tv_action);

		brokerIndicator = (ImageView)rootView.findViewById(R.id.imgv_broker_indicator);
		branchIndicator = (ImageView)rootView.findViewById(R.id.imgv_branch_indicator);
		realTimeToSeeIndicator = (ImageView)rootView.findViewById(R.id.imgv_real_time_to_see_indicator);
		findBrokerIndicator = (ImageView)rootView.findViewById(R.id.imgv_find_broker_indicator);

		mapLayout = (RelativeLayout)rootView.findViewById(R.id.rlty_map);
		realTimeToSeeLayout = (RelativeLayout)rootView.findViewById(R.id.rlyt_real_time_to_see);
		findBrokerLayout = (RelativeLayout)rootView.findViewById(R.id.rlyt_find_broker);

        locationButton = (ImageButton)rootView.findViewById(R.id.imgbtn_location);

        listPager = (ViewPager)rootView.findViewById(R.id.vp_list);
        sendDemandButton = (Button)rootView.findViewById(R.id.bt_send_demand);

		brokerText.setText(R.string.broker);
		branchText.setText(R.string.branch);

        // Every clickable view shares clickListener. Field initializers run at construction, so it
        // is already set before onCreateView calls this method.
        actionImage.setOnClickListener(clickListener);
        findImage.setOnClickListener(clickListener);

        searchImage.setOnClickListener(clickListener);

		brokerText.setOnClickListener(clickListener);
		branchText.setOnClickListener(clickListener);

        locationButton.setOnClickListener(clickListener);
        sendDemandButton.setOnClickListener(clickListener);
        realTimeToSeeLayout.setOnClickListener(clickListener);
        findBrokerLayout.setOnClickListener(clickListener);
        addressContainer.setOnClickListener(clickListener);

		// 初始化百度地图
		initMap();
		// 初始化列表
		initLists();

		// Scheduled only after initMap has set baiduMap and initLists has built the lists.
		scheduleRefresh();

	}


    /**
     * Both ListViews are built in code rather than inflated and fill the pager page.
     */
    private void initLists() {

        brokers = new LinkedList<>();
        branches = new LinkedList<>();

        branchListView = new ListView(getActivity());
        brokerListView = new ListView(getActivity());

        brokerAdapter = new BrokerAdapter(getActivity(), brokers);
        branchAdapter = new BranchAdapter(getActivity(), branches);

        branchListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        brokerListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        branchListView.setAdapter(branchAdapter);
        brokerListView.setAdapter(brokerAdapter);

        listViews = new ArrayList<>();
        // Page order is fixed: index 0 is the broker list, index 1 the branch list.
        listViews.add(brokerListView);
        listViews.add(branchListView);
        pagerAdapter = new ViewPagerAdapter(listViews);

        listPager.setAdapter(pagerAdapter);
        listPager.setOnPageChangeListener(new FindBrokerPageChangeListener(this));

        // 列表点击事件
		branchListView.setOnItemClickListener(new BranchItemClickListener(this));

        brokerListView.setOnItemClickListener(new FindBrokerItemClickListener(this));
    }
    /**
     * 触发一次重新请求
     */
    private void scheduleRefresh() {

		// Does nothing for user id 0 or before the layout has been inflated. Each other call posts
		// another copy of the runnable 500 ms later. onPause's removeCallbacks drops every pending
		// copy at once.
		if (getUser().getUserId() == 0 || rootView == null)
			return;
		isPaused = false;
        handler.postDelayed(refreshRunnable, 500);

    }

    private Runnable refreshRunnable = new FindBrokerRefreshRunnable(this);

    /**
     * 发起请求
     */
    final void requestNearbyBrokers() {

        // With no projection no request is sent.
        if (baiduMap.getProjection() != null) {
            Projection projection = baiduMap.getProjection();
            int x = (int)mapView.getX();
            int y = (int)mapView.getY();
            // The map view's top-left and bottom-right corners are turned into coordinates.
            // Rotation and overlooking are disabled in initMap, so north stays up and screen y
            // grows southward. The top-left corner therefore gives the minimum longitude and
            // maximum latitude, and the bottom-right gives the maximum longitude and minimum
            // latitude. Example: a view at (0,0) sized 1080×1500 maps points (0,0) and
            // (1080,1500).
            Point leftPoint = new Point(x, y);
            LatLng leftGeo = projection.fromScreenLocation(leftPoint);
            x = (int)mapView.getX() + mapView.getWidth();
            y = (int)mapView.getY() + mapView.getHeight();
            Point rightPoint = new Point(x, y);
            LatLng rightGeo = projection.fromScreenLocation(rightPoint);

            HashMap<String, Object> params = new HashMap<>();

            params.put("MinLng", leftGeo.longitude);
            params.put("MaxLat", leftGeo.latitude);
            params.put("MaxLng", rightGeo.longitude);
            params.put("MinLat", rightGeo.latitude);

            // The cast truncates the zoom, so 16.7 is sent as 16.
            params.put("Zoom", (int)baiduMap.getMapStatus().zoom);
            // Responses go to requestListener. onDestroy cancels this same request code 405.
            ApiRequest.request(getActivity(), 405, params, requestListener, true);
        }
    }

    /**
     * 在地图上加上标记
     */
    final void drawMarkers() {
        // clear removes every overlay, so the previous markers never pile up.
        baiduMap.clear();
        BrokerMapOverlay markerOverlay = new BrokerMapOverlay(getActivity(), baiduMap, brokers, branches, null);
        markerOverlay.addToMap();
        // Both listeners are set again on each draw, so marker clicks use the overlay built from
        // the current lists.
        baiduMap.setOnMapClickListener(new FindBrokerMapClickListener(this));
        baiduMap.setOnMarkerClickListener(new FindBrokerMarkerClickListener(this, markerOverlay));
    }

    /**
	 * 初始化百度地图与必要的设置
	 */
	private void initMap() {

        baiduMap = mapView.getMap();
		baiduMap.setMyLocationEnabled(true);

        MyLocationConfiguration configuration = new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, true, null);
        baiduMap.setMyLocationConfigeration(configuration);

        prefs = new PrefsHelper(getActivity(), "dk_Local");

        // Coordinates are stored as decimal strings written with value + "". A missing entry reads
        // as "0", which parses to 0.0.
        double latitude = Double.parseDouble(prefs.getString("lat", "0"));
        double longitude = Double.parseDouble(prefs.getString("lng", "0"));

        if (latitude == 0 && longitude == 0) {// 存储默认为深圳中心区的经纬度
            latitude = 22.5410;
            longitude = 114.0620;
            prefs.putString("lat", latitude + "");
            prefs.putString("lng", longitude + "");
        }

        LatLng t = new LatLng(latitude, longitude);
        // The map opens on the stored point at zoom 16. Later recentering keeps the current zoom
        // because its builders set only the target.
        MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(
                new MapStatus.Builder().target(t).zoom(16).build());

        baiduMap.setMapStatus(u);
        uiSettings = baiduMap.getUiSettings();
        // These keep the map north-up, which the corner-to-bounds mapping in requestNearbyBrokers
        // depends on.
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setOverlookingGesturesEnabled(false);

        locationClient = new LocationClient(getActivity());
        locationListener = new BaiduLocationListener();
        locationClient.registerLocationListener(locationListener);
        baiduMap.setOnMapStatusChangeListener(mapStatusListener);

        // bd09ll returns coordinates in the map's own system, so fixes can be used as map targets
        // directly. The address flag fills getCity and getAddrStr. The 1000 ms scan span repeats
        // fixes, but the listener stops the client after the first one.
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);

        baiduMap.setOnMapLoadedCallback(new FindBrokerMapLoadedCallback(this));
	}

    private BaiduMap.OnMapStatusChangeListener mapStatusListener = new FindBrokerMapStatusListener(this);

	/**
	 * The map view gets the fragment's resume so it can restart rendering. Sign-in state is
	 * checked again each time, but a refresh is only scheduled from onCreateView.
	 */
	@Override
	public void onResume() {
		super.onResume();

		mapView.setVisibility(View.VISIBLE);
		mapView.onResume();
		showNetworkState();
		LogUtil.e( "FindBrokerFragment_" + "onResume", "onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
		isPaused = true;
		// Stops a delayed refresh from firing while the fragment is paused.
		handler.removeCallbacks(refreshRunnable);
		LogUtil.e( "FindBrokerFragment_" + "onPause", "onPause");
	}

	@Override
	public void onDestroy() {
		// Any exception during teardown is caught and printed, so super.onDestroy is always
		// reached.
		try
		{
            if (locationClient != null) locationClient.stop();
            if (baiduMap != null) baiduMap.setMyLocationEnabled(false);
            if (mapView != null) mapView.onDestroy();
            geoCoder.destroy();
            // With mapView set to null, a location fix that arrives late returns at the listener's
            // first check.
            mapView = null;
            ApiRequest.cancel(405);

			getActivity().unregisterReceiver(searchReceiver);

		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	private View.OnClickListener clickListener = new FindBrokerClickListener(this);

    /**
     * Recenters on coordinates sent by a broadcast. A missing extra gives 0.0 from getDouble. The
     * shared latitude, longitude and latLng fields are updated, then the point is reverse geocoded
     * and brokers are requested.
     */
    class SearchBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("action_find_broker")
            && null != intent.getExtras()) {

                latitude = intent.getExtras().getDouble("lat");
                longitude = intent.getExtras().getDouble("lng");
                LogUtil.e("latitude", "" + latitude);
                LogUtil.e("longitude", "" + longitude);
                LatLng t = new LatLng(latitude, longitude);
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(t);
                MapStatusUpdate x = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(t).build());
                // The map jumps to the target at once, then the animation update moves to the same
                // target.
                baiduMap.setMapStatus(x);
                baiduMap.animateMapStatus(u);
                latLng = new LatLng(latitude, longitude);
                geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
                requestNearbyBrokers();
			}

		}

    }

	/**
	 * Handles each location fix. Only type 161 and GPS results are treated as real fixes and saved
	 * to prefs. Any other type reuses the saved coordinates and shows a toast asking for location
	 * permission.
	 */
	public class BaiduLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {

						// A null location or a destroyed map view ends handling before prefs or
						// the map are touched.
						if (location == null || mapView == null) return;

            // 定位失败时使用已存储的经纬度
            if (location.getLocType() != 161 && location.getLocType() != BDLocation.TypeGpsLocation) {
                double latitude = Double.parseDouble(prefs.getString("lat", "0"));
                double longitude = Double.parseDouble(prefs.getString("lng", "0"));
                location.setLatitude(latitude);
                location.setLongitude(longitude);
								ToastUtil.show(getActivity(), "请开启应用的定位权限以便准确定位");
            } else {
                prefs.putString("lat", location.getLatitude() + "");
                prefs.putString("lng", location.getLongitude() + "");
            }

            LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
            currentLocation = location;
            if (isFirstLocate) {
                isFirstLocate = false;
                MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(ll);
                MapStatusUpdate map = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(ll).build());
                baiduMap.setMapStatus(map);
                baiduMap.animateMapStatus(update);
            }

            // Stopping after the first handled fix gives a single reading despite the repeating
            // scan span.
            locationClient.stop();
            latitude = location.getLatitude();
            longitude = location.getLongitude();

            city = location.getCity();

            if (!StringUtils.isEmpty(location.getAddrStr())) {
                // An empty or null address string leaves the previous address unchanged.
                address = location.getAddrStr().replace("广东省深圳市", "");
            }

            latLng = new LatLng(latitude, longitude);
            // The reverse geocode and the broker request both use the point just resolved, whether
            // it came from a real fix or from the saved coordinates.
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));

            zoomLevel = baiduMap.getMapStatus().zoom;
            hasLocated = true;

            requestNearbyBrokers();
            // The log labels the latitude as 经度 and the longitude as 纬度, and logs the floor under
            // 地址.
            LogUtil.e( "FindBrokerFragment_" + "LocationListener", new StringBuffer(256)
                    .append(
                            "返回结果\n时间 : " + location.getTime() + "\n")
                    .append(
                            "返回状态值: " + location.getLocType() + "\n")
                    .append("经度 : " + location.getLatitude() + "\n")
                    .append("纬度 : " + location.getLongitude() + "\n")
					.append("地址 : " + location.getFloor() + "\n").toString());
        }
    }

    /**
     * Built at construction like the other listener fields, so it exists before any request 405 is
     * sent.
     */
    private RequestListener requestListener = new FindBrokerRequestListener(this);
}
