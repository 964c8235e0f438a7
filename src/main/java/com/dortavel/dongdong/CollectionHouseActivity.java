/*
 * Shows the user's favorite houses in a paged pull-to-refresh list and lets an entry be removed.
 * initUI binds the views and calls initData, which attaches the adapter and fetches page 0.
 * getData sends request 21 with the current PageIndex; its callback either replaces or appends to
 * mData, pushes the list to the adapter and posts message 1 so the handler can decide whether
 * load-more stays enabled. refresh with mode 999 calls HouseSourceOperate, which on success
 * reloads from page 0 and lowers the shared AppContext.favoriteHouseCount before posting message 2
 * to redraw the count.
 */
package com.dortavel.dongdong;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.base.BaseActivity;
import com.dortavel.api.ApiClient;
import com.dortavel.entity.CollectionHouseEntity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.module.CollectionHouseAdapter;
import com.dortavel.service.AppContext;
import com.dortavel.util.LogUtil;
import com.dortavel.util.NetworkUtil;
import com.dortavel.util.ToastUtil;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.PullToRefreshListView;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 收藏房源
 */
public class CollectionHouseActivity extends BaseActivity {

	PullToRefreshListView lv_collection_house;

	FontTextView tv_collection_num;

	private FontTextView tv_title;

	private ImageButton imgbtn_back;

	private FontTextView tv_action;

	private FontTextView tv_delete;

	/**
	 * Holds every loaded page in order; the same list object is passed to the adapter after each
	 * load.
	 */
	ArrayList<CollectionHouseEntity> mData = new ArrayList<CollectionHouseEntity>();

	CollectionHouseAdapter mAdapter;

	/**
	 * Zero-based page number sent as "Page"; the handler's check assumes pages of 10 items.
	 */
	int PageIndex = 0;
	private View.OnClickListener clickListener = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imgbtn_back:
				finish();
				break;
			default:
				break;
			}
		}
	};
	Handler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_collection_house);

		initUI();
	}

	void initUI() {
		imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);

		tv_title = (FontTextView) findViewById(R.id.tv_title);

		tv_action = (FontTextView) findViewById(R.id.tv_action);

		tv_collection_num = (FontTextView) findViewById(R.id.tv_collection_num);

		lv_collection_house = (PullToRefreshListView) findViewById(R.id.lv_collection_house);

		tv_delete = (FontTextView) findViewById(R.id.tv_delete);

		initData();
		imgbtn_back.setOnClickListener(clickListener);

		tv_action.setOnClickListener(clickListener);

		tv_delete.setOnClickListener(clickListener);

		lv_collection_house.setmListViewListener(new PullToRefreshListView.RefreshLoadListener() {

			@Override
			public void onRefresh() {
				// A refresh restarts at page 0, and load type 1 makes the callback replace mData
				// instead of appending.
				PageIndex = 0;
				getData(1);
			}

			@Override
			public void onLoadMore() {
				// The page is advanced before the request; onException steps it back if the
				// load-more call fails.
				PageIndex++;
				getData(2);
			}
		});
		lv_collection_house.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CollectionHouseEntity mEntity = mData.get(position-1);
			}
		});

		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// For example, with PageIndex 1 and 17 items, 17 < 20 disables load-more, while
				// exactly 20 items keeps it enabled.
				case 1:
					// fewer items than full pages means there is nothing more to load
					if(mData.size() < ((PageIndex+1) * 10)){
						lv_collection_house.setPullLoadEnable(false);
					}else{
						lv_collection_house.setPullLoadEnable(true);
					}
					lv_collection_house.stopLoading();

					break;
					case 2:
						// Rebuilds the count text from the shared counter after a removal has
						// decremented it.
						tv_collection_num.setText("我收藏了"+ AppContext.favoriteHouseCount+"个房源");
						break;
				default:
					break;
				}
			}

		};
	}

	void initData() {
		tv_title.setText("收藏房源");
		mAdapter = new CollectionHouseAdapter(this);
		lv_collection_house.setAdapter(mAdapter);
		tv_collection_num.setText("我收藏了"+ AppContext.favoriteHouseCount+"个房源");
		getData(1);
	}

	/**
	 * loadType 1 clears and refills mData, 2 appends the new page; any other value leaves mData as
	 * is but still refreshes the adapter and posts message 1.
	 */
	void getData(final int loadType) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("Page", PageIndex);

		ApiClient.request(getApplicationContext(), 21, map,
				new RequestListener() {

					@Override
					public void onException(BaseException arg0, int arg1) {
						NetworkUtil.showNetworkError(CollectionHouseActivity.this);
						LogUtil.log("dongdong","fff:" + arg0.toString());
						// Only a load-more moved PageIndex forward, so only that case rolls it
						// back.
						if (loadType == 2) {
							PageIndex--;
						}
						lv_collection_house.stopLoading();

					}

					@Override
					public void onCache(String arg0, int arg1) {

					}

					@Override
					public void onCancel() {

					}

					@Override
					public void onComplete(String arg0, int arg1) {
						LogUtil.log("dongdong","fff:" + arg0);
						JsonResponse<ArrayList<CollectionHouseEntity>, String> mResponse = (JsonResponse<ArrayList<CollectionHouseEntity>, String>) new Gson()
								.fromJson(arg0,
										new TypeToken<JsonResponse<ArrayList<CollectionHouseEntity>, String>>() {
										}.getType());
						// On a status other than 200 the loading indicator is stopped and the
						// current list is kept unchanged.
						if (mResponse.StatsCode == 200) {
							if (mResponse.Data != null) {
								if (loadType == 1) {
									mData.clear();
									mData.addAll(mResponse.Data);
								} else if (loadType == 2) {

									mData.addAll(mResponse.Data);
								}
								mAdapter.updateData(mData);
								mAdapter.notifyDataSetChanged();
								handler.sendEmptyMessage(1);
							}else{
								lv_collection_house.stopLoading();
								lv_collection_house.setPullLoadEnable(false);

							}
						} else {
							lv_collection_house.stopLoading();
						}
					}

				}, false);

	}

	@Override
	public void refresh(Object... params) {
		super.refresh(params);
		// Both parameters are parsed from their string form, so either boxed ints or numeric
		// strings work; a non-numeric value throws NumberFormatException.
		int refreshMode = Integer.parseInt(params[0].toString());
		int position = Integer.parseInt(params[1].toString());
		switch (refreshMode) {
		case 999:
			HouseSourceOperate(position);
			break;
		default:
			break;
		}
	}

	public void HouseSourceOperate(final int position) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// position indexes mData directly, so callers must pass a data index rather than a list
		// row position.
		map.put("HouseId", mData.get(position).SourceID);
		map.put("OperateType", 2);
		ApiClient.request(getApplicationContext(), 20, map,
				new RequestListener() {

					@Override
					public void onException(BaseException e, int arg1) {
						NetworkUtil.showNetworkError(CollectionHouseActivity.this);
					}

					@Override
					public void onComplete(String result, int arg1) {
						JsonResponse<String, String> mResponse = (com.dortavel.entity.JsonResponse<String, String>) new Gson()
								.fromJson(result,
										new TypeToken<JsonResponse<String, String>>() {
										}.getType());
						if (mResponse.StatsCode == 200) {
							ToastUtil.showToast(CollectionHouseActivity.this,
									mResponse.Message);
							// Rather than removing the entry locally, the list is reloaded from
							// page 0, and then the counter drops by one before message 2 updates
							// the label.
							PageIndex = 0;
							getData(1);
							AppContext.favoriteHouseCount--;
							handler.sendEmptyMessage(2);
						} else {
							ToastUtil.showToast(CollectionHouseActivity.this,
									mResponse.Message);
						}

					}

					@Override
					public void onCache(String result, int arg1) {

					}

					@Override
					public void onCancel() {

					}

				}, false);

	}
}
