/*
 * Shows a user's profile page as one pull-to-refresh list with two switchable tabs: an info tab,
 * shown as an extra list header, and a circle tab, whose rows are loaded page by page. onCreate
 * prepares the image loader, broadcast receiver and views, then reads the intent and requests the
 * profile (API 301). A successful profile response fills the header and triggers the remark
 * request (API 1501). One shared listener handles both of those responses, the circle pages (API
 * 826) and the attention calls, so list, paging and empty-view state live in fields that every
 * path updates. On the viewer's own page, the background can be replaced through camera or
 * gallery, a crop screen, an upload (API 1401) and then a home-image update (API 837).
 */
package com.dortavel.dongdong;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.baidu.mobstat.StatService;
import com.dortavel.dao.helper.entity.UserInfo2;
import com.dortavel.base.BaseActivity;
import com.dortavel.net.ApiRequest;
import com.dortavel.entity.DongDongCircleEntity;
import com.dortavel.entity.Remark;
import com.dortavel.entity.UserInfoEntity;
import com.dortavel.common.util.file.FileUtils;
import com.dortavel.util.ImageLoadHelper;
import com.dortavel.utils.CreditworthinessHelper;
import com.dortavel.util.LogUtil;
import com.dortavel.util.ImageUtils2;
import com.dortavel.utils.AttentionHelper;
import com.dortavel.utils.DateUtil;
import com.dortavel.util.ToastUtil;
import com.dortavel.util.UserPhotoUtil;
import com.dortavel.util.UserManager;
import com.dortavel.util.DensityUtil;
import com.dortavel.module.CircleListAdapter;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.PullToRefreshListView;
import com.dortavel.widget.ListDialog;
import com.garnevex.http.async.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

	protected static final String TAG = "BrokerInfoActivityXX";

	/**
	 * Request code for the remark editor; a RESULT_OK reply either refetches the remark or applies
	 * the returned name and description locally.
	 */
	protected static final int REMARKREQUESTCODE = 0;
	protected static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
	protected static final int PHOTO_REQUEST_GALLERY = 2;// 相册
	/**
	 * Equals the literal 5 that startPhotoZoom passes, so cropped results land in the
	 * PHOTO_REQUEST_CUT branch of onActivityResult.
	 */
	private static final int PHOTO_REQUEST_CUT = 5;
	/**
	 * Page size for each circle request.
	 */
	private static final int PAGESIZE = 10;
	/**
	 * Zero-based page for the next circle request: refresh resets it to 0 and load-more increments
	 * it before sending.
	 */
	int PageIndex = 0;

	/**
	 * Set to this instance when the object is constructed; it serves as the Context for every
	 * request, dialog and toast.
	 */
	UserInfoActivity mContext = UserInfoActivity.this;
	/**
	 * Logged-in user read from UserManager in initData; isSelfPage compares its id with the viewed
	 * userId.
	 */
	private UserInfo2 users;

	private View headView;
	private View headViewTips;
	private TextView tv_nickname;
	private ImageLoadHelper imageLoad;
	private ImageView iv_creditworthiness;
	private ImageView iv_remark_divider;
	private TextView tv_remark;
	private LinearLayout llyt_time_and_company;

	TextView tv_name;
	private TextView tv_attention;
	TextView tv_followed;
	private TextView tv_intro;

	private View view_broker_info;

	private TextView tv_registertime;
	private TextView tv_instraction;
	private TextView tv_professiontype_attestation;
	private TextView tv_broker_position_attestation;
	private TextView tv_broker_worktime_attestation;
	private TextView tv_broker_company_attestation;

	private View view_info;
	private View view_dongcircle;
	private TextView tv_info;
	private TextView tv_dongcircle;

	private View view_info_tips;
	private View view_dongcircle_tips;
	private TextView tv_info_tips;
	private TextView tv_dongcircle_tips;

	private LinearLayout llyt_footer;
	private LinearLayout llyt_call;
	private TextView tv_add_attention;
	private ImageView iv_attention;

	private TextView tv_broker_company;
	private TextView tv_broker_position;
	private TextView tv_broker_worktime;
	private TextView tv_look_count;

	private String take_path;
	File take_tempFile;
	LinearLayout include_tips;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private LinearLayout llyt_nomalInfo;
	private LinearLayout llyt_attestationInfo;

	private ImageView iv_personal_bg;
	private ImageView iv_head;
	private ImageView iv_v;
	private LinearLayout llyt_brokerevaluation;
	private LinearLayout llyt_creditworthiness;
	private TextView tv_action;
	private LinearLayout llyt_back_pic;
	private LinearLayout llyt_type_tip;
	private ImageView iv_setting;
	private ImageButton imgbtn_back;

	PullToRefreshListView plv_userInfo;
	CircleListAdapter adapter;
	/**
	 * Accumulates the circle pages; it is kept while the info tab is shown, so switching back does
	 * not reload it.
	 */
	List<DongDongCircleEntity> listDongDongCircle;
	/**
	 * Stays null until API 301 succeeds; checkBrokerInfo guards the actions that read it.
	 */
	UserInfoEntity userInfoEntity;
	/**
	 * Stays null until API 1501 returns Code 1; the remark click and onActivityResult use that
	 * null to choose between starting fresh and editing existing values.
	 */
	Remark remark;
	/**
	 * Read from the "DongCircle" extra; it is cleared after the first circle response re-applies
	 * the circle tab.
	 */
	private boolean isGoToDong;
	int userType;
	int userId;
	private View llyt_empty;

	/**
	 * Request code checked in onActivityResult to copy the "isBlack" extra into the profile.
	 */
	private final int TYPE_OTHER_USERINFO = 4;
	private final int TYPE_MY_USERINFO = 5;
	private TextView tv_title;

	/**
	 * Reloads the circle from page 0 when another screen broadcasts that an entry was deleted, so
	 * the removed row disappears.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("action_delete_dongcirle".equals(intent.getAction())) {
				refreshDong();
			}

		}
	};
	/**
	 * True while the circle tab is selected; circle responses only push data to the adapter when
	 * it is set.
	 */
	boolean currentIsDongCircle;
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		// Once the first list row (the profile header) scrolls off, the fixed tab bar becomes
		// visible in place of the in-list tabs; at position 0 it is hidden again.
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (firstVisibleItem > 0) {
				include_tips.setVisibility(View.VISIBLE);
			} else {
				include_tips.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * The order matters: initUI must finish before initData, because initData calls updateSwitch
	 * and sends requests whose callbacks touch the views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brokerinfo);

		// Restores the camera output path so a capture result still finds its file if the activity
		// was recreated while the camera was open.
		if (savedInstanceState != null) {
			take_path = savedInstanceState.getString("take_path");
			if (take_path != null) {
				take_tempFile = new File(take_path);
			}
		}

		initImageLoader();
		regist();
		initUI();
		initData();
	}

	/**
	 * Saves the camera output path; onCreate reads it back.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("take_path", take_path);
	}

	/**
	 * Registered here and unregistered in onDestroy, so the receiver lives exactly as long as the
	 * activity.
	 */
	private void regist() {
		IntentFilter filter = new IntentFilter("action_delete_dongcirle");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@SuppressLint("InflateParams")
	private void initUI() {
		include_tips = (LinearLayout) findViewById(R.id.include_tips);
		imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_action = (TextView) findViewById(R.id.tv_action);
		tv_action.setText("");
		tv_action.setVisibility(View.VISIBLE);
		imgbtn_back.setOnClickListener(this);
		tv_action.setOnClickListener(this);

		plv_userInfo = (PullToRefreshListView) findViewById(R.id.plv_userInfo);
		plv_userInfo.setFooterDividersEnabled(false);
		plv_userInfo.setFootViewProhibitFlg(true);
		// Inflated without a parent and only attached as a footer by showEmptyView; its
		// getParent() tells whether it is currently attached.
		llyt_empty = LayoutInflater.from(mContext).inflate(R.layout.include_dongcricle_empty, null);
		llyt_empty.setVisibility(View.VISIBLE);
		// Header views for the top section and the in-list tabs, plus the info section, which
		// updateSwitch adds or removes as a third header.
		headView = LayoutInflater.from(mContext).inflate(R.layout.view_userinfo_head_bg, null);
		headViewTips = LayoutInflater.from(mContext).inflate(R.layout.view_userinfo_tips, null);
		view_broker_info = LayoutInflater.from(mContext).inflate(R.layout.view_broker_info, null);
		// The adapter receives this same list instance, so later adds and clears on it reach the
		// adapter once setData points at it.
		listDongDongCircle = new ArrayList<DongDongCircleEntity>();
		UserPhotoUtil userPhotoUtil = new UserPhotoUtil(mContext, mGetUserPhotoListener);
		adapter = new CircleListAdapter(mContext, listDongDongCircle, userPhotoUtil);
		plv_userInfo.setAdapter(adapter);
		plv_userInfo.addHeaderView(headView);
		plv_userInfo.addHeaderView(headViewTips);

		plv_userInfo.setmListViewListener(new PullToRefreshListView.RefreshLoadListener() {

			@Override
			public void onRefresh() {
				// Pull-to-refresh restarts at page 0 and marks the response to replace, not
				// append, the list.
				isRefresh = true;
				PageIndex = 0;
				getDongCircle();
			}

			@Override
			public void onLoadMore() {
				// Load-more keeps the current rows and asks for the next page; for example, after
				// page 0 it requests PageIndex 1.
				isRefresh = false;
				PageIndex++;
				getDongCircle();
			}
		});
		plv_userInfo.setOnItemClickListener(itemClickListener);
		plv_userInfo.setOnScrollListener(scrollListener);
		// initHeadView must run before initInfoView, because initInfoView calls showRemark, which
		// reads tv_nickname. The tab views are bound here before initData calls updateSwitch.
		initTips();
		initHeadView();
		initInfoViewTips();
		initInfoView(view_broker_info);
		initFooterView();
	}

	/**
	 * Binds the profile header views and wires the background area, credit badge, follow counts
	 * and settings icon to onClick.
	 */
	private void initHeadView() {
		iv_v = (ImageView) headView.findViewById(R.id.iv_v);
		iv_personal_bg = (ImageView) headView.findViewById(R.id.iv_personal_bg);
		llyt_back_pic = (LinearLayout) headView.findViewById(R.id.llyt_back_pic);
		llyt_back_pic.setOnClickListener(this);
		llyt_brokerevaluation = (LinearLayout) headView.findViewById(R.id.llyt_brokerevaluation);
		tv_nickname = (TextView) headView.findViewById(R.id.tv_nickname);
		llyt_creditworthiness = (LinearLayout) headView.findViewById(R.id.llyt_creditworthiness);
		llyt_creditworthiness.setOnClickListener(this);

		iv_head = (ImageView) headView.findViewById(R.id.iv_head);
		iv_creditworthiness = (ImageView) headView.findViewById(R.id.iv_creditworthiness);
		tv_name = (TextView) headView.findViewById(R.id.tv_name);
		tv_attention = (TextView) headView.findViewById(R.id.tv_attention);
		tv_followed = (TextView) headView.findViewById(R.id.tv_followed);
		tv_attention.setOnClickListener(this);
		tv_followed.setOnClickListener(this);
		tv_intro = (TextView) headView.findViewById(R.id.tv_intro);
		tv_look_count = (TextView) headView.findViewById(R.id.tv_look_count);
		llyt_type_tip = (LinearLayout) headView.findViewById(R.id.llyt_type_tip);
		iv_setting = (ImageView) headView.findViewById(R.id.iv_setting);
		iv_setting.setOnClickListener(this);
	}

	/**
	 * Binds the tab bar that scrolls inside the list; updateSwitch styles it in step with the
	 * fixed copy.
	 */
	private void initInfoViewTips() {
		LinearLayout llyt_info = (LinearLayout) headViewTips.findViewById(R.id.llyt_info);
		LinearLayout llyt_dong = (LinearLayout) headViewTips.findViewById(R.id.llyt_dong);
		llyt_info.setOnClickListener(this);
		llyt_dong.setOnClickListener(this);

		tv_info = (TextView) headViewTips.findViewById(R.id.tv_info);
		view_info = (View) headViewTips.findViewById(R.id.view_info);
		tv_dongcircle = (TextView) headViewTips.findViewById(R.id.tv_dongcircle);
		view_dongcircle = (View) headViewTips.findViewById(R.id.view_dongcircle);
	}

	/**
	 * Binds the fixed tab bar from the activity layout, which the scroll listener shows once the
	 * header leaves the screen; its ids share onClick cases with the in-list tabs.
	 */
	private void initTips() {
		LinearLayout llyt_info = (LinearLayout) findViewById(R.id.llyt_info_fixed);
		LinearLayout llyt_dong = (LinearLayout) findViewById(R.id.llyt_dong_fixed);
		llyt_info.setOnClickListener(this);
		llyt_dong.setOnClickListener(this);

		tv_info_tips = (TextView) findViewById(R.id.tv_info_fixed);
		view_info_tips = (View) findViewById(R.id.view_info_fixed);
		tv_dongcircle_tips = (TextView) findViewById(R.id.tv_dongcircle_fixed);
		view_dongcircle_tips = (View) findViewById(R.id.view_dongcircle_fixed);
	}

	/**
	 * VType 0 hides the badge, 4 shows it unselected, and any other value shows it selected, so
	 * the view's selected state tells the two visible kinds apart.
	 */
	private void showVicon() {
		if (userInfoEntity.VType == 0) {
			iv_v.setVisibility(View.GONE);
		} else if (userInfoEntity.VType == 4) {
			iv_v.setVisibility(View.VISIBLE);
			iv_v.setSelected(false);
		} else {
			iv_v.setVisibility(View.VISIBLE);
			iv_v.setSelected(true);
		}

	}

	/**
	 * Binds the bottom action bar (attention, chat, call); initData hides it on the viewer's own
	 * page.
	 */
	private void initFooterView() {
		llyt_footer = (LinearLayout) findViewById(R.id.llyt_footer);
		LinearLayout llyt_attention = (LinearLayout) findViewById(R.id.llyt_attention);
		iv_attention = ((ImageView) findViewById(R.id.iv_attention));
		tv_add_attention = ((TextView) findViewById(R.id.tv_add_attention));
		LinearLayout llyt_talk = (LinearLayout) findViewById(R.id.llyt_talk);
		llyt_call = (LinearLayout) findViewById(R.id.llyt_call);
		llyt_attention.setOnClickListener(this);
		llyt_talk.setOnClickListener(this);
		llyt_call.setOnClickListener(this);
	}

	@SuppressLint("InflateParams")
	private void initPagerViews() {
		initInfoView(view_broker_info);
	}

	/**
	 * Shows a loading toast and returns false until the profile has arrived, so actions that read
	 * userInfoEntity do nothing before then.
	 */
	private boolean checkBrokerInfo() {
		if (userInfoEntity == null) {
			ToastUtil.show(mContext, "信息正在加载...");
			return false;
		}
		return true;
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// header and footer rows have no entry in the list
			int index = position - plv_userInfo.getHeaderViewsCount();
			// Guards against taps on the header and footer rows and against positions past the
			// list end; for example, with two headers, position 2 maps to index 0.
			if (index < 0 || index >= listDongDongCircle.size()) {
				return;
			}
			// Only entries with a positive ModelId react, and they only show that id in a toast.
			if (listDongDongCircle.get(index).ModelId > 0) {
				ToastUtil.show(mContext, listDongDongCircle.get(index).ModelId + "");
			}

		}
	};
	/**
	 * Tells the 826 response whether to clear the list first; refresh paths set it to true and
	 * load-more sets it to false.
	 */
	boolean isRefresh = true;
	/**
	 * Passed to UserPhotoUtil for the adapter; each of its callbacks does nothing here.
	 */
	private UserPhotoUtil.UserPhotoListener mGetUserPhotoListener = new UserPhotoUtil.UserPhotoListener() {

		@Override
		public void onError(int code, String msg) {

		}

		@Override
		public void onComplete(String listjson) {

		}

		@Override
		public void onDialogDismiss() {

		}
	};

	/**
	 * Requests one page of this user's circle entries with CircleType 5; the reply goes to the
	 * shared listener under API 826.
	 */
	final void getDongCircle() {
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("UserId", userId);
		paramMap.put("UserType", this.userType);
		paramMap.put("CircleType", 5);
		paramMap.put("PageIndex", PageIndex);
		paramMap.put("PageSize", PAGESIZE);
		ApiRequest.request(mContext, 826, paramMap, listener, false);
	}

	/**
	 * Binds the info-section views, both the normal block and the attestation block that
	 * showAttestationInfo can switch to, and starts with the remark row hidden.
	 */
	private void initInfoView(View view) {

		llyt_nomalInfo = (LinearLayout) view.findViewById(R.id.llyt_nomalInfo);
		llyt_attestationInfo = (LinearLayout) view.findViewById(R.id.llyt_attestationInfo);

		tv_registertime = (TextView) view.findViewById(R.id.tv_registertime);
		tv_broker_company = (TextView) view.findViewById(R.id.tv_broker_company);
		tv_broker_position = (TextView) view.findViewById(R.id.tv_broker_position);
		tv_broker_worktime = (TextView) view.findViewById(R.id.tv_broker_worktime);
		tv_instraction = (TextView) view.findViewById(R.id.tv_instraction);
		iv_remark_divider = (ImageView) view.findViewById(R.id.iv_remark_divider);
		llyt_time_and_company = (LinearLayout) view.findViewById(R.id.llyt_time_and_company);

		tv_remark = (TextView) view.findViewById(R.id.tv_remark);
		tv_professiontype_attestation = (TextView) view.findViewById(R.id.tv_professiontype_attestation);
		tv_broker_company_attestation = (TextView) view.findViewById(R.id.tv_broker_company_attestation);
		tv_broker_position_attestation = (TextView) view.findViewById(R.id.tv_broker_position_attestation);
		tv_broker_worktime_attestation = (TextView) view.findViewById(R.id.tv_broker_worktime_attestation);
		tv_remark.setOnClickListener(this);
		showRemark(false);
	}

	/**
	 * Toggles the remark row and its divider together; the nickname is shown only when b is true
	 * and it already has non-blank text.
	 */
	final void showRemark(boolean b) {
		tv_remark.setVisibility(b ? View.VISIBLE : View.GONE);
		iv_remark_divider.setVisibility(b ? View.VISIBLE : View.GONE);
		if (!TextUtils.isEmpty(tv_nickname.getText().toString().trim())) {
			tv_nickname.setVisibility(b ? View.VISIBLE : View.GONE);
		} else {
			tv_nickname.setVisibility(View.GONE);
		}
	}

	private void initData() {
		searchHelper = new AttentionHelper();
		// A missing extra yields 0, which is replaced further down by the logged-in user's values.
		userType = getIntent().getIntExtra("UserType", 0);
		userId = getIntent().getIntExtra("UserId", 0);
		isGoToDong = getIntent().getBooleanExtra("DongCircle", false);
		// Opening straight on the circle tab selects it and starts loading page 0 at once;
		// otherwise the info tab is added as a header.
		if (isGoToDong) {
			currentIsDongCircle = true;
			updateSwitch(1);
			refreshDong();
		} else {
			currentIsDongCircle = false;
			updateSwitch(0);
		}

		users = new UserManager(mContext).getUser();

		// A zero id or type falls back to user.getUserId() and user.getUserType(), which shows the
		// viewer's own profile.
		if (userId == 0) {
			userId = user.getUserId();
		}

		if (userType == 0) {
			userType = user.getUserType();
		}

		LogUtil.d(TAG, "userId:" + userId + ">>UserType:" + userType);
		// On the viewer's own page, the chat, call and attention bar is replaced by the settings
		// icon.
		if (isSelfPage()) {
			llyt_footer.setVisibility(View.GONE);
			iv_setting.setVisibility(View.VISIBLE);
		} else {
			llyt_footer.setVisibility(View.VISIBLE);
			iv_setting.setVisibility(View.GONE);
		}
		// Bounds must be set explicitly because setCompoundDrawables, unlike the intrinsic-bounds
		// variant, draws nothing without them.
		Drawable customer_phone = getResources().getDrawable(R.drawable.ic_dong_circle_more);
		customer_phone.setBounds(0, 0, customer_phone.getIntrinsicWidth(), customer_phone.getIntrinsicHeight());
		tv_action.setCompoundDrawables(null, null, customer_phone, null);
		// The profile request goes out last; its success handler fills the header and then
		// requests the remark.
		getUserInfo();
	}

	/**
	 * False when no user is stored, so every own-page feature stays off in that case.
	 */
	final boolean isSelfPage() {
		return users != null && userId == users.getUserId();
	}

	private AttentionHelper searchHelper;
	/**
	 * Keeps showEmptyView from attaching the empty footer before the first circle response has
	 * arrived.
	 */
	boolean isFirstIn = true;

	private void getUserInfo() {
		LogUtil.d(TAG, "UserId:" + userId + ">>UserType:" + userType);
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("UserId", userId);
		paramMap.put("UserType", userType);
		ApiRequest.request(mContext, 301, paramMap, listener, false);
	}

	/**
	 * Shared by the profile, circle, remark and attention requests; responses are told apart by
	 * apiType, and any other type falls to default.
	 */
	private RequestListener listener = new JsonApiListener() {

		@Override
		public boolean onApiComplete(int apiType, JSONObject result) {

			try {
				switch (apiType) {
				case 301:
					// A failed profile lookup shows the server's Data text and closes the screen,
					// because the page is useless without a profile.
					if (result.getInt("Code") == 1) {
						userInfoEntity = new UserInfoEntity().parser(result.getJSONObject("Data"));
						if (userInfoEntity != null) {
							updateInfoUi(userInfoEntity);
							// The remark is requested only after the profile is set, because
							// updateRemarContent reads userInfoEntity.UserName.
							remark();
						}
					} else {
						ToastUtil.show(mContext, result.getString("Data") + "");
						mContext.finish();
					}
					break;
				case 826:
					// An empty or missing Data string leaves the list, canLoadMore and the views
					// unchanged.
					String jsonString = result.optString("Data");
					if (!jsonString.equals("")) {
						List<DongDongCircleEntity> list = DongDongCircleEntity.parseListData(jsonString);
						// On refresh, old rows are cleared only after a response has arrived, so
						// the list stays filled during the request.
						if (isRefresh) {
							listDongDongCircle.clear();
						}
						// Any non-empty page keeps load-more on, so paging ends only when a
						// request returns no entries.
						if (null != list && list.size() > 0) {
							canLoadMore = true;
							listDongDongCircle.addAll(list);
						} else {
							canLoadMore = false;
						}
						// While the info tab is shown, rows are stored but not displayed;
						// updateSwitch(1) attaches them later.
						if (currentIsDongCircle) {
							adapter.setData(listDongDongCircle);
							adapter.notifyDataSetChanged();
							plv_userInfo.setPullLoadEnable(canLoadMore);
						}
						// The first circle response re-applies the circle tab once, refreshing
						// pull settings and the empty view with the loaded data.
						if (isGoToDong) {
							isGoToDong = false;
							updateSwitch(1);
						}
						isFirstIn = false;
						showEmptyView();
					}
					break;
				case 1501:
					// The remark request is also sent after the remark editor returns, so the
					// loading dialog is closed here as well.
					cancleLoadingDialog();
					if (result.optInt("Code") == 1) {
						remark = Remark.parse(result.getJSONObject("Data"));
						updateRemarContent();
					}
					break;
				default:
					break;
				}
				return true;
			} catch (JSONException e) {
				return false;
			}
		}

		// Closes any loading dialog after every request on this listener, including attention
		// calls.
		@Override
		public void onComplete() {
			cancleLoadingDialog();
		}
	};

	/**
	 * Reflects whether the last circle page had entries; updateSwitch reuses it when the circle
	 * tab is shown again.
	 */
	boolean canLoadMore = true;

	/**
	 * Shared image options: the circle placeholder is used for empty or failed URLs, results are
	 * cached in memory and on disk, EXIF orientation is honored, and images are stretched to exact
	 * size in RGB_565.
	 */
	private void initImageLoader() {
		imageLoad = ImageLoadHelper.getInstance();
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_personal_dongcircle_main)
				.showImageOnFail(R.drawable.ic_personal_dongcircle_main).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new FadeInBitmapDisplayer(0))
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(0)).build();
	}

	/**
	 * Rebuilds the job chips from the comma-separated JobsText and clears the old ones first, so
	 * repeated updates do not stack. For example, "A,,B" yields chips A and B, because empty
	 * pieces are skipped.
	 */
	private void dealTypeTip() {
		llyt_type_tip.removeAllViews();
		if (!TextUtils.isEmpty(userInfoEntity.JobsText)) {
			String[] types = userInfoEntity.JobsText.split(",");
			if (types != null) {
				for (String type : types) {
					if (!TextUtils.isEmpty(type)) {
						TextView tv_type = new TextView(mContext);
						tv_type.setText(type);
						tv_type.setTextSize(11);
						// setTextSize(11) is in scaled pixels, and the colour is opaque because
						// the alpha byte is FF; each chip gets a 10 dp right margin.
						tv_type.setTextColor(0xFFFE5955);
						tv_type.setBackgroundResource(R.drawable.bg_user_type);
						tv_type.setGravity(Gravity.CENTER);
						LinearLayout.LayoutParams layoutParmas = new LinearLayout.LayoutParams(
								android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
						layoutParmas.setMargins(0, 0, DensityUtil.dipToPx(mContext, 10), 0);
						tv_type.setLayoutParams(layoutParmas);
						llyt_type_tip.addView(tv_type);
					}
				}
			}
		}

	}

	final void updateInfoUi(UserInfoEntity userInfoEntity) {
		// User type 2 gets the call button, the evaluation block and the time and company row;
		// every other type hides all three.
		if (userType == 2) {
			llyt_call.setVisibility(View.VISIBLE);
			llyt_brokerevaluation.setVisibility(View.VISIBLE);
			llyt_time_and_company.setVisibility(View.VISIBLE);
		} else {
			llyt_call.setVisibility(View.GONE);
			llyt_brokerevaluation.setVisibility(View.GONE);
			llyt_time_and_company.setVisibility(View.GONE);
		}

		// The third argument is 3 when userType is 1 and 1 otherwise.
		imageLoad.displayImage(iv_head, userInfoEntity.UserPhoto, userType == 1 ? 3 : 1);
		tv_title.setText(userInfoEntity.UserName);
		tv_name.setText(userInfoEntity.UserName);
		dealTypeTip();
		tv_attention.setText(String.format(getResources().getString(R.string.broker_attention), userInfoEntity.MyConcertCount));
		tv_followed.setText(String.format(getResources().getString(R.string.broker_following), userInfoEntity.ConcertMeCount));
		if (!TextUtils.isEmpty(userInfoEntity.UserDesc)) {
			tv_intro.setVisibility(View.VISIBLE);
			tv_intro.setText("简介: " + userInfoEntity.UserDesc);
		} else {
			tv_intro.setVisibility(View.GONE);
		}
		// The trailing space turns the int into a String, so the text overload of setText is used
		// and not the resource-id one.
		tv_look_count.setText(userInfoEntity.BookingHouseCount + " ");
		CreditworthinessHelper.setCreditworthinessIcon(iv_creditworthiness, userInfoEntity.StarLevel);
		if (!TextUtils.isEmpty(userInfoEntity.UserDesc)) {
			tv_instraction.setText(userInfoEntity.UserDesc);
		} else {
			tv_instraction.setText("他还没有想好要说什么");
		}
		tv_registertime.setText(DateUtil.formatDate(userInfoEntity.RegisterTime));
		tv_broker_company.setText(userInfoEntity.Branch);
		tv_broker_position.setText(userInfoEntity.JobsText);
		tv_broker_worktime.setText(userInfoEntity.WorkYear + "年");
		updateAttention(userInfoEntity);
		showVicon();
		showAttestationInfo();

		// Stretches the background to the full screen width at the height of the area holding it
		// before the remote image is loaded into it.
		iv_personal_bg.setLayoutParams(new FrameLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels,
				llyt_back_pic.getMeasuredHeight()));
		imageLoader.displayImage(this.userInfoEntity.PhotoUrl, iv_personal_bg, options);

	}

	private void showAttestationInfo() {
		// && binds tighter than ||, so type 7 always shows attestation, while types 1, 2 and 3
		// need VType above 0. For example, type 4 with VType 2 keeps the normal block.
		if (userType == 7 || userInfoEntity.VType > 0 && (userType == 1 || userType == 3 || userType == 2)) {
			llyt_nomalInfo.setVisibility(View.GONE);
			llyt_attestationInfo.setVisibility(View.VISIBLE);
			tv_professiontype_attestation.setText(userInfoEntity.JobsText);
			tv_broker_company_attestation.setText(userInfoEntity.Company);
			tv_broker_worktime_attestation.setText(userInfoEntity.WorkYear + "年");
			tv_broker_position_attestation.setText(userInfoEntity.DutyText);
		}
	}

	/**
	 * Sets the selected state and the label of the attention button from IsConcert.
	 */
	final void updateAttention(final UserInfoEntity userInfoEntity) {
		tv_add_attention.setSelected(userInfoEntity.IsConcert);
		iv_attention.setSelected(userInfoEntity.IsConcert);
		tv_add_attention.setText(userInfoEntity.IsConcert ? "已关注" : "加关注");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK replies are handled; a cancelled camera, gallery or crop leaves
		// everything unchanged.
		if (resultCode == RESULT_OK) {
			if (requestCode == REMARKREQUESTCODE) {
				// Without a loaded remark, the full remark is refetched; otherwise the editor's
				// returned fields are applied directly without another request.
				if (remark == null) {
					remark();
				} else {
					remark.RemarkName = data.getStringExtra("RemarkName");
					remark.RemarkDesc = data.getStringExtra("RemarkDesc");
					updateRemarContent();
				}
			}
			if(requestCode == TYPE_OTHER_USERINFO){
				userInfoEntity.IsBlack = data.getBooleanExtra("isBlack", false);
			}
			switch (requestCode) {
			case PHOTO_REQUEST_TAKEPHOTO:// 当选择拍照时调用
				// A zero length means the camera wrote nothing to the target file, so cropping is
				// skipped. Otherwise a media-scanner broadcast registers the new file before
				// cropping.
				if (take_tempFile.length() != 0) {
					// 通知更新
					mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(take_tempFile)));
					startPhotoZoom(take_path, 200);
				}
				break;
			case PHOTO_REQUEST_GALLERY:// 当选择从本地获取图片时
				if (data != null) {
					String[] proj = { MediaStore.Images.Media.DATA };
					// Resolves the picked content URI to a file path through its DATA column.
					Cursor cursor = mContext.getContentResolver().query(data.getData(), proj, null, null, null);
					// Without a cursor, the URI's own path is used, and an empty path shows an
					// error toast instead of cropping.
					if (cursor == null) {
						String uri = data.getData().getPath();
						if (uri == null || uri.equals("")) {
							ToastUtil.show(mContext, "图片路径不存在");
							break;
						}
						startPhotoZoom(uri, 200);
					}else{
						if (cursor.moveToFirst()) {
							// An empty cursor starts no crop; the cursor is closed either way.
							startPhotoZoom(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)), 200);
						}
						cursor.close();
					}
					
				}
				break;
			case PHOTO_REQUEST_CUT:
				if (data != null) {
					// The crop screen returns the path of the cropped file, which is then
					// uploaded.
					loadPath = data.getStringExtra("path");
					LogUtil.e(TAG, loadPath);
					changeBackground();
				}
				break;
			default:
				break;
			}

		}
	}

	String loadPath;

	private void changeBackground() {
		// An empty path means no crop result, so nothing is uploaded.
		if (!loadPath.equals("")) {
			uploadBackground();
		}
	}

	/**
	 * Sends the cropped file base64-encoded and URL-encoded with UploadType 3 as API 1401. On Code
	 * 1, the returned PhotoUrl is kept and the local file is shown at once.
	 */
	private void uploadBackground() {
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		String base64;
		base64 = ImageUtils2.encodeImage(loadPath);
		paramMap.put("EncodeData", URLEncoder.encode(base64));
		paramMap.put("UploadType", 3);
		ApiRequest.request(mContext, 1401, paramMap, new JsonApiListener() {

			@Override
			public boolean onApiComplete(int arg0, JSONObject arg1) {
				try {
					if (arg1.optInt("Code") == 1) {
						// 更新成功
						JSONObject jsonObj = arg1.getJSONObject("Data");
						photoUrl = jsonObj.getString("PhotoUrl");
						setBackground();
						// After a successful upload, the returned URL is registered as the home
						// image through a second request.
						updateHomeImage();
					}

					return true;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return false;
			}

			@Override
			public void onComplete() {
				cancleLoadingDialog();
			}

		}, false);
	}

	/**
	 * Displays the local cropped file and not the uploaded URL, so the new background appears
	 * without a download.
	 */
	final void setBackground() {
		imageLoader.displayImage("file://" + loadPath, iv_personal_bg, options);
	}

	String photoUrl;

	/**
	 * Sends the uploaded URL as API 837 and copies it into the profile only when the server
	 * answers Code 1.
	 */
	final void updateHomeImage() {
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("PhotoUrl", photoUrl);
		LogUtil.e("BrokerInfoActivityXX PhotoUrl:", photoUrl);
		ApiRequest.request(mContext, 837, paramMap, new JsonApiListener() {

			@Override
			public boolean onApiComplete(int arg0, JSONObject arg1) {
				if (arg1.optInt("Code") == 1) {
					userInfoEntity.PhotoUrl = photoUrl;
				}
				return true;
			}

			@Override
			public void onComplete() {

			}
		}, false);
	}

	/**
	 * 裁剪图片方法实现
	 **/
	private void startPhotoZoom(String uri, int mBorderHeight) {
		Intent intent = new Intent();
		intent.setClass(mContext, CutBackgroundImageActivity.class);
		intent.putExtra("path", uri);
		// Hands the selected image path to the crop screen; the reply arrives under request code
		// 5.
		startActivityForResult(intent, 5);
	}

	/**
	 * 0 selects the info tab and 1 the circle tab; both tab bars are restyled together so the
	 * fixed and the in-list copies match.
	 */
	private void updateSwitch(int position) {
		switch (position) {
		case 0:
			plv_userInfo.stopRefresh();
			tv_info.setTextColor(getResources().getColor(R.color.new_house_text_gray));
			view_info.setVisibility(View.VISIBLE);
			tv_dongcircle.setTextColor(getResources().getColor(R.color.circle_text_gray));
			view_dongcircle.setVisibility(View.INVISIBLE);
			tv_info_tips.setTextColor(getResources().getColor(R.color.new_house_text_gray));
			view_info_tips.setVisibility(View.VISIBLE);
			tv_dongcircle_tips.setTextColor(getResources().getColor(R.color.circle_text_gray));
			view_dongcircle_tips.setVisibility(View.INVISIBLE);
			// The info tab disables pull and load, ignores row taps, adds the info section as a
			// header and hides the rows by passing null data.
			plv_userInfo.setPullRefreshEnable(false);
			plv_userInfo.setPullLoadEnable(false);
			plv_userInfo.setOnItemClickListener(null);
			// Adds the info section as a header each time this runs; onClick only calls case 0
			// when leaving the circle tab, where case 1 has removed it.
			plv_userInfo.addHeaderView(view_broker_info);
			if (llyt_empty.getParent() != null) {
				plv_userInfo.removeFooterView(llyt_empty);
			}
			adapter.setData(null);
			break;
		case 1:
			tv_info.setTextColor(getResources().getColor(R.color.circle_text_gray));
			view_info.setVisibility(View.INVISIBLE);
			tv_dongcircle.setTextColor(getResources().getColor(R.color.new_house_text_gray));
			view_dongcircle.setVisibility(View.VISIBLE);
			tv_info_tips.setTextColor(getResources().getColor(R.color.circle_text_gray));
			view_info_tips.setVisibility(View.INVISIBLE);
			tv_dongcircle_tips.setTextColor(getResources().getColor(R.color.new_house_text_gray));
			view_dongcircle_tips.setVisibility(View.VISIBLE);
			// The circle tab restores pulling, the stored load-more state, the kept list and row
			// taps.
			plv_userInfo.setPullRefreshEnable(true);
			plv_userInfo.setPullLoadEnable(canLoadMore);
			adapter.setData(listDongDongCircle);
			plv_userInfo.setOnItemClickListener(itemClickListener);
			// The info header is removed only if attached, so opening directly on the circle tab
			// skips the removal.
			if (view_broker_info.getParent() != null) {
				plv_userInfo.removeHeaderView(view_broker_info);
			}
			showEmptyView();
			break;
		default:
			break;
		}
	}

	final void showEmptyView() {
		// || binds looser than &&, so a null list always counts as empty, while an empty list
		// counts only on the circle tab.
		if (listDongDongCircle == null || listDongDongCircle.isEmpty() && currentIsDongCircle) {
			// The footer is added only if it is not already attached and the first circle response
			// has arrived; every other case removes it when attached.
			if (llyt_empty.getParent() == null && !isFirstIn) {
				plv_userInfo.addFooterView(llyt_empty);
			}
		} else {
			if (llyt_empty.getParent() != null) {
				plv_userInfo.removeFooterView(llyt_empty);
			}
		}
	}

	/**
	 * Handles every click: both tab bars share the same cases, and profile-dependent actions first
	 * pass checkBrokerInfo.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.imgbtn_back:
			mContext.finish();
			break;
		case R.id.llyt_info:
		case R.id.llyt_info_fixed:
			// Tab clicks act only on a real change, so updateSwitch(0) never adds the info header
			// twice.
			if (currentIsDongCircle) {
				currentIsDongCircle = false;
				updateSwitch(0);
			}
			break;

		case R.id.llyt_dong:
		case R.id.llyt_dong_fixed:
			if (!currentIsDongCircle) {
				currentIsDongCircle = true;
				updateSwitch(1);
				// The circle tab only reloads when no rows are held, so pages already loaded
				// survive tab switches.
				if (listDongDongCircle == null || listDongDongCircle.isEmpty()) {
					refreshDong();
				}
			}
			break;

		case R.id.llyt_attention:
			// Records an analytics event before acting; the other numbered events follow the same
			// pattern.
			StatService.onEvent(this,"1098","pass",1);
			if (checkBrokerInfo()) {
				attention();
			}
			break;
		case R.id.llyt_talk:
			StatService.onEvent(this,"1099","pass",1);
			if (checkBrokerInfo()) {
				// Chat first asks the server whether this user can be messaged.
				isCanChat(userId, userType);
			}
			break;
		case R.id.llyt_call:
			StatService.onEvent(this,"1100","pass",1);
			if (checkBrokerInfo()) {
				showCallPhoneAlertDialog(userInfoEntity.UserPhone);
			}
			break;
		case R.id.tv_action:
			StatService.onEvent(this,"1094","pass",1);
			if (checkBrokerInfo()) {
				// The own page and other users' pages use different share dialogs; the second also
				// receives the blacklist flag and the user's id and type.
				if (isSelfPage()) {
					ToastUtil.showShareDialog(this, "分享我的咚圈的个人主页", userInfoEntity.ShareUrl, 0, 5);
				} else {
					ToastUtil.showUserShareDialog(this, "分享来自" + userInfoEntity.UserName + "的咚圈个人主页", userInfoEntity.ShareUrl, userInfoEntity.IsBlack, userId,
							userType,4,4);
				}
			}
			break;
		case R.id.llyt_creditworthiness:
			if (checkBrokerInfo()) {
				ToastUtil.startBrokerEvaluation(mContext, userId, userInfoEntity.UserName, userInfoEntity.UserPhoto, userInfoEntity.UserPhone,
						userInfoEntity.StarLevel, userInfoEntity.BookingHouseCount);
			}
			break;
		case R.id.tv_attention:
			ToastUtil.startFollowList(mContext, userId, userType, true);
			break;
		case R.id.tv_remark:
			StatService.onEvent(this,"1101","pass",1);
			if (remark == null) {
				ToastUtil.startRemark(mContext, REMARKREQUESTCODE, userId, userType);
			} else {
				ToastUtil.startRemarkWithContent(mContext, REMARKREQUESTCODE, userId, userType, remark.RemarkName, remark.RemarkDesc);
			}
			break;
		case R.id.llyt_back_pic:
			// Changing the background is offered only on the viewer's own page.
			if (isSelfPage()) {
				showDialog();
			}
			break;
		case R.id.tv_followed:
			ToastUtil.startFollowList(mContext, userId, userType, false);
			break;
		case R.id.iv_setting:
			StatService.onEvent(this,"1097","pass",1);
			ToastUtil.startSettings(mContext);
			break;
		default:
			break;
		}

	}

	/**
	 * Builds a file name from the current time, as IMG_ followed by the date and time digits and
	 * .jpg.
	 */
	@SuppressLint("SimpleDateFormat")
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * Built once and reused; the camera file path is chosen only when it is first built.
	 */
	ListDialog dialog;
	private String[] dialog_text = { "相机", "从手机相册选择" };

	private void showDialog() {
		if (dialog != null) {
			dialog.show();
		} else {
			// Every later camera choice in this activity writes to this same path.
			take_path = FileUtils.getRootPath() + "/dongdongbroker/image/" + getPhotoFileName();
			take_tempFile = new File(take_path);
			dialog = new ListDialog(mContext, dialog_text, R.style.notitle_dialog);
			dialog.setListener(new ListDialog.DialogListener() {

				@Override
				public void itemClick(View view, int position) {
					switch (position) {
					case 0:
						Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// The camera writes straight into take_tempFile, which is why
						// onActivityResult checks that file's length.
						openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(take_tempFile));
						startActivityForResult(openCameraIntent, PHOTO_REQUEST_TAKEPHOTO);
						break;
					case 1:
						Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
						break;
					default:
						break;
					}
					// Any choice, including an unmatched position, dismisses the dialog.
					dialog.dismiss();
				}
			});
			dialog.show();
		}

	}

	/**
	 * Opens a loading dialog and toggles following based on IsConcert; the shared listener's
	 * onComplete closes the dialog.
	 */
	private void attention() {
		createLoadingDialog(mContext, "请稍等...");
		if (userInfoEntity.IsConcert) {// 取消关注
			// The target is keyed as type|id, for example "2|15" for type 2 and id 15.
			searchHelper.cancelAttention(mContext, userType + "|" + userId, listener);
		} else {// 加入关注
			searchHelper.addAttention(mContext, userType + "|" + userId, listener);
		}
	}

	/**
	 * Requests the viewer's remark for this user as API 1501; the shared listener applies it.
	 */
	final void remark() {
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("RemarkUserId", userId);
		paramMap.put("RemarkUserType", userType);
		ApiRequest.request(mContext, 1501, paramMap, listener, false);
	}

	/**
	 * Shows the number in a custom dialog; the back key cannot cancel it, but a touch outside
	 * closes it.
	 */
	@SuppressLint("InflateParams")
	private void showCallPhoneAlertDialog(final String phoneNum) {
		View view = LayoutInflater.from(this).inflate(R.layout.alertdialog_callphone, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setView(view);
		builder.setCancelable(false);
		final AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		FontTextView tv_callphone_detail = (FontTextView) view.findViewById(R.id.tv_callphone_detail);
		FontTextView tv_cancel = (FontTextView) view.findViewById(R.id.tv_cancel);
		FontTextView tv_telphone_num = (FontTextView) view.findViewById(R.id.tv_telphone_num);

		tv_telphone_num.setText(phoneNum);
		dialog.show();
		tv_callphone_detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// ACTION_DIAL only opens the dialer with the number filled in; the user still
				// places the call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
				startActivity(intent);
				dialog.dismiss();
			}
		});
		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Resets to page 0 and marks the reply to replace the list; this is used by the delete
	 * broadcast, the direct circle entry and a first switch to the circle tab.
	 */
	final void refreshDong() {
		isRefresh = true;
		PageIndex = 0;
		getDongCircle();
	}

	/**
	 * A remark name replaces the displayed name, and the real name moves to the nickname line.
	 * Without one, the nickname line is hidden and the real name is shown.
	 */
	final void updateRemarContent() {
		if (!TextUtils.isEmpty(remark.RemarkName)) {
			tv_nickname.setVisibility(View.VISIBLE);
			tv_nickname.setText("昵称: " + userInfoEntity.UserName);
			tv_name.setText(remark.RemarkName);
		} else {
			tv_nickname.setVisibility(View.GONE);
			tv_name.setText(userInfoEntity.UserName);
		}

		// An empty remark description shows the prompt text instead.
		if (TextUtils.isEmpty(remark.RemarkDesc)) {
			tv_remark.setText("设置备注");
		} else {
			tv_remark.setText(remark.RemarkDesc);
		}
	}

	/**
	 * Asks API 507 whether a chat with this user is possible and acts on the result code.
	 */
	private void isCanChat(int ReceiverUserId, int ReceiverUserType) {

		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("ReceiverUserId", ReceiverUserId);
		paramMap.put("ReceiverUserType", ReceiverUserType);
		ApiRequest.request(this, 507, paramMap, new JsonApiListener() {
			@Override
			public boolean onApiComplete(int type, JSONObject json) {
				// A missing Code reads as 0 and is ignored, as is any code without a case here,
				// including 1.
				switch (json.optInt("Code", 0)) {
				// Code 2 opens the server-supplied URL in a browser when it is not empty.
				case 2:
					try {
						JSONObject data = json.getJSONObject("Data");
						String url = data.optString("Url");
						if (!TextUtils.isEmpty(url)) {
							Intent browser = new Intent(Intent.ACTION_VIEW);
							browser.setData(Uri.parse(url));
							startActivity(browser);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case -1:
					ToastUtil.show(UserInfoActivity.this, "业务错误");
					break;
				// Code -2 shows the server's ClientMessage, while -1 shows a fixed business-error
				// toast.
				case -2:
					JSONObject data = json.optJSONObject("Data");
					if (data != null) {
						ToastUtil.show(UserInfoActivity.this, data.optString("ClientMessage"));
					}
					break;
				default:
					break;
				}
				return true;
			}

			@Override
			public void onComplete() {
			}
		}, false);
	}

}
