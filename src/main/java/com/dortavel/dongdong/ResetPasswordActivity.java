/*
 * Changes the signed-in user's password and then signs in again with the new one.
 * ResetPasswordClickListener checks the input and calls resetPassword, which sends request 307
 * with the user's phone and new password. On success ResetPasswordRequestListener calls login,
 * which sends request 304. ResetPasswordLoginListener then fills user from the reply and calls
 * writeCache. The user object is not declared in this class, yet every step reads or changes it,
 * so it must hold a phone and password before this screen is used.
 */
package com.dortavel.dongdong;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.dortavel.base.BaseActivity;
import com.dortavel.dao.helper.entity.UserInfo2;
import com.dortavel.dao.SessionStore;
import com.dortavel.net.ApiRequest;
import com.dortavel.util.LogUtil;
import com.dortavel.widget.FontTextView;

import java.util.HashMap;

public class ResetPasswordActivity extends BaseActivity {
	EditText et_new_password;
	EditText et_old_password;
	private FontTextView tv_title;
        
	private ImageButton imgbtn_back;

	ImageButton imgbtn_clear_old_pwd;
	ImageButton imgbtn_clear_new_pwd;
	private Button btn_Update_password;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);
		initUI();
	}

	void initUI(){
		imgbtn_back = (ImageButton)findViewById(R.id.imgbtn_back);
		tv_title = (FontTextView)findViewById(R.id.tv_title);
		et_new_password = (EditText)findViewById(R.id.et_new_password);
		et_old_password = (EditText)findViewById(R.id.et_old_password);
		imgbtn_clear_old_pwd = (ImageButton) findViewById(R.id.imgbtn_clear_old_pwd);
		imgbtn_clear_new_pwd = (ImageButton) findViewById(R.id.imgbtn_clear_new_pwd);
		btn_Update_password = (Button) findViewById(R.id.btn_Update_password);
		imgbtn_back.setOnClickListener(clickListener);
		imgbtn_clear_new_pwd.setOnClickListener(clickListener);
		imgbtn_clear_old_pwd.setOnClickListener(clickListener);
		btn_Update_password.setOnClickListener(clickListener);
		et_new_password.addTextChangedListener(new ResetPasswordNewPwdWatcher(this));
		et_old_password.addTextChangedListener(new ResetPasswordOldPwdWatcher(this));
		initData();
	}
	void initData(){
		tv_title.setText("修改密码");
		
	}
        
	/**
	 * This is created during field initialization, so it already exists when onCreate runs initUI,
	 * which attaches it to all four buttons.
	 */
	private View.OnClickListener clickListener = new ResetPasswordClickListener(this);
	
	void resetPassword(String password){
		HashMap<String, Object> params = new HashMap<String,Object>();
		params.put("Phone", user.getPhone());
		params.put("Password", password);
		
		// The listener keeps the new password so the follow-up login can send it.
		ApiRequest.request(getApplicationContext(), 307, params, new ResetPasswordRequestListener(this, password),false);
			
	}
	
	final void login(String password) {
        HashMap<String, Object> params = new HashMap<String, Object>();
		LogUtil.e("dongdong", "phone:" + user.getPhone());
        params.put("Phone", user.getPhone());
        params.put("Password", password);
        ApiRequest.request(getApplicationContext(),
                304, params, new ResetPasswordLoginListener(this, password), false);
    }
	
	final void writeCache() {
    	try {
    		SessionStore ss = new SessionStore(this);
    		UserInfo2 cache = ss.getUser();
        	// A stored session with both a sid and a password is updated; otherwise a new row is
        	// inserted.
        	if (cache.getSid().length() > 0 && cache.getPassword().length() > 0) {//该用户拥有登录缓存, 更新用户信息
    			ss.update(user);
        	} else {//该用户没有登录缓存,创建一个新用户的登录信息
        		ss.insert(user);
        	}
        	// Any exception, including one from the session store, is printed and swallowed, so a
        	// failed write does not stop the login flow.
        	dk_user.saveUser(user);
        	ss.close();
		} catch (Exception e) {e.printStackTrace();}
    }
}
