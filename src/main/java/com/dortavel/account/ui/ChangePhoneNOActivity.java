/*
 * Change-phone screen built on LoginBaseActivity. setupViews turns the shared login layout into a
 * new-number-plus-code form, and onSubmit sends the entry through AccountApi. If the Intent
 * carried both userName and password, it calls changePhone with them; otherwise it calls
 * submitCode with just the number and code. Both routes report to changePhoneCallback, and code
 * requests use the TOCHANGEPHONENUMBER operate type.
 */
package com.dortavel.account.ui;

import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import com.dortavel.account.entity.OperateType;
import com.dortavel.account.api.AccountApi;
import com.dortavel.account.helper.PhoneNumberValidator;

/**
 * 更换手机号码
 */
public class ChangePhoneNOActivity extends LoginBaseActivity {

    @Override
    protected void setupViews() {
        llytGetVerifyCode.setVisibility(View.VISIBLE);
        etPhone.setHint("输入新手机号码");
        etPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
        etVerifyCode.setHint("输入验证码");
        etVerifyCode.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Limits codes to 6 characters; the filter truncates longer input, including pastes.
        InputFilter[] filters = {new InputFilter.LengthFilter(6)};
        etVerifyCode.setFilters(filters);
        tvTipInfo.setVisibility(View.VISIBLE);
        btnLogin.setText("完 成");
        tvVoiceVerification.setVisibility(View.VISIBLE);
        tvForgetPwd.setVisibility(View.GONE);
        tvChangeTelTip.setVisibility(View.VISIBLE);
        tvSwitchLoginMode.setVisibility(View.GONE);
        // The later GONE wins, so the tip line ends up hidden.
        tvTipInfo.setVisibility(View.GONE);
        // The base onCreate calls setupViews, so these fields are set before any submit can
        // happen.
        userName = getIntent().getStringExtra("userName");
        password = getIntent().getStringExtra("password");
        // Both extras must be non-empty to pick the verify wording; if either is missing, the
        // change-number wording is used.
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
            tvChangeTelTip.setText("验证手机");
        } else {
            tvChangeTelTip.setText("更换手机后,下次可用新手机号登录");
        }
    }

    @Override
    protected int getOperateType() {
        return OperateType.TOCHANGEPHONENUMBER;
    }

    @Override
    protected boolean isOAuthEnabled() {
        return false;
    }


    @Override
    protected boolean isInputValid() {
        boolean phoneValid = PhoneNumberValidator.isValid(etPhone.getText().toString());
        // Any non-empty code passes here; only its length is capped, by the filter in setupViews.
        boolean validCodeValid = !TextUtils.isEmpty(etVerifyCode.getText().toString());

        return phoneValid && validCodeValid;
    }

    @Override
    protected boolean isPhoneValid() {
        String phoneNumber = etPhone.getText().toString();
        boolean isPhoneNumberCorrect = PhoneNumberValidator.isValid(phoneNumber);
        // An empty number leaves the error label and selection as they were, but the validator's
        // result is still returned.
        if (!TextUtils.isEmpty(phoneNumber)) {
            tvTelnumError.setText("手机号错误");
            tvTelnumError.setVisibility(isPhoneNumberCorrect ? View.INVISIBLE : View.VISIBLE);
            llytAccount.setSelected(!isPhoneNumberCorrect);
        }
        return isPhoneNumberCorrect;
    }

    /**
     * Built when the activity object is created, so it exists before onSubmit can run.
     */
    private AccountApi.AccountCallback changePhoneCallback = new ChangePhoneListener(this);
    String userName;
    String password;
    ChangePhoneNOActivity activity=this;
    private LoadingDialog loadingDialog;

    @Override
    protected void onSubmit() {
        super.onSubmit();

        createLoadingDialog(activity, "正在加载...");

        newPhone = etPhone.getText().toString();
        verifyCode = etVerifyCode.getText().toString();
        // This is the same test as in setupViews, so the route chosen here matches the tip text
        // shown.
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
            try {
                AccountApi.changePhone(activity, userName, password, newPhone, verifyCode, changePhoneCallback);
            } catch (Exception e) {
                // Any exception from changePhone is printed and not rethrown.
                e.printStackTrace();
            }
        } else {
            //新手机号,验证码
            AccountApi.submitCode(activity, newPhone, verifyCode, changePhoneCallback);
        }
    }

    private void showLoadingDialog(String text) {
        loadingDialog = new LoadingDialog(activity, text);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    private String verifyCode;
    String newPhone;

    @Override
    protected void onInputReady() {
        super.onInputReady();
        // Makes the code box focusable, focuses it and forces the keyboard up, so typing moves to
        // the code field.
        etVerifyCode.setFocusable(true);
        etVerifyCode.setFocusableInTouchMode(true);
        etVerifyCode.requestFocus();
        setKeyboardVisible(true);
    }
}
