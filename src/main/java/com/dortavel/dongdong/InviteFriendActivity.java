/*
 * Displays a paged list of invite entries fetched with request 1508, ten per page, and lets the
 * user refresh it or load further pages. A refresh asks for page 0 and a load-more asks for the
 * next page. Each response is parsed with Gson into mInviteFriendList and passed to the adapter.
 * The callback then posts message 1 on success or 2 on failure to mHandler, which sets whether
 * load-more is possible and stops the list's indicators. The isRefresh flag and the static
 * pageIndex carry state from the pull listener through the request to the handler.
 */
package com.dortavel.dongdong;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.dortavel.base.BaseActivity;
import com.dortavel.net.ApiRequest;
import com.dortavel.entity.FriendListResponse;
import com.dortavel.entity.InviteFriendEntity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.util.NetworkUtil;
import com.dortavel.module.InviteFriendAdapter;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.PullToRefreshListView;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 邀请好友列表
 */
public class InviteFriendActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView imgbtn_back;
	private FontTextView tv_title;
	View llyt_empty;
	// 分页
	private static final int PAGE_SIZE = 10;
	/**
	 * Static, so every instance of this activity shares one current page. getInviteList overwrites
	 * it with the requested page, and the handler's failure case steps it back by one.
	 */
	static int pageIndex = 0;
	// 数据
	PullToRefreshListView lv_message;
	List<InviteFriendEntity> mInviteFriendList;
	InviteFriendAdapter mInviteFriendAdapter;

	// Handler
	boolean isRefresh = true;// 是否是刷新不是加载
	/**
	 * Message 1 follows a successful response and message 2 any failure. Both stop the list's
	 * refresh and load-more indicators.
	 */
	Handler mHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Load-more stays on only while every page so far came back full. With PAGE_SIZE
				// 10 and pageIndex 1, 17 items is less than 20, so load-more turns off, while 20
				// items keeps it on.
				if (mInviteFriendList.size() < PAGE_SIZE * (pageIndex + 1)) {
					lv_message.setPullLoadEnable(false);
				} else {
					lv_message.setPullLoadEnable(true);
				}
				lv_message.stopRefresh();
				lv_message.stopLoadMore();
				break;
			case 2:
				// A failed load-more undoes the increment made in onLoadMore, so the next pull
				// asks for the same page again. A failed refresh leaves pageIndex at 0.
				if (!isRefresh) {
					pageIndex--;
				}
				lv_message.stopRefresh();
				lv_message.stopLoadMore();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_friend);
		initView();
		initData();
	}

	/**
	 * 初始化UI
	 */
	private void initView() {
		imgbtn_back = (ImageView) findViewById(R.id.imgbtn_back);
		tv_title = (FontTextView) findViewById(R.id.tv_title);
		lv_message = (PullToRefreshListView) findViewById(R.id.lv_friend);
		llyt_empty = (LinearLayout) findViewById(R.id.llyt_empty);

		imgbtn_back.setOnClickListener(this);

		lv_message.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mInviteFriendList.size() > 0
						&& mInviteFriendList.size() > position) {

					InviteFriendEntity entity = mInviteFriendList.get(position);
				}
			}
		});
		lv_message
				.setmListViewListener(new PullToRefreshListView.RefreshLoadListener() {
					@Override
					public void onRefresh() {
						// Set before the request so that onComplete knows whether to replace the
						// list or append to it.
						isRefresh = true;
						getInviteList(0);
					}

					@Override
					public void onLoadMore() {
						isRefresh = false;
						// Pre-incremented so the request asks for the next page; if the request
						// fails, the handler's case 2 steps it back.
						getInviteList(++pageIndex);
					}
				});

	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		mInviteFriendList = new ArrayList<InviteFriendEntity>();
		mInviteFriendAdapter = new InviteFriendAdapter(this);
		lv_message.setAdapter(mInviteFriendAdapter);
		tv_title.setText(getString(R.string.chat_invitation));
		getInviteList(0);
	}

	/**获取邀请列表*/
	final void getInviteList(int PageIndex) {
		// Records the requested page so that the more-data check in the handler's case 1 measures
		// against it.
		pageIndex = PageIndex;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("PageIndex", PageIndex);
		params.put("PageSize", PAGE_SIZE);
		ApiRequest.request(InviteFriendActivity.this.getApplicationContext(),
				1508, params,
				new RequestListener() {
					@Override
					public void onException(BaseException e, int statusCode) {

						NetworkUtil.isNetworkAvailable(InviteFriendActivity.this);
						mHandler.sendEmptyMessage(2);
					}

					@Override
					public void onComplete(String response, int statusCode) {
						try {
							Gson gson = new Gson();
							Type type = new TypeToken<JsonResponse<FriendListResponse<List<InviteFriendEntity>>, String>>() {
							}.getType();
							JsonResponse<FriendListResponse<List<InviteFriendEntity>>, String> resultJr = gson
									.fromJson(response, type);
							if (resultJr.StatsCode == 200) {
								if (resultJr.Data.FriendList != null) {
									if (isRefresh) {
										// A refresh swaps in the parsed list object itself, so
										// later pages are appended to that new list.
										mInviteFriendList = resultJr.Data.FriendList;
									} else {
										mInviteFriendList
												.addAll(resultJr.Data.FriendList);
									}
									mInviteFriendAdapter
											.setData(mInviteFriendList);
								}
								// Sent even when FriendList is null, so the indicators still stop
								// and load-more is rechecked against the unchanged list.
								mHandler.sendEmptyMessage(1);
							} else {
								NetworkUtil
										.isNetworkAvailable(InviteFriendActivity.this);
								mHandler.sendEmptyMessage(2);
							}
							// The empty view is attached only once a response has been parsed, not
							// when the layout loads.
							lv_message.setEmptyView(llyt_empty);
						} catch (Exception e) {
							e.printStackTrace();
							mHandler.sendEmptyMessage(2);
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

	@Override
	public void onClick(View view) {
		if (view == imgbtn_back) {
			finish();
		}
	}

}
