/*
 * Shows a map centred on the user's position and fills it, and two swipeable list pages, with
 * broker and branch entries that fall inside the visible map area. InitMap centres the map on the
 * last stored coordinates and starts the location client, and each fix reaches LocationListener,
 * which records the position and calls LoadData. LoadData sends the visible bounds and zoom as
 * request 43. On success, requestListener swaps in the returned lists, computes each entry's
 * distance from the user, refreshes both adapters and redraws the markers through AddOverlay.
 * After the first fix, map pans and zooms reload only past a distance or zoom threshold kept in
 * centerPoint and zoom.
 */
package com.dortavel.dongdong;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.mobstat.StatService;
import com.dortavel.base.BaseFragmentActivity;
import com.dortavel.api.ApiClient;
import com.dortavel.overlay.MapOverlay;
import com.dortavel.entity.BranchEntity;
import com.dortavel.entity.BrokerEntity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.MapListEntity;
import com.dortavel.module.BranchAdapter;
import com.dortavel.module.BrokerAdapter;
import com.dortavel.module.ViewPagerAdapter;
import com.dortavel.util.LogUtil;
import com.dortavel.util.PreferenceHelper;
import com.dortavel.util.ToastUtil;
import com.dortavel.widget.FontTextView;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class MapActivity extends BaseFragmentActivity {
	private static final String TAG="MapActivity";
	MapView mv_baidu;
	BaiduMap mBaiduMap;
	private UiSettings mUiSettings;
	private ImageView imgv_back,imgv_search;
	private FontTextView tv_title,tv_broker,tv_branch;
	private ImageButton imgbtn_location;
	private Button bt_send_demand;
	FontTextView tv_action,tv_message;
	/**
	 * Broker and branch lists read by the adapters, the overlay and the item-click handlers. A
	 * successful response replaces each list as a whole.
	 */
	LinkedList<BrokerEntity> mData;
	LinkedList<BranchEntity> nData;
	/**
	 * Stays true until a fix has been handled. While it is true, map movement never triggers a
	 * reload. The location button sets it back to true, so the next fix recentres the map.
	 */
	boolean isFirstLoc = true;
	LocationClient mLocClient = null;
	private LocationListener listener;
	private ListView lv_broker,lv_branch;
	BranchAdapter branchAdapter;
	BrokerAdapter brokerAdapter;
	ImageView imgv_broker_indicator,imgv_branch_indicator;
	private ViewPagerAdapter pageAdapter;
	/*** 定位的当前位置 */
	private BDLocation myloc;
	/**
	 * Status text for each list page, written to tv_message when its page is selected. It changes
	 * to a count on success or to the error text on failure.
	 */
	String brokermsg="加载中....";
	String branchmsg="加载中...";
	/**
	 * Stays empty until the first fix, and is passed to the search screen.
	 */
	String city="";
	/**缩放级别*/
	float zoom=0;
	/**
	 * Map centre at the last reload; zoom holds the zoom level. Both stay unset until the first
	 * fix, which is why the status listener checks isFirstLoc first.
	 */
	LatLng centerPoint;
	int screenWidth;
	private int screenHeight;
	String address="";
	/**
	 * Set by the first fix. Until then the demand button only shows a wait message.
	 */
	boolean isLocation=false;
	private ArrayList<View> views;
	LinearLayout llyt_list;
	RelativeLayout rlty_map;
	ViewPager vp_list;
	
	/**
	 * Reference point for the distances: the latest fix, or the point returned by the search
	 * screen.
	 */
	double latitude;
	double longitude;
	/**
	 * Holds the last good fix as "lat" and "lng" strings, which survive restarts and act as the
	 * fallback when a fix fails.
	 */
	PreferenceHelper dk;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//在使用地图相关SDK时，务必先初始化
		SDKInitializer.initialize(getApplicationContext());
		// The layout inflates the MapView, so the SDK must be initialised before setContentView
		// runs.
		setContentView(R.layout.activity_map);
		// screenWidth sets the reload threshold in onMapStatusChangeFinish, where one third of it
		// is turned into metres.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;//获取屏幕宽
		screenHeight = dm.heightPixels;//获取屏幕高
		InitUI();
	}
	private void InitUI()
	{
		imgv_back=(ImageView)findViewById(R.id.imgv_back);
		imgv_search = (ImageView) findViewById(R.id.imgv_search);
		tv_title=(FontTextView)findViewById(R.id.tv_title);
		tv_action=(FontTextView)findViewById(R.id.tv_action);
		mv_baidu=(MapView)findViewById(R.id.mv_baidu);

		tv_broker=(FontTextView)findViewById(R.id.tv_broker);
		tv_branch=(FontTextView)findViewById(R.id.tv_branch);
		tv_message=(FontTextView)findViewById(R.id.tv_message);
		llyt_list=(LinearLayout)findViewById(R.id.llyt_list);
		imgv_broker_indicator=(ImageView)findViewById(R.id.imgv_broker_indicator);
		imgv_branch_indicator=(ImageView)findViewById(R.id.imgv_branch_indicator);
		
		rlty_map=(RelativeLayout)findViewById(R.id.rlty_map);
		imgbtn_location=(ImageButton)findViewById(R.id.imgbtn_location);
		vp_list=(ViewPager)findViewById(R.id.vp_list);
		bt_send_demand = (Button) findViewById(R.id.bt_send_demand);
		tv_title.setText(R.string.near_broker);
		tv_action.setText(R.string.list);
		tv_broker.setText(R.string.broker);
		tv_branch.setText(R.string.branch);
		
		imgv_back.setOnClickListener(clickListener);
		imgv_search.setOnClickListener(clickListener);
		tv_action.setOnClickListener(clickListener);
		tv_broker.setOnClickListener(clickListener);
		tv_branch.setOnClickListener(clickListener);
		imgbtn_location.setOnClickListener(clickListener);
		bt_send_demand.setOnClickListener(clickListener);
		
		// InitMap starts the location client. InitList builds the adapters that each later
		// response fills.
		InitMap();
		InitList();
	}
	/**
	 * Both list views are built in code, with the broker list at pager index 0 and the branch list
	 * at index 1. onPageSelected and the tab clicks depend on that order.
	 */
	private void InitList(){
		mData=new LinkedList<BrokerEntity>();
		nData=new LinkedList<BranchEntity>();
		
		lv_branch=new ListView(this);
		lv_broker=new ListView(this);
		brokerAdapter=new BrokerAdapter(this, mData);
		branchAdapter=new BranchAdapter(this, nData);
		// FILL_PARENT makes each list fill its pager page.
		lv_branch.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		lv_broker.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		lv_branch.setAdapter(branchAdapter);
		lv_broker.setAdapter(brokerAdapter);
		views = new ArrayList<View>();
		views.add(lv_broker);
		views.add(lv_branch);
		pageAdapter = new ViewPagerAdapter(views);
		vp_list.setAdapter(pageAdapter);
		//设置ViewPager滑动事件监听
		vp_list.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Swiping updates tv_message and the two indicators, just as tapping a tab does.
				switch(position){
				case 0:
					tv_message.setText(brokermsg);
					imgv_broker_indicator.setVisibility(View.VISIBLE);
					imgv_branch_indicator.setVisibility(View.GONE);
					break;
				case 1:
					tv_message.setText(branchmsg);
					imgv_broker_indicator.setVisibility(View.GONE);
					imgv_branch_indicator.setVisibility(View.VISIBLE);
					break;
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		lv_branch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is used directly as an index into nData, the list last handed to
				// the adapter by onComplete.
				ToastUtil.openBranch(MapActivity.this,nData.get(position).BranchId);
			}
			
		});
		lv_broker.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ToastUtil.openBroker(MapActivity.this,mData.get(position).BrokerId);
			}
			
		});
	}
	/**
	 * The map starts at zoom 16 on the stored position. Rotation and tilt gestures are turned off,
	 * so the screen corners stay aligned with north and south, which LoadData relies on.
	 */
	private void InitMap()
	{
        mBaiduMap=mv_baidu.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null));
        
        dk=new PreferenceHelper(getApplicationContext(), "dk_Local");
        
        // A stored pair of "0","0", or no stored values at all, counts as no saved position. On
        // first run both reads return "0", so the fixed default is used and written back, and
        // later runs read non-zero values.
        double lat  = Double.parseDouble(dk.getString("lat",  "0"));
        double lng = Double.parseDouble(dk.getString("lng", "0"));
        if(lat==0&&lng==0){
        	lat=22.541;
        	lng=114.062;
        	dk.putString("lat", String.valueOf(lat));
        	dk.putString("lng", String.valueOf(lng));
        }
        // 定义地图状态
        LatLng cenpt = new LatLng(lat,lng);
        MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(16).build(); 
        //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化 
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus); 
        //改变地图状态 
        mBaiduMap.setMapStatus(mMapStatusUpdate); 
        
        mUiSettings=mBaiduMap.getUiSettings();
        // 设置地图旋转不可用
        mUiSettings.setRotateGesturesEnabled(false);
        // 设置地图X轴俯视角度不可用
        mUiSettings.setOverlookingGesturesEnabled(false);
        // 定位初始化
        mLocClient = new LocationClient(this);
        // The listener is registered before start() so the first fix is not missed.
        listener= new LocationListener();
        mLocClient.registerLocationListener(listener);
        // This listener is attached early but does nothing until the first fix clears isFirstLoc.
        mBaiduMap.setOnMapStatusChangeListener(statusChangeListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
        // The interval asks for a fix every second, but the listener stops the client after each
        // fix. In practice that gives one fix per start().
        option.setScanSpan(1000);// 设置发起定位请求的间隔时间为1秒
        option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
        mLocClient.setLocOption(option);
        mLocClient.start();
	}

    /**
     * One listener serves all seven clickable views and dispatches on the view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        	switch(v.getId()){
        	case R.id.imgbtn_location:
        		// The client is normally already stopped by the time this runs, because each fix
        		// stops it. Restarting it with isFirstLoc true recentres the map on the next fix
        		// and holds back movement-triggered reloads until that fix arrives.
        		if(!mLocClient.isStarted())
        		{
        			isFirstLoc=true;
        			mLocClient.start();
        		}
        		break;
        	case R.id.bt_send_demand:{
        		//"发布需求"
        		if(isLocation)
        		{
        			StatService.onEvent(MapActivity.this, "0011", "pass", 1);
        			ToastUtil.startDemand(MapActivity.this, 2, null,false,address, latitude, longitude);
        		}else{
        			ToastUtil.show(MapActivity.this, "正在定位中，请稍候！");
        		}
        		break;
        	}
        	case R.id.tv_broker:
        		//经纪人
        		if(vp_list.getCurrentItem()!=0)
        		{
        			tv_message.setText(brokermsg);
        			vp_list.setCurrentItem(0);
    				imgv_broker_indicator.setVisibility(View.VISIBLE);
    				imgv_branch_indicator.setVisibility(View.GONE);
        		}
        		break;
        	case R.id.tv_branch:
        		//分支机构
        		if(vp_list.getCurrentItem()!=1)
        		{
        			tv_message.setText(branchmsg);
        			vp_list.setCurrentItem(1);
    				imgv_broker_indicator.setVisibility(View.GONE);
    				imgv_branch_indicator.setVisibility(View.VISIBLE);
        		}
        		break;
        	case R.id.tv_action:
        		// The button's own text serves as the mode flag: the label "map" means the list is
        		// visible. The comparison uses the string resource, so the label must stay
        		// identical to it.
        		if(tv_action.getText().equals(getResources().getString(R.string.map)))
        		{
        			tv_action.setText(R.string.list);
        			rlty_map.setVisibility(View.VISIBLE);
        			llyt_list.setVisibility(View.GONE);
      			  	// Returning to the map sets the indicator to match the page the pager is on.
      			  	imgv_broker_indicator.setVisibility(vp_list.getCurrentItem()==0?View.VISIBLE:View.GONE);
  					imgv_branch_indicator.setVisibility(vp_list.getCurrentItem()==1?View.VISIBLE:View.GONE);
        		}else
        		{
        			tv_action.setText(R.string.map);
        			rlty_map.setVisibility(View.GONE);
        			llyt_list.setVisibility(View.VISIBLE);
        		}
        		break;
            case R.id.imgv_back:
				finish();
                break;
			case R.id.imgv_search: {
				ToastUtil.startSearch(MapActivity.this, city, 1);
				break;
			}
        	}
        }
    };
	
	private BaiduMap.OnMapStatusChangeListener statusChangeListener=new BaiduMap.OnMapStatusChangeListener() {
		
		@Override
		public void onMapStatusChangeStart(MapStatus status) {
		}
		
		@Override
		public void onMapStatusChange(MapStatus status) {
		}
		
		@Override
		public void onMapStatusChangeFinish(MapStatus status) {
			if(!isFirstLoc)//第一次定位时已经load了数据
			{
				// Reloads only on a real move. For example, on a 1080-pixel screen pt2 sits at
				// x=360. If that spans 300 m, a 350 m pan reloads and a 250 m pan does not, unless
				// zoom changed by more than 1, such as from 16 to 17.5. The baseline is then
				// reset, so the next move is measured from this load.
				Projection projection = mBaiduMap.getProjection();
		        
		        //得到屏幕左边界到屏幕三分之一宽度处的距离
		        LatLng pt1 = projection.fromScreenLocation(new Point(0,(int)mv_baidu.getY()));
		        // Both points lie on the same screen row, so radius1 is the ground width of one
		        // third of the screen at the current zoom.
		        LatLng pt2= projection.fromScreenLocation(new Point(screenWidth/3,(int)mv_baidu.getY()));
		        double radius1=DistanceUtil.getDistance(pt1, pt2);
		        //得到上次加载的中心点与当前地图中心点的距离
		        double radius2=DistanceUtil.getDistance(status.target, centerPoint);
		        
		        //计算缩放级别的差值
		        double deltaZoom=Math.abs(status.zoom-zoom);
		        
		        //判断中心点移动距离是否大于屏幕三分之一宽度或缩放级别变化是否大于1
		        if(radius2>radius1||deltaZoom>1){
		        	//满足改变屏幕中心点和当前缩放级别
		        	centerPoint=status.target;
		        	zoom=status.zoom;
		        	LoadData();
		        }
			}
		}
	};
	
	/**
	 * Projects the MapView's top-left and bottom-right corners to coordinates. The top-left gives
	 * the minimum longitude and maximum latitude, the bottom-right the maximum longitude and
	 * minimum latitude, which holds because rotation is disabled. Zoom is sent cut down to an int.
	 * The reply arrives in requestListener.
	 */
	final void LoadData()
	{
		Projection projection = mBaiduMap.getProjection();
        int x = (int) mv_baidu.getX();
        int y = (int) mv_baidu.getY();
        //得到左上角的真实经纬度坐标
        LatLng latlng1=projection.fromScreenLocation(new Point(x , y));
        //得到右下角的真实经纬度坐标
        x =(int) mv_baidu.getX()+mv_baidu.getWidth();
        y =(int) mv_baidu.getY()+mv_baidu.getHeight();
        LatLng latlng2=projection.fromScreenLocation(new Point(x, y));
        
    	HashMap<String, Object> params = new HashMap<String, Object>();
    	params.put("MinLng", latlng1.longitude);
    	params.put("MaxLat", latlng1.latitude);
    	params.put("MaxLng", latlng2.longitude);
    	params.put("MinLat", latlng2.latitude);
    	params.put("Zoom",  (int) mBaiduMap.getMapStatus().zoom );
    	ApiClient.request(getApplicationContext(), 43, params, requestListener,true);
	}
	/**
	 * Clears every overlay and info window, then rebuilds the markers from the current lists and
	 * myloc. The click listeners are replaced on each call, so the marker handler always reaches
	 * the newest overlay.
	 */
	final void AddOverlay()
	{
		mBaiduMap.clear();
		final MapOverlay  overlay=new MapOverlay(this,mBaiduMap,mData,nData,myloc);
		overlay.addToMap();
		mBaiduMap.setOnMapClickListener( new BaiduMap.OnMapClickListener() {
			
			@Override
			public boolean onMapPoiClick(MapPoi poi) {
				return false;
			}
			
			@Override
			public void onMapClick(LatLng point) {
				mBaiduMap.hideInfoWindow();
			}
		});
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			
			@Override
			public boolean onMarkerClick(Marker marker) {
				overlay.onMarkerClick(marker);
				return false;
			}
		});
	}
	/**
	 * Handles each fix: it picks the coordinates, centres the map if needed, stops the client,
	 * sets the reload baseline and loads data.
	 */
	public class LocationListener implements BDLocationListener{
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null || mv_baidu == null) {
				return;
			}
			// Only location type 161 or a satellite fix counts as a usable fix. For any other type, the coordinates
			// are replaced with the last stored ones, and only real fixes are persisted.
			if (location.getLocType() != 161 && location.getLocType() != BDLocation.TypeGpsLocation) {
				//定位失败
				
				double lat  = Double.parseDouble(dk.getString("lat",  "0"));
		        double lng = Double.parseDouble(dk.getString("lng", "0"));
		        
		        // A failed fix still drives the map and a load, using the stored coordinates.
		        // InitMap has always stored a pair by this point.
		        location.setLatitude(lat);
		        location.setLongitude(lng);
		        
				ToastUtil.show(MapActivity.this, "请开启应用的定位权限以便准确定位");
			}else{
		        dk.putString("lat", String.valueOf(location.getLatitude()));
		        dk.putString("lng", String.valueOf(location.getLongitude()));
			}
			LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
			MapStatusUpdate u = null;
			myloc = location;

			// Only the first fix after a start moves the camera. The status is set first, and then
			// the same point is animated to.
			if (isFirstLoc) {
				isFirstLoc = false;
				u = MapStatusUpdateFactory.newLatLng(ll);
				// 定义地图状态
				MapStatus mMapStatus = new MapStatus.Builder().target(ll)
						.build();
				// 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
				MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
						.newMapStatus(mMapStatus);
				mBaiduMap.setMapStatus(mMapStatusUpdate);
				mBaiduMap.animateMapStatus(u);
			}
			// The client is stopped after every fix. The location button's start() is the only
			// restart.
			mLocClient.stop();

			latitude=location.getLatitude();
			longitude=location.getLongitude();
			city=location.getCity();
			address=location.getAddrStr();
			//初始化，缩放级别
			centerPoint=new LatLng(latitude, longitude);
			zoom=mBaiduMap.getMapStatus().zoom;
			isLocation=true;
			// Every fix loads data, whether or not it was the first.
			LoadData();
			
			StringBuffer sb = new StringBuffer(256);
			sb.append("返回结果\n时间 : ");
			sb.append(location.getTime()+"\n");
			sb.append("返回状态值: ");
			sb.append(location.getLocType()+"\n");
			sb.append("经度 : ");
			sb.append(location.getLatitude()+"\n");
			sb.append("纬度 : ");
			sb.append(location.getLongitude()+"\n");
			sb.append("地址 : ");
			sb.append(location.getFloor()+"\n");
			LogUtil.log("MapActivity_LocationListener",sb.toString());
		}

	}
	private RequestListener requestListener = new RequestListener() {
		
		@Override
		public void onException(BaseException ex, int method_id) {
			LogUtil.log("MapActivity_onException", ex.getMessage());
			brokermsg=ex.getMessage();
			branchmsg=ex.getMessage();
			tv_message.setText(brokermsg+"");
		    ToastUtil.show(MapActivity.this, brokermsg+"");
		}
		
		@SuppressWarnings({ "unchecked" })
		@Override
		public void onComplete(final String result, int method_id) {
			LogUtil.log("MapActivity_onComplete", result);
			//检验返回结果
			String msg = "服务器连接失败！";
			Gson gs = new Gson();
			// A TypeToken is used because Gson needs the full generic type to fill Data as a
			// MapListEntity.
			JsonResponse<MapListEntity, String> response = gs.fromJson(result,
	                new TypeToken<JsonResponse<MapListEntity, String>>() {
	                        }.getType());
			// Only StatsCode 200 counts as success. Any other code shows response.Message, or a
			// default text when that is null or empty.
			if (response.StatsCode == 200) {
				// The parsed lists replace the fields. The adapters, the overlay and the click
				// handlers all read these new lists from here on.
				mData = response.Data.BrokerList;
				nData = response.Data.BranchList;
				brokermsg=String.format(getResources().getString(R.string.near_find_broker),mData.size()) ;
				branchmsg=String.format(getResources().getString(R.string.near_find_branch),nData.size()) ;
				tv_message.setText(brokermsg);
				// Distances are measured from latitude and longitude and cut to whole metres, so
				// 152.8 becomes 152.
				LatLng pt1 = new LatLng(latitude, longitude);
				for (int i = 0; i < mData.size(); i++) {
					LatLng pt2 = new LatLng(mData.get(i).BrokerLat,mData.get(i).BrokerLng);
					double distance = DistanceUtil.getDistance(pt1, pt2);
					mData.get(i).Distance=(int)distance;
				}
				for (int i = 0; i < nData.size(); i++) {
					LatLng pt2 = new LatLng(nData.get(i).BranchLat,nData.get(i).BranchLng);
					double distance = DistanceUtil.getDistance(pt1, pt2);
					nData.get(i).Distance=(int)distance;
				}
				
				brokerAdapter.setData(mData);
				branchAdapter.setData(nData);
				brokerAdapter.notifyDataSetChanged();
				branchAdapter.notifyDataSetChanged();
				AddOverlay();
				return;
			} else {
				msg = response.Message != null && response.Message.length() > 0 ? response.Message
						: "服务器连接失败！";
			}
			ToastUtil.show(MapActivity.this, msg);
		}
		
		@Override
		public void onCancel() {
			LogUtil.log("MapActivity_onCancel", "onCancel");
		}
		@Override
		public void onCache(String result, int method_id) {
			
		}
	};
	 @Override
	    public void onDestroy() {
	        // The location client is stopped and the MapView destroyed. Setting mv_baidu to null
	        // makes any late fix return at the null check in onReceiveLocation. Cancelling request
	        // 43 keeps a late reply from reaching the destroyed views.
	        mLocClient.stop();
	        mBaiduMap.setMyLocationEnabled(false);
	        mv_baidu.onDestroy();
	        mv_baidu = null;
	        ApiClient.cancel(43);
	        super.onDestroy();
	    }

	    @Override
	    public void onResume() {
	        super.onResume();
	        // The MapView needs the activity's resume and pause calls passed on to it.
	        mv_baidu.onResume();
	        LogUtil.log("MapActivity_onResume", "onResume");
	    }

	    @Override
	    public void onPause() {
	        super.onPause();
	        mv_baidu.onPause();
	        LogUtil.log("MapActivity_onPause", "onPause");
	    }
	    @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	        // Request code 1 is the value passed to startSearch in the click handler. getDouble
	        // gives 0.0 for a missing key. The map moves to the chosen point and loads at once,
	        // without waiting for a status change.
	        if(requestCode==1&&resultCode==RESULT_OK){
	        	if(data.getExtras()!=null)
	    		{
	    			latitude = data.getExtras().getDouble("lat");
					longitude = data.getExtras().getDouble("lng");
					LogUtil.log("latitude", latitude+"");
    				LogUtil.log("longitude", longitude+"");
    				LatLng ll = new LatLng(latitude, longitude);
    				MapStatusUpdate u= MapStatusUpdateFactory.newLatLng(ll);
					// 定义地图状态
					MapStatus mMapStatus = new MapStatus.Builder().target(ll).build();
					// 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
					MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
					mBaiduMap.setMapStatus(mMapStatusUpdate);
					mBaiduMap.animateMapStatus(u);
    				LoadData();
	    		}
	        	
	        }
	    }
}
