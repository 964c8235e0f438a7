/*
 * Shows one saved demand as two swipeable pages, matched listings first and matched brokers
 * second, under a header that summarizes the demand. onCreate registers a broadcast receiver and
 * then calls initIntent, initUI and initData in that order. initIntent parses demandJson into
 * demandEntity and builds the demandInfo summary, initUI passes that summary to both fragments and
 * looks up the header views, and initData writes into those views. A chat broadcast refreshes the
 * broker page and requests the demand again, and a successful reply replaces demandEntity and
 * rewrites the header. The sort popup reorders only the listings page.
 */
package com.dortavel.dongdong;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.base.BaseFragmentActivity;
import com.dortavel.net.ApiRequest;
import com.dortavel.entity.DemandEntity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.util.LogUtil;
import com.dortavel.fragment.MyDemandBrokerFragmentV2;
import com.dortavel.fragment.MyDemandHouseFragmentV2;
import com.dortavel.module.FragmentAdapter;
import com.dortavel.widget.SortPopupWindow;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的需求
 */
public class MyDemandActivityV2 extends BaseFragmentActivity implements View.OnClickListener {
	private final static String TAG = "MyDemandActivityV2";
	private MyDemandActivityV2 mContext = this;

	/** 需求ID */
	private int demandId = 0;
	/** 需求类型 */
	private int type = 0;
	/** 需求的基本信息*/	
	DemandEntity demandEntity;
	/** gson*/
	Gson gson;
	/** 房源列表Json*/
	private String houseJson;
	/** 经纪人列表Json*/
	private String brokerJson;
	/** 需求信息 */
	private String demandInfo;
	/** 需求信息Json*/
	private String demandJson;
	/** 最后访问时间 */
	private long lastReadDate;
	/** 标志 */
	private String flag;
	/** 排序弹出层*/
	private SortPopupWindow demandSortPop;
	MyDemandHouseFragmentV2 mydemandHouseFragmentV2;
	private MyDemandBrokerFragmentV2 myDemandBrokerFragmentV2;
	/** 房源选中小图标 */
	private View imgv_house_indicator;
	/** 经纪人选中小图标 */
	private View imgv_broker_indicator;
	/** 没有找到房子提示文字 */
	private TextView tv_no_house_tip;
	/** 需求信息文字 */
	private TextView tv_demand_message;
	/** 排序按钮 */
	private TextView tv_action;
	/** 房源数量 */
	private TextView tv_house_num;
	/** 经纪人数量 */
	private TextView tv_broker_num;
	/** Viewpager */
	private ViewPager vp_my_demand;
	/** 对应Viewpager的页面设置监听器 */
	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Keeps the indicators and the sort button in step when the user swipes, not only when
			// a tab is tapped.
			updateSwitch(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int position) {
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_demand);

		// Unregistered in onDestroy; its callbacks use the broker fragment that initUI creates
		// further down in onCreate.
		updateReceiver = new ChatReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_chatmain");
		filter.addAction("action_favorite");
		registerReceiver(updateReceiver, filter);

		// Order matters: initIntent sets demandEntity and demandInfo, initUI hands demandInfo to
		// the fragments and finds the views, and initData writes to those views.
		this.initIntent();
		this.initUI();
		this.initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// 断开广播
		unregisterReceiver(updateReceiver);

		// Dismissed and cleared so the popup is not left showing for an activity that is being
		// destroyed.
		if (demandSortPop != null) {
			demandSortPop.dismissPopup();
			demandSortPop = null;
		}
	}

	private void getBaseData() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("DemandId", demandId);
		// The request code depends on the demand type: type 0 uses 603 and any other type uses
		// 1604. The reply arrives in listener.onComplete.
		ApiRequest.request(mContext, type == 0 ? 603 : 1604, map, this.listener, false);

	}

	/** 解析意图对象 */
	private void initIntent() {
		Intent tempIntent = getIntent();
		// A missing extra defaults to 0, so both demandId and type fall back to 0.
		demandId = tempIntent.getIntExtra("DemandId", 0);
		type = tempIntent.getIntExtra("type", 0);
		demandJson = tempIntent.getStringExtra("demandJson");
		houseJson = tempIntent.getStringExtra("houseJson");
		brokerJson = tempIntent.getStringExtra("brokerJson");

		// LastReadDate arrives as a string. If it is absent or not numeric, the parse throws, the
		// trace is printed, and lastReadDate stays 0.
		try {
			lastReadDate = Long.parseLong(tempIntent.getStringExtra("LastReadDate"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		flag = tempIntent.getStringExtra("Flag");

		// 初始化
		gson = new Gson();
		LogUtil.e(MyDemandActivityV2.TAG, "demandJson:" + demandJson);
		// This local Type shadows the int field type inside this method only; the field keeps the
		// value read from the Intent.
		Type type = new TypeToken<JsonResponse<DemandEntity, String>>() {
		}.getType();
		JsonResponse<DemandEntity, String> json_demand = gson.fromJson(demandJson, type);
		demandEntity = json_demand.Data;

		updateDemanInfo();
	}

	/** 更新需求信息文字 */
	final void updateDemanInfo() {
		// Builds "area/price/layout", using 万 for type 0 and 元 otherwise; a zero bound means
		// open-ended. For example, AreaName A, PriceFrom 100, PriceTo 200, Huxing H and type 0
		// give "A/100-200万/H". With 100 and 0 the result is "A/100万以上/H", with 0 and 200 it is
		// "A/200万以下/H", and with both 0 it is "A/价格不限/H".
		if (demandEntity.PriceFrom != 0 && demandEntity.PriceTo != 0) {
			demandInfo = (demandEntity.AreaName + "/")
					+ demandEntity.PriceFrom + "-"
					+ demandEntity.PriceTo
					+ (type == 0 ? "万" : "元")
					+ "/"
					+ demandEntity.Huxing;
		} else if (demandEntity.PriceFrom != 0 && demandEntity.PriceTo == 0) {
			demandInfo = (demandEntity.AreaName + "/")
					+ demandEntity.PriceFrom
					+ (type == 0 ? "万" : "元") + "以上" + "/"
					+ demandEntity.Huxing;
		} else if (demandEntity.PriceFrom == 0 && demandEntity.PriceTo != 0) {
			demandInfo = (demandEntity.AreaName + "/") + demandEntity.PriceTo
					+ (type == 0 ? "万" : "元") + "以下" + "/"
					+ demandEntity.Huxing;
		} else {
			demandInfo = (demandEntity.AreaName + "/") + "价格不限" + "/"
					+ demandEntity.Huxing;
		}
	}

	/** 初始化数据 */
	final void initData() {
		// When MatchOther is 1, the tip quotes demandInfo as having no results and the header
		// names XZQ. Otherwise the tip is hidden and the header shows the demand summary.
		if (demandEntity.MatchOther == 1) {
			tv_no_house_tip.setText("没有找到\"" + demandInfo + "\"的结果");
			tv_no_house_tip.setVisibility(View.VISIBLE);
			tv_demand_message.setText("为您匹配" + demandEntity.XZQ + "其他相似房源");
		} else {
			tv_no_house_tip.setVisibility(View.GONE);
			tv_demand_message.setText("我的需求  " + demandInfo);
		}

		// Appending "" makes these text; passing a bare int to setText would be read as a string
		// resource id.
		tv_house_num.setText(demandEntity.HouseCount+"");
		tv_broker_num.setText(demandEntity.BrokerCount+"");
	}

	/** 初始化布局 */
	private void initUI() {
		findViewById(R.id.imgbtn_back).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText("我的需求");
		tv_action = (TextView) findViewById(R.id.tv_action);
		tv_action.setText("排序");
		tv_action.setOnClickListener(this);

		findViewById(R.id.rlyt_house).setOnClickListener(this);
		findViewById(R.id.rlyt_broker).setOnClickListener(this);

		tv_house_num = (TextView) findViewById(R.id.tv_house_num);
		tv_broker_num = (TextView) findViewById(R.id.tv_broker_num);

		imgv_house_indicator = findViewById(R.id.imgv_house_indicator);
		imgv_broker_indicator = findViewById(R.id.imgv_broker_indicator);

		vp_my_demand = (ViewPager) findViewById(R.id.vp_my_demand);

		ArrayList<Fragment> fragmentsList = new ArrayList<Fragment>();
		// demandInfo must already be built by initIntent at this point. The house fragment is kept
		// in a field because the sort listener calls startRefresh on it.
		mydemandHouseFragmentV2 = MyDemandHouseFragmentV2.newInstance(type, demandId, demandInfo, houseJson, 0);
		myDemandBrokerFragmentV2 = MyDemandBrokerFragmentV2.newInstance(type, demandId, demandInfo, brokerJson);
		fragmentsList.add(mydemandHouseFragmentV2);
		fragmentsList.add(myDemandBrokerFragmentV2);
		FragmentAdapter mAdapter = new FragmentAdapter(getSupportFragmentManager(), fragmentsList);
		vp_my_demand.setAdapter(mAdapter);
		// The listener fires only on later page changes, so the starting page is applied by the
		// explicit updateSwitch call below.
		vp_my_demand.setOnPageChangeListener(onPageChangeListener);

		// Looked up here so that initData, which runs after initUI, can write to them.
		tv_demand_message = (TextView) findViewById(R.id.tv_demand_message);
		tv_no_house_tip = (TextView) findViewById(R.id.tv_no_house_tip);

		this.initPopuWindow();

		// 保证状态的统一
		updateSwitch(vp_my_demand.getCurrentItem());
	}

	/** 房源－经纪人切换之后，执行相应的动作*/
	final void updateSwitch(int index) {
		// Sorting applies only to listings, so the sort button is hidden on the broker page.
		// Indices other than 0 and 1 change nothing.
		switch (index) {
		case 0:
			imgv_house_indicator.setVisibility(View.VISIBLE);
			imgv_broker_indicator.setVisibility(View.GONE);
			tv_action.setVisibility(View.VISIBLE);
			break;

		case 1:
			imgv_house_indicator.setVisibility(View.GONE);
			imgv_broker_indicator.setVisibility(View.VISIBLE);
			tv_action.setVisibility(View.GONE);
			break;
		}
	}

	/** 初始化排序弹出层*/
	private void initPopuWindow() {
		demandSortPop = new SortPopupWindow(mContext);
		demandSortPop.setListener(new SortPopupWindow.OnSortSelectListener() {

			@Override
			public void ButtonListening(int type) {
				// This type is the sort choice from the popup, which shadows the field, and it
				// goes straight to the listings fragment.
				mydemandHouseFragmentV2.startRefresh(type);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_back:
			mContext.finish();
			break;
		case R.id.rlyt_house:
			vp_my_demand.setCurrentItem(0);
			break;
		case R.id.rlyt_broker:
			vp_my_demand.setCurrentItem(1);
			break;
		case R.id.tv_action:  // 排序弹出
			 demandSortPop.showPopup(v, 0);
			break;
		}
	}

	/** request的监听器 */
	private RequestListener listener = new RequestListener() {
		@Override
		public void onComplete(String json, int requestCode) {
			LogUtil.e(TAG, "需求基本信息json:" + json);
			
			Type type = new TypeToken<JsonResponse<DemandEntity, String>>() {
			}.getType();
			JsonResponse<DemandEntity, String> json_demand = gson.fromJson(json, type);
			
			// Only a 200 status with non-null Data replaces the entity; any other reply leaves the
			// current header. demandInfo is rebuilt before initData because initData reads it,
			// while the fragments keep the summary they were created with.
			if (json_demand.StatsCode == 200&&json_demand.Data!=null) {
				demandEntity=json_demand.Data;				
				updateDemanInfo();
				initData();
			} 
			 
		}

		// Failures, cancellation and cached replies are ignored, so the header keeps its current
		// values.
		@Override
		public void onException(BaseException exception, int requestCode) {

		}

		@Override
		public void onCancel() {

		}

		@Override
		public void onCache(String json, int requestCode) {

		}
	};

	class ChatReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A chat update refreshes the broker page and re-requests the demand, whereas a
			// favorite change only refreshes the broker page.
			if (intent.getAction().equals("action_chatmain")) {
				myDemandBrokerFragmentV2.refresh();
				getBaseData();
			} else if (intent.getAction().equals("action_favorite")) {
				myDemandBrokerFragmentV2.refresh();
			}
		}
	}

	/**
	 * Assigned in onCreate just before registration, and used in onDestroy to unregister.
	 */
	private ChatReceiver updateReceiver;
}
