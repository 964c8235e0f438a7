/*
 * Reuses the shared login screen to submit a new phone number together with an SMS code. switchUI
 * reshapes the layout and reads optional userName and password extras. When both extras are
 * non-empty, submit goes through a credential login that carries the phone and code; otherwise it
 * sends a plain phone-and-code request. Both routes report to one callback. On status 0 it updates
 * or relaunches the session, posts a login-success event and closes the screen; other statuses
 * become field errors, a blocking dialog or a toast.
 */
package com.dortavel.dongdong.account;

import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import com.dortavel.dao.helper.entity.UserInfo2;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.LoginSuccessEventBusEntity;
import com.dortavel.entity.account.LoginResult;
import com.dortavel.utils.ActivityStateChecker;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LoginHelper;
import com.dortavel.utils.UserRepository;
import com.dortavel.utils.api.AccountApi;
import com.dortavel.utils.api.PhoneValidator;

import org.greenrobot.eventbus.EventBus;

public class ChangePhoneNOActivity extends LoginBaseActivity {
    private ChangePhoneNOActivity mContext = this;
    /**
     * phone and code are captured when login runs, so the callback stores the number that was
     * submitted rather than whatever the field holds when the reply arrives.
     */
    private String phone, code;
    private String userName, password;
    private LoginTipDialog loginTipDialog;

    @Override
    protected void switchUI() {
        llyt_get_verificationcode.setVisibility(View.VISIBLE);
        et_tel_num.setHint("输入新手机号码");
        et_tel_num.setInputType(InputType.TYPE_CLASS_NUMBER);
        et_verificationcode.setHint("输入验证码");
        et_verificationcode.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Limits the code field to six characters; the input type only changes the keyboard.
        InputFilter[] filters = {new InputFilter.LengthFilter(6)};
        et_verificationcode.setFilters(filters);
        tv_tip_info.setVisibility(View.VISIBLE);
        btn_login.setText("完 成");
        tv_voice_verification.setVisibility(View.VISIBLE);
        tv_forget_pwd.setVisibility(View.GONE);
        tv_change_tel_tip.setVisibility(View.VISIBLE);
        tv_switch_loginmode.setVisibility(View.GONE);
        tv_tip_info.setVisibility(View.GONE);
        // The extras are read during onCreate, through switchUI. They decide both the tip text and
        // which request login sends.
        userName = getIntent().getStringExtra("userName");
        password = getIntent().getStringExtra("password");
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
            tv_change_tel_tip.setText("验证手机");
        } else {
            tv_change_tel_tip.setText("更换手机后,下次可用新手机号登录");
        }
    }

    @Override
    protected boolean loadOAuths() {
        return false;
    }

    @Override
    protected boolean isCanLogin() {
        boolean isPhone = PhoneValidator.isValid(et_tel_num.getText().toString());
        // isCode is true when the code field is empty, which is why the return negates it. Submit
        // needs a valid phone, a non-empty code and the privacy box ticked.
        boolean isCode = TextUtils.isEmpty(et_verificationcode.getText().toString());
        return isPhone && !isCode && cb_privacy.isChecked();
    }

    @Override
    protected boolean checkAccount() {
        String phone = et_tel_num.getText().toString();
        boolean result = PhoneValidator.isValid(phone);
        // The error label changes only for non-empty input, so blurring an empty field shows no
        // error, yet false is still returned.
        if (!TextUtils.isEmpty(phone)) {
            tv_telnum_error.setText("手机号错误");
            tv_telnum_error.setVisibility(result ? View.INVISIBLE : View.VISIBLE);
            llyt_account.setSelected(!result);
        }
        return result;
    }

    @Override
    protected void login() {
        super.login();
        createLoadingDialog(mContext, "正在加载...");
        phone = et_tel_num.getText().toString();
        code = et_verificationcode.getText().toString();
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
            // Exceptions from the credential call are printed and not rethrown.
            try {
                AccountApi.loginWithCredentials(mContext, userName, password, phone, code, changePhoneCallBack);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            AccountApi.requestLoginResult(mContext, phone, code, changePhoneCallBack);
        }
    }


    private AccountApi.LoginResultCallback changePhoneCallBack = new AccountApi.LoginResultCallback() {
        @Override
        public void success(JsonResponse<LoginResult, Object> response) {
            // Replies can arrive after the activity is gone; returning early keeps the callback
            // away from destroyed views and dialogs.
            if (ActivityStateChecker.isActivityDead(ChangePhoneNOActivity.this))
                return;
            cancleLoadingDialog();
            int status = response.Data.ErrorStatus;
            String msg = response.Message;
            switch (status) {
                case 0:
                    UserRepository userRepository = new UserRepository(mContext);
                    UserInfo2 user = userRepository.readUser();
                    // With credentials, the returned login data goes to launchLogin. Without them,
                    // only the phone on the locally stored user is replaced and saved.
                    if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
                        AccountApi.launchLogin(mContext, response.Data.Data);
                    } else {
                        user.setPhone(phone);
                        LoginHelper.saveUserEntity(mContext, user);

                    }
                    EventBus.getDefault().post(new LoginSuccessEventBusEntity());
                    finish();
                    break;
                // Status 4 shows a modal tip that only its own button can close.
                case 4:
                    showPhoneBusyTip(msg);
                    break;
                case 2:
                    llyt_account.setSelected(true);
                    tv_telnum_error.setText(msg);
                    tv_telnum_error.setVisibility(View.VISIBLE);
                    break;
                // Status 3 marks the code row and shows its error label with whatever text it
                // already holds. Status 2, by contrast, puts the server message under the phone
                // field.
                case 3:
                    llyt_pwd.setSelected(true);
                    tv_verificationcode_error.setVisibility(View.VISIBLE);
                    break;
                default:
                    IntentNavigator.showToast(mContext, msg);

            }

        }

        @Override
        public void failed(String msg) {
            if (ActivityStateChecker.isActivityDead(ChangePhoneNOActivity.this))
                return;
            IntentNavigator.showToast(mContext, msg);
            cancleLoadingDialog();
        }
    };


    private void showPhoneBusyTip(String msg) {
        loginTipDialog = new LoginTipDialog(mContext, msg);
        // Both flags are off, so neither the back key nor a tap outside can dismiss the dialog.
        loginTipDialog.setCancelable(false);
        loginTipDialog.setCanceledOnTouchOutside(false);
        loginTipDialog.show();
    }

    /**
     * Performs the same local update as the no-credentials branch of the callback: reads the
     * stored user, sets its phone to the last submitted number and saves it.
     */
    private void changeLocalPhone() {
        UserRepository userRepository = new UserRepository(mContext);
        UserInfo2 user = userRepository.readUser();
        user.setPhone(phone);
        LoginHelper.saveUserEntity(mContext, user);
    }

    @Override
    protected void changeFocus() {
        super.changeFocus();
        et_verificationcode.setFocusable(true);
        et_verificationcode.setFocusableInTouchMode(true);
        et_verificationcode.requestFocus();
        toggleInput(true);
    }

    @Override
    protected int getOperateType() {
        return 5;
    }
}
