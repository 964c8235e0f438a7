/*
 * Shows a paged list of either the users someone follows or their fans, for the signed-in user or
 * for another user given by intent extras. initData reads the extras, decides whether the list
 * belongs to the signed-in user, binds the adapter to mData and loads the first page. getData
 * sends API 816 (follows) or 815 (fans) with the page, keyword and circle filter. Its callback
 * replaces or appends mData and posts message 1 or 2 to the handler, which stops the refresh
 * animation and sets whether loading more is allowed. refresh(...) with code 999 or 998 stores a
 * row index and sends 814 or 813; the shared listener then edits that same row in mData.
 */
package com.dortavel.dongdong;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.base.BaseActivity;
import com.dortavel.net.ApiRequest;
import com.dortavel.entity.FansEntity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.util.LogUtil;
import com.dortavel.util.NetworkUtil;
import com.dortavel.util.ToastUtil;
import com.dortavel.module.DongCircleContactsAdapter;
import com.dortavel.module.FilterAdapter;
import com.dortavel.widget.ConfirmDialog;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.PullToRefreshListView;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 个人联系人页面（粉丝、关注）
 */
@SuppressLint("InflateParams")
public class DongCircleContactsActivity extends BaseActivity {
	/**
	 * Intent extra key for the list mode; initData defaults it to true, so the page shows follows
	 * unless the caller passes false.
	 */
	public final static String FOLLOW = "FOLLOW";// 是否是关注

	/** 去关注页面的请求码 */
	protected static final int REQUESTCODE = 100;
	Context mContext;
	Handler handler;
	FontTextView tv_title;// 标题
	EditText edt_keyword;// 搜索名字关键字
	LinearLayout llyt_search_click;// 点击搜索view
	PullToRefreshListView lv_dong_circle_contacts;// 数据列表
	DongCircleContactsAdapter mDongCircleContactsAdapter;
	LinearLayout llyt_empty_attention;// 自己的关注为空时的页面
	PopupWindow popupWindow;
	/**
	 * Holds the layout last inflated by showFilterWindow; it stays null until the filter popup is
	 * first shown.
	 */
	View view;
	LinearLayout llyt_empty;// 空数据页面
	private ListView lv_filter;
	List<String> groups;
	boolean isFollow = false;// 是否是关注联系人
	ArrayList<FansEntity> mData = new ArrayList<FansEntity>();// 联系人列表
	private ArrayList<FansEntity> temp_mData = new ArrayList<FansEntity>();

	private int UserId = 0;
	private int UserType = 0;
	boolean isSelf = true;// 是否是自己
	private LinearLayout llyt_attention;
	ImageView imgV_arrows;// 下拉菜单箭头
	/**
	 * Zero-based; every refresh, search, filter change or go-follow return resets it to 0, and
	 * only onLoadMore increments it.
	 */
	int PageIndex = 0;// 页索引
	int PageSize = 20;// 页大小
	String NickNameKeyWord = "";// 搜索名字关键字
	int UserCircleType = 0;// 0:全部,1:网友,2:经纪人,8:新房
	/**
	 * Set by refresh() before the 813 request; the listener removes the row at this same index
	 * when the response arrives.
	 */
	int select_cancel_index = 0;// 点取消关注的下标
	/**
	 * Set by refresh() before the 814 request; the listener marks the row at this index when the
	 * response arrives.
	 */
	int select_add_index = 0;// 点关注的下标
	private ImageView imgbtn_back;// 返回键
	ConfirmDialog cancelFollowDialog;
	private boolean isCopyData = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dong_circle_contacts);
		mContext = this;
		initUI();
		initData();
	}

	private void initData() {
		// The three extras decide the mode and whose list is shown; missing ids default to 0.
		isFollow = getIntent().getBooleanExtra(FOLLOW, true);
		UserId = getIntent().getIntExtra("userId", 0);
		UserType = getIntent().getIntExtra("userType", 0);
		if (isFollow) {
			tv_title.setText("全部关注");
		} else {
			tv_title.setText("粉丝");
			imgV_arrows.setVisibility(View.GONE);

		}
		// 判断自己
		if (UserId == user.getUserId() && UserType == user.getUserType()) {
			isSelf = true;
		} else {
			isSelf = false;
		}
		// The adapter keeps a reference to mData, and getData edits mData in place before
		// notifyDataSetChanged, so mData must never be reassigned.
		mDongCircleContactsAdapter = new DongCircleContactsAdapter(this, mData, isFollow, isSelf);
		lv_dong_circle_contacts.setAdapter(mDongCircleContactsAdapter);
		getData(1);// 获取联系人数据

	}

	/**
	 * 初始化ui
	 */
	@SuppressLint("HandlerLeak")
	private void initUI() {
		imgbtn_back = (ImageView) findViewById(R.id.imgbtn_back);
		imgV_arrows = (ImageView) findViewById(R.id.imgView_arrows);
		tv_title = (FontTextView) findViewById(R.id.tv_title);
		edt_keyword = (EditText) findViewById(R.id.edt_keyword);
		llyt_search_click = (LinearLayout) findViewById(R.id.llyt_search_click);
		llyt_empty_attention = (LinearLayout) findViewById(R.id.llyt_empty_attention);
		llyt_empty = (LinearLayout) findViewById(R.id.llyt_empty);// 空view
		llyt_attention = (LinearLayout) findViewById(R.id.llyt_attention);
		imgbtn_back.setOnClickListener(clickListener);
		llyt_attention.setOnClickListener(clickListener);
		tv_title.setOnClickListener(clickListener);
		imgV_arrows.setOnClickListener(clickListener);
		llyt_search_click.setOnClickListener(clickListener);
		lv_dong_circle_contacts = (PullToRefreshListView) findViewById(R.id.lv_dong_circle_contacts);
		// Loading more starts off; handler message 1 enables it only after a full page arrives.
		lv_dong_circle_contacts.setPullLoadEnable(false);
		lv_dong_circle_contacts.setPullRefreshEnable(true);

		lv_dong_circle_contacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// 第0项是列表头
				if (position >= 1) {

					if (!isFollow && (null != mData) && (mData.size() > (position - 1))) {
						if(mData.get(position - 1).UserType == 8){
							ToastUtil.openNewHousePage(mContext, mData.get(position - 1).UserId);
						}else{
							ToastUtil.openUserPage(mContext, mData.get(position - 1).UserId, mData.get(position - 1).UserType, false);
						}
					}
					if (isFollow && (null != mData) && (mData.size() > (position - 1))) {
						if(mData.get(position - 1).UserType == 8){
							ToastUtil.openNewHousePage(mContext, mData.get(position - 1).UserId);
						}else{
							ToastUtil.openUserPage(mContext, mData.get(position - 1).UserId, mData.get(position - 1).UserType, false);
						}
					}
				}
			}
		});
		lv_dong_circle_contacts.setmListViewListener(new PullToRefreshListView.RefreshLoadListener() {

			@Override
			public void onRefresh() {
				// A pull-down refresh always restarts from the first page and replaces mData.
				PageIndex = 0;
				getData(1);
			}

			@Override
			public void onLoadMore() {
				// The index is advanced before the request, so getData(2) asks for the next page.
				PageIndex++;
				getData(2);
			}
		});
		edt_keyword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// 输入停止一秒后再搜索
				if (handler.hasMessages(3))
					handler.removeMessages(3);
				// Each edit cancels any pending message 3 and posts a new one one second later, so
				// a burst of typing triggers one search. handler is assigned later in this method,
				// before any user input can reach here.
				handler.sendEmptyMessageDelayed(3, 1000);

			}
		});
		handler = new Handler() {

			@Override
			public void handleMessage(Message message) {
				super.handleMessage(message);
				switch (message.what) {
				case 1:
					// mData holds every loaded page, so a full last page means the size reaches
					// PageSize * (PageIndex + 1). For example, with PageIndex 1 the threshold is
					// 40: 35 rows disables loading more, and 40 enables it.
					if ((mData.size()) < PageSize * (PageIndex + 1)) {
						lv_dong_circle_contacts.setPullLoadEnable(false);
					} else {
						lv_dong_circle_contacts.setPullLoadEnable(true);
					}

					lv_dong_circle_contacts.stopRefresh();
					break;
				case 2:
					// Posted on error, a non-200 status or null Data; it ends the refresh and
					// stops further paging.
					lv_dong_circle_contacts.stopRefresh();
					lv_dong_circle_contacts.setPullLoadEnable(false);
					break;
				case 3:
					// Resets to the first page so the search results replace the current list.
					NickNameKeyWord = edt_keyword.getText().toString().trim();
					PageIndex = 0;
					getData(1);
					break;

				default:
					break;
				}
			}
		};
		initDialog();

	}

	private void initDialog() {
		// The left button confirms and sends the unfollow request; the right button only closes
		// the dialog.
		cancelFollowDialog = new ConfirmDialog(this, R.style.notitle_dialog, "是否取消关注", "确定", "取消");
		cancelFollowDialog.setDialogListener(new ConfirmDialog.ConfirmDialogListener() {

			@Override
			public void ClickRight() {
				cancelFollowDialog.dismiss();
			}

			@Override
			public void ClickLeft() {
				cancelContacts();// 取消关注
				cancelFollowDialog.dismiss();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores cancelled results; only a successful return from the go-follow page reloads the
		// list.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUESTCODE:
				PageIndex = 0;
				getData(1);
				break;

			default:
				break;
			}

		}
	}

	/**
	 * 获取联系人数据
	 * 
	 * @param loadType 1:刷新, 2:加载更多
	 */
	final void getData(final int loadType) {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		// The keyword is re-read here on every request, so refreshes and page loads keep the
		// current search text.
		NickNameKeyWord = edt_keyword.getText().toString().trim();
		hashMap.put("PageIndex", PageIndex);
		hashMap.put("PageSize", PageSize);
		hashMap.put("NickNameKeyWord", NickNameKeyWord);
		hashMap.put("UserCircleType", UserCircleType);
		LogUtil.e("dongdong", "isSelf:" + isSelf);
		// For the user's own list both other-user fields are 0; otherwise the viewed user's id and
		// type are sent.
		if (isSelf) {
			hashMap.put("OtherUserId", 0);
			hashMap.put("OtherUserType", 0);

		} else {
			hashMap.put("OtherUserId", UserId);
			hashMap.put("OtherUserType", UserType);
		}

		LogUtil.e("dongdong", "OtherUserId:" + hashMap.get("OtherUserId"));
		LogUtil.e("dongdong", "OtherUserType:" + hashMap.get("OtherUserType"));

		int apiCode = isFollow ? 816 : 815;
		ApiRequest.request(getApplicationContext(), apiCode, hashMap, new RequestListener() {

			@Override
			public void onCancel() {

			}

			@Override
			public void onComplete(String content, int requestCode) {
				LogUtil.e("dongdong", "### 个人关注粉丝列表： " + content);
				JsonResponse<ArrayList<FansEntity>, String> jsonResp = new Gson().fromJson(content, new TypeToken<JsonResponse<ArrayList<FansEntity>, String>>() {
				}.getType());
				// Only a 200 status with non-null Data changes the list; any other result posts
				// message 2.
				if (jsonResp.StatsCode == 200) {
					if (null != jsonResp.Data) {
						if (loadType == 1) {
							// Empty-state views are updated only on a refresh. The user's own
							// empty follow list shows llyt_empty_attention, which holds the
							// go-follow button; every other empty list shows the generic empty
							// view.
							if (jsonResp.Data.size() == 0) {
								// 没有数据
								if (isFollow) {
									// 关注列表
									if (isSelf) {
										llyt_empty.setVisibility(View.GONE);
										llyt_empty_attention.setVisibility(View.VISIBLE);
									} else {
										llyt_empty.setVisibility(View.VISIBLE);
										llyt_empty_attention.setVisibility(View.GONE);
									}
									lv_dong_circle_contacts.setVisibility(View.GONE);
								} else {
									// 粉丝
									llyt_empty.setVisibility(View.VISIBLE);
									llyt_empty_attention.setVisibility(View.GONE);
									lv_dong_circle_contacts.setVisibility(View.GONE);
								}
							} else {
								llyt_empty.setVisibility(View.GONE);
								llyt_empty_attention.setVisibility(View.GONE);
								lv_dong_circle_contacts.setVisibility(View.VISIBLE);
							}

							// A refresh replaces the list, while load more only appends.
							mData.clear();
							mData.addAll(jsonResp.Data);
						} else if (loadType == 2) {// 上拉加载更多
							mData.addAll(jsonResp.Data);
						}

						mDongCircleContactsAdapter.notifyDataSetChanged();
						// Posted after mData has grown, so the paging check in message 1 sees the
						// new size.
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(2);
					}
				} else {
					handler.sendEmptyMessage(2);
				}

			}

			@Override
			public void onCache(String content, int requestCode) {

			}

			@SuppressLint("ShowToast")
			@Override
			public void onException(BaseException exception, int requestCode) {
				// Also posts message 2 so the pull-to-refresh spinner stops after a failed
				// request.
				NetworkUtil.showNetworkError(DongCircleContactsActivity.this);
				handler.sendEmptyMessage(2);
			}
		}, false);

	}

	/**
	 * 添加联系人
	 */
	private void addContacts() {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		// Target is encoded as "type|id"; for example, UserType 2 and UserId 57 give "2|57".
		hashMap.put("ConcertUserString", mData.get(select_add_index).UserType + "|" + mData.get(select_add_index).UserId);
		ApiRequest.request(getApplicationContext(), 814, hashMap, listener, false);
	}

	/**
	 * 取消关注联系人
	 */
	final void cancelContacts() {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		// Uses the same "type|id" encoding as addContacts, taken from the row chosen by refresh().
		hashMap.put("ConcertUserString", mData.get(select_cancel_index).UserType + "|" + mData.get(select_cancel_index).UserId);
		ApiRequest.request(getApplicationContext(), 813, hashMap, listener, false);
	}

	/**
	 * 关注、取消关注的回调监听器
	 */
	private RequestListener listener = new RequestListener() {
		@Override
		public void onCache(String content, int requestCode) {

		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onComplete(String content, int requestCode) {
			// This one listener serves both requests and tells them apart by requestCode, matched
			// against the API codes 813 and 814.
			JsonResponse<String, String> jsonResp = new Gson().fromJson(content, new TypeToken<JsonResponse<String, String>>() {
			}.getType());
			switch (requestCode) {
			case 813:// 取消关注
				if (jsonResp.StatsCode == 200) {
					// Removes the row by index; if that empties the list, the first page is
					// reloaded so the empty-state views are set.
					mData.remove(select_cancel_index);
					if (null == mData || mData.isEmpty()) {
						PageIndex = 0;
						getData(1);
					}
				}
				break;
			case 814:// 添加关注
				if (jsonResp.StatsCode == 200) {
					// On success the row's ConcertStatus is set to 2 in place and no reload
					// follows.
					mData.get(select_add_index).ConcertStatus = 2;
				}

				break;

			default:
				break;
			}

			// Runs for every response, including failures, so the adapter redraws from mData.
			mDongCircleContactsAdapter.notifyDataSetChanged();
		}

		@Override
		public void onException(BaseException exception, int requestCode) {
			NetworkUtil.showNetworkError(DongCircleContactsActivity.this);

		}

	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		// Closes the filter popup and resets the arrow when a touch lands outside the window.
		case MotionEvent.ACTION_OUTSIDE:
			if (popupWindow != null)
				popupWindow.dismiss();
			imgV_arrows.setSelected(false);
			break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void refresh(Object... param) {
		// param[0] is the action code and param[1] the row index, both parsed from their text;
		// non-numeric text throws NumberFormatException. 999 follows immediately, while 998 asks
		// for confirmation first.
		int param_int = Integer.parseInt(param[0].toString());
		int position = Integer.parseInt(param[1].toString());// 下标
		switch (param_int) {
		case 999:// 添加关注
			select_add_index = position;
			addContacts();
			break;
		case 998:// 取消关注
			select_cancel_index = position;
			cancelFollowDialog.show();
			break;

		default:
			break;
		}
	}

	/**
	 * 强制显示小键盘
	 * 
	 */
	public void showKeyboard(Context context) {
		// Toggles the soft keyboard, so it opens when it is hidden.
		InputMethodManager imM = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
		imM.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * The title and the arrow open the filter only in follow mode; in fans mode initData hides the
	 * arrow.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imgbtn_back:// 关闭
				finish();
				break;
			case R.id.tv_title:// 标题
				if (isFollow) {
					showFilterWindow(view);// 显示过滤窗口
					imgV_arrows.setSelected(true);
				}
				break;
			case R.id.llyt_attention:// 去关注
				ToastUtil.openAddFollowPage(DongCircleContactsActivity.this, 100);
				break;
			case R.id.llyt_search_click:// 点击查找监听
				// Swaps the search placeholder for the editor and focuses it, so typing starts the
				// delayed search.
				llyt_search_click.setVisibility(View.GONE);
				edt_keyword.setVisibility(View.VISIBLE);
				edt_keyword.setFocusable(true);
				edt_keyword.setFocusableInTouchMode(true);
				edt_keyword.requestFocus();
				showKeyboard(DongCircleContactsActivity.this);
				break;
			case R.id.imgView_arrows:
				if (isFollow) {
					showFilterWindow(view);// 显示过滤窗口
					imgV_arrows.setSelected(true);
				}
				break;
			default:
				break;
			}

		}
	};

	/**
	 * 弹出属性过滤框
	 * 
	 */
	final void showFilterWindow(View parent) {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// A new layout, list and popup are built on each call; the previous popup is only replaced
		// in the field.
		view = layoutInflater.inflate(R.layout.activity_dong_circle_contacts_pop, null);
		lv_filter = (ListView) view.findViewById(R.id.lvGroup);
		groups = new ArrayList<String>();
		groups.add("网  友");
		groups.add("经纪人");
		groups.add("新  房");
		groups.add("全  部");
		FilterAdapter adapter = new FilterAdapter(DongCircleContactsActivity.this, groups);
		lv_filter.setAdapter(adapter);
		// 创建一个PopuWidow对象
		popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);

		// 使其聚集 ，要想监听菜单里控件的事件就必须要调用此方法
		popupWindow.setFocusable(true);

		// 设置外部不可触摸
		popupWindow.setOutsideTouchable(false);

		// 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int width = view.getMeasuredWidth();
		// 让弹出框在标题下方居中
		int x = -view.getMeasuredWidth() / 2 + tv_title.getWidth() / 2;
		popupWindow.showAsDropDown(tv_title, x, 8);

		lv_filter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Maps menu rows to UserCircleType: 0→1, 1→2, 2→8 and 3→0 (all). After that the
				// page is reset, the first page is reloaded and the popup is closed.
				switch (position) {
				case 0:
					tv_title.setText(groups.get(position));
					UserCircleType = 1;
					break;
				case 1:
					tv_title.setText(groups.get(position));
					UserCircleType = 2;
					break;
				case 2:
					tv_title.setText(groups.get(position));
					UserCircleType = 8;

					break;
				case 3:
					tv_title.setText("全部关注");
					UserCircleType = 0;
					break;
				default:
					break;
				}
				imgV_arrows.setSelected(false);
				PageIndex = 0;
				getData(1);
				if (popupWindow != null) {
					popupWindow.dismiss();
				}

			}
		});

	}
}
