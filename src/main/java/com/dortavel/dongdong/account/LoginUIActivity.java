/*
 * Runs the phone-and-verification-code login screen on top of LoginBaseActivity, which supplies
 * the shared widgets and calls these overridden hooks. switchUI sets up a numeric phone field and
 * a numeric code field; isCanLogin and checkAccount check the input. login first asks AccountApi
 * which accounts match the phone and code. With exactly one match it fetches a token key, signs
 * parameters with ParamSigner and calls registerWithType for that account, then refreshes extended
 * info and finishes with RESULT_OK. Several matches go to the account picker, and other statuses
 * mark error views or navigate elsewhere.
 */
package com.dortavel.dongdong.account;

import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.SystemApi;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.LoginSuccessEventBusEntity;
import com.dortavel.entity.LoginTokenKeyEntity;
import com.dortavel.entity.account.AccountEntity;
import com.dortavel.entity.account.LoginAccountsEntity;
import com.dortavel.entity.account.LoginResult;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.ActivityStateChecker;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LoginHelper;
import com.dortavel.utils.ParamSigner;
import com.dortavel.utils.api.AccountApi;
import com.dortavel.utils.api.PhoneValidator;

import org.greenrobot.eventbus.EventBus;

/**
 * 验证码登录
 */

public class LoginUIActivity extends LoginBaseActivity {
    /**
     * Holds this activity so the anonymous callbacks below can pass it as a context without
     * writing LoginUIActivity.this.
     */
    private LoginUIActivity mContext = this;

    @Override
    protected void switchUI() {
        // Shows the get-code row, the tip and the voice-verification link, and hides
        // forgot-password and change-phone, because this mode logs in by code rather than
        // password.
        llyt_get_verificationcode.setVisibility(View.VISIBLE);
        et_tel_num.setHint("输入手机号");
        et_tel_num.setInputType(InputType.TYPE_CLASS_NUMBER);
        et_verificationcode.setHint("输入验证码");
        et_verificationcode.setInputType(InputType.TYPE_CLASS_NUMBER);
        // 设置最大长度 6
        InputFilter[] filters = {new InputFilter.LengthFilter(6)};
        // setFilters replaces any filters already on the field, so the code is cut at 6
        // characters: a seventh typed or pasted digit is dropped.
        et_verificationcode.setFilters(filters);
        tv_tip_info.setVisibility(View.VISIBLE);
        btn_login.setText("登 录");
        tv_voice_verification.setVisibility(View.VISIBLE);
        tv_forget_pwd.setVisibility(View.GONE);
        tv_change_tel_tip.setVisibility(View.GONE);
        tv_switch_loginmode.setText("帐号密码登录");
    }

    @Override
    protected void switchLoginMode() {
        // The base hook runs first, then the password-login screen opens and this one finishes, so
        // the two login screens replace each other instead of stacking; the transition is set
        // after finish so it applies to this exit.
        super.switchLoginMode();
        IntentNavigator.startLoginWithAccount(mContext);
        finish();
        overridePendingTransition(R.anim.login_page_in, R.anim.login_page_out);
    }

    /**
     * 判断是否可登录
     */
    @Override
    protected boolean isCanLogin() {
        String phone = et_tel_num.getText().toString();
        boolean isPhoneRight = PhoneValidator.isValid(phone);
        String code = et_verificationcode.getText().toString();
        boolean isEmpty = TextUtils.isEmpty(code);
        // All three must hold, for example a valid phone with code "1234" but the privacy box
        // unchecked still gives false.
        return isPhoneRight && !isEmpty && cb_privacy.isChecked();
    }

    @Override
    protected boolean checkAccount() {
        String phone = et_tel_num.getText().toString();
        boolean isPhoneRight = PhoneValidator.isValid(phone);
        // The error text and highlight change only once something is typed, so an empty field
        // shows no error while the method still returns PhoneValidator's result.
        if (!TextUtils.isEmpty(phone)) {
            tv_telnum_error.setVisibility(isPhoneRight ? View.INVISIBLE : View.VISIBLE);
            llyt_account.setSelected(!isPhoneRight);
        }
        return isPhoneRight;
    }

    @Override
    protected void login() {
        super.login();
        // The loading dialog is shown before the request, so every failure branch below must
        // cancel it.
        createLoadingDialog(mContext, "正在登录...");
        final String phone = et_tel_num.getText().toString();
        final String code = et_verificationcode.getText().toString();
        // phone and code are final because the nested callbacks reuse them later for
        // registerWithType and the account picker.
        AccountApi.requestAccountLogin(mContext, phone, code, new AccountApi.LoginAccountsCallback() {
            @Override
            public void failed(String error) {
                // Each callback returns early when the activity is already dead, so no toast or
                // view is touched after it is destroyed.
                if (ActivityStateChecker.isActivityDead(LoginUIActivity.this)) {
                    return;
                }
                IntentNavigator.showToast(mContext, error);
                cancleLoadingDialog();
            }

            @Override
            public void success(JsonResponse<LoginAccountsEntity, Object> response) {
                if (ActivityStateChecker.isActivityDead(LoginUIActivity.this)) {
                    return;
                }
                LoginAccountsEntity accounts = response.Data;
                // Status 0 is decided by how many accounts came back; any other status falls
                // through to the checks after the return.
                if (accounts.ErrorStatus == 0) {
                    if (accounts.Data.size() == 1) {
                        final AccountEntity account = accounts.Data.get(0);
                        // A single account is logged in directly: a fresh token key is fetched
                        // first because its fields are needed to sign the request.
                        SystemApi.getLoginTokenKey(new StringObserver() {
                            @Override
                            public void onError(Throwable error) {
                                if (ActivityStateChecker.isActivityDead(LoginUIActivity.this)) {
                                    return;
                                }
                                cancleLoadingDialog();
                                NetworkUtils.showNetworkError(LoginUIActivity.this);
                            }

                            @Override
                            public void onNext(String t) {
                                if (ActivityStateChecker.isActivityDead(LoginUIActivity.this)) {
                                    return;
                                }
                                Gson gson = new Gson();
                                // The TypeToken carries the full generic type, since Gson cannot
                                // recover JsonResponse<LoginTokenKeyEntity, String> from a plain
                                // class after erasure.
                                JsonResponse<LoginTokenKeyEntity, String> jsonModel = gson.fromJson(t, new TypeToken<JsonResponse<LoginTokenKeyEntity, String>>() {
                                }.getType());
                                // Only StatsCode 200 with non-null Data goes on; either failure
                                // shows the same key-failure toast and closes the dialog.
                                if (jsonModel.StatsCode == 200) {
                                    LoginTokenKeyEntity tokenKey = jsonModel.Data;
                                    if (tokenKey != null) {
                                        try {
                                            // Time and LongNumber go both into the signed string
                                            // and raw into registerWithType; any exception from
                                            // signing or starting the call lands in the catch and
                                            // shows "登录失败".
                                            String params = ParamSigner.encryptParams(tokenKey.Time, tokenKey.LongNumber, tokenKey.EncryptKey, tokenKey.CombineType, tokenKey.PublicKey);
                                            AccountApi.registerWithType(mContext, phone, code, account.UserId, params, tokenKey.LongNumber, tokenKey.Time, new AccountApi.LoginResultListener() {
                                                @Override
                                                public void failed(String error) {
                                                    IntentNavigator.showToast(mContext, error);
                                                    cancleLoadingDialog();
                                                }

                                                @Override
                                                public void success(JsonResponse<LoginResult, Object> response) {
                                                    // The dialog is left open here; getMainExtendInfo
                                                    // closes it once the refresh completes.
                                                    AccountApi.launchLogin(mContext, response.Data.Data);
                                                    getMainExtendInfo();
                                                }
                                            });
                                        } catch (Exception ex) {
                                            IntentNavigator.showToast(LoginUIActivity.this, "登录失败");
                                            cancleLoadingDialog();
                                            ex.printStackTrace();
                                        }
                                    } else {
                                        IntentNavigator.showToast(LoginUIActivity.this, "获取密钥失败，登录失败");
                                        cancleLoadingDialog();
                                    }
                                } else {
                                    IntentNavigator.showToast(LoginUIActivity.this, "获取密钥失败，登录失败");
                                    cancleLoadingDialog();
                                }
                            }
                        });
                    } else if (accounts.Data.size() >= 1) {
                        cancleLoadingDialog();
                        IntentNavigator.startSelectAccount(mContext, accounts.Data, phone, code);
                        finish();
                    } else {
                        cancleLoadingDialog();
                    }
                    // Returning here keeps status 0 out of the error handling below.
                    return;
                }
                // Status 2 marks the phone row and 3 the code row, each leaving the user on this
                // screen; status 1 opens nickname setup with the phone and finishes; any other
                // status shows the server's Message.
                if (accounts.ErrorStatus == 2) {
                    cancleLoadingDialog();
                    tv_telnum_error.setVisibility(View.VISIBLE);
                    llyt_account.setSelected(true);
                } else if (accounts.ErrorStatus == 3) {
                    cancleLoadingDialog();
                    tv_verificationcode_error.setVisibility(View.VISIBLE);
                    llyt_pwd.setSelected(true);
                } else if (accounts.ErrorStatus == 1) {
                    cancleLoadingDialog();
                    IntentNavigator.startSetNickname(mContext, phone);
                    finish();
                } else {
                    cancleLoadingDialog();
                    IntentNavigator.showToast(mContext, response.Message);
                }
            }
        });
    }

    /**
     * Both outcomes do the same thing, close the dialog, post LoginSuccessEventBusEntity, set
     * RESULT_OK and finish, so a failed refresh does not undo the completed login.
     */
    private void getMainExtendInfo() {
        LoginHelper.refreshMainExtendInfo(mContext, new LoginHelper.ExtendInfoCallback() {
            @Override
            public void onSuccess() {
                cancleLoadingDialog();
                EventBus.getDefault().post(new LoginSuccessEventBusEntity());
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailed() {
                cancleLoadingDialog();
                EventBus.getDefault().post(new LoginSuccessEventBusEntity());
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    protected void changeFocus() {
        super.changeFocus();
        // The code field is made focusable before requestFocus, which would otherwise be ignored,
        // and toggleInput(true) then opens the keyboard on it.
        et_verificationcode.setFocusable(true);
        et_verificationcode.setFocusableInTouchMode(true);
        et_verificationcode.requestFocus();
        toggleInput(true);
    }

    @Override
    protected boolean loadOAuths() {
        return true;
    }
}
