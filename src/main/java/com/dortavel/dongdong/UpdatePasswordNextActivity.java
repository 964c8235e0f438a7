/*
 * Collects a new password for the phone number passed in the launching Intent, checks its length
 * and sends it to the server to reset the account password. All clicks go through one listener. A
 * valid entry calls update, which encrypts and URL-encodes the password before calling
 * UserApi.forgetPassword. requestListener then sends the user to the login screen when the server
 * reports success.
 */
package com.dortavel.dongdong;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.UserApi;
import com.dortavel.base.BaseActivity;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.entity.JsonResponse;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.DesCbcCipher;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LifecycleUtils;
import com.dortavel.widget.FontTextView;

import java.net.URLEncoder;

public class UpdatePasswordNextActivity extends BaseActivity
{
    //头部信息
    private ImageView imgbtn_back;
    private FontTextView tv_title;
    
    //新密码
    private EditText et_password;
    private ImageButton imgbtn_clear_pwd;
    private Button btn_Update_password;
    /**
     * Both start empty; phone is replaced by the "phone" extra in InitData, and password by the
     * field text on each submit.
     */
    private String password = "";
    private String phone = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password_next);
        InitUI();
    }

    private void InitUI()
    {
        imgbtn_back = (ImageView) findViewById(R.id.imgbtn_back);
        
        tv_title = (FontTextView) findViewById(R.id.tv_title);

        et_password =  (EditText) findViewById(R.id.et_password);
        imgbtn_clear_pwd = (ImageButton) findViewById(R.id.imgbtn_clear_pwd);
        
        btn_Update_password=(Button) findViewById(R.id.btn_Update_password);
        
        InitData();
    }
    
    private void InitData()
    {
        if(getIntent() != null)
        {
            // getStringExtra returns null when the extra is absent, so phone can become null here.
            this.phone = getIntent().getStringExtra("phone");
        }
        
        tv_title.setText(R.string.update_password);
        
        imgbtn_back.setOnClickListener(clickListener);
        imgbtn_clear_pwd.setOnClickListener(clickListener);
        btn_Update_password.setOnClickListener(clickListener);
        
        et_password.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // The clear button is visible only while the field has text.
                if (s.length() > 0)
                {
                    imgbtn_clear_pwd.setVisibility(View.VISIBLE);
                }
                else
                {
                    imgbtn_clear_pwd.setVisibility(View.GONE);
                }
            }
        });
    }

    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.imgbtn_back:
                    finish();
                    break;
                case R.id.imgbtn_clear_pwd:
                    et_password.setText("");
                    break;
                case R.id.btn_Update_password:
                    // Empty input and lengths outside 6 to 12 are rejected with a toast and no
                    // request. For example, 5 or 13 characters stop here, while 6 and 12 pass.
                    password = et_password.getText().toString();
                    if (password == null || password.length() <= 0)
                    {
                        IntentNavigator.showToast(UpdatePasswordNextActivity.this, "");
                        return;
                    }
                    if (password.length() < 6 || password.length() > 12)
                    {
                        IntentNavigator.showToast(UpdatePasswordNextActivity.this, "");
                        return;
                    }
                    update();
                default:
                    break;
            }
        }
    };
    
    
    private StringObserver requestListener=new StringObserver() {
        @Override
        public void onNext(String result)
        {
            if (LifecycleUtils.isActivityDead(UpdatePasswordNextActivity.this))
                return;
            JsonResponse res = new Gson().fromJson(result, new TypeToken<JsonResponse<String, String>>()
            {
            }.getType());
            // Only StatsCode 200 counts as success; it opens the login screen and finishes, so
            // Back does not return to this form.
            if (res.StatsCode == 200)
            {
                Logger2.e("dongdong", "修改密码成功");
                IntentNavigator.startLogin(UpdatePasswordNextActivity.this);
                UpdatePasswordNextActivity.this.finish();
            }
            else
            {
                Logger2.e("dongdong", "");
                IntentNavigator.showToast(UpdatePasswordNextActivity.this, res.Message);
            }
        }
        @Override
        public void onError(Throwable e)
        {
            if (LifecycleUtils.isActivityDead(UpdatePasswordNextActivity.this))
                return;
            NetworkUtils.showNetworkError(UpdatePasswordNextActivity.this);
        }
    };
    
    /**
     * Encrypts the password with DesCbcCipher and URL-encodes the result as UTF-8 before passing
     * it to forgetPassword. An exception from either step is caught here, and in that case no
     * request is sent.
     */
    private void update()
    {
        try
        {
            String s = DesCbcCipher.encrypt(password,"");
            UserApi.forgetPassword(phone, URLEncoder.encode(s,"UTF-8"), requestListener);
        }
        catch (Exception ex)
        {
            
        }
    }
}
