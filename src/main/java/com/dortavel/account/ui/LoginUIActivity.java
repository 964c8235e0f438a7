/*
 * Phone-and-code login screen built on LoginBaseActivity. setupViews labels the shared layout for
 * login and OAuth buttons are enabled. onSubmit sends the number and code through
 * AccountApi.submitCode to a LoginCallback that also receives both values. onFinishLogin hides the
 * keyboard, closes the screen and plays the login exit animation.
 */
package com.dortavel.account.ui;

import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import com.dortavel.account.api.AccountApi;
import com.dortavel.account.helper.PhoneNumberValidator;
import com.dortavel.utils.DialogHelper;
import com.dortavel.util.ToastUtils;
import com.dortavel.dongdong.R;

public class LoginUIActivity extends LoginBaseActivity {

    @Override
    protected void setupViews() {
        llytGetVerifyCode.setVisibility(View.VISIBLE);
        etPhone.setHint("输入手机号");
        etPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
        etVerifyCode.setHint("输入验证码");
        etVerifyCode.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Caps the code at 6 characters, the same limit as the change-phone screen.
        InputFilter[] filters = {new InputFilter.LengthFilter(6)};
        etVerifyCode.setFilters(filters);
        tvTipInfo.setVisibility(View.VISIBLE);
        btnLogin.setText("登 录");
        tvVoiceVerification.setVisibility(View.VISIBLE);
        tvForgetPwd.setVisibility(View.GONE);
        tvChangeTelTip.setVisibility(View.GONE);
        tvSwitchLoginMode.setText("帐号密码登录");
    }

    @Override
    protected boolean isOAuthEnabled() {
        return true;
    }

    @Override
    protected void onFinishLogin() {
        super.onFinishLogin();
        ToastUtils.hideKeyboard(activity);
        finish();
        // Called right after finish, so the closing transition uses these animations instead of
        // the default.
        overridePendingTransition(R.anim.login_page_in, R.anim.login_page_out);
    }

    @Override
    protected boolean isInputValid() {
        boolean phoneValid = PhoneNumberValidator.isValid(etPhone.getText().toString());

        boolean codeValid = !TextUtils.isEmpty(etVerifyCode.getText().toString());

        return phoneValid && codeValid;
    }

    @Override
    protected boolean isPhoneValid() {
        String phoneNumber = etPhone.getText().toString();
        boolean isPhoneNumberCorrect = PhoneNumberValidator.isValid(phoneNumber);
        // Unlike the change-phone screen, this does not set the label's text, so the label keeps
        // whatever text the layout gives it.
        if (!TextUtils.isEmpty(phoneNumber)) {
            tvTelnumError.setVisibility(isPhoneNumberCorrect ? View.INVISIBLE : View.VISIBLE);
            llytAccount.setSelected(!isPhoneNumberCorrect);
        }

        return isPhoneNumberCorrect;
    }

    @Override
    protected void onSubmit() {
        super.onSubmit();

        createLoadingDialog(activity, "正在登录...");
        String phone = etPhone.getText().toString();
        String verifyCode = etVerifyCode.getText().toString();
        // phone and verifyCode are also passed into LoginCallback, so the callback holds the
        // submitted values without reading the fields again.
        AccountApi.submitCode(activity, phone, verifyCode, new LoginCallback(this, phone, verifyCode));
    }

    final void hideKeyboard() {
        // Shows a DialogHelper dialog wired to HelpDialogCallback; no keyboard call is made here.
        DialogHelper.show(activity, new HelpDialogCallback(this));
    }

    /**
     * Set to this at construction; passed wherever an explicit activity reference is needed.
     */
    LoginUIActivity activity = this;

    @Override
    protected void onInputReady() {
        super.onInputReady();
        etVerifyCode.setFocusable(true);
        etVerifyCode.setFocusableInTouchMode(true);
        etVerifyCode.requestFocus();
        setKeyboardVisible(true);
    }
}
