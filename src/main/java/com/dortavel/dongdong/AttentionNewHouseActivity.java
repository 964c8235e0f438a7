/*
 * Shows a paged, pull-to-refresh list of followed new-house entries, fetched with request 901 at
 * twenty items per page. The refresh and load-more listeners set isRefresh and PageIndex, then
 * call getData. The reply listener either replaces or extends newHouses, hands the list to the
 * adapter and stops both loading indicators. Tapping a row passes that entry's ProjectId to
 * openNewHouseDetail, and the action label calls openMoreNewHouses.
 */
package com.dortavel.dongdong;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.base.BaseActivity;
import com.dortavel.net.ApiRequest;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.NewHouseListEntity;
import com.dortavel.util.LogUtil;
import com.dortavel.util.ToastUtil;
import com.dortavel.module.NewHouseListAdapter;
import com.dortavel.widget.PullToRefreshListView;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 关注的新房列表
 */
public class AttentionNewHouseActivity extends BaseActivity implements OnClickListener {

	protected static final String TAG = "AttentionNewHouseActivity";
	AttentionNewHouseActivity mContext = this;
	int PageIndex;
	private static final int PAGESIZE = 20;
	PullToRefreshListView plv_newhouse;
	boolean isRefresh = true;
	View llyt_empty;
	
	private OnItemClickListener onItemClickListener = new OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			// Row position p maps to newHouses index p-1 (position 1 is index 0), so position 0
			// has no entry and is ignored.
			if(position < 1 || newHouses.size()==0){ return; }//防止数组越界
			NewHouseListEntity entity = newHouses.get(position-1);//数组下标修正
			ToastUtil.openNewHouseDetail(mContext,entity.ProjectId);
		}
	};
	
	private PullToRefreshListView.RefreshLoadListener mListViewListener = new PullToRefreshListView.RefreshLoadListener() {
		
		@Override
		public void onRefresh() {
			// Refresh restarts from page 0 and marks the reply to replace the whole list rather
			// than append to it.
			isRefresh = true;
			PageIndex = 0;
			getData();
		}
		
		@Override
		public void onLoadMore() {
			isRefresh = false;
			// The page advances before the request goes out. If PageIndex is 2, the request asks
			// for page 3; should it fail, onException returns it to 2, so the next load-more asks
			// for page 3 again.
			PageIndex++;
			getData();
		}
	};
	ArrayList<NewHouseListEntity> newHouses = new ArrayList<NewHouseListEntity>();
	
	private RequestListener listener = new RequestListener() {
		
		@Override
		public void onException(BaseException ex, int actionId) {
			ToastUtil.showToast(mContext, getResources().getString(R.string.check_your_network_connection));
			// Only load-more advanced the page, so only it is undone; a failed refresh stays at
			// page 0.
			if(!isRefresh)
				PageIndex--;
			stopLoad();
		}
		@Override
		public void onComplete(String content, int actionId) {
			
			LogUtil.d(TAG, "json:" + content);
			JsonResponse<ArrayList<NewHouseListEntity>, String> jr = new Gson().fromJson(content,new TypeToken<JsonResponse<ArrayList<NewHouseListEntity>, String>>() {}.getType());
			// A non-200 code or a null Data leaves the list untouched, but the indicators are
			// still stopped below.
			if(jr.StatsCode == 200 && jr.Data != null){
				
				if(isRefresh)
					newHouses = jr.Data;
				else
					newHouses.addAll(jr.Data);
				
				// Refresh replaces the list object the adapter was built with, so the current list
				// is handed over each time.
				newHouseListAdapter.setData(newHouses);
				plv_newhouse.setEmptyView(llyt_empty);
				// A full page of twenty keeps load-more on; a reply of, say, 12 items turns it off
				// until a later full page.
				plv_newhouse.setPullLoadEnable(jr.Data.size()>=PAGESIZE);
			}
			stopLoad();
		}
		@Override
		public void onCancel() {}
		@Override
		public void onCache(String content, int actionId) {}
		};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attention_newhouse);
		initUI();
		getData();
	}

	private void initUI() {

		((TextView)findViewById(R.id.tv_title)).setText("关注的新房");
		((ImageButton)findViewById(R.id.imgbtn_back)).setOnClickListener(this);
		
		TextView tv_action = (TextView)findViewById(R.id.tv_action);
		tv_action.setText("更多");
		tv_action.setVisibility(View.VISIBLE);
		tv_action.setOnClickListener(this);
		
		plv_newhouse = (PullToRefreshListView) findViewById(R.id.plv_newhouse);
		llyt_empty = findViewById(R.id.llyt_empty);
		plv_newhouse.setmListViewListener(mListViewListener);
		
		newHouseListAdapter = new NewHouseListAdapter(mContext, newHouses);
		plv_newhouse.setAdapter(newHouseListAdapter);
		
		plv_newhouse.setOnItemClickListener(onItemClickListener);
	}
	
	NewHouseListAdapter newHouseListAdapter;

	/**
	 * The reply arrives in listener, which reads isRefresh to choose between replacing and
	 * appending.
	 */
	final void getData() {

		//加载新房
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("PageIndex", PageIndex);
		parameters.put("PageSize", PAGESIZE);
		ApiRequest.request(mContext, 901, parameters, listener, false);
	
	}
	
	final void stopLoad() {
		
		plv_newhouse.stopRefresh();
		plv_newhouse.stopLoadMore();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_back:
			mContext.finish();
			break;
		case R.id.tv_action:
			ToastUtil.openMoreNewHouses(mContext);
			break;
		}
	}

}
