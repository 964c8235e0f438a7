/*
 * Shows a paged list of broker entries, twenty per page, loaded with request 621 and reloaded from
 * page 0 on every resume. Tapping a row that is not yet marked sends request 610 behind a loading
 * dialog and then opens a chat. A row that is already marked opens the chat at once. Each page
 * also lowers the global AppContext.UnReadCount by its unread rows. PageIndex and mData are shared
 * by the pull listener, the request callbacks and the handler. The handler is what turns load-more
 * on or off after each response.
 */
package com.dortavel.dongdong;

import android.app.NotificationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.dortavel.base.BaseActivity;
import com.dortavel.net.ApiRequest;
import com.dortavel.entity.ErrorEntity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.KnockBrokerListEntity;
import com.dortavel.util.LogUtil;
import com.dortavel.util.NetworkUtil;
import com.dortavel.util.ToastUtil;
import com.dortavel.module.KnockBrokerAdapter;
import com.dortavel.service.AppContext;
import com.dortavel.widget.ConfirmDialog;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.PullToRefreshListView;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class KnockBrokerActivity extends BaseActivity {
	private static final String TAG = "KnockBrokerActivity";
	private ImageButton imgbtn_back;
	private FontTextView tv_title;

	PullToRefreshListView lv_knock_broker_list;
	ArrayList<KnockBrokerListEntity> mData;
	KnockBrokerAdapter mAdapter;
	/**
	 * Zero-based page number, sent as "Page". onLoadMore increments it before the request, and
	 * onException steps it back if that load-more fails.
	 */
	int PageIndex = 0;
	int PageSize = 20;

	private final int GETDATA_SUCCESS = 4;
	private final int GETDATA_FAIL = 5;
	/**
	 * Created later in initUI than the listeners. Requests start only from onResume, so the
	 * handler exists before any callback posts to it.
	 */
	Handler handler;
	ConfirmDialog mBlackDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_knock_broker_list);
		initUI();
	}

	void initUI() {
		imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
		tv_title = (FontTextView) findViewById(R.id.tv_title);
		lv_knock_broker_list = (PullToRefreshListView) findViewById(R.id.lv_knock_broker_list);
		initData();

		imgbtn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KnockBrokerActivity.this.finish();
			}
		});
		lv_knock_broker_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// List positions are offset by one from mData: position 1 maps to
						// mData[0], and position 0 is ignored.
						if (position >= 1) {
							if (mData != null && !mData.isEmpty()) {
								KnockBrokerListEntity kbe = mData
										.get(position - 1);
								// Rows whose KnockStatus is not 1 go through request 610 first.
								// Rows already marked open the chat directly with an empty extra
								// text.
								if (kbe.KnockStatus != 1) {
									createLoadingDialog(
											KnockBrokerActivity.this, "请稍候...");
									UpdateDemandSourceStatus(kbe, position - 1);
								} else {
									ToastUtil
											.openChat(
													KnockBrokerActivity.this,
													kbe.BrokerPhone,
													kbe.BrokerName,
													kbe.BrokerPhoto,
													2,
													kbe.BrokerId, false, true,
													"");
								}
							}
						}
					}
				});

		lv_knock_broker_list
				.setmListViewListener(new PullToRefreshListView.RefreshLoadListener() {
					@Override
					public void onRefresh() {
						PageIndex = 0;
						// In getData, loadtype 1 means replace the rows and 2 means append them.
						// getData reads PageIndex when it builds the params, so PageIndex must be
						// set first.
						getData(1);
					}
					@Override
					public void onLoadMore() {
						PageIndex++;
						getData(2);
					}
				});

		// With no connection at start, load-more is turned off before any data arrives.
		if (!NetworkUtil.isNetworkAvailable(KnockBrokerActivity.this)) {
			lv_knock_broker_list.setPullLoadEnable(false);
		}

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case GETDATA_SUCCESS:

					// Load-more stays on only if every page came back full. With PageSize 20 and
					// PageIndex 0, 20 items keeps it on and 12 items turns it off.
					if (mData.size() < PageSize * (PageIndex + 1)) {
						lv_knock_broker_list.setPullLoadEnable(false);
					} else {
						lv_knock_broker_list.setPullLoadEnable(true);
					}
					lv_knock_broker_list.stopRefresh();
					break;
				// A non-200 response or null data also turns load-more off. onException differs:
				// it stops the refresh and, after a failed load-more, keeps load-more available.
				case GETDATA_FAIL:
					lv_knock_broker_list.stopRefresh();
					lv_knock_broker_list.setPullLoadEnable(false);
					break;
				default:
					break;
				}
			}
		};

		// Shown when request 610 returns ErrorStatus 9 or 10, with its message replaced by the
		// server's ErrorMsg. Both buttons only dismiss it.
		mBlackDialog = new ConfirmDialog(this, R.style.notitle_dialog,
				getString(R.string.black_tip4), "我知道了", "");
		mBlackDialog.setGravity(Gravity.CENTER);
		mBlackDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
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
		mData = new ArrayList<KnockBrokerListEntity>();
		tv_title.setText("敲门经纪人");
		mAdapter = new KnockBrokerAdapter(this, mData);
		lv_knock_broker_list.setAdapter(mAdapter);
	}

	/**
	 * Sends request 621 for the current PageIndex. On a 200 status with data, it updates the
	 * unread count, merges the rows according to loadtype, refreshes the adapter and posts
	 * GETDATA_SUCCESS. Any other response posts GETDATA_FAIL.
	 */
	void getData(final int loadtype) {

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("Page", PageIndex);
		params.put("PageSize", PageSize);

		ApiRequest.request(KnockBrokerActivity.this.getApplicationContext(),
				621, params,
				new RequestListener() {
					@Override
					public void onException(BaseException e, int statusCode) {
						LogUtil.error(TAG, e.toString());
						NetworkUtil.showNetworkError(KnockBrokerActivity.this);
						lv_knock_broker_list.stopRefresh();
						// Only a failed load-more rolls PageIndex back and keeps load-more on, so
						// pulling again retries the same page.
						if (loadtype == 2) {
							PageIndex--;
							lv_knock_broker_list.setPullLoadEnable(true);
						}
					}

					@Override
					public void onComplete(String response, int statusCode) {
						LogUtil.error(TAG + " GETDEMANDKNOCKSOURCELIST ",
								response);
						Gson gson = new Gson();

						Type type = new TypeToken<JsonResponse<ArrayList<KnockBrokerListEntity>, String>>() {
						}.getType();

						JsonResponse<ArrayList<KnockBrokerListEntity>, String> resultJr = gson
								.fromJson(response, type);

						if (resultJr.StatsCode == 200) {
							if (resultJr.Data != null) {
								// Counts the rows in this page whose IsRead is false.
								int UnReadCount = 0;
								for (int i = 0; i < resultJr.Data.size(); i++) {
									if (!resultJr.Data.get(i).IsRead)
										UnReadCount++;
								}

								// 从全局未读数中扣除本次返回的未读条数
								LogUtil.debug(TAG + " AppContext.UnReadCount",
										AppContext.UnReadCount);
								// The global count drops by this page's unread rows and is clamped
								// at 0. With 3 unread globally and 5 unread rows returned, 3 - 5 =
								// -2, which becomes 0.
								AppContext.UnReadCount = AppContext.UnReadCount
										- UnReadCount;
								LogUtil.debug(TAG + " UnReadCount", UnReadCount);
								if (AppContext.UnReadCount < 0) {
									AppContext.UnReadCount = 0;
								}

								// mData, the same object passed to the adapter's constructor, is
								// cleared and refilled in place before notifyDataSetChanged.
								if (loadtype == 1) {
									mData.clear();
									mData.addAll(resultJr.Data);
								} else if (loadtype == 2) {
									mData.addAll(resultJr.Data);
								}
								mAdapter.notifyDataSetChanged();
								handler.sendEmptyMessage(GETDATA_SUCCESS);
							} else {
								handler.sendEmptyMessage(GETDATA_FAIL);
							}

						} else {
							handler.sendEmptyMessage(GETDATA_FAIL);
						}
					}

					@Override
					public void onCancel() {

					}

					@Override
					public void onCache(String response, int statusCode) {

					}
				}, false);
	}

	/**
	 * Sends the row's DemandId, BrokerId, RecordId and SourceId as request 610. The loading dialog
	 * opened by the click handler is closed after every outcome.
	 */
	final void UpdateDemandSourceStatus(final KnockBrokerListEntity kbe, final int pos) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("DemandId", kbe.DemandId);
		params.put("BrokerId", kbe.BrokerId);
		params.put("RecordId", kbe.RecordId);
		params.put("SourceId", kbe.SourceId);
		ApiRequest.request(KnockBrokerActivity.this.getApplicationContext(),
				610, params,
				new RequestListener() {
					@Override
					public void onException(BaseException e, int statusCode) {
						cancleLoadingDialog();
						NetworkUtil.showNetworkError(KnockBrokerActivity.this);

					}

					@Override
					public void onComplete(String response, int statusCode) {
						Gson gson = new Gson();
						Type type = new TypeToken<JsonResponse<ErrorEntity, String>>() {
						}.getType();
						JsonResponse<ErrorEntity, String> resultJr = gson.fromJson(
								response, type);
						if (resultJr.StatsCode == 200) {
							// ErrorStatus 9 or 10 shows mBlackDialog and leaves the row unmarked.
							// Any other status marks mData[pos] with KnockStatus 1, so later taps
							// open the chat directly. It then opens the chat with DemandArea,
							// DemandPrice and DemandHuxing joined by "/" as the extra text.
							if (resultJr.Data.ErrorStatus == 9
									|| resultJr.Data.ErrorStatus == 10) {
								mBlackDialog
										.setMessage(resultJr.Data.ErrorMsg);
								mBlackDialog.show();
							} else {
								mData.get(pos).KnockStatus = 1;
								ToastUtil
										.openChat(
												KnockBrokerActivity.this,
												kbe.BrokerPhone,
												kbe.BrokerName,
												kbe.BrokerPhoto,
												2,
												kbe.BrokerId,
												false,
												true,
												kbe.DemandArea
														+ "/"
														+ kbe.DemandPrice
														+ "/"
														+ kbe.DemandHuxing);
							}
						} else {
							// A non-200 status shows the server's Message as a toast.
							ToastUtil.showToast(KnockBrokerActivity.this,
									resultJr.Message);
						}
						cancleLoadingDialog();
					}

					@Override
					public void onCancel() {

					}

					@Override
					public void onCache(String response, int statusCode) {
					}
				}, false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		((NotificationManager) getSystemService("notification")).cancel(1990);
		// Every resume, including the first one after onCreate, resets to page 0 and reloads in
		// replace mode. onCreate itself fetches nothing.
		PageIndex = 0;
		getData(1);
	}
}
