/*
 * Shows one of the user's demands and a paged, pull-to-refresh list of the brokers who responded
 * to it. Startup reads type and demandId from the intent and requests the demand through API 603
 * or 1604. Only after that reply succeeds does it request the first broker page through API 608
 * and fill the header text. One RequestListener handles every reply by API id, so PageIndex,
 * isRefresh and responseBrokerEntities are shared between the refresh/load-more callbacks and the
 * reply handling.
 */
package com.dortavel.dongdong;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.dortavel.base.BaseActivity;
import com.dortavel.net.ApiRequest;
import com.dortavel.entity.DemandEntity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.JsonResponseBroker;
import com.dortavel.entity.ResponseBrokerEntity;
import com.dortavel.util.LogUtil;
import com.dortavel.util.ToastUtil;
import com.dortavel.module.BrokerListAdapter;
import com.dortavel.widget.PullToRefreshListView;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 响应的经纪人页面
 */

public class ResponseBrokerActivityV2 extends BaseActivity implements View.OnClickListener {
	protected static final String TAG = "ResponseBrokerActivityV2";
	ResponseBrokerActivityV2 mContext = this;
	
	/**
	 * Zero-based page number sent to API 608; refresh resets it to 0 and load-more increments it
	 * before the request, so a failed load-more has to undo the increment.
	 */
	int PageIndex;

	BrokerListAdapter adapter;
	PullToRefreshListView lv_response_broker;
	View llyt_empty;
	private TextView tv_demand_message;
	
	DemandEntity demandEntity;
	
	/**
	 * Read from the "type" extra, default 0; it picks the demand API, the price unit in
	 * getPriceInfo and the DemandType sent with each broker request.
	 */
	private int type;
	private int demandId;
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			// the list header takes position 0
			if (position>= 1 && (position-1) < responseBrokerEntities.size()) {
				ResponseBrokerEntity entity = responseBrokerEntities.get(position - 1);
				// Brokers with IsCatch set open the contact view with their phone, name and photo;
				// the rest open the broker page by id.
				if (entity.IsCatch) {
					ToastUtil.openBrokerContact(mContext, entity.BrokerPhone, entity.BrokerName,
							entity.BrokerPhoto, 2, entity.BrokerId,false,true,"");
				} else {
					ToastUtil.openBrokerPage(mContext, entity.BrokerId, 2, false);
				}
			}
		}
	};

	private PullToRefreshListView.RefreshLoadListener mListViewListener = new PullToRefreshListView.RefreshLoadListener(){
		@Override
		public void onRefresh() {
			// isRefresh tells onComplete whether to replace or append the list, and tells
			// onException whether to roll back PageIndex.
			isRefresh = true;
			PageIndex = 0;
			getBrokerList();
			
		}
		@Override
		public void onLoadMore() {
			isRefresh = false;
			PageIndex++;
			getBrokerList();
			
		}
		
	};
	boolean isRefresh = true;
	
	ArrayList<ResponseBrokerEntity> responseBrokerEntities = new ArrayList<ResponseBrokerEntity>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_response_broker);
		initUi();
		initData();
	}

	private void initUi() {
		findViewById(R.id.imgbtn_back).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText("响应的经纪人");
		tv_demand_message = (TextView) findViewById(R.id.tv_demand_message);

		lv_response_broker = (PullToRefreshListView) findViewById(R.id.lv_response_broker);
		llyt_empty = findViewById(R.id.llyt_empty);
		// The adapter starts with this list object, but a refresh replaces the field, so each
		// reply passes the current list to adapter.updateData.
		adapter = new BrokerListAdapter(mContext, responseBrokerEntities);
		lv_response_broker.setAdapter(adapter);
		lv_response_broker.setmListViewListener(mListViewListener);
		lv_response_broker.setOnItemClickListener(onItemClickListener);
	}

	private void initData() {
		Intent intent = getIntent();
		type = intent.getIntExtra("type", 0);
		demandId = intent.getIntExtra("demandId", 0);
		getData();
	}

	private void getData() {
		getDemandInfo();
	}

	// 获取 需求的信息
	private void getDemandInfo() {

		// Type 0 uses API 603 and type 1 uses API 1604; any other type keeps -1, which no case in
		// onComplete matches.
		int apiId = -1;
		switch (type) {
		case 0:
			apiId = 603;
			break;
		case 1:
			apiId = 1604;
			break;
		}

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("DemandId", demandId);
		ApiRequest.request(mContext, apiId, params, listener, false);
	}

	// 获取经纪人列表
	final void getBrokerList() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("PageIndex", PageIndex);
		params.put("PageSize", PAGESIZE);
		params.put("DemandID", demandId);
		// Addition binds tighter than the shift, so this is 1 << (type + 1): type 0 sends 2 and
		// type 1 sends 4.
		params.put("DemandType", 1 << type + 1);
		ApiRequest.request(mContext, 608, params,
				listener, false);

	}
	
	// 更新数据
	final void updateView() {
		// Called only after demandEntity is set from a successful 603/1604 reply; area, price
		// range and Huxing are joined with slashes.
		tv_demand_message.setText("我的需求  " + demandEntity.AreaName + "/"
				+ getPriceInfo(demandEntity.PriceFrom, demandEntity.PriceTo,type) + "/"
				+ demandEntity.Huxing);
	}

	// priceUnitType: 0 = 万, otherwise 元
	private String getPriceInfo(int priceFrom, int priceTo, int priceUnitType) {
		String priceInfo;
		// With unit type 0, 100 and 200 give "100-200万"; with unit type 1, 0 and 300 give
		// "300元以下"; both zero give "价格不限".
		if (priceFrom != 0 && priceTo != 0) {
			priceInfo = priceFrom + "-" + priceTo
					+ (priceUnitType == 0 ? "万" : "元")+"";
		} else if (priceFrom == 0 && priceTo != 0) {
			priceInfo = priceTo + (priceUnitType == 0 ? "万" : "元") + "以下";
		} else if (priceFrom != 0 && priceTo == 0) {
			priceInfo = priceFrom + (priceUnitType == 0 ? "万" : "元") + "以上";
		} else {
			priceInfo = "价格不限";
		}
		return priceInfo;
	}


	private final int PAGESIZE = 20;

	private RequestListener listener = new RequestListener() {

		@Override
		public void onException(BaseException e, int apiId) {
			// The network toast appears for failures of every API, but only the broker-list
			// request has page state to roll back and indicators to stop.
			ToastUtil.showToast((Context) mContext, getResources().getString(R.string.check_your_network_connection));
			switch (apiId) {
			case 608:
				if (!isRefresh) {
					// Undoes the onLoadMore increment so the next load-more asks for the same page
					// again; a failed refresh leaves PageIndex at 0.
					PageIndex--;
				}
				stopLoad();
				break;
			}
			
		}

		@Override
		public void onComplete(String json, int apiId) {
			
			LogUtil.debug(TAG, "json:" + json);
			Gson gson = new Gson();
			switch (apiId) {
			case 603:
			case 1604:
				JsonResponse<DemandEntity, String> jDemandEntity = gson.fromJson(json,
						new TypeToken<JsonResponse<DemandEntity, String>>() {
						}.getType());
				
				if (jDemandEntity.StatsCode == 200 && jDemandEntity.Data != null) {
					demandEntity = jDemandEntity.Data;
					// On first load PageIndex is 0 and isRefresh is true, so this fills the list
					// from scratch; the request is asynchronous, so updateView sets the header
					// before the brokers arrive.
					getBrokerList();// 获取经纪人列表
					
					updateView();
					
				}
				
				break;

			case 608:
				
				
				JsonResponse<JsonResponseBroker, String> jResponseBrokers = gson.fromJson(json,
						new TypeToken<JsonResponse<JsonResponseBroker, String>>() {
						}.getType());
				if (jResponseBrokers.StatsCode == 200
						&& jResponseBrokers.Data != null) {
					if (jResponseBrokers.Data.List != null) {
						
						if (isRefresh) {
							// A refresh replaces the field with the reply's list, and later
							// load-more replies append to that list.
							responseBrokerEntities = jResponseBrokers.Data.List;
						}else{
							
							responseBrokerEntities.addAll(jResponseBrokers.Data.List);
						}
						
						adapter.updateData(responseBrokerEntities);
						// The empty placeholder is attached only once a page has arrived, so it
						// does not show while the first request is pending.
						lv_response_broker.setEmptyView(llyt_empty);
						// Load-more stays enabled only for a full page: 20 items keep it on, while
						// 13 turn it off.
						lv_response_broker.setPullLoadEnable(jResponseBrokers.Data.List.size() >= PAGESIZE);
						
					}
				}
				// Runs whatever the status code, so the indicators stop even when the reply
				// carries no list.
				stopLoad();
				break;
			}

		}

		
		@Override
		public void onCancel() {
			
		}

		@Override
		public void onCache(String json, int apiId) {
		
			
		}
	};

	// 停止加载
	final void stopLoad() {
		// Both indicators are stopped because one reply may end either a refresh or a load-more.
		lv_response_broker.stopRefresh();
		lv_response_broker.stopLoadMore();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_back:
			mContext.finish();
			break;
		}

	}
}
