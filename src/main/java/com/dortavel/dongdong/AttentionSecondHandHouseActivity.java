/*
 * Shows a paged, pull-to-refresh list of followed second-hand-house topics fetched with request
 * 1201, and lets an item's favorite state be toggled with requests 1002 and 1003. One
 * RequestListener handles all three request ids by switching on actionId. Toggles go through
 * refresh, which stores the tapped index in position for the reply to use. A broadcast receiver,
 * registered in onCreate and removed in onDestroy, only raises bChageFavorite, and onResume turns
 * that flag into a full reload from page 0.
 */
package com.dortavel.dongdong;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.dortavel.entity.JsonToken;
import com.dortavel.entity.SecondHandHouseEntity;
import com.dortavel.util.LogUtil;
import com.dortavel.util.NetworkUtil;
import com.dortavel.util.ToastUtil;
import com.dortavel.module.SecondHandHouseAdapter;
import com.dortavel.widget.PullToRefreshListView;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;

import java.util.ArrayList;
import java.util.HashMap;

public class AttentionSecondHandHouseActivity extends BaseActivity implements
		OnClickListener {

	private static final String TAG = "AttentionSecondHandHouseActivity(关注二手房动态页面)";

	AttentionSecondHandHouseActivity mContext = this;
	PullToRefreshListView plv_secondhandhouse;
	View llyt_empty;
	boolean isRefresh = true;
	private static final int PAGESIZE = 20;
	int PageIndex;
	/**
	 * Index of the item whose favorite state was last toggled; it is set in refresh and read when
	 * the 1002 or 1003 reply arrives, so it always names the row of the most recent toggle.
	 */
	int position;
	private TopicRefreshReceiver refreshReceiver;
	SecondHandHouseAdapter secondHandHouseAdapter;

	// 标识是否有点赞与评论
	private boolean bChageFavorite = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attention_secondhandhouse);

		// 注册话题评论与点赞的监听广播
		refreshReceiver = new TopicRefreshReceiver();
		// Both actions lead to the same deferred reload; the registration is paired with the
		// unregisterReceiver call in onDestroy.
		IntentFilter filter = new IntentFilter("action_refrush_topic");
		filter.addAction("action_refrush_sechouse_topic");
		registerReceiver(refreshReceiver, filter);

		initUI();
		getData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(refreshReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The reload waits until the screen is visible again instead of running inside the
		// receiver. Clearing first means the reply fills an empty list whether isRefresh holds
		// true or false.
		if (bChageFavorite) {
			bChageFavorite = false;
			PageIndex = 0;
			secondHandHouseEntities.clear();
			secondHandHouseAdapter.notifyDataSetChanged();
			this.getData();
		}
	}

	private void initUI() {

		((TextView) findViewById(R.id.tv_title)).setText("关注的二手房");
		((ImageButton) findViewById(R.id.imgbtn_back))
				.setOnClickListener(this);

		TextView tv_action = (TextView) findViewById(R.id.tv_action);
		tv_action.setText("更多");
		tv_action.setVisibility(View.VISIBLE);
		tv_action.setOnClickListener(this);

		plv_secondhandhouse = (PullToRefreshListView) findViewById(R.id.plv_secondhandhouse);
		llyt_empty = findViewById(R.id.llyt_empty);
		plv_secondhandhouse.setmListViewListener(mListViewListener);

		secondHandHouseAdapter = new SecondHandHouseAdapter(mContext,
				secondHandHouseEntities);
		plv_secondhandhouse.setAdapter(secondHandHouseAdapter);
		plv_secondhandhouse.setOnItemClickListener(onItemClickListener);
	}

	private OnItemClickListener onItemClickListener = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Row position p maps to list index p-1; position 0 has no entry.
			if (position < 1) {
				return;
			}
			SecondHandHouseEntity topic = secondHandHouseEntities
					.get(position - 1);
			ToastUtil.openSecondHandHouseDetail(mContext, topic.WYMC,
					topic.TopicId);
		}
	};

	final void getData() {

		HashMap<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("PageIndex", PageIndex);
		parameters.put("PageSize", PAGESIZE);
		// The reply returns to listener with actionId 1201, where isRefresh decides between
		// replacing and appending.
		ApiRequest.request(this, 1201, parameters,
				this.listener, false);
	}

	final void stopLoad() {

		plv_secondhandhouse.stopRefresh();
		plv_secondhandhouse.stopLoadMore();
	}

	private PullToRefreshListView.RefreshLoadListener mListViewListener = new PullToRefreshListView.RefreshLoadListener() {

		@Override
		public void onRefresh() {
			isRefresh = true;
			PageIndex = 0;
			getData();
		}

		@Override
		public void onLoadMore() {
			isRefresh = false;
			PageIndex++;
			getData();
		}
	};

	ArrayList<SecondHandHouseEntity> secondHandHouseEntities = new ArrayList<SecondHandHouseEntity>();

	private RequestListener listener = new RequestListener() {
		@Override
		public void onException(BaseException ex, int actionId) {

			LogUtil.e(TAG + "_onException", ex.getMessage());

			// Only the failed request is cleaned up: the loading dialog for the favorite requests,
			// the list indicators for the page request. The network error is shown in every case.
			switch (actionId) {
			case 1002:
				cancleLoadingDialog();
				break;
			case 1003:
				cancleLoadingDialog();
				break;
			case 1201:
				stopLoad();
				break;
			}

			NetworkUtil.showNetworkError(mContext);
		}

		@Override
		public void onComplete(String content, int actionId) {

			LogUtil.e(TAG + "_onComplete", content);

			switch (actionId) {
			case 1002:// 收藏
				cancleLoadingDialog();
				JsonToken jt = new Gson().fromJson(content,
						new TypeToken<JsonToken>() {
						}.getType());
				if (jt.StatsCode == 200) {
					if (secondHandHouseEntities != null) {
						// Marks the stored row as favorited and bumps its count locally instead of
						// reloading the page.
						secondHandHouseEntities.get(position).IsFavorite = true;
						secondHandHouseEntities.get(position).FavoriteCount++;
						secondHandHouseAdapter.notifyDataSetChanged();
					}
					ToastUtil.showToast(mContext, "收藏成功");
				} else {
					ToastUtil.showToast(mContext, jt.Message);
				}
				break;
			case 1003:// 取消收藏
				cancleLoadingDialog();
				JsonToken jt2 = new Gson().fromJson(content,
						new TypeToken<JsonToken>() {
						}.getType());
				if (jt2.StatsCode == 200) {
					if (secondHandHouseEntities != null) {
						// Cancelling drops the row from this list, so every later row shifts down
						// by one index.
						secondHandHouseEntities.remove(position);
						secondHandHouseAdapter.notifyDataSetChanged();
					}
					ToastUtil.showToast(mContext, "已取消关注");
				} else {
					ToastUtil.showToast(mContext, jt2.Message);
				}
				break;
			case 1201:
				JsonResponse<ArrayList<SecondHandHouseEntity>, String> jr = new Gson()
						.fromJson(content,
								new TypeToken<JsonResponse<ArrayList<SecondHandHouseEntity>, String>>() {
								}.getType());
				// A non-200 code or a null Data leaves the list as it was; the indicators are
				// still stopped below.
				if (jr.StatsCode == 200 && jr.Data != null) {
					if (isRefresh)
						secondHandHouseEntities = jr.Data;
					else
						secondHandHouseEntities.addAll(jr.Data);

					// Refresh swaps in a new list object, so the adapter is given the current one
					// each time.
					secondHandHouseAdapter.setData(secondHandHouseEntities);
					plv_secondhandhouse.setEmptyView(llyt_empty);

					// A full page of twenty keeps load-more on; a shorter reply turns it off.
					plv_secondhandhouse.setPullLoadEnable(jr.Data.size() >= PAGESIZE);
				}
				stopLoad();
				break;
			}

		}

		@Override
		public void onCancel() {

			LogUtil.e(TAG + "_onCancel", "onCancel");

			cancleLoadingDialog();
			// Cancel closes any open dialog and turns pull-to-refresh back on.
			plv_secondhandhouse.setPullRefreshEnable(true);
		}

		public void onCache(String content, int actionId) {
		}
	};

	@Override
	public void refresh(Object... params) {
		// params[0] selects the action as a number. For 997, params[1] is the adapter position of
		// the tapped item, and that entry's IsFavorite picks the request: false sends 1002, true
		// sends 1003.
		switch (Integer.parseInt(params[0].toString())) {
		case 997:
			position = Integer.parseInt(params[1].toString());
			SecondHandHouseEntity entity = (SecondHandHouseEntity) secondHandHouseAdapter.getItem(position);
			if (!entity.IsFavorite) {
				CollectionTopic(entity.TopicId); // 收藏
			} else {
				CancelTopic(entity.TopicId);
			}
			break;
		}
	}

	/**
	 * 取消
	 */
	private void CancelTopic(int TopicId) {
		// The dialog stays up until the 1003 reply, a failure or a cancel closes it.
		createLoadingDialog(this, "加载中...");
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("TopicId", TopicId);
		ApiRequest.request(this, 1003, parameters,
				listener, false);
	}

	/**
	 * 收藏
	 */
	private void CollectionTopic(int TopicId) {
		createLoadingDialog(this, "加载中...");
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("TopicId", TopicId);
		ApiRequest.request(this, 1002, parameters, listener,
				false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_back:
			mContext.finish();
			break;
		case R.id.tv_action:
			ToastUtil.openMoreSecondHandHouses(mContext);
			break;
		}
	}

	/**
	 * 更新收藏与点赞动态
	 */
	class TopicRefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// Both actions only set the flag; the reload itself happens in onResume.
			if (action.equals("action_refrush_topic")) { // 更新收藏
				bChageFavorite = true;
			}
			else if(action.equals("action_refrush_sechouse_topic")){//点赞
				bChageFavorite = true;
			}
		}

	}
}
