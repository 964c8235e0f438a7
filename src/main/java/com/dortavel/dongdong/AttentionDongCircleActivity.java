/*
 * Shows a paged list of followed circle entries and opens an entry's detail when it is tapped.
 * getData loads each page of PAGESIZE items through ApiRequest with request code 82800.
 * Pull-to-refresh stays off until a response arrives. The list listener sets PageIndex and
 * isRefresh, and the request listener uses isRefresh to either replace or append the list, rolling
 * PageIndex back when a load-more fails.
 */
package com.dortavel.dongdong;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.net.ApiRequest;
import com.dortavel.base.BaseActivity;
import com.dortavel.entity.DongDongCircleEntity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.module.CircleListAdapter;
import com.dortavel.common.util.StringUtils;
import com.dortavel.util.ToastUtil;
import com.dortavel.util.UserManager;
import com.dortavel.util.UserPhotoUtil;
import com.dortavel.widget.PullToRefreshListView;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 关注的咚圈
 * 
 */
public class AttentionDongCircleActivity extends BaseActivity implements
		View.OnClickListener {
	AttentionDongCircleActivity mContext = this;
	PullToRefreshListView plv_attention_dongcircle;
	View llyt_empty;
	/**
	 * Zero-based page requested by getData; onRefresh resets it and onLoadMore advances it.
	 */
	int PageIndex;
	private static final int PAGESIZE = 10;
	List<DongDongCircleEntity> listDongDongCircle = new ArrayList<DongDongCircleEntity>();
	CircleListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attention_dongcircle);

		initUI();

		initData();
	}

	private void initData() {
		getData();
	}

	private void initUI() {
		ImageButton imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
		imgbtn_back.setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("关注的咚圈");
		plv_attention_dongcircle = (PullToRefreshListView) findViewById(R.id.plv_attention_dongcircle);
		plv_attention_dongcircle.setFooterDividersEnabled(false);

		// Pull-to-refresh is switched on in onComplete once any response arrives.
		plv_attention_dongcircle.setPullRefreshEnable(false);

		llyt_empty = findViewById(R.id.llyt_empty);

		UserPhotoUtil photoUtil = new UserPhotoUtil(mContext,
				mGetUserPhotoListener);
		adapter = new CircleListAdapter(mContext, listDongDongCircle, photoUtil);
		plv_attention_dongcircle.setAdapter(adapter);
		plv_attention_dongcircle.setmListViewListener(mListViewListener);
		plv_attention_dongcircle
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Position 0 is not a data row, so position n maps to element n-1. A user
						// id of 0 or below sends the user to login instead. Otherwise the entity
						// is passed to the detail screen as JSON.
						if (position >= 1 && listDongDongCircle.size() != 0) {
							DongDongCircleEntity entity = listDongDongCircle
									.get(position - 1);

							if (new UserManager(mContext)
									.getUser().getUserId() <= 0) {
								ToastUtil.startLogin((Context) mContext);
							} else {
								if (entity != null) {
									Gson gson = new Gson();
									String jsonStr = gson.toJson(entity);
									ToastUtil.openDetail(mContext, jsonStr, 0,
											false, true);
								}
							}
						}
					}
				});
	}

	private PullToRefreshListView.RefreshLoadListener mListViewListener = new PullToRefreshListView.RefreshLoadListener() {

		@Override
		public void onRefresh() {
			PageIndex = 0;
			isRefresh = true;
			getData();
		}

		@Override
		public void onLoadMore() {
			PageIndex++;
			isRefresh = false;
			getData();

		}
	};
	/**
	 * True for a first load or a refresh, where the response replaces the list; false for
	 * load-more, where it is appended.
	 */
	boolean isRefresh = true;

	/**
	 * 获取关注的列表
	 */
	final void getData() {
		HashMap<String, Object> params = new HashMap<String, Object>();

		params.put("CategoryId", 0);
		params.put("PageIndex", PageIndex);
		params.put("PageSize", PAGESIZE);

		ApiRequest.request(mContext, 82800,
				params, listener, false);
	}

	private UserPhotoUtil.UserPhotoListener mGetUserPhotoListener = new UserPhotoUtil.UserPhotoListener() {

		@Override
		public void OnGetUserPhotoNoResult() {

		}

		@Override
		public void OnGetUserPhoto(int result) {
			// Passes the current list to the adapter again whenever a photo result arrives.
			adapter.setData(listDongDongCircle);
		}
	};

	private RequestListener listener = new RequestListener() {

		@Override
		public void onException(BaseException e, int reqCode) {
			// A failed load-more undoes its PageIndex increment, so the same page is requested
			// next time; the check keeps PageIndex from going below 0.
			if (!isRefresh && PageIndex > 0) {
				PageIndex--;
			}
			plv_attention_dongcircle.stopRefresh();
			plv_attention_dongcircle.stopLoadMore();
			ToastUtil.show((Context) mContext,
					getResources().getString(R.string.check_your_network_connection));
		}

		@Override
		public void onComplete(String response, int reqCode) {
			plv_attention_dongcircle.setPullRefreshEnable(true);
			Gson gson = new Gson();
			JsonResponse<List<DongDongCircleEntity>, String> jsonResponse = gson
					.fromJson(response,
							new TypeToken<JsonResponse<List<DongDongCircleEntity>, String>>() {
							}.getType());
			// On a non-200 status or null Data, the list is unchanged and the refresh and
			// load-more indicators are ended in the else branch.
			if (jsonResponse.StatsCode == 200 && jsonResponse.Data != null) {

				if (isRefresh) {
					// A refresh swaps in the response's own list object, so later appends go into
					// that object.
					listDongDongCircle = jsonResponse.Data;
				} else {
					listDongDongCircle.addAll(jsonResponse.Data);
				}
				adapter.setData(listDongDongCircle);

				plv_attention_dongcircle.setEmptyView(llyt_empty);

				plv_attention_dongcircle.stopRefresh();
				plv_attention_dongcircle.stopLoadMore();

				// A short page ends paging. For example, 7 items with PAGESIZE 10 turns load-more
				// off, while a full page of 10 keeps it on.
				if (jsonResponse.Data.size() < PAGESIZE) {
					plv_attention_dongcircle.setPullLoadEnable(false);
				} else {
					plv_attention_dongcircle.setPullLoadEnable(true);
				}
			} else {
				if (!isRefresh && PageIndex > 0) {
					PageIndex--;
				}
				plv_attention_dongcircle.stopRefresh();
				plv_attention_dongcircle.stopLoadMore();
			}
		}

		@Override
		public void onCancel() {

		}

		@Override
		public void onCache(String response, int reqCode) {

		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_back:
			mContext.finish();
			break;

		default:
			break;
		}
	}

}
