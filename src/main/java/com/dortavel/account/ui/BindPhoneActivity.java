/*
 * Screen that links a third-party login to a phone number. It reads the third-party identity from
 * the Intent, then sends code, check, bind and login requests through ErrorReporter and UserApi.
 * Each request method reads the shared fields openId, oAuthType, unionId, phoneNumber and
 * validCode at call time and hands its reply to a matching RequestCallback built with this
 * activity. Listeners, watchers, callbacks and the handler are field initializers, so they exist
 * before onCreate runs. A java.util.Timer drives the countdown, and onDestroy cancels it and
 * clears the handler's pending messages.
 */
package com.dortavel.account.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortavel.account.entity.OperateType;
import com.dortavel.api.ErrorReporter;
import com.dortavel.api.UserApi;
import com.dortavel.base.BaseActivity;
import com.dortavel.callback.RequestCallback;
import com.dortavel.utils.DialogHelper;
import com.dortavel.dongdong.R;
import com.dortavel.widget.ConfirmDialog;
import com.dortavel.widget.FontTextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

public class BindPhoneActivity extends BaseActivity {
    EditText etPhone, etValid;
    ImageButton imgbtnClearPhone;
    private ImageView ivClose;
    ImageView ivClearYz;
    Button btnSure;
    private LinearLayout llytValid;
    private FontTextView tvNoMessage;
    private TextView tvChangeTelTip;
    TextView tvGetVerificationCode;
    /**
     * Only unionId starts as an empty string; openId and userHead start null. readIntentExtras may
     * overwrite all three, and getStringExtra gives null for a missing key.
     */
    String openId, userHead, unionId = "";
    private String nickname;
    int oAuthType, bindOAuthFlag;
    /**
     * startCountDown resets these to 3 and 60 before each new timer.
     */
    int retryCount = 3, countdownSeconds = 60;
    Timer timer;
    private TimerTask timerTask = null;
    boolean isTiming = false, isVoiceEnabled = false;
    /**
     * Created at construction with a reference to this activity; onDestroy removes its what-codes
     * 0, 1 and 2.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new CountDownHandler(this);
    private LoadingDialog loadingDialog;
    ConfirmDialog tipDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);

        initViews();
    }

    private void initViews() {
        ivClose = (ImageView) findViewById(R.id.iv_close);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etValid = (EditText) findViewById(R.id.et_valid);
        etPhone.addTextChangedListener(phoneWatcher);
        etValid.addTextChangedListener(codeWatcher);
        imgbtnClearPhone = (ImageButton) findViewById(R.id.imgbtn_clear_phone);
        ivClearYz = (ImageView) findViewById(R.id.iv_clear_yz);
        llytValid = (LinearLayout) findViewById(R.id.llyt_valid);
        tvGetVerificationCode = (TextView) findViewById(R.id.tv_get_verificationcode);
        btnSure = (Button) findViewById(R.id.btn_sure);
        tvNoMessage = (FontTextView) findViewById(R.id.tv_no_message);
        tvChangeTelTip = (TextView) findViewById(R.id.tv_change_tel_tip);

        // Runs after every view is found, because it attaches listeners to those views.
        readIntentExtras();
    }

    private void readIntentExtras() {
        // With no Intent, the ids keep their defaults and bindOAuthFlag stays 0, but the listeners
        // below are still attached.
        if (getIntent() != null) {
            openId = getIntent().getStringExtra("OpenId");
            oAuthType = getIntent().getIntExtra("OAuthType", 0);
            nickname = getIntent().getStringExtra("Nickname");
            userHead = getIntent().getStringExtra("UserHead");
            unionId = getIntent().getStringExtra("UnionId");
            bindOAuthFlag = getIntent().getIntExtra("BindOAuthFlag", 0);
        }

        // clickListener is a field initializer, so it is already non-null here even though it is
        // declared further down.
        ivClose.setOnClickListener(clickListener);
        btnSure.setOnClickListener(clickListener);
        imgbtnClearPhone.setOnClickListener(clickListener);
        llytValid.setOnClickListener(clickListener);
        tvNoMessage.setOnClickListener(clickListener);
        ivClearYz.setOnClickListener(clickListener);

        String s = getString(R.string.no_receive_message);
        SpannableString spannableString = new SpannableString(s);
        // setSpan throws IndexOutOfBoundsException if the resource string has fewer than 12
        // characters.
        spannableString.setSpan(new UnderlineSpan(), 8, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvNoMessage.setText("语音验证");
        tvChangeTelTip.setText("验证手机");
        // A zero BindOAuthFlag, including a missing extra, hides the tip; any other value shows
        // it.
        tvChangeTelTip.setVisibility(bindOAuthFlag == 0 ? View.GONE : View.VISIBLE);
    }

    private View.OnClickListener clickListener = new BindPhoneClickListener(this);

    /**
     * true restores clicks on the get-code row and its label. false blocks clicks on that row and
     * on the voice link, and shows a fetching label.
     */
    private void setControlsEnabled(boolean enabled) {
        if (enabled) {
            llytValid.setClickable(true);
            tvGetVerificationCode.setText(getString(R.string.get_valid_number));
            tvGetVerificationCode.setTextColor(getResources().getColor(com.dortavel.nimim.R.color.color_6));
            if (isVoiceEnabled) {
                tvNoMessage.setClickable(true);
            } else {
                tvNoMessage.setClickable(true);
            }
        } else {
            llytValid.setClickable(false);
            tvGetVerificationCode.setText("正在获取...");
            tvGetVerificationCode.setTextColor(getResources().getColor(com.dortavel.nimim.R.color.color_6));
            if (isVoiceEnabled) {
                tvNoMessage.setClickable(false);
            } else {
                tvNoMessage.setClickable(false);
            }
        }
    }

    /**
     * The dialog cannot be dismissed by the back key or an outside touch. Each call replaces the
     * stored reference, so earlier dialogs are no longer held here.
     */
    private void showLoadingDialog(String text) {
        loadingDialog = new LoadingDialog(this, text);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    private TextWatcher phoneWatcher = new PhoneTextWatcher(this);

    private TextWatcher codeWatcher = new CodeTextWatcher(this);

    private RequestCallback sendCodeCallback = new SendCodeListener(this);

    private RequestCallback verifyCodeCallback = new VerifyCodeListener(this);

    private RequestCallback bindOAuthCallback = new BindOAuthListener(this);

    private RequestCallback bindPhoneCallback = new BindPhoneListener(this);

    final void sendVerifyCode() {
        // The reply arrives in sendCodeCallback. phoneNumber is read as it stands when this method
        // is called.
        ErrorReporter.requestCode(phoneNumber, OperateType.OTHERREGIST, sendCodeCallback);
    }

    private RequestCallback checkBindCallback = new CheckBindListener(this);

    final void checkVerifyCode() {
        // Uses the same OTHERREGIST type as sendVerifyCode and reports to verifyCodeCallback.
        ErrorReporter.checkCode(phoneNumber, OperateType.OTHERREGIST, verifyCodeCallback);
    }

    /**
     * With no UserHead extra, userHead is null and an empty head is sent.
     */
    final void bindThirdPartyAccount() throws UnsupportedEncodingException {
        // The checked UnsupportedEncodingException propagates to the caller. UTF-8 is a charset
        // every Java platform must support, so encode does not throw it in practice.
        UserApi.oAuthRegister(openId, oAuthType, nickname, userHead == null ? "" : URLEncoder.encode(userHead, "UTF-8"), phoneNumber, validCode, unionId, bindOAuthCallback);
    }

    final void bindPhoneNumber() {
        // Sends the same identity and code fields as bindThirdPartyAccount, but without nickname
        // or head, and reports to bindPhoneCallback.
        UserApi.bindPhoneByOAuth(openId, oAuthType, phoneNumber, validCode, unionId, bindPhoneCallback);
    }

    /**
     * Both start null and are read at call time by the request methods above.
     */
    String phoneNumber, validCode;

    final void checkBindStatus() {
        // Sends the third-party identity to UserApi.oAuthLogin; the reply goes to
        // checkBindCallback.
        UserApi.oAuthLogin(openId, oAuthType, unionId, checkBindCallback);
    }

    final void startCountDown() {
        // Cancelling any previous Timer first stops two tasks from counting down at once.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        retryCount = 3;
        countdownSeconds = 60;

        timerTask = new CountDownTask(this);
        timer = new Timer();
        // The first run comes after 1000 ms, then one every 1000 ms, all on the Timer's own
        // background thread rather than the UI thread.
        timer.schedule(timerTask, 1000, 1000);
    }

    final void showNoCodeTip() {
        // Shows a dialog through DialogHelper, wired to TipDialogCallback.
        DialogHelper.show(this, new TipDialogCallback(this));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops the background Timer thread from running CountDownTask after the
        // activity is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Clears queued messages with what-codes 1, 2 and 0, so none is handled after destroy.
        handler.removeMessages(1);
        handler.removeMessages(2);
        handler.removeMessages(0);
    }


}
