/*
 * Runs a sign-up screen that collects a phone number, a verification code sent by text or by voice
 * call, a nickname, a password and a sex, then registers the account and logs in automatically.
 * Clicks go through one click listener that checks input and sends tagged requests through
 * ApiRequest to one RequestListener, which handles each response according to its tag. A
 * successful code request starts a one-second Timer whose ticks go to the main-thread Handler,
 * which updates the countdown text and re-enables the code controls when it ends. The fields phone
 * and password are shared: registration stores them and the follow-up login sends them again.
 * bVoiceCheck decides whether the countdown appears on the code button or on the voice-code link.
 */
package com.dortavel.dongdong;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.base.BaseActivity;
import com.dortavel.dao.SessionStore;
import com.dortavel.dao.XmppDao;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.LoginEntity;
import com.dortavel.dao.helper.entity.UserInfo2;
import com.dortavel.model.XmppInfo;
import com.dortavel.net.ApiRequest;
import com.dortavel.service.AppContext;
import com.dortavel.service.PostService;
import com.dortavel.service.XmppLoginService;
import com.dortavel.util.ExceptionHelper;
import com.dortavel.util.LogUtil;
import com.dortavel.util.PollingUtils;
import com.dortavel.util.PreferenceHelper;
import com.dortavel.util.StringUtil;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.widget.ConfirmDialog;
import com.dortavel.widget.FontTextView;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class RegistActivity extends BaseActivity {
	// Views
	private ImageView imgbtn_back;
	private FontTextView tv_title;

	EditText et_phone, et_valid;

	ImageButton imgbtn_clear_phone;

	Button btn_valid;
	FontTextView tv_no_message;

	String phone;

	/**
	 * Log tag prefix used when request responses are logged.
	 */
	private final String TAG = "RegistActivity";

	private LinearLayout llyt_man, llyt_woman;

	ImageView imgv_man, imgv_woman;

	private Button bt_regist;

	EditText et_nickname, et_password;

	String validNo;
	String password = "";
	String nickname = "";

	/**
	 * Only decremented by the timer task while isHidenTip is true; the handler clears isHidenTip
	 * when this reaches 0.
	 */
	int OPTION_TIP_SHOWTIME = 3;
	/**
	 * Seconds left on the resend countdown; countTimer resets it to 60 and the timer thread
	 * decrements it once per tick.
	 */
	int COUNT = 60;// 每个验证码时长
	boolean isHidenTip = false;

	private TimerTask task = null;
	Timer timer;

	/**
	 * Sex value sent with registration: 1 when the male row is picked (the default), 0 for the
	 * female row.
	 */
	int sex = 1;

	ConfirmDialog voiceDialog;

	boolean bVoiceCheck = false; // 验证码方式：true：语音验证码，false：普通验证码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);

		InitUI();
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer stops new tick messages, and clearing the handler drops any already
		// queued, so nothing touches views after the activity is gone.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * initView
	 */
	private void InitUI() {
		imgbtn_back = (ImageView) findViewById(R.id.imgbtn_back);
		tv_title = (FontTextView) findViewById(R.id.tv_title);

		et_phone = (EditText) findViewById(R.id.et_phone);
		et_valid = (EditText) findViewById(R.id.et_valid);

		imgbtn_clear_phone = (ImageButton) findViewById(R.id.imgbtn_clear_phone);

		btn_valid = (Button) findViewById(R.id.btn_valid);

		tv_no_message = (FontTextView) findViewById(R.id.tv_no_message);

		llyt_man = (LinearLayout) findViewById(R.id.llyt_man);
		llyt_woman = (LinearLayout) findViewById(R.id.llyt_woman);

		imgv_man = (ImageView) findViewById(R.id.imgv_man);
		imgv_woman = (ImageView) findViewById(R.id.imgv_woman);

		bt_regist = (Button) findViewById(R.id.bt_regist);

		et_nickname = (EditText) findViewById(R.id.et_nickname);
		et_password = (EditText) findViewById(R.id.et_password);

		// Shown only after a voice-code request succeeds; its left button just dismisses it and
		// its right button does nothing.
		voiceDialog = new ConfirmDialog(this, R.style.notitle_dialog,
				getString(R.string.voice_valid_tip), "知道了", "");

		InitData();
	}

	/**
	 * initData
	 */
	private void InitData() {
		tv_title.setText(R.string.regist);

		imgbtn_back.setOnClickListener(clickListener);

		imgbtn_clear_phone.setOnClickListener(clickListener);

		btn_valid.setOnClickListener(clickListener);

		tv_no_message.setOnClickListener(clickListener);

		llyt_man.setOnClickListener(clickListener);
		llyt_woman.setOnClickListener(clickListener);

		bt_regist.setOnClickListener(clickListener);

		et_phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear button is shown only while the phone field has text, e.g. typing "1"
				// shows it and deleting back to empty hides it again.
				if (s.length() > 0) {
					imgbtn_clear_phone.setVisibility(View.VISIBLE);
				} else {
					imgbtn_clear_phone.setVisibility(View.GONE);
				}
			}
		});

		voiceDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
			@Override
			public void ClickRight() {
			}

			@Override
			public void ClickLeft() {
				voiceDialog.dismiss();
			}
		});

		// 修改前的字符串。
		String content = getString(R.string.no_receive_message);

		// 构造一个SpannableString对象
		SpannableString msp = new SpannableString(content);

		// Underlines characters 8 to 11 of the string (end index 12 is exclusive); the string must
		// be at least 12 characters long, or setSpan throws.
		msp.setSpan(new UnderlineSpan(), 8, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		tv_no_message.setText(msp);
	}

	/**
	 * Switches the code controls between ready (true) and waiting (false). In voice mode the voice
	 * link shows the countdown, so that link's text and underline are rebuilt here. In text mode
	 * only the button's text changes, because the link keeps its text.
	 */
	final void updateBtnValid(boolean bClickState) {
		if (bVoiceCheck) {
			if (bClickState) {
				btn_valid.setClickable(true);
				btn_valid.setBackgroundResource(R.drawable.bg_btn_regist_nor);
				btn_valid.setText(getString(R.string.get_valid_number));
				btn_valid.setTextColor(getResources().getColor(
						R.color.deep_gray));

				tv_no_message.setClickable(true);
				tv_no_message.setTextColor(getResources().getColor(
						R.color.center_text_red));

				// 修改前的字符串。
				String content = getString(R.string.no_receive_message);

				// 构造一个SpannableString对象
				SpannableString msp = new SpannableString(content);

				msp.setSpan(new UnderlineSpan(), 8, 12,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				tv_no_message.setText(msp);
			} else {
				btn_valid.setClickable(false);
				btn_valid.setTextColor(getResources().getColor(
						R.color.main_text_gray));
				btn_valid
						.setBackgroundResource(R.drawable.bg_btn_regist_press);

				tv_no_message.setClickable(false);
				tv_no_message.setTextColor(getResources().getColor(
						R.color.main_text_gray));

				// Placeholder until the first timer tick replaces it with the countdown.
				String content = "获取中...";
				tv_no_message.setText(content);
			}
		} else {
			if (bClickState) {
				btn_valid.setClickable(true);
				btn_valid.setBackgroundResource(R.drawable.bg_btn_regist_nor);
				btn_valid.setText(getString(R.string.get_valid_number));

				tv_no_message.setClickable(true);
				tv_no_message.setTextColor(getResources().getColor(
						R.color.center_text_red));
			} else {
				btn_valid.setClickable(false);
				btn_valid
						.setBackgroundResource(R.drawable.bg_btn_regist_press);
				btn_valid.setText("获取中...");

				tv_no_message.setClickable(false);
				tv_no_message.setTextColor(getResources().getColor(
						R.color.main_text_gray));
			}
		}

	}

	/**
	 * Sends a text-message code request for the current phone field; the response comes back to
	 * listener with tag 102.
	 */
	final void SendValid() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("Phone", phone);
		map.put("OperateType", 1);

		ApiRequest.send(this.getApplicationContext(), 102, map,
				listener, false);
	}

	/**
	 * Same payload as SendValid, but tagged 107 so that on success listener also shows the
	 * voice-call dialog.
	 */
	final void SendVoiceValid() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("Phone", phone);
		map.put("OperateType", 1);

		ApiRequest.send(this.getApplicationContext(), 107, map,
				listener, false);
	}

	/**
	 * Tag 305; on success listener calls login(), which reuses the phone and password fields
	 * rather than these parameters, so the click handler must have set those fields first.
	 */
	final void RegisterV2(String phone, String password, String nick,
			String valid, int sex) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("Phone", phone);
		map.put("Password", password);
		map.put("Nickname", nick);
		map.put("Validate", valid);
		map.put("Sex", sex);

		ApiRequest.send(this.getApplicationContext(), 305, map,
				listener, false);
	}

	final void login() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("Phone", phone);
		map.put("Password", password);

		ApiRequest.send(this.getApplicationContext(), 304, map,
				listener, false);
	}

	/**
	 * Updates the stored user when it already has a non-empty sid and a positive user id, and
	 * saves it as new otherwise. The new user is always passed to dk_user.saveUser. Any exception
	 * is printed and swallowed, and store.close is then skipped.
	 */
	final void writeCache() {
		try {
			SessionStore store = new SessionStore(
					RegistActivity.this);

			/**
			 * 如果当前会员非0，你登录其他会员，则更新登陆用户信息 否则，保存用户登入信息
			 */
			UserInfo2 curuser = store.getUserInfo();

			if (curuser.getSid().length() > 0
					&& curuser.getUserId() > 0) {
				store.updateUser(user);
			} else {
				store.saveUser(user);
			}

			dk_user.saveUser(user);

			store.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private RequestListener listener = new RequestListener() {

		@Override
		public void onComplete(String response, int tag) {
			// the login response carries the session id, so its body is not logged
			LogUtil.e(TAG + "_onComplete", tag + " : " + (tag == 304 ? "" : response));
			Gson gson;
			Type type;

			JsonResponse<String, String> result;

			// Response tags match the codes passed to ApiRequest.send: 305 register, 304 login,
			// 102 text code, 107 voice code.
			switch (tag) {
			case 305: {
				gson = new Gson();
				type = new TypeToken<JsonResponse<String, String>>() {
				}.getType();
				result = gson.fromJson(response, type);

				if (result.StatsCode == 200) {
					LogUtil.e("dongdong", "注册成功");
					IntentNavigator.showToast(RegistActivity.this, "恭喜你，注册已成功！");

					// Logs in right after registration so the user lands on the home screen
					// without entering credentials again.
					login();
				} else {
					LogUtil.e("dongdong", "注册失败");
					IntentNavigator.showToast(RegistActivity.this, result.Message);
				}
			}
				break;
			case 304: {
				gson = new Gson();
				type = new TypeToken<JsonResponse<LoginEntity, String>>() {
				}.getType();
				JsonResponse<LoginEntity, String> msg = gson.fromJson(response, type);

				if (msg.StatsCode == 200) {
					/**
					 * 1、判断本地是否存在openfire数据，如果有就删除原的数据库.并插入新数据
					 */
					XmppDao xmpData = new XmppDao(
							RegistActivity.this.getApplicationContext());
					XmppInfo xmpp = new XmppInfo();

					// Any existing record returned by query(2, 0) is deleted before the new server
					// address is inserted with platform 2, so old connection data is replaced.
					xmpp = xmpData.query(2, 0);
					if (xmpp != null) {
						xmpData.delete(2);// 删除数据库原有的xmpp数据
					}

					xmpp = new XmppInfo();
					xmpp.setOpenfireUrl(msg.Data.OpenfireUrl);
					xmpp.setPlatform(2);
					xmpp.setServerName(msg.Data.OpenfireServerName);
					xmpp.setStatus(0);
					xmpData.insert(xmpp);
					xmpData.close();

					// IsGetOfflineMsgByServer 保存
					new PreferenceHelper(
							RegistActivity.this.getApplicationContext(),
							"dk_IsGetOfflineMsgByServer").put(
							"key_isGetMessage",
							msg.Data.IsGetOfflineMsgByServer);

					// Builds the user that writeCache persists; the password comes from the local
					// field because the login response does not supply it.
					user = new UserInfo2();
					user.setLoginType(1);
					user.setNickname(msg.Data.NickName);
					user.setPassword(password);
					user.setPhone(phone);
					user.setSid(msg.Data.Sid);
					user.setUserId(msg.Data.UserId);
					user.setUserPhoto(msg.Data.UserPhoto);
					user.setUserType(msg.Data.UserType);
					user.setUserSex(msg.Data.UserSex);
					user.setIsAllowCircle(String.valueOf(msg.Data.IsAllowCircle));
					user.setIsAllowCircleSource(String.valueOf(msg.Data.IsAllowCircleSource));

					// 保存是否推送 true :打开推送 false：关闭推送
					PreferenceHelper pre = new PreferenceHelper(
							RegistActivity.this.getApplicationContext(),
							"dk_Setting");

					// Server sends an integer flag; only 1 turns push on, and any other value
					// turns it off.
					if (msg.Data.IsPush == 1) {
						pre.put("isPush", true);
					} else {
						pre.put("isPush", false);
					}

					// Server intervals are in seconds and converted to milliseconds, e.g. 30
					// becomes 30000. A value of 0 leaves the existing AppContext setting
					// unchanged.
					if (msg.Data.UpdateMsgTime != 0) {
						AppContext.UpdataTime = msg.Data.UpdateMsgTime * 1000;
					}

					if (msg.Data.SynchroMsgTime != 0) {
						AppContext.GetUnreadTime = msg.Data.SynchroMsgTime * 1000;
					}

					// 开启定时器
					PollingUtils.stopPollingService(RegistActivity.this.getApplicationContext(),
							PostService.class,
							"Action_ReadMessage_Polling");

					PollingUtils.startPollingService(RegistActivity.this.getApplicationContext(),
							AppContext.GetUnreadTime, PostService.class,
							"Action_ReadMessage_Polling");

					// Runs after user is built, because writeCache reads that field.
					writeCache();

					// 启动OpenFire
					Intent OpenFireService = new Intent(RegistActivity.this,
							XmppLoginService.class);
					RegistActivity.this.startService(OpenFireService);

					// The screen is finished after navigating so that Back from home does not
					// return to registration.
					IntentNavigator.startHome(RegistActivity.this);
					finish();
				} else {
					IntentNavigator.showToast(RegistActivity.this, msg.Message);
				}

			}
				break;
			case 102: {
				gson = new Gson();
				type = new TypeToken<JsonResponse<String, String>>() {
				}.getType();
				result = gson.fromJson(response, type);
				if (result.StatsCode == 200) {
					IntentNavigator.showToast(RegistActivity.this,
							String.format(
									getResources().getString(
											R.string.had_send_valid), phone));
					// The countdown starts only once the server accepts the request; on failure,
					// message 2 resets the controls that the click had disabled.
					countTimer();
				} else {
					IntentNavigator.showToast(RegistActivity.this, result.Message);
					Message msg = new Message();
					msg.what = 2;
					msg.obj = String.valueOf(result.Message);
					handler.sendMessage(msg);
				}

				break;
			}
			case 107: {
				gson = new Gson();
				type = new TypeToken<JsonResponse<String, String>>() {
				}.getType();
				result = gson.fromJson(response, type);
				if (result.StatsCode == 200) {
					countTimer();
					voiceDialog.show();
				} else {
					IntentNavigator.showToast(RegistActivity.this, result.Message);
					Message msg = new Message();
					msg.what = 2;
					msg.obj = String.valueOf(result.Message);
					handler.sendMessage(msg);

					IntentNavigator.showToast(RegistActivity.this, result.Message);
				}
				break;
			}
			default:
				break;
			}
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onCache(String response, int tag) {

		}

		@Override
		public void onException(BaseException exception, int tag) {
			// Any network failure, whatever the tag, resets the code controls through message 2
			// and then defers to the shared exception handling.
			Message msg = new Message();
			msg.what = 2;
			msg.obj = String.valueOf(exception.getMessage());
			handler.sendMessage(msg);

			ExceptionHelper.handle(RegistActivity.this);
		}
	};

	/**
	 * Cancels any running countdown before starting a new one. The first tick comes after 1 s and
	 * shows 60, later ticks show 59 down to 1, and the next tick sends message 0. The text
	 * therefore unlocks about 61 s after the request succeeds.
	 */
	final void countTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		OPTION_TIP_SHOWTIME = 3;// 显示时长
		COUNT = 60;// 每个验证码时长

		task = new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer thread, so it only posts messages and leaves views to the
				// handler.
				Message msg = new Message();
				if (COUNT > 0) {
					if (isHidenTip && OPTION_TIP_SHOWTIME > 0) {
						OPTION_TIP_SHOWTIME--;
					}

					msg.what = 1;
					msg.obj = COUNT;

					COUNT--;
				} else {
					msg.what = 0;
					msg.obj = "0";
				}

				handler.sendMessage(msg);
			}
		};

		timer = new Timer();
		timer.schedule(task, 1000, 1000);

	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message codes: 1 is a countdown tick carrying the seconds left, 0 means the
			// countdown finished, and 2 means a request failed and carries its text.
			int what = msg.what;
			switch (what) {
			case 1: {
				if (isHidenTip && OPTION_TIP_SHOWTIME == 0) {
					isHidenTip = false;
				}

				// The countdown goes on whichever control started the request, as chosen by
				// bVoiceCheck.
				if (bVoiceCheck) {
					tv_no_message.setText(Html.fromHtml("已发送(<font color=#fe5955>"
							+ msg.obj + " S</font>)"));
				} else {
					btn_valid.setText(Html.fromHtml("已发送(<font color=#fe5955>"
							+ msg.obj + " S</font>)"));
				}
			}
				break;
			case 0: {
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				// Re-enables code entry once the countdown has run out.
				et_valid.setEnabled(true);
				updateBtnValid(true);
			}
				break;

			case 2: {
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				updateBtnValid(true);
			}
				break;
			}
		};
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imgbtn_back:
				finish();
				break;
			case R.id.imgbtn_clear_phone:
				et_phone.setText("");
				break;
			case R.id.btn_valid:
				// Records text mode before updateBtnValid runs, so the later countdown and reset
				// update the button.
				bVoiceCheck = false;
				phone = et_phone.getText().toString();
				// Requires exactly 11 characters, with no other format check, e.g. "1380013800"
				// (10 digits) is rejected. The rejection path sends message 2 to put the controls
				// back in their ready state.
				if (phone != null && phone.length() == 11) {
					
					updateBtnValid(false);
					SendValid();
				} else {
					IntentNavigator.showToast(RegistActivity.this, "手机号码输入有误！");
					Message msg = new Message();
					msg.what = 2;
					msg.obj = "手机号码输入有误";
					handler.sendMessage(msg);
				}

				break;
			case R.id.tv_no_message:
				// Voice mode makes the countdown and the "getting code" placeholder appear on this
				// link instead of the button.
				bVoiceCheck = true;
				phone = et_phone.getText().toString();
				if (phone != null && phone.length() == 11) {
					updateBtnValid(false);
					SendVoiceValid();
				} else {
					IntentNavigator.showToast(RegistActivity.this, "手机号码输入有误！");
					Message msg = new Message();
					msg.what = 2;
					msg.obj = "手机号码输入有误";
					handler.sendMessage(msg);
				}

				break;
			case R.id.llyt_man:
				sex = 1;
				imgv_man.setVisibility(View.VISIBLE);
				imgv_woman.setVisibility(View.INVISIBLE);
				break;
			case R.id.llyt_woman:
				sex = 0;
				imgv_man.setVisibility(View.INVISIBLE);
				imgv_woman.setVisibility(View.VISIBLE);
				break;
			// Checks run in field order and stop at the first failure with a toast. The phone only
			// has to be non-empty here; it is not checked for 11 characters.
			case R.id.bt_regist:
				phone = et_phone.getText().toString();

				if (StringUtil.isEmpty(phone)) {
					IntentNavigator.showToast(RegistActivity.this, "请输入手机号码");
					return;
				}

				validNo = et_valid.getText().toString();

				if (StringUtil.isEmpty(validNo)) {
					IntentNavigator.showToast(RegistActivity.this, "请输入验证码");
					return;
				}

				nickname = et_nickname.getText().toString();
				if (StringUtil.isEmpty(nickname)) {
					IntentNavigator.showToast(RegistActivity.this, "请输入昵称");
					return;
				}

				// Nickname length must be 2 to 10 characters, e.g. "A" and an 11-character name
				// are both rejected.
				if (!(nickname.length() >= 2)) {
					IntentNavigator.showToast(RegistActivity.this, "昵称不能小于2位");
					return;
				}

				if (!(nickname.length() <= 10)) {
					IntentNavigator.showToast(RegistActivity.this, "昵称不能大于10位");
					return;
				}

				password = et_password.getText().toString();

				if (password == null || !(password.length() > 0)) {
					IntentNavigator.showToast(RegistActivity.this, "请输入密码");
					return;
				}

				// Password length must be 6 to 12 characters inclusive; this value is stored in
				// the field that login() sends later.
				if (!(password.length() >= 6 && password.length() <= 12)) {
					IntentNavigator.showToast(RegistActivity.this, "请输入正确格式密码");
					return;
				}

				RegisterV2(phone, password, nickname, validNo, sex);

				break;

			default:
				break;
			}
		}
	};
}
