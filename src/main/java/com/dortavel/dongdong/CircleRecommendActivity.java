/*
 * Shows a page of recommended users, lets the user follow every unfollowed one at once, and steps
 * through further pages. getCircleRecommendMessage sends request 807 with PageIndex and starts the
 * rotate animation. The shared listener stops the animation and passes 807 replies to
 * parseCircleRecommendMessage, which replaces the list and starts photo loads that redraw the
 * adapter as photos arrive. Follows go through addAttentionMessage as request 814, whose wrapper
 * records the followed string before forwarding to the same listener. bLoading blocks overlapping
 * page requests, bLastPage blocks paging past an empty page, and leaving by the back key or the
 * action button sets RESULT_OK.
 */
package com.dortavel.dongdong;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.base.BaseActivity;
import com.dortavel.net.ApiRequest;
import com.dortavel.entity.CircleRecommendEntity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.JsonToken;
import com.dortavel.util.LogUtil;
import com.dortavel.util.NetworkUtil;
import com.dortavel.util.ToastUtil;
import com.dortavel.util.UserPhotoUtil;
import com.dortavel.module.CircleRecommendAdapter;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.PullToRefreshListView;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CircleRecommendActivity extends BaseActivity {
	private static final String TAG = "CircleRecommendActivity";
	private ImageView imgbtn_back;
	ImageView imgv_change_another;
	private FontTextView tv_title, tv_action;
	private Button btn_add_allattention;
	private LinearLayout llyt_change_another;
	PullToRefreshListView lv_circle_recommend;
	List<CircleRecommendEntity> listCircleRecommend;
	CircleRecommendAdapter circleAdapter;
	private Animation operatingAnim;
	/**
	 * True from sending 807 until its completion, exception or cancel; paging taps are ignored
	 * while it is set.
	 */
	boolean bLoading = false;
	/**
	 * Zero-based page index. It is raised before a paging request and lowered again if that
	 * request throws.
	 */
	int PageIndex = 0;
	/**
	 * Comma-separated UserType|UserId pairs from the last follow request, handed to the adapter on
	 * success.
	 */
	String ConcertUser = "";
	boolean bLastPage = false;
	/**
	 * Set once a follow succeeds; the action button uses it to choose which tip to show on exit.
	 */
	public boolean bConcertUser = false;
	public UserPhotoUtil mUserPhotoUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_recommend);

		InitUI();
		getCircleRecommendMessage();
	}

	public void InitUI() {
		imgbtn_back = (ImageView) findViewById(R.id.imgbtn_back);
		tv_title = (FontTextView) findViewById(R.id.tv_title);
		tv_action = (FontTextView) findViewById(R.id.tv_action);
		btn_add_allattention = (Button) findViewById(R.id.btn_add_allattention);
		llyt_change_another = (LinearLayout) findViewById(R.id.llyt_change_another);
		lv_circle_recommend = (PullToRefreshListView) findViewById(R.id.lv_circle_recommend);

		operatingAnim = AnimationUtils.loadAnimation(this,
				R.anim.dongcircle_recommend_rotate);
		imgv_change_another = (ImageView) findViewById(R.id.imgv_change_another);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);

		listCircleRecommend = new ArrayList<CircleRecommendEntity>();
		mUserPhotoUtil = new UserPhotoUtil(CircleRecommendActivity.this,
				mGetUserPhotoListener);
		circleAdapter = new CircleRecommendAdapter(this, listCircleRecommend,
				mUserPhotoUtil);

		// Both pull gestures are off, so paging happens only through the change-another control.
		lv_circle_recommend.setPullRefreshEnable(false);
		lv_circle_recommend.setPullLoadEnable(false);
		lv_circle_recommend.setAdapter(circleAdapter);

		// The back button is hidden but still wired, so users leave through the action button or
		// the hardware back key.
		imgbtn_back.setVisibility(View.INVISIBLE);
		tv_title.setText(getString(R.string.dongdong_circle));
		tv_action.setText(getString(R.string.sure));

		tv_action.setVisibility(View.VISIBLE);

		imgbtn_back.setOnClickListener(clickListener);
		btn_add_allattention.setOnClickListener(clickListener);
		llyt_change_another.setOnClickListener(clickListener);
		tv_action.setOnClickListener(clickListener);
	}

	public List<CircleRecommendEntity> getData() {
		List<CircleRecommendEntity> listCircle = new ArrayList<CircleRecommendEntity>();

		// Builds four fixed entries: the first two have IsConcert true, with bOtherattention true
		// only for the second, and the last two have both flags false.
		for (int i = 0; i < 4; i++) {
			CircleRecommendEntity circle = new CircleRecommendEntity();
			circle.Nickname = "示例用户-阿青";
			circle.Desc = "咚咚专家精通罗湖，福田片区";
			if (i == 0) {
				circle.IsConcert = true;
				circle.bOtherattention = false;
			} else if (i == 1) {
				circle.IsConcert = true;
				circle.bOtherattention = true;
			} else {
				circle.IsConcert = false;
				circle.bOtherattention = false;
			}

			listCircle.add(circle);
		}

		return listCircle;
	}

	/*
	 * 获取推荐咚咚圈人物的网络请求
	 */
	final void getCircleRecommendMessage() {
		bLoading = true;
		// The animation keeps running until the listener clears it on completion, exception or
		// cancel.
		if (operatingAnim != null)
			imgv_change_another.startAnimation(operatingAnim);

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("PageIndex", PageIndex);
		// Uses the shared listener, which tells replies apart by request id.
		ApiRequest.send(this, 807, map, listener, false);
	}

	final void addAttentionMessage(final String ConcertUserString) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("ConcertUserString", ConcertUserString);
		ApiRequest.send(this, 814, map, new RequestListener() {
			@Override
			public void onException(BaseException e, int request_id) {
				listener.onException(e, request_id);
			}

			@Override
			public void onCancel() {
				listener.onCancel();
			}

			@Override
			public void onCache(String response, int request_id) {
				listener.onCache(response, request_id);
			}

			@Override
			public void onComplete(String response, int request_id) {
				// ConcertUser is set only on completion, so the adapter receives the string this
				// request actually sent, even if a click or refresh reassigned the field in the
				// meantime.
				ConcertUser = ConcertUserString;
				listener.onComplete(response, request_id);
			}
		}, false);
	}

	private UserPhotoUtil.UserPhotoListener mGetUserPhotoListener = new UserPhotoUtil.UserPhotoListener() {
		@Override
		public void OnGetUserPhotoNoResult() {

		}

		@Override
		public void OnGetUserPhoto(int userId) {
			// Each arriving photo redraws the whole current list rather than a single row.
			circleAdapter.updateData(listCircleRecommend);
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Leaving with the back key reports RESULT_OK, the same result the action button
			// gives.
			setResult(RESULT_OK);
		}
		return super.onKeyDown(keyCode, event);
	}

	final void parseCircleRecommendMessage(String response) {

		Gson gson = new Gson();
		Type type = new TypeToken<JsonResponse<List<CircleRecommendEntity>, String>>() {
		}.getType();
		JsonResponse<List<CircleRecommendEntity>, String> jsonResponse = gson
				.fromJson(response, type);
		// A non-200 code is ignored here: no toast appears and the list does not change.
		if (jsonResponse.StatsCode == 200) {

			if (jsonResponse.Data != null) {
				// An empty page 0 means there is nothing to recommend. An empty later page wraps
				// around. Example: pages 0 and 1 were shown and page 2 is empty, so PageIndex goes
				// from 2 to 0 and page 0 is fetched again. When that reply is non-empty, bLastPage
				// is cleared.
				if (jsonResponse.Data.size() == 0) {
					if (PageIndex == 0)
						ToastUtil.showToast(CircleRecommendActivity.this,
								"没有推荐信息");
					else {
						PageIndex = 0;
						getCircleRecommendMessage();
					}
					bLastPage = true;
					lv_circle_recommend.stopRefresh();
					lv_circle_recommend.setPullLoadEnable(false);
				} else {
					bLastPage = false;
					// The reply replaces the list outright, so the follow-all loop and the photo
					// callbacks work on this page only.
					listCircleRecommend = jsonResponse.Data;
					mUserPhotoUtil.loadUserPhotos(jsonResponse.Data);
					circleAdapter.updateData(listCircleRecommend);
					lv_circle_recommend.stopRefresh();
					lv_circle_recommend.setPullLoadEnable(false);
				}
			} else {
				// A 200 reply without Data shows the server's Message instead.
				ToastUtil.showToast(CircleRecommendActivity.this,
						jsonResponse.Message);
				lv_circle_recommend.stopRefresh();
				lv_circle_recommend.setPullLoadEnable(false);
			}
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.imgbtn_back:
				CircleRecommendActivity.this.finish();
				break;
			case R.id.llyt_change_another:
				// Once an empty page has set bLastPage, taps only show a toast until a later
				// non-empty page clears it.
				if (bLastPage)
					ToastUtil.showToast(CircleRecommendActivity.this, "已经是最后一页了");
				else {
					if (!bLoading) {
						PageIndex++;
						getCircleRecommendMessage();
					}
				}
				break;
			case R.id.btn_add_allattention:
				// The string is rebuilt on each tap. Example: unfollowed users with type 1 id 5
				// and type 2 id 9 give ",1|5,2|9", which is trimmed to "1|5,2|9".
				ConcertUser = "";
				for (int i = 0; i < listCircleRecommend.size(); i++) {
					if (!listCircleRecommend.get(i).IsConcert) {
						ConcertUser = ConcertUser + ","
								+ listCircleRecommend.get(i).UserType + "|"
								+ listCircleRecommend.get(i).UserId;
					}
				}
				// If every listed user is already followed, the string stays empty and no request
				// is sent.
				if (!ConcertUser.equals("")) {
					ConcertUser = ConcertUser.substring(1);
					addAttentionMessage(ConcertUser);
				}
				break;
			case R.id.tv_action:
				// The tip depends on whether any follow succeeded on this screen; the activity
				// then closes with RESULT_OK either way.
				if (bConcertUser)
					ToastUtil.showAttentionTip(CircleRecommendActivity.this);
				else
					ToastUtil.showTip(CircleRecommendActivity.this, 3, 1);
				setResult(RESULT_OK);
				finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 网络请求相关接口
	 */
	private RequestListener listener = new RequestListener() {
		@Override
		public void onException(BaseException e, int request_id) {
			LogUtil.e("CircleRecommendActivity_onException", e.getMessage());
			NetworkUtil.showNetworkError(CircleRecommendActivity.this);
			// Only a failed page request rolls back: PageIndex is lowered but never below 0, so
			// the next tap retries the same page. A failed 814 only shows the network error.
			switch (request_id) {
			case 807:
				lv_circle_recommend.stopRefresh();
				lv_circle_recommend.setPullLoadEnable(false);
				bLoading = false;
				if (PageIndex > 0)
					PageIndex--;
				imgv_change_another.clearAnimation();
				break;
			}
		}

		@Override
		public void onCancel() {
			LogUtil.e("CircleRecommendActivity_onCancel", "onCancel");
			// This callback gets no request id, so it clears the loading state for whichever
			// request was cancelled.
			bLoading = false;
			imgv_change_another.clearAnimation();
		}

		@Override
		public void onCache(String response, int request_id) {
			LogUtil.e("CircleRecommendActivityonCache", response);
		}

		@Override
		public void onComplete(String response, int request_id) {
			LogUtil.e("CircleRecommendActivity_onComplete", response);
			// The refresh indicator is stopped for both request ids before the reply is
			// dispatched.
			lv_circle_recommend.stopRefresh();
			switch (request_id) {
			case 807:
				bLoading = false;
				imgv_change_another.clearAnimation();
				parseCircleRecommendMessage(response);
				break;
			case 814:
				Gson gson = new Gson();
				Type type = new TypeToken<JsonToken>() {
				}.getType();
				// JsonToken is enough here, since only StatsCode and Message are read.
				JsonToken jsonResponse = gson.fromJson(response, type);
				if (jsonResponse.StatsCode == 200) {
					bConcertUser = true;
					ToastUtil.showToast(CircleRecommendActivity.this, "添加关注成功");
					// The adapter receives the same comma-separated UserType|UserId string that
					// was sent.
					circleAdapter.updateConcertUser(ConcertUser);
				} else {
					ToastUtil
							.showToast(CircleRecommendActivity.this,
									jsonResponse.Message);
				}
				break;
			}

		}
	};

	@Override
	public void refresh(Object... param) {
		// param[0] selects the action. For 990, param[1] and param[2] hold a user type and id,
		// which are sent as a single-user follow. Example: (990, 2, 41) follows "2|41".
		switch (Integer.parseInt(param[0].toString())) {
		case 990:
			int UserType = Integer.parseInt(param[1].toString());
			int UserId = Integer.parseInt(param[2].toString());
			ConcertUser = UserType + "|" + UserId;
			addAttentionMessage(ConcertUser);
			break;
		}
	}

}
