/*
 * Adapts the shared login screen from LoginBaseActivity for nickname-and-password sign-in.
 * setupViews relabels the phone field as a nickname box and the code field as a masked password
 * box, and turns the code-confirm icon into a show/hide toggle. isInputValid, isPhoneValid and
 * onSubmit override base-class hooks. onSubmit sends the credentials through AccountApi.login, and
 * loginCallback either passes the user to onLoginSuccess or shows the server message under the
 * account field.
 */
package com.dortavel.account.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.account.api.AccountApi;
import com.dortavel.callback.RequestCallback;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.LoginEntity;
import com.dortavel.utils.DialogHelper;
import com.dortavel.util.ToastUtils;

/**
 * 帐号登录
 */
public class LoginWithAccountActivity extends LoginBaseActivity {
    LoginWithAccountActivity activity = this;
    String accountName;
    String password;
    private String specialChars = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";

    @Override
    protected void setupViews() {
        llytGetVerifyCode.setVisibility(View.GONE);

        etPhone.setHint("输入昵称");
        etPhone.setInputType(InputType.TYPE_CLASS_TEXT);
        // Caps typing at 24 characters, the same upper bound that isAccountValid checks.
        etPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(24)});

        etVerifyCode.setHint("输入密码");
        etVerifyCode.setInputType(InputType.TYPE_CLASS_TEXT);
        // Starts masked; setPasswordVisible later switches the field between visible and hidden
        // password input types.
        etVerifyCode.setTransformationMethod(PasswordTransformationMethod.getInstance());

        tvTipInfo.setVisibility(View.INVISIBLE);
        btnLogin.setText("登 录");
        tvTelnumError.setText("帐号错误");
        tvVoiceVerification.setVisibility(View.GONE);
        tvForgetPwd.setVisibility(View.GONE);
        tvChangeTelTip.setVisibility(View.GONE);

        etVerifyCode.addTextChangedListener(passwordWatcher);
        tvSwitchLoginMode.setText("手机验证码登录");

        // ivVerifyOk serves as the show/hide toggle, and its selected state records whether the
        // password is currently shown, so each click inverts it.
        ivVerifyOk.setImageResource(R.drawable.ic_isshowpwd);
        ivVerifyOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ivVerifyOk.isSelected()) {
                    setPasswordVisible(false);
                } else {
                    setPasswordVisible(true);
                }
            }
        });
    }

    @Override
    protected boolean isOAuthEnabled() {
        return true;
    }

    /**
     * Returns true when the length falls outside 2..24 ("a" gives true, "ab" gives false), which
     * is why both callers negate it.
     */
    private boolean isAccountValid(String account) {
        return account.length() < 2 || account.length() > 24;
    }

    private TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The toggle appears only once the password field has text and hides again when the
            // field is emptied.
            ivVerifyOk.setVisibility(s.length() != 0 ? View.VISIBLE : View.GONE);
        }
    };

    /**
     * Used by the toggle and by onCodeError; the selection call keeps the cursor at the end after
     * the input type changes.
     */
    final void setPasswordVisible(boolean isVisible) {
        ivVerifyOk.setSelected(isVisible);
        etVerifyCode.setInputType(isVisible ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        etVerifyCode.setSelection(etVerifyCode.length());
    }

    @Override
    protected void onCodeError() {
        // Keeps the base error handling and also hides the password again.
        super.onCodeError();
        setPasswordVisible(false);
    }

    @Override
    protected void onFinishLogin() {
        super.onFinishLogin();
        ToastUtils.hideKeyboard(activity);
        finish();
        // Called right after finish() so the exit uses the login page animations instead of the
        // default ones.
        overridePendingTransition(R.anim.login_page_in, R.anim.login_page_out);
    }

    @Override
    protected boolean isInputValid() {
        // Passes only when both fields are non-empty and each is 2 to 24 characters long: "ab"
        // with "12" passes, "ab" with "1" does not.
        String account = etPhone.getText().toString();
        String pwd = etVerifyCode.getText().toString();
        return !TextUtils.isEmpty(account)
                && !TextUtils.isEmpty(pwd)
                && !isAccountValid(account)
                && isPasswordValid();
    }

    @Override
    protected boolean isPhoneValid() {

        String account = etPhone.getText().toString();
        boolean isvalid = !isAccountValid(etPhone.getText().toString());
        // The error label and the highlighted layout change only when something was typed, so an
        // empty field returns false without showing an error.
        if (!TextUtils.isEmpty(account)) {
            tvTelnumError.setVisibility(isvalid ? View.INVISIBLE : View.VISIBLE);
            llytAccount.setSelected(!isvalid);
        }
        return isvalid;
    }

    private boolean isPasswordValid() {
        String pwd = etVerifyCode.getText().toString();
        return pwd.length() >= 2 && pwd.length() <= 24;
    }

    @Override
    protected void onSubmit() {
        try {
            accountName = etPhone.getText().toString();
            password = etVerifyCode.getText().toString();
            // The loading dialog is closed by loginCallback on each failure path; on success the
            // callback leaves it to onLoginSuccess.
            AccountApi.login(activity, accountName, password, loginCallback);
            createLoadingDialog(activity, "正在登录...");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private RequestCallback loginCallback = new RequestCallback() {
        @Override
        protected void onSuccess(JsonResponse response) {

        }

        @Override
        protected void onSuccess(String json) {
            Gson gson = new Gson();
            JsonResponse<LoginEntity, Object> response = gson.fromJson(json, new TypeToken<JsonResponse<LoginEntity, Object>>() {
            }.getType());

            if (response.StatsCode == 200) {
                LoginEntity userInfo = response.Data;
                if (userInfo.ErrorStatus == 0) {
                    onLoginSuccess(userInfo, "");
                } else {
                    cancleLoadingDialog();
                    onCodeError();
                    tvTelnumError.setVisibility(View.VISIBLE);
                    tvTelnumError.setText(userInfo.Message);
                }
            } else {
                cancleLoadingDialog();
                onCodeError();
                tvTelnumError.setVisibility(View.VISIBLE);
                tvTelnumError.setText(response.Message);
            }
        }

        @Override
        protected void onFailure() {
            cancleLoadingDialog();
        }
    };

    final void showLoginHelp() {
        // The OK button opens the phone dialer with the fixed help number filled in; ACTION_DIAL
        // does not place the call itself.
        DialogHelper.showHelpDialog(activity, new DialogHelper.OnOkClickListener() {
            @Override
            public void onOkClick() {
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:400-000-0000")));
            }
        });
    }
}
