/*
 * Registration's second step: it collects a nickname and password for the phone number passed in
 * by the launching Intent, checks their lengths and sends a registration request. One shared
 * listener handles both replies, telling them apart by request code. A successful registration
 * immediately triggers a login with the same phone and password. A successful login stores the
 * chat server address in the cache database, saves settings and the user record, starts
 * XmppLoginService, opens the main screen and closes this one.
 */
package com.dortavel.dongdong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.db.CacheDatabase;
import com.dortavel.dao.SessionStore;
import com.dortavel.dao.helper.entity.CacheEntry;
import com.dortavel.dao.helper.entity.UserInfo2;
import com.dortavel.base.BaseActivity;
import com.dortavel.api.ApiClient;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.LoginEntity;
import com.dortavel.service.XmppLoginService;
import com.dortavel.util.LogUtil;
import com.dortavel.util.NetworkUtil;
import com.dortavel.util.PreferenceHelper;
import com.dortavel.util.StringUtil;
import com.dortavel.util.ToastUtil;
import com.dortavel.widget.FontTextView;
import com.garnevex.http.async.RequestListener;
import com.garnevex.http.exception.BaseException;

import java.util.HashMap;

/**
 * 注册帐号2
 */
public class RegistNextActivity extends BaseActivity {
	private ImageButton imgbtn_back;
	private FontTextView tv_title;
	EditText et_nickname;
	EditText et_password;
	private Button bt_regist;
	/**
	 * These three fields are set before regist() runs and are read again by login() and the
	 * login-success branch, so they must still hold the registered values.
	 */
	String password = "";
	String nickname = "";
	String phone = "";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_next);
		initUI();
	}

	void initUI() {
		imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);
		tv_title = (FontTextView) findViewById(R.id.tv_title);
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		et_password = (EditText) findViewById(R.id.et_password);
		bt_regist = (Button) findViewById(R.id.bt_regist);
		initData();
		imgbtn_back.setOnClickListener(clickListener);
		bt_regist.setOnClickListener(clickListener);
	}

	void initData() {
		if (getIntent() != null) {
			// getStringExtra returns null when no "phone" extra was sent, and that null is then
			// put into both request maps unchanged.
			phone = getIntent().getStringExtra("phone");
		}
		tv_title.setText("欢迎注册");
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imgbtn_back:
				finish();
				break;
			case R.id.bt_regist:
				nickname = et_nickname.getText().toString();
				// Nickname length is checked before the password is even read. For example, "a"
				// gets the too-short toast and an 11-character name gets the too-long toast, and
				// neither sends a request.
				if (StringUtil.isEmpty(nickname)) {
					ToastUtil.showToast(RegistNextActivity.this, "请输入昵称");
				} else if (nickname.length() < 2) {
					ToastUtil.showToast(RegistNextActivity.this, "昵称不能小于2位");// 2-10
				} else if (nickname.length() > 10) {
					ToastUtil.showToast(RegistNextActivity.this, "昵称不能大于10位");
				} else {
					password = et_password.getText().toString();
					if (password == null || password.length() <= 0) {
						ToastUtil.showToast(RegistNextActivity.this, "请输入密码");
					} else if (password.length() < 6 || password.length() > 12) {
						ToastUtil.showToast(RegistNextActivity.this, "请输入正确格式密码");
					} else {
						regist();
					}
				}
				break;
			}
		}
	};

	/**
	 * 注册帐号
	 */
	final void regist() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("Phone", phone);
		params.put("Password", password);
		params.put("Nickname", nickname);
		// Request code 4 is the value onComplete switches on to treat the reply as a registration
		// result.
		ApiClient.request(getApplicationContext(), 4, params,
				listener, false);
	}

	/**
	 * 注册成功后登录帐号
	 */
	final void login() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("Phone", phone);
		params.put("Password", password);
		// Code 3 sends the reply to the login branch, which also copies the password field into
		// the stored user.
		ApiClient.request(getApplicationContext(), 3, params, listener, false);
	}

	private RequestListener listener = new RequestListener() {

		@Override
		public void onComplete(String result, int requestCode) {
			JsonResponse<String, String> response;
			JsonResponse<LoginEntity, String> loginResponse;
			CacheDatabase cacheDb;
			CacheEntry server;
			switch (requestCode) {
			case 4:
				Gson g = new Gson();
				response = g.fromJson(result, new TypeToken<JsonResponse<String,String>>() {}.getType());
				// Only StatsCode 200 counts as success. Any other code shows the server's Message
				// and leaves the user on this screen.
				if (response.StatsCode == 200) {
					LogUtil.d("dongdong", "注册成功");
					ToastUtil.showToast(RegistNextActivity.this, "恭喜你，注册已成功！");
					login();
				} else {
					LogUtil.d("dongdong", "注册失败");
					ToastUtil.showToast(RegistNextActivity.this,
							response.Message);
				}
				break;
			case 3:
				Gson g2 = new Gson();
				loginResponse = g2.fromJson(result, new TypeToken<JsonResponse<LoginEntity,String>>() {}.getType());
				if (loginResponse.StatsCode == 200) {// 登录成功
					LogUtil.d("dongdong", "登录成功");
					cacheDb = new CacheDatabase(getApplicationContext());
					server = new CacheEntry();
					// Any existing type-2 entry is deleted first, so the cache ends up holding
					// only the new server URL and name from this login, saved with status 0.
					server = cacheDb.getEntry(2, 0);
					if (server != null) {
						cacheDb.deleteEntry(2);
					}
					server = new CacheEntry();
					server.setUrl(loginResponse.Data.OpenfireUrl);
					server.setType(2);
					server.setServerName(loginResponse.Data.OpenfireServerName);
					server.setStatus(0);
					cacheDb.saveEntry(server);
					cacheDb.close();

					new PreferenceHelper(getApplicationContext(),
							"dk_IsGetOfflineMsgByServer").putBoolean(
							"key_isGetMessage",
							loginResponse.Data.IsGetOfflineMsgByServer);
					user = new UserInfo2();
					user.setLoginType(1);
					user.setNickname(loginResponse.Data.NickName);
					user.setPassword(password);
					user.setPhone(phone);
					user.setSid(loginResponse.Data.Sid);
					user.setUserId(loginResponse.Data.UserId);
					user.setUserPhoto(loginResponse.Data.UserPhoto);
					user.setUserType(loginResponse.Data.UserType);
					user.setSex(loginResponse.Data.UserSex);
					user.setIsAllowCircle(String.valueOf(loginResponse.Data.IsAllowCircle));
					user.setIsAllowCircleSource(String.valueOf(loginResponse.Data.IsAllowCircleSource));
					PreferenceHelper pre = new PreferenceHelper(RegistNextActivity.this.getApplicationContext(),"dk_Setting");
					// IsPush equal to 1 stores true, and any other value stores false.
					if(loginResponse.Data.IsPush==1){
						pre.putBoolean("isPush", true);
					}else{
						pre.putBoolean("isPush", false);
					}
					// writeCache saves the user object built just above, so it has to run after
					// those setters.
					writeCache();

					Intent intent = new Intent(RegistNextActivity.this,XmppLoginService.class);
					startService(intent);
					
					// finish removes this screen, so pressing back from the main screen does not
					// return to registration.
					ToastUtil.goToMain(RegistNextActivity.this);
					finish();
				}else{
					ToastUtil.showToast(RegistNextActivity.this, loginResponse.Message);
				}
				break;
			}
		}

		@Override
		public void onCache(String result, int requestCode) {
		}

		@Override
		public void onException(BaseException e, int requestCode) {
			// A network failure on either request goes to the same handler, and nothing is
			// retried.
			NetworkUtil.handleNetworkError(RegistNextActivity.this);
		}

		@Override
		public void onCancel() {

		}
	};

	/**
	 * 缓存用户信息
	 */
	final void writeCache() {
		try {
			SessionStore userCache = new SessionStore(this);
			UserInfo2 tmp = userCache.getUserInfo();
			// If the stored user already has a non-empty phone and password, that record is
			// updated; otherwise the new user is saved.
			if (tmp.getPhone().length() > 0 && tmp.getPassword().length() > 0)
				userCache.updateUser(user);
			else
				userCache.saveUser(user);
			dk_user.saveUser(user);
			userCache.close();
		} catch (Exception e) {
			// Errors are only printed, so the caller still starts the service and opens the main
			// screen.
			e.printStackTrace();
		}
	}
}
