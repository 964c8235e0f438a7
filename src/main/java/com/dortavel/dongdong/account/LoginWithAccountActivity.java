/*
 * Runs the nickname-and-password login screen on the shared LoginBaseActivity layout, reusing the
 * phone field for a nickname of up to 24 characters and the code field for a masked password with
 * a show/hide icon. The input checks need both values to be 2 to 24 characters long and the
 * privacy box checked. login stores the entered values in fields, fetches a token key, signs
 * parameters with ParamSigner and posts them through AccountApi. The shared requestListener hands
 * the reply to LoginHelper and, on success, refreshes extended info before finishing with
 * RESULT_OK.
 */
package com.dortavel.dongdong.account;

import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.SystemApi;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.LoginSuccessEventBusEntity;
import com.dortavel.entity.LoginTokenKeyEntity;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.ActivityStateChecker;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LoginHelper;
import com.dortavel.utils.ParamSigner;
import com.dortavel.utils.api.AccountApi;

import org.greenrobot.eventbus.EventBus;

/**
 * 密码登录
 */

public class LoginWithAccountActivity extends LoginBaseActivity {

    private LoginWithAccountActivity mContext = this;
    /**
     * Captured when login() runs, so requestListener, a field rather than a closure, reads the
     * values that were sent even if the user edits the fields afterwards.
     */
    private String phone;
    private String password;
    private String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";

    @Override
    protected void switchUI() {
        llyt_get_verificationcode.setVisibility(View.GONE);
        et_tel_num.setHint("输入昵称");
        et_tel_num.setInputType(InputType.TYPE_CLASS_TEXT);
        InputFilter[] filters = {new InputFilter.LengthFilter(24)};
        // The limit of 24 matches the upper bound checked by hasSpecialChars, so a longer nickname
        // cannot be typed at all.
        et_tel_num.setFilters(filters);
        et_verificationcode.setHint("输入密码");
        et_verificationcode.setInputType(InputType.TYPE_CLASS_TEXT);
        et_verificationcode.setTransformationMethod(PasswordTransformationMethod.getInstance());
        tv_tip_info.setVisibility(View.INVISIBLE);
        btn_login.setText("登 录");
        tv_telnum_error.setText("帐号错误");
        tv_voice_verification.setVisibility(View.GONE);
        tv_forget_pwd.setVisibility(View.GONE);
        tv_change_tel_tip.setVisibility(View.GONE);
        // The watcher keeps the clear icon, the eye icon and the login button in step with the
        // password text.
        et_verificationcode.addTextChangedListener(textWatcherCode);
        tv_switch_loginmode.setText("手机验证码登录");
        iv_verificationcode_ok.setImageResource(R.drawable.ic_isshowpwd);
        // The icon's selected state records whether the password is shown, so each click flips it.
        iv_verificationcode_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IsShowPwd(!iv_verificationcode_ok.isSelected());
            }
        });
    }

    private boolean hasSpecialChars(String account) {
        // Returns true when the length is outside 2 to 24, for example "a" gives true and "ab"
        // gives false; the characters themselves are not checked.
        return account.length() < 2 || account.length() > 24;
    }

    private void IsShowPwd(boolean isShow) {
        iv_verificationcode_ok.setSelected(isShow);
        // Selected shows the plain password and unselected masks it; after the type change,
        // setSelection puts the cursor back at the end of the text.
        et_verificationcode.setInputType(isShow ? (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) : (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
        et_verificationcode.setSelection(et_verificationcode.length());
    }

    @Override
    protected void hidePwd() {
        super.hidePwd();
        // After the base hook, the password is masked again and the icon deselected, so the two
        // stay in step.
        IsShowPwd(false);
    }

    @Override
    protected void switchLoginMode() {
        super.switchLoginMode();
        // Mirrors the code-login screen: opens it, finishes this one and plays the same
        // transition.
        IntentNavigator.startLogin(mContext);
        finish();
        overridePendingTransition(R.anim.login_page_in, R.anim.login_page_out);
    }

    /**
     * 判断是否可登录
     */
    @Override
    protected boolean isCanLogin() {
        String account = et_tel_num.getText().toString();
        boolean isAccountOk = !TextUtils.isEmpty(account);
        String pwd = et_verificationcode.getText().toString();
        boolean isPwdEmpty = TextUtils.isEmpty(pwd);
        // Example: account "ab" with password "1" fails isPwdOk, so login stays disabled even with
        // the box checked.
        return isAccountOk && !isPwdEmpty && !hasSpecialChars(account) && isPwdOk() && cb_privacy.isChecked();
    }

    @Override
    protected boolean checkAccount() {
        String account = et_tel_num.getText().toString();
        boolean isAccountOk = !hasSpecialChars(et_tel_num.getText().toString());
        // An empty account gives false, since a length of 0 is below 2, but no error is shown
        // until something is typed.
        if (!TextUtils.isEmpty(account)) {
            tv_telnum_error.setVisibility(isAccountOk ? View.INVISIBLE : View.VISIBLE);
            llyt_account.setSelected(!isAccountOk);
        }
        return isAccountOk;
    }

    private boolean isPwdOk() {
        String pwd = et_verificationcode.getText().toString();
        return pwd.length() >= 2 && pwd.length() <= 24;
    }

    @Override
    protected void login() {
        try {
            phone = et_tel_num.getText().toString();
            password = et_verificationcode.getText().toString();
            // The key request starts before the dialog is created just below; each failure path in
            // onNext and onError cancels that dialog.
            SystemApi.getLoginTokenKey(new StringObserver() {
                @Override
                public void onError(Throwable error) {
                    if (ActivityStateChecker.isActivityDead(LoginWithAccountActivity.this)) {
                        return;
                    }
                    cancleLoadingDialog();
                    NetworkUtils.showNetworkError(LoginWithAccountActivity.this);
                }

                @Override
                public void onNext(String t) {
                    if (ActivityStateChecker.isActivityDead(LoginWithAccountActivity.this)) {
                        return;
                    }
                    Gson gson = new Gson();
                    JsonResponse<LoginTokenKeyEntity, String> jsonModel = gson.fromJson(t, new TypeToken<JsonResponse<LoginTokenKeyEntity, String>>() {
                    }.getType());
                    if (jsonModel.StatsCode == 200) {
                        LoginTokenKeyEntity tokenKey = jsonModel.Data;
                        if (tokenKey != null) {
                            try {
                                String params = ParamSigner.encryptParams(tokenKey.Time, tokenKey.LongNumber, tokenKey.EncryptKey, tokenKey.CombineType, tokenKey.PublicKey);
                                // The reply goes to the shared requestListener field rather than
                                // an inline callback, which is why phone and password live in
                                // fields.
                                AccountApi.postWithEncodedParam(mContext, phone, password, params, tokenKey.LongNumber, tokenKey.Time, requestListener);
                            } catch (Exception ex) {
                                IntentNavigator.showToast(LoginWithAccountActivity.this, "登录失败");
                                cancleLoadingDialog();
                                ex.printStackTrace();
                            }
                        } else {
                            IntentNavigator.showToast(LoginWithAccountActivity.this, "获取密钥失败，登录失败");
                            cancleLoadingDialog();
                        }
                    } else {
                        IntentNavigator.showToast(LoginWithAccountActivity.this, "获取密钥失败，登录失败");
                        cancleLoadingDialog();
                    }
                }
            });
            createLoadingDialog(mContext, "正在登录...");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the code-login screen, neither callback cancels the dialog here; requestListener's
     * onSuccess cancels it right after starting this refresh.
     */
    private void getMainExtendInfo() {
        LoginHelper.refreshMainExtendInfo(mContext, new LoginHelper.ExtendInfoCallback() {
            @Override
            public void onSuccess() {
                EventBus.getDefault().post(new LoginSuccessEventBusEntity());
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailed() {
                EventBus.getDefault().post(new LoginSuccessEventBusEntity());
                setResult(RESULT_OK);
                finish();
            }
        });
    }


    private TextWatcher textWatcherCode = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String code = editable.toString();
            iv_clear_yz.setVisibility(TextUtils.isEmpty(code) ? View.GONE : View.VISIBLE);
            iv_verificationcode_ok.setVisibility(TextUtils.isEmpty(code) ? View.GONE : View.VISIBLE);
            // The button state is recomputed on every password change, using the same rules as
            // isCanLogin.
            btn_login.setEnabled(isCanLogin());
        }
    };

    private StringObserver requestListener = new StringObserver() {
        @Override
        public void onError(Throwable error) {
            if (ActivityStateChecker.isActivityDead(LoginWithAccountActivity.this)) {
                return;
            }
            cancleLoadingDialog();
            NetworkUtils.showNetworkError(LoginWithAccountActivity.this);
        }

        @Override
        public void onNext(String t) {
            if (ActivityStateChecker.isActivityDead(LoginWithAccountActivity.this)) {
                return;
            }
            // The sent nickname and password are passed with the flag false; LoginHelper parses
            // the reply and reports back through the callback.
            LoginHelper.loginFromJson(mContext, t, phone, password, false, new LoginHelper.JsonLoginCallback() {
                @Override
                public void onSuccess() {
                    getMainExtendInfo();
                    cancleLoadingDialog();
                }

                @Override
                public void onFailed(int errorStatus) {
                    cancleLoadingDialog();
                    // Status 5 opens the change-phone screen with the same credentials and
                    // finishes; any other status only closes the dialog in this callback.
                    if (errorStatus == 5) {
                        IntentNavigator.startChangePhoneWithCredentials(mContext, phone, password);
                        finish();
                    }
                }
            });
        }
    };

    @Override
    protected boolean loadOAuths() {
        return true;
    }
}
