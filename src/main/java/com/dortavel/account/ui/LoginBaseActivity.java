/*
 * Shared base for phone and verification-code screens. onCreate inflates one layout, initViews
 * finds and wires its views, the subclass's setupViews adapts labels and visibility, and an
 * OAuthLoginHelper is built only when isOAuthEnabled returns true. Subclasses supply validation
 * and may override the empty onSubmit, onFinishLogin, onCodeError and onInputReady hooks and
 * getOperateType. Code requests go to AccountApi.sendVerifyCode behind the canRequestCode gate,
 * and a main-thread Handler reposts countDownRunnable each second while updateCountDownText shows
 * the remaining seconds.
 */
package com.dortavel.account.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortavel.account.entity.OperateType;
import com.dortavel.account.api.AccountApi;
import com.dortavel.account.helper.OAuthLoginHelper;
import com.dortavel.base.BaseActivity;
import com.dortavel.util.ToastUtils;
import com.dortavel.dongdong.R;

public abstract class LoginBaseActivity extends BaseActivity {

    private GridView gvOAuths;
    private OAuthLoginHelper oAuthHelper;
    LoginBaseActivity baseActivity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginui);

        // initViews must run before setupViews, because subclasses' setupViews call methods on the
        // views that initViews assigns; the reverse order would hit null fields.
        initViews();
        setupViews();

        if (isOAuthEnabled()) {
            // gvOAuths comes from initViews. Without OAuth the helper stays null, and the null
            // checks in onActivityResult and onDestroy skip it.
            oAuthHelper = new OAuthLoginHelper(baseActivity, gvOAuths);
        }
    }

    protected EditText etPhone, etVerifyCode;
    protected ImageView ivVerifyOk, ivClearTel, ivClearYz;

    protected TextView tvTelnumError, tvVerifyCodeError;
    protected Button btnLogin;
    protected TextView tvGetVerifyCode;
    protected LinearLayout llytAccount, llytPwd, llytGetVerifyCode;
    protected TextView tvTipInfo;
    protected TextView tvForgetPwd;
    protected TextView tvVoiceVerification, tvChangeTelTip, tvSwitchLoginMode;

    protected void initViews() {
        ImageView ivClose = (ImageView) findViewById(R.id.iv_close);
        // clickListener and the other listeners are field initializers, so they are already set
        // when onCreate wires them.
        ivClose.setOnClickListener(clickListener);
        gvOAuths = (GridView) findViewById(R.id.gv_oAuths);

        etPhone = (EditText) findViewById(R.id.et_tel_num);
        etVerifyCode = (EditText) findViewById(R.id.et_verificationcode);
        etPhone.addTextChangedListener(phoneWatcher);
        etPhone.setOnFocusChangeListener(focusListener);
        etVerifyCode.setOnFocusChangeListener(focusListener);
        etVerifyCode.addTextChangedListener(codeWatcher);
        ivVerifyOk = (ImageView) findViewById(R.id.iv_verificationcode_ok);
        tvTelnumError = (TextView) findViewById(R.id.tv_telnum_error);
        tvVerifyCodeError = (TextView) findViewById(R.id.tv_verificationcode_error);
        ivClearTel = (ImageView) findViewById(R.id.iv_clear_tel);
        ivClearYz = (ImageView) findViewById(R.id.iv_clear_yz);
        ivClearTel.setOnClickListener(clickListener);
        ivClearYz.setOnClickListener(clickListener);
        btnLogin = (Button) findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(clickListener);
        tvGetVerifyCode = (TextView) findViewById(R.id.tv_get_verificationcode);
        tvGetVerifyCode.setOnClickListener(clickListener);
        tvVoiceVerification = (TextView) findViewById(R.id.tv_voice_verification);
        tvVoiceVerification.setOnClickListener(clickListener);
        llytAccount = (LinearLayout) findViewById(R.id.llyt_account);
        llytPwd = (LinearLayout) findViewById(R.id.llyt_pwd);
        llytGetVerifyCode = (LinearLayout) findViewById(R.id.llyt_get_verificationcode);
        tvTipInfo = (TextView) findViewById(R.id.tv_tip_info);
        tvForgetPwd = (TextView) findViewById(R.id.tv_forget_pwd);
        tvForgetPwd.setOnClickListener(clickListener);
        tvChangeTelTip = (TextView) findViewById(R.id.tv_change_tel_tip);
        tvSwitchLoginMode = (TextView) findViewById(R.id.tv_switch_loginmode);
        tvSwitchLoginMode.setOnClickListener(clickListener);
    }

    protected abstract void setupViews();

    /**
     * Read only once, in onCreate; a later change does not create or remove the helper.
     */
    protected abstract boolean isOAuthEnabled();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (oAuthHelper != null) {
            oAuthHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void hideKeyboard() {
        // peekDecorView returns null before the window has a decor view, and then there is no
        // keyboard to hide.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    protected abstract boolean isPhoneValid();

    protected void onFinishLogin() {
    }

    protected void onCodeError() {
    }

    protected void onSubmit() {

    }

    protected abstract boolean isInputValid();

    protected View.OnFocusChangeListener focusListener = new FocusChangeListener(this);

    protected TextWatcher phoneWatcher = new PhoneInputWatcher(this);

    protected TextWatcher codeWatcher = new CodeInputWatcher(this);

    protected View.OnClickListener clickListener = new ViewClickListener(this);

    /**
     * Shared gate for both request methods. It closes when a request is sent, and
     * updateCountDownText reopens it when countDown is 0.
     */
    protected boolean canRequestCode = true;

    protected void requestVerifyCode() {
        // Returns silently while the gate is closed, so repeated taps send nothing.
        if (!canRequestCode) {
            return;
        }

        String phone = etPhone.getText().toString();
        // Empty input gets a toast. A non-empty invalid number returns quietly, because the
        // subclass's isPhoneValid updates its own error label.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(baseActivity, "请输入手机号码");
            return;
        } else if (!isPhoneValid()) {
            return;
        }

        tvGetVerifyCode.setText("正在获取");
        tvGetVerifyCode.setTextColor(getResources().getColor(com.dortavel.nimim.R.color.color_6));
        // The gate closes before the call, so a second tap during the network request is ignored.
        canRequestCode = false;
        // Stops any scheduled tick, so an old countdown does not run alongside a new one.
        handler.removeCallbacks(countDownRunnable);

        // Uses the subclass's operate type and passes true. requestLoginCode differs by always
        // using LOGIN and passing false.
        AccountApi.sendVerifyCode(baseActivity, phone, getOperateType(), true, sendCodeCallback);
    }

    /**
     * Default for login screens; ChangePhoneNOActivity returns TOCHANGEPHONENUMBER instead.
     */
    protected int getOperateType() {
        return OperateType.LOGIN;
    }

    protected void requestLoginCode() {
        if (!canRequestCode) {
            return;
        }

        String phone = etPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(baseActivity, "请输入手机号码");
            return;
        } else if (!isPhoneValid()) {
            return;
        }

        tvGetVerifyCode.setText("正在获取...");
        tvGetVerifyCode.setTextColor(getResources().getColor(com.dortavel.nimim.R.color.color_6));
        canRequestCode = false;
        handler.removeCallbacks(countDownRunnable);

        AccountApi.sendVerifyCode(baseActivity, phone, OperateType.LOGIN, false, sendCodeCallback);
    }

    private AccountApi.CodeCallback sendCodeCallback = new SendCodeCallback(this);

    /**
     * Created during construction, on the main thread that builds the activity, so runnables
     * posted to it run on the main thread.
     */
    protected Handler handler = new Handler();

    /**
     * Seconds shown in the resend label; updateCountDownText reads this value but never changes
     * it.
     */
    protected int countDown;

    protected void onInputReady() {
    }

    protected Runnable countDownRunnable = new CountDownRunnable(this);

    public void setKeyboardVisible(boolean show) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            // SHOW_FORCED asks the system to show the keyboard even though the user has not tapped
            // the field.
            inputMethodManager.showSoftInput(etVerifyCode, InputMethodManager.SHOW_FORCED);
        } else if (inputMethodManager.isActive()) {  //软键盘显示，隐藏软键盘
            inputMethodManager.hideSoftInputFromWindow(etVerifyCode.getApplicationWindowToken(), 0);
        }
    }

    protected void updateCountDownText() {
        // With the gate open, the label offers a new request; otherwise it shows the remaining
        // seconds.
        if (canRequestCode) {
            tvGetVerifyCode.setText("获取验证码");
            tvGetVerifyCode.setTextColor(getResources().getColor(com.dortavel.nimim.R.color.color_6));
        } else {
            tvGetVerifyCode.setText("再次获取" + countDown + "s");
            tvGetVerifyCode.setTextColor(getResources().getColor(com.dortavel.nimim.R.color.color_20));

            // Example: with countDown at 0 the label reads 再次获取0s, the gate opens and the runnable
            // is reposted once more. A later call then takes the first branch, restores 获取验证码 and
            // posts nothing, which ends the one-second loop.
            if (countDown == 0) {
                canRequestCode = true;
            }

            // Reposted on every call while the gate is closed, which gives one tick per second.
            handler.postDelayed(countDownRunnable, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending ticks stops countDownRunnable from touching views after destroy.
        handler.removeCallbacks(countDownRunnable);

        if (oAuthHelper != null) {
            // Clears the helper's reference to this activity once the activity is destroyed.
            oAuthHelper.setActivity((Activity) null);
        }
    }
}
