/*
 * Base for phone-and-code account screens built on one shared layout. onCreate inflates the
 * layout, initUI binds views and listeners, and then the subclass's switchUI adjusts them; OAuth
 * buttons are added only when loadOAuths returns true. Text watchers and the privacy checkbox
 * recompute whether submit is enabled through isCanLogin, and blurring the phone field runs
 * checkAccount. Requesting a code locks further requests through isCanGetVerificationcode. The
 * lock lifts when the send fails or when a 60-second countdown runs out; a Handler drives that
 * countdown by reposting one Runnable each second.
 */
package com.dortavel.dongdong.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortavel.base.BaseActivity;
import com.dortavel.dongdong.R;
import com.dortavel.utils.ActivityStateChecker;
import com.dortavel.utils.FilterValues;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.api.AccountApi;
import com.dortavel.utils.api.OAuthHelper;

public abstract class LoginBaseActivity extends BaseActivity {
    private LoginBaseActivity mContext = this;
    private OAuthHelper loginHelper;
    private GridView gv_oAuths;
    protected EditText et_tel_num, et_verificationcode;
    protected ImageView iv_clear_tel, iv_clear_yz, iv_verificationcode_ok;
    protected Button btn_login;
    protected LinearLayout llyt_account, llyt_pwd, llyt_get_verificationcode;
    protected TextView
            tv_get_verificationcode, tv_voice_verification, tv_tip_info, tv_forget_pwd, tv_telnum_error, tv_verificationcode_error, tv_change_tel_tip, tv_switch_loginmode;
    protected TextView tv_privacy;
    /**
     * Shared lock for both code buttons. It is false from the moment a request goes out until the
     * request fails or the countdown finishes.
     */
    protected boolean isCanGetVerificationcode = true;
    protected CheckBox cb_privacy;
    /**
     * Seconds left on the resend countdown. It is set to 60 on a successful send and decremented
     * by runnable.
     */
    protected int countdownTime;
    protected static final int GETVERIFICATIONCODESECS = 60;

    /**
     * Hook for the switch-mode link; it does nothing unless a subclass overrides it.
     */
    protected void switchLoginMode() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginui);
        initUI();
        // switchUI runs after initUI because subclasses change the views initUI finds; calling it
        // earlier would hit null fields.
        switchUI();
        if (loadOAuths()) {
            // loginHelper stays null when OAuths are off, which is why onActivityResult and
            // onDestroy check it first.
            loginHelper = new OAuthHelper(mContext, gv_oAuths);
        }
    }

    protected void initUI() {
        ImageView iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_close.setOnClickListener(onClickListener);
        gv_oAuths = (GridView) findViewById(R.id.gv_oAuths);
        et_tel_num = (EditText) findViewById(R.id.et_tel_num);
        et_verificationcode = (EditText) findViewById(R.id.et_verificationcode);
        et_tel_num.addTextChangedListener(textWatcherTel);
        et_tel_num.setOnFocusChangeListener(onFocusChangeListener);
        et_verificationcode.setOnFocusChangeListener(onFocusChangeListener);
        et_verificationcode.addTextChangedListener(textWatcherCode);
        iv_verificationcode_ok = (ImageView) findViewById(R.id.iv_verificationcode_ok);
        tv_telnum_error = (TextView) findViewById(R.id.tv_telnum_error);
        tv_verificationcode_error = (TextView) findViewById(R.id.tv_verificationcode_error);
        iv_clear_tel = (ImageView) findViewById(R.id.iv_clear_tel);
        iv_clear_yz = (ImageView) findViewById(R.id.iv_clear_yz);
        iv_clear_tel.setOnClickListener(onClickListener);
        iv_clear_yz.setOnClickListener(onClickListener);

        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(onClickListener);
        tv_get_verificationcode = (TextView) findViewById(R.id.tv_get_verificationcode);
        tv_get_verificationcode.setOnClickListener(onClickListener);
        tv_voice_verification = (TextView) findViewById(R.id.tv_voice_verification);
        tv_voice_verification.setOnClickListener(onClickListener);
        llyt_account = (LinearLayout) findViewById(R.id.llyt_account);
        llyt_pwd = (LinearLayout) findViewById(R.id.llyt_pwd);
        llyt_get_verificationcode = (LinearLayout) findViewById(R.id.llyt_get_verificationcode);
        tv_tip_info = (TextView) findViewById(R.id.tv_tip_info);
        tv_forget_pwd = (TextView) findViewById(R.id.tv_forget_pwd);
        tv_forget_pwd.setOnClickListener(onClickListener);
        tv_change_tel_tip = (TextView) findViewById(R.id.tv_change_tel_tip);
        tv_switch_loginmode = (TextView) findViewById(R.id.tv_switch_loginmode);
        tv_switch_loginmode.setOnClickListener(onClickListener);
        cb_privacy = (CheckBox) findViewById(R.id.cb_privacy);
        tv_privacy = (TextView) findViewById(R.id.tv_privacy);
        tv_privacy.setText(Html.fromHtml("<font color='#1475cf'> 《咚咚隐私政策》</font>"));
        // Ticking the checkbox fires no text watcher, so its own listener has to re-evaluate the
        // submit button.
        cb_privacy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                btn_login.setEnabled(isCanLogin());
            }
        });
    }


    /**
     * Subclass contracts: isCanLogin decides whether submit is enabled, switchUI adapts the
     * layout, loadOAuths turns on the third-party grid, and checkAccount validates the phone,
     * updates its error state and returns the result.
     */
    protected abstract boolean isCanLogin();

    protected abstract void switchUI();


    protected abstract boolean loadOAuths();


    protected abstract boolean checkAccount();


    protected View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Only losing focus on the phone field triggers validation; the code field is checked
            // on submit.
            if (!hasFocus) {
                if (v == et_tel_num) {
                    checkAccount();
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (loginHelper != null) {
            loginHelper.onActivityResult(requestCode, resultCode, data);
        }
    }


    protected TextWatcher textWatcherTel = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            iv_clear_tel.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            btn_login.setEnabled(isCanLogin());
        }
    };
    protected TextWatcher textWatcherCode = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            iv_clear_yz.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            // Clearing the code also clears its error marker, so a stale error never sits over an
            // empty field.
            if (TextUtils.isEmpty(text)) {
                tv_verificationcode_error.setVisibility(View.INVISIBLE);
                llyt_pwd.setSelected(false);
            }
            btn_login.setEnabled(isCanLogin());
        }
    };

    protected View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_close:
                    mContext.finish();
                    break;
                case R.id.tv_tip:
                    // Opens the browser only when FilterValues.searchKeyword is non-empty.
                    if (!TextUtils.isEmpty(FilterValues.searchKeyword)) {
                        IntentNavigator.startBrowser(mContext, FilterValues.searchKeyword);
                    }
                    break;
                case R.id.iv_clear_tel:
                    et_tel_num.setText(null);
                    tv_telnum_error.setVisibility(View.INVISIBLE);
                    llyt_account.setSelected(false);
                    break;
                case R.id.iv_clear_yz:
                    et_verificationcode.setText(null);
                    tv_verificationcode_error.setVisibility(View.INVISIBLE);
                    llyt_pwd.setSelected(false);
                    hidePwd();
                    break;
                case R.id.tv_get_verificationcode:
                    getVerificationcode();
                    break;
                case R.id.tv_voice_verification:
                    getVoiceVerification();
                    break;
                case R.id.btn_login:
                    // Old error markers are cleared and the keyboard hidden before login, so the
                    // reply can show fresh errors.
                    tv_telnum_error.setVisibility(View.INVISIBLE);
                    llyt_account.setSelected(false);
                    tv_verificationcode_error.setVisibility(View.INVISIBLE);
                    llyt_pwd.setSelected(false);
                    hideInput();
                    login();
                    break;
                case R.id.tv_forget_pwd:
                    IntentNavigator.startUpdatePassword(mContext);
                    finish();
                    break;
                case R.id.tv_switch_loginmode:
                    switchLoginMode();
                    break;
            }
        }
    };

    /**
     * Empty hooks: changeFocus runs after a code is sent, hidePwd after the code field is cleared,
     * and login on submit. Subclasses override them as needed.
     */
    protected void changeFocus() {
    }


    protected void hidePwd() {
    }

    protected void login() {
    }

    private void hideInput() {
        // peekDecorView returns null while the window has no decor yet; in that case there is no
        // keyboard to hide.
        View v = getWindow().peekDecorView();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    protected void getVoiceVerification() {
        // Same guard as getVerificationcode: ignored while a request or countdown is in progress.
        if (isCanGetVerificationcode == false)
            return;
        String account = et_tel_num.getText().toString();
        if (TextUtils.isEmpty(account)) {
            IntentNavigator.showToast(mContext, "请输入手机号码");
            return;
        }
        // checkAccount shows its own error, so an invalid phone just ends the method here.
        boolean result = checkAccount();
        if (result == true) {
            // 获取验证码
            tv_get_verificationcode.setText("正在获取");
            tv_get_verificationcode.setTextColor(getResources().getColor(R.color.color_6));
            isCanGetVerificationcode = false;
            // Any pending tick is dropped before the new request, so two countdown loops never run
            // at once.
            mHandler.removeCallbacks(runnable);
            // The voice request passes getOperateType and true; the SMS path below passes a fixed
            // 4 and false.
            AccountApi.sendSmsCode(mContext, account, getOperateType(), true, callBack);
        }
    }

    protected void getVerificationcode() {
        if (isCanGetVerificationcode == false)
            return;
        String account = et_tel_num.getText().toString();
        if (TextUtils.isEmpty(account)) {
            IntentNavigator.showToast(mContext, "请输入手机号码");
            return;
        }
        boolean result = checkAccount();
        if (result == true) {
            // 获取验证码
            tv_get_verificationcode.setText("正在获取...");
            tv_get_verificationcode.setTextColor(getResources().getColor(R.color.color_6));
            isCanGetVerificationcode = false;
            mHandler.removeCallbacks(runnable);
            AccountApi.sendSmsCode(mContext, account, 4, false, callBack);
        }
    }

    /**
     * Default operation type for voice requests; subclasses return their own.
     */
    protected int getOperateType() {
        return 4;
    }

    private AccountApi.MessageCallback callBack = new AccountApi.MessageCallback() {
        @Override
        public void success(String message) {
            if (ActivityStateChecker.isActivityDead(LoginBaseActivity.this))
                return;
            // The lock stays false while counting down. setGetVerificationcodeText then shows the
            // seconds and schedules the first tick.
            countdownTime = GETVERIFICATIONCODESECS ;
            setGetVerificationcodeText();
            changeFocus();
            IntentNavigator.showToast(mContext, message);
        }

        @Override
        public void failed(String msg) {
            if (ActivityStateChecker.isActivityDead(LoginBaseActivity.this))
                return;
            tv_get_verificationcode.setText("获取验证码");
            tv_get_verificationcode.setTextColor(getResources().getColor(R.color.color_6));
            // On failure the button reopens at once, with no countdown.
            isCanGetVerificationcode = true;
            IntentNavigator.showToast(mContext, msg);
        }
    };

    public void toggleInput(boolean show) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            // SHOW_FORCED opens the keyboard on the code field even though focus was moved by code
            // rather than by a tap.
            imm.showSoftInput(et_verificationcode, InputMethodManager.SHOW_FORCED);
        } else {
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(et_verificationcode.getApplicationWindowToken(), 0);
            }
        }
    }

    /**
     * The Handler is created on the UI thread at construction, so ticks run on that thread and may
     * update views.
     */
    protected Handler mHandler = new Handler();
    protected Runnable runnable = new Runnable() {
        @Override
        public void run() {
            countdownTime--;
            setGetVerificationcodeText();
        }
    };

    /**
     * Works in two states. Unlocked: shows the default label and schedules nothing. Locked: shows
     * the seconds and posts the next tick. Starting from 60, the label counts down to 0s, and at 0
     * the lock is released while one more tick is still posted. That tick decrements to -1, finds
     * the lock open and shows the default label, which ends the loop.
     */
    protected void setGetVerificationcodeText() {
        if (isCanGetVerificationcode == true) {
            tv_get_verificationcode.setText("获取验证码");
            tv_get_verificationcode.setTextColor(getResources().getColor(R.color.color_6));
        } else {
            tv_get_verificationcode.setText("再次获取" + countdownTime + "s");
            tv_get_verificationcode.setTextColor(getResources().getColor(R.color.color_20));
            if (countdownTime == 0) {
                isCanGetVerificationcode = true;
            }
            mHandler.postDelayed(runnable, 1000);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending ticks are removed so they cannot touch views of a destroyed activity; the
        // helper's activity reference is cleared as well.
        mHandler.removeCallbacks(runnable);
        if (loginHelper != null) {
            loginHelper.setActivity(null);
        }
    }
}
