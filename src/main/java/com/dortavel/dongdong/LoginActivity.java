/*
 * Shows a phone-and-password login screen, checks that both fields are filled, and sends them as
 * request 304 through ApiRequest with this activity's listener. When a 304 response carries
 * StatsCode 200, it rewrites the stored type-2 message record from the server's Openfire details
 * and saves preference flags. It then builds user from the response plus the typed phone and
 * password, copies demand and length settings into AppContext, caches the user through writeCache,
 * starts XmppLoginService and opens the main page. Any other status shows the server message, and
 * a request exception shows a network error.
 */
package com.dortavel.dongdong;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.dortavel.dao.MessageDao;
import com.dortavel.dao.SessionStore;
import com.dortavel.bean.MessageRecord;
import com.dortavel.dao.helper.entity.UserInfo2;
import com.dortavel.base.BaseActivity;
import com.dortavel.net.ApiRequest;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.LoginEntity;
import com.dortavel.util.LogUtil;
import com.dortavel.util.NetworkUtil;
import com.dortavel.util.PrefsHelper;
import com.dortavel.util.ToastUtil;
import com.dortavel.service.AppContext;
import com.dortavel.service.XmppLoginService;
import com.dortavel.widget.FontTextView;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;

import java.util.HashMap;

public class LoginActivity extends BaseActivity {
	ImageButton imgbtn_clear_pwd;
	ImageButton imgbtn_clear_phone;
	EditText et_password;
	EditText et_phone;
	/**
	 * Copied from the inputs on each login tap; login() sends them and the success handler later
	 * stores them into user, so they hold the values of the latest tap.
	 */
	String phone;
	String password;
	private Button btn_login;
	private ImageView imgbtn_back;
	private FontTextView tv_title;
	private FontTextView tv_action;
	private FontTextView tv_forget;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		InitUI();
	}

	/**
	 * 初始化控件
	 */
	private void InitUI() {
		imgbtn_back = (ImageView) findViewById(R.id.imgbtn_back);
		tv_title = (FontTextView) findViewById(R.id.tv_title);
		tv_action = (FontTextView) findViewById(R.id.tv_action);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_password = (EditText) findViewById(R.id.et_password);
		imgbtn_clear_phone = (ImageButton) findViewById(R.id.imgbtn_clear_phone);
		imgbtn_clear_pwd = (ImageButton) findViewById(R.id.imgbtn_clear_pwd);
		btn_login = (Button) findViewById(R.id.btn_login);
		tv_forget = (FontTextView) findViewById(R.id.tv_forget);
		InitData();
	}

	/**
	 * 控制控件监听
	 */
	private void InitData() {
		tv_title.setText(R.string.login);
		tv_action.setVisibility(View.VISIBLE);
		tv_action.setText(R.string.regist);
		imgbtn_back.setOnClickListener(clickListener);
		tv_action.setOnClickListener(clickListener);
		imgbtn_clear_phone.setOnClickListener(clickListener);
		imgbtn_clear_pwd.setOnClickListener(clickListener);
		btn_login.setOnClickListener(clickListener);
		tv_forget.setOnClickListener(clickListener);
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
				// The clear button is shown only while the field has text; tapping it calls
				// setText(""), which fires this watcher again and hides the button.
				if (s.length() > 0) {
					imgbtn_clear_phone.setVisibility(View.VISIBLE);
				} else {
					imgbtn_clear_phone.setVisibility(View.GONE);
				}
			}
		});
		et_password.addTextChangedListener(new TextWatcher() {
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
				if (s.length() > 0) {
					imgbtn_clear_pwd.setVisibility(View.VISIBLE);
				} else {
					imgbtn_clear_pwd.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * 控件点击监听事件
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imgbtn_back:
				// 返回按钮
				finish();
				break;
			case R.id.tv_forget:
				// 忘记密码
				ToastUtil.openForgetPassword(LoginActivity.this);
				break;
			case R.id.tv_action:
				// 注册
				ToastUtil.openRegister(LoginActivity.this);
				break;
			case R.id.imgbtn_clear_phone:
				// 清除手机号码
				et_phone.setText("");
				break;
			case R.id.imgbtn_clear_pwd:
				// 清空密码
				et_password.setText("");
				break;
			case R.id.btn_login:
				// 登录
				phone = et_phone.getText().toString();
				password = et_password.getText().toString();
				// Phone is checked before password, so when both are empty only the phone toast
				// appears and no request is sent.
				if (phone == null || phone.length() == 0) {
					ToastUtil.show(LoginActivity.this, "手机号码不能为空");
				} else if (password == null || password.length() == 0) {
					ToastUtil.show(LoginActivity.this, "密码不能为空");
				} else {
					// The dialog opened here is closed by cancleLoadingDialog in the listener, on
					// an exception or on a completion with tag 304.
					createLoadingDialog(LoginActivity.this, "登录中...");
					login();
				}
				break;
			default:
				break;
			}
		}
	};

	final void login() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("Phone", phone);
		params.put("Password", password);
		// The tag 304 passed here comes back as the tag argument of onComplete, which routes the
		// response to its case 304.
		ApiRequest.request(getApplicationContext(), 304, params,
				listener, false);
	}

	/**
	 * 登录成功后缓存用户信息和输入会话用户id和sid
	 */
	final void writeCache() {
		try {
			SessionStore manager = new SessionStore(LoginActivity.this);
			UserInfo2 session = manager.getUserInfo();
			// A stored session counts as existing only when its sid is non-empty and its userId is
			// positive; then it is updated, otherwise user is saved fresh. The same user is also
			// saved through dk_user. Any exception is printed and swallowed, so the caller still
			// starts the service and opens the main page.
			if (session.getSid().length() > 0
					&& session.getUserId() > 0) {
				manager.updateUser(user);
			} else {
				manager.saveUser(user);
			}
			dk_user.saveUser(user);
			manager.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private RequestListener listener = new RequestListener() {
		@Override
		public void onException(BaseException ex, int tag) {
			LogUtil.error("dongdong", ex.toString());
			NetworkUtil.showNetworkError(LoginActivity.this);
			cancleLoadingDialog();
		}

		@Override
		public void onComplete(String response, int tag) {
			// 响应中含有会话 Sid，不写入日志
			LogUtil.error("dongdong", "onComplete tag=" + tag);
			switch (tag) {
			case 304:
				JsonResponse<LoginEntity, String> rec = new Gson().fromJson(response,
						new TypeToken<JsonResponse<LoginEntity, String>>() {
						}.getType());
				LoginActivity.this.cancleLoadingDialog();
				// Only status 200 counts as success; for any other code, such as 400, the Message
				// text from the response is shown and the activity stays open.
				if (rec.StatsCode == 200) {
					MessageDao msgDao = new MessageDao(getApplicationContext());
					MessageRecord record = new MessageRecord();

					// When a record is found for arguments 2 and 0, deleteRecords(2) runs first,
					// and a fresh record with type 2 and flag 0 is then saved with the new
					// Openfire URL and server name.
					record = msgDao.findRecord(2, 0);
					if (record != null) {
						msgDao.deleteRecords(2);
					}
					record = new MessageRecord();
					record.setOpenfireUrl(rec.Data.OpenfireUrl);
					record.setType(2);
					record.setServerName(rec.Data.OpenfireServerName);
					record.setFlag(0);
					msgDao.saveRecord(record);
					msgDao.close();
					PrefsHelper offlineMsgPrefs = new PrefsHelper(
							getApplicationContext(),
							"dk_IsGetOfflineMsgByServer");
					// Stored under its own preference file so that other screens can read whether
					// offline messages come from the server.
					offlineMsgPrefs.put("key_isGetMessage", rec.Data.IsGetOfflineMsgByServer);
					user = new UserInfo2();
					user.setLoginType(1);
					user.setNickName(rec.Data.NickName);
					user.setPassword(password);
					user.setPhone(phone);
					user.setSid(rec.Data.Sid);
					user.setUserId(rec.Data.UserId);
					user.setUserPhoto(rec.Data.UserPhoto);
					user.setUserType(rec.Data.UserType);
					user.setUserSex(rec.Data.UserSex);
					// These values are stored in string form, so a value of 1 is kept as "1".
					user.setIsAllowCircle(String.valueOf(rec.Data.IsAllowCircle));
					user.setIsAllowCircleSource(String.valueOf(rec.Data.IsAllowCircleSource));
					user.setCircleBackground(rec.Data.CircleBackground);
					PrefsHelper settingPrefs = new PrefsHelper(
							getApplicationContext(),
							"dk_Setting");
					// Only the value 1 enables push; 0 or any other number stores false.
					if (rec.Data.IsPush == 1) {
						settingPrefs.put("isPush", true);
					} else {
						settingPrefs.put("isPush", false);
					}
					AppContext.needHandleDemandId = rec.Data.NeedHandleDemandId;
					AppContext.needHandleDemandType = rec.Data.NeedHandleDemandType;
					// The limit is replaced only by a positive value, so 0 or a negative value
					// keeps the current AppContext limit.
					if (rec.Data.CircleContentMaxLength > 0) {
						AppContext.CircleContentMaxLength = rec.Data.CircleContentMaxLength;
					}
					// Must run after user is fully built above, because writeCache saves that
					// object; the service start and page switch follow it.
					writeCache();
					Intent service = new Intent(LoginActivity.this,
							XmppLoginService.class);
					startService(service);
					ToastUtil.openMainPage(LoginActivity.this);
					finish();
				} else {
					ToastUtil.show(LoginActivity.this, rec.Message);
				}
				break;

			default:
				break;
			}
		}

		@Override
		public void onCache(String response, int tag) {

		}

		@Override
		public void onCancel() {

		}
	};

}
