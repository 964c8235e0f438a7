/*
 * Lets a user who arrived from a third-party login attach a mobile number by requesting an SMS or
 * voice verification code and then confirming it. The confirm button either registers a new
 * account (BindOAuthFlag 0) or binds the phone to the existing third-party identity. Network
 * replies come back through StringObserver fields. A Timer thread drives a 60-second resend
 * countdown by posting messages to a main-thread Handler, which alone touches the views. Success
 * in either mode ends with LoginHelper refreshing extended user info and a jump to the home
 * screen, which finishes this activity.
 */
package com.dortavel.dongdong.account;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.SystemApi;
import com.dortavel.api.UserApi;
import com.dortavel.base.BaseActivity;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.common.util.StringUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.OAuthsLoginEntity;
import com.dortavel.entity.account.LoginResult;
import com.dortavel.net.StringObserver;
import com.dortavel.service.AppContext;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LifecycleUtils;
import com.dortavel.utils.LoginHelper;
import com.dortavel.utils.UserRepository;
import com.dortavel.widget.CommonDialog;
import com.dortavel.widget.FontTextView;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

public class BindPhoneActivity extends BaseActivity {
    private static final String TAG = "BindPhoneActivity";
    /**
     * Third-party identity fields are read once from the launching Intent in InitData and then
     * passed unchanged to every register, bind and login call.
     */
    private String OpenId;//第三方登录id
    private int OAuthType;//第三方登录类型
    private String Nickname;//第三方登录用户名
    private String UserHead;//用户头像
    private String unionid = "";
    private ImageView iv_close;
    private EditText et_phone;
    private EditText et_valid;
    private ImageButton imgbtn_clear_phone;
    private ImageView iv_clear_yz;
    private LinearLayout llyt_valid;
    private String phone;
    private String validNo;
    private TextView tv_get_verificationcode;
    /**
     * Reset to 3 by countTimer; it is decremented on the timer thread only while isHidenTip is
     * true.
     */
    private int OPTION_TIP_SHOWTIME = 3;
    private Timer timer;

    public static final int MESSAGE_TIMER_END = 0;
    public static final int MESSAGE_TIMER_TICKING = 1;
    public static final int MESSAGE_TIMER_INTERRUPTED = 2;

    /**
     * Seconds left in the resend countdown. It is written on the Timer thread and reset on the
     * main thread by countTimer only after any old timer is cancelled, so two timers never count
     * it down together.
     */
    private int COUNT = 60;
    private boolean isHidenTip = false;
    private Button btn_sure;
    private FontTextView tv_no_message;
    private TimerTask task = null;
    /**
     * Read from the Intent with default 0, so a missing extra means register mode.
     */
    private int BindOAuthFlag;//0注册；其他为绑定
    private TextView tv_change_tel_tip;
    /**
     * Set just before a code request so later code knows whether the pending request was SMS
     * (false) or voice (true).
     */
    private boolean bVoiceCheck = false;//是否是语音验证；
    private CommonDialog voiceDialog;

    /**
     * An anonymous Handler keeps a reference to the activity; onDestroy removes its pending
     * messages so no queued tick reaches views after destruction.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every case runs on the main thread, so the Timer thread never changes views
            // directly.
            switch (msg.what) {
                // Countdown finished: the timer is dropped and both code triggers are restored so
                // the user can ask again.
                case MESSAGE_TIMER_END:
                    // 处理timer结束的情况
                    if (null != timer) {
                        timer.cancel();
                        timer = null;
                    }
                    et_valid.setEnabled(true);
                    updateBtnValid(true);

                    break;
                case MESSAGE_TIMER_TICKING:
                    if (isHidenTip && OPTION_TIP_SHOWTIME == 0) {
                        isHidenTip = false;
                    }
                    // msg.obj is the Integer COUNT taken before the decrement, so the first tick
                    // shows 60s and the last shows 1s.
                    tv_get_verificationcode.setText("再次获取" + msg.obj + "s");
                    tv_get_verificationcode.setTextColor(getResources().getColor(R.color.color_20));
                    break;
                // Sent on a bad phone number, a rejected or failed request, or a network error; it
                // stops any countdown and re-enables the code triggers.
                case MESSAGE_TIMER_INTERRUPTED:
                    //处理倒计时中断
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    updateBtnValid(true);
                    break;
                default:
                    break;
            }
        }
    };
    private LoginTipDialog loginTipDialog;

    /**
     * Toggles the SMS trigger (llyt_valid) and the voice trigger (tv_no_message) together, so
     * while one request or countdown is active neither can start another. Disabling shows
     * "正在获取..." until the first countdown tick replaces it about a second later; enabling puts
     * back the default label.
     */
    private void updateBtnValid(boolean enabled) {
        if (enabled) {
            llyt_valid.setClickable(true);
            tv_get_verificationcode.setText(getString(R.string.get_valid_number));
            tv_get_verificationcode.setTextColor(getResources().getColor(R.color.color_6));
            if (bVoiceCheck) {
                tv_no_message.setClickable(true);
            } else {
                tv_no_message.setClickable(true);
            }
        } else {
            llyt_valid.setClickable(false);
            tv_get_verificationcode.setText("正在获取...");
            tv_get_verificationcode.setTextColor(getResources().getColor(R.color.color_6));

            if (bVoiceCheck) {
                tv_no_message.setClickable(false);
            } else {
                tv_no_message.setClickable(false);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        InitUI();
    }

    private void InitUI() {
        iv_close = (ImageView) findViewById(R.id.iv_close);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_valid = (EditText) findViewById(R.id.et_valid);
        // Both watchers recompute the confirm button from both fields, so the order the fields are
        // typed in does not matter.
        et_phone.addTextChangedListener(textWatcherForTel);
        et_valid.addTextChangedListener(textWatcherForValid);
        imgbtn_clear_phone = (ImageButton) findViewById(R.id.imgbtn_clear_phone);
        iv_clear_yz = (ImageView) findViewById(R.id.iv_clear_yz);
        llyt_valid = (LinearLayout) findViewById(R.id.llyt_valid);
        tv_get_verificationcode = (TextView) findViewById(R.id.tv_get_verificationcode);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        tv_no_message = (FontTextView) findViewById(R.id.tv_no_message);
        tv_change_tel_tip = (TextView) findViewById(R.id.tv_change_tel_tip);


        InitData();
    }

    /**
     * getIntExtra defaults keep OAuthType and BindOAuthFlag at 0 when the extras are absent;
     * string extras stay null.
     */
    private void InitData() {
        if (getIntent() != null) {
            OpenId = getIntent().getStringExtra("OpenId");
            OAuthType = getIntent().getIntExtra("OAuthType", 0);
            Nickname = getIntent().getStringExtra("Nickname");
            UserHead = getIntent().getStringExtra("UserHead");
            unionid = getIntent().getStringExtra("UnionId");
            BindOAuthFlag = getIntent().getIntExtra("BindOAuthFlag", 0);
        }
        iv_close.setOnClickListener(clickListener);
        btn_sure.setOnClickListener(clickListener);
        imgbtn_clear_phone.setOnClickListener(clickListener);
        llyt_valid.setOnClickListener(clickListener);
        tv_no_message.setOnClickListener(clickListener);
        iv_clear_yz.setOnClickListener(clickListener);

        String src = getString(R.string.no_receive_message);
        SpannableString spannableString = new SpannableString(src);
        spannableString.setSpan(new UnderlineSpan(), 8, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_no_message.setText("语音验证");
        tv_change_tel_tip.setText("验证手机");
        // The change-phone tip is shown only in bind mode.
        tv_change_tel_tip.setVisibility(BindOAuthFlag == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Enables confirm only when phone and code are both non-empty, and shows the phone clear
     * button only while the phone field has text.
     */
    private TextWatcher textWatcherForTel = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String validText = et_valid.getText().toString();
            btn_sure.setEnabled(!TextUtils.isEmpty(s.toString()) && !TextUtils.isEmpty(validText));
            imgbtn_clear_phone.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
        }

    };

    /**
     * Mirrors the phone watcher for the code field: same enable rule for confirm, with its own
     * clear icon.
     */
    private TextWatcher textWatcherForValid = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String telPhone = et_phone.getText().toString();
            btn_sure.setEnabled(!TextUtils.isEmpty(s.toString()) && !TextUtils.isEmpty(telPhone));
            iv_clear_yz.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
        }

    };

    /**
     * Single listener for every clickable view, dispatched on view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_close:
                    finish();
                    break;
                case R.id.imgbtn_clear_phone:
                    et_phone.setText("");
                    break;
                case R.id.iv_clear_yz:
                    et_valid.setText(null);
                    break;
                // SMS code request. The only phone check is a length of exactly 11 characters, so
                // "13800138000" passes and a 10-digit entry is rejected with a toast. The triggers
                // are disabled before the request is sent, so a second tap cannot send a
                // duplicate.
                case R.id.llyt_valid:
                    bVoiceCheck = false;
                    phone = et_phone.getText().toString();
                    if (null == phone || phone.length() != 11) {
                        IntentNavigator.showToast(BindPhoneActivity.this, "手机号码输入有误！");
                        Message msg = new Message();
                        msg.what = MESSAGE_TIMER_INTERRUPTED;
                        msg.obj = "手机号码输入有误";
                        handler.sendMessage(msg);
                        return;
                    } else {
                        updateBtnValid(false);
                        SendValid();
                    }
                    break;
                // Voice code request, the same 11-character check and disabling as the SMS path,
                // but routed to the voice endpoint.
                case R.id.tv_no_message:
                    bVoiceCheck = true;
                    phone = et_phone.getText().toString();
                    if (phone == null || phone.length() != 11) {
                        IntentNavigator.showToast(BindPhoneActivity.this, "手机号码输入有误！");
                        Message msg = new Message();
                        msg.what = MESSAGE_TIMER_INTERRUPTED;
                        msg.obj = "手机号码输入有误";
                        handler.sendMessage(msg);
                        return;
                    } else {
                        updateBtnValid(false);
                        SendVoiceValid();
                    }
                    break;
                // Confirm: an empty code only shows a toast. Otherwise the request goes out and
                // confirm is disabled until a reply handler turns it back on.
                case R.id.btn_sure:
                    validNo = et_valid.getText().toString();
                    phone = et_phone.getText().toString();
                    if (null == validNo || validNo.length() == 0) {
                        IntentNavigator.showToast(BindPhoneActivity.this, "验证码不能为空");

                    } else {
                        try {
                            if (BindOAuthFlag == 0) {//注册
                                oAuthsRegister();
                            } else {//绑定
                                BindPhoneByOAuth();
                            }

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        btn_sure.setEnabled(false);
                    }
                    break;
            }
        }
    };
    /**
     * Reply to the SMS code request. ErrorStatus 0 starts the countdown, 2 shows the busy-number
     * dialog and re-enables the triggers, and any other value re-enables them silently. A non-200
     * status toasts the server message. Confirm is re-enabled in every case.
     */
    private StringObserver sendVCodeRequestListener = new StringObserver() {
        @Override
        public void onNext(String t) {
            Type type = new TypeToken<JsonResponse<LoginResult, String>>() {
            }.getType();
            JsonResponse<LoginResult, String> loginResult = new Gson().fromJson(t, type);
            if (loginResult.StatsCode == 200) {
                if (loginResult.Data.ErrorStatus == 0) {
                    //获取短信验证码
                    IntentNavigator.showToast(BindPhoneActivity.this, String.format(getResources().getString(R.string.had_send_valid), phone));
                    countTimer();
                } else if (loginResult.Data.ErrorStatus == 2) {
                    showPhoneBusyTip(loginResult.Message);
                    Message msg = new Message();
                    msg.what = MESSAGE_TIMER_INTERRUPTED;
                    msg.obj = String.valueOf(loginResult.Message);
                    handler.sendMessage(msg);
                } else {
                    handler.sendEmptyMessage(MESSAGE_TIMER_INTERRUPTED);
                }
            } else {
                IntentNavigator.showToast(BindPhoneActivity.this, loginResult.Message);
                Message msg = new Message();
                msg.what = MESSAGE_TIMER_INTERRUPTED;
                msg.obj = String.valueOf(loginResult.Message);
                handler.sendMessage(msg);
            }
            btn_sure.setEnabled(true);
        }

        @Override
        public void onError(Throwable e) {
            Logger2.e("BindPhoneActivity_onException", e.getMessage());
            Message msg = new Message();
            msg.what = MESSAGE_TIMER_INTERRUPTED;
            msg.obj = String.valueOf(e.getMessage());
            handler.sendMessage(msg);
            btn_sure.setEnabled(true);
            NetworkUtils.showNetError(BindPhoneActivity.this);
        }
    };
    /**
     * 语音验证码获取处理结果
     */
    private StringObserver sendVoiceValidRequestListener = new StringObserver() {
        @Override
        public void onNext(String t) {
            if (LifecycleUtils.isActivityDead(BindPhoneActivity.this)) {
                return;
            }
            Type type = new TypeToken<JsonResponse<LoginResult, String>>() {
            }.getType();
            JsonResponse<LoginResult, String> loginResult = new Gson().fromJson(t, type);
            if (loginResult.StatsCode == 200) {
                if (loginResult.Data.ErrorStatus == 0) {
                    countTimer();
                    showVoiceDialog();
                } else if (loginResult.Data.ErrorStatus == 2) {
                    showPhoneBusyTip(loginResult.Message);
                    Message msg = new Message();
                    msg.what = MESSAGE_TIMER_INTERRUPTED;
                    msg.obj = String.valueOf(loginResult.Message);
                    handler.sendMessage(msg);
                } else {
                    handler.sendEmptyMessage(MESSAGE_TIMER_INTERRUPTED);
                }
            } else {
                IntentNavigator.showToast(BindPhoneActivity.this, loginResult.Message);
                Message msg = new Message();
                msg.what = MESSAGE_TIMER_INTERRUPTED;
                msg.obj = String.valueOf(loginResult.Message);
                handler.sendMessage(msg);
            }
        }

        // The dialog has a single "知道了" button. Both sure and cancel just dismiss it, and a touch
        // outside also closes it.
        private void showVoiceDialog() {
            voiceDialog = new CommonDialog(BindPhoneActivity.this).setContent(getString(R.string.voice_valid_tip)).setSureText("知道了").setSingleButton(true);
            voiceDialog.setCanceledOnTouchOutside(true);
            voiceDialog.setListener(new CommonDialog.OnCommonDialogListener() {
                @Override
                public void clickSure() {
                    if (voiceDialog != null) {
                        voiceDialog.dismiss();
                    }
                }

                @Override
                public void clickCancel() {
                    if (voiceDialog != null) {
                        voiceDialog.dismiss();
                    }
                }
            });
            voiceDialog.show();
        }

        @Override
        public void onError(Throwable e) {
            if (LifecycleUtils.isActivityDead(BindPhoneActivity.this)) {
                return;
            }
            Logger2.e("BindPhoneActivity_onException", e.getMessage());
            Message msg = new Message();
            msg.what = MESSAGE_TIMER_INTERRUPTED;
            msg.obj = String.valueOf(e.getMessage());
            handler.sendMessage(msg);
            btn_sure.setEnabled(true);
            NetworkUtils.showNetError(BindPhoneActivity.this);
        }
    };

    /**
     * 显示提示对话框
     */
    private void showPhoneBusyTip(String message) {
        loginTipDialog = new LoginTipDialog(this, message);
        loginTipDialog.setCancelable(false);
        loginTipDialog.setCanceledOnTouchOutside(false);
        loginTipDialog.show();
    }

    /**
     * 发送验证码到指定手机
     */
    private void SendValid() {
        // Passes the current phone field and the fixed value 3 to the SMS send endpoint; the reply
        // goes to sendVCodeRequestListener.
        SystemApi.sendValid(phone, 3, sendVCodeRequestListener);
    }

    /**
     * 发送语音短信验证
     */
    private void SendVoiceValid() {
        // Voice counterpart of SendValid with the same arguments; the reply goes to
        // sendVoiceValidRequestListener.
        SystemApi.sendVoiceValid(phone, 3, sendVoiceValidRequestListener);
    }

    /**
     * 第三方账号注册，头像为空时头像传空串
     */
    private void oAuthsRegister() throws UnsupportedEncodingException {
        // The avatar URL is percent-encoded as UTF-8 before sending, for example "a b" becomes
        // "a+b". An empty or null avatar is sent as "" instead.
        UserApi.oAuthRegister(OpenId, OAuthType, Nickname, StringUtils.isEmpty(UserHead) ? "" : URLEncoder.encode(UserHead, "UTF-8"), phone, validNo, unionid, oARegistRequestListener);
    }

    /**
     * Register reply: confirm is re-enabled before parsing. ErrorStatus 0 logs in with the same
     * third-party identity; 1 hands the phone, code and identity to the nickname screen and
     * finishes; 2 shows the busy dialog; anything else just toasts.
     */
    private StringObserver oARegistRequestListener = new StringObserver() {
        @Override
        public void onNext(String t) {
            if (LifecycleUtils.isActivityDead(BindPhoneActivity.this)) {
                return;
            }
            Gson gson = new Gson();
            btn_sure.setEnabled(true);
            Type type = new TypeToken<JsonResponse<OAuthsLoginEntity, String>>() {
            }.getType();
            JsonResponse<OAuthsLoginEntity, String> loginResult = gson.fromJson(t, type);

            if (loginResult.StatsCode == 200) {
                if (loginResult.Data.ErrorStatus == 0) {
                    IntentNavigator.showToast(BindPhoneActivity.this, "注册成功");
                    oAuthsLogin();

                } else if (loginResult.Data.ErrorStatus == 1) {
                    IntentNavigator.startSetNicknameFromOAuth(BindPhoneActivity.this, OpenId, OAuthType, UserHead, phone, validNo, unionid, 1);
                    IntentNavigator.showToast(BindPhoneActivity.this, loginResult.Message);
                    finish();
                } else if (loginResult.Data.ErrorStatus == 2) {
                    showPhoneBusyTip(loginResult.Message);
                } else {
                    IntentNavigator.showToast(BindPhoneActivity.this, loginResult.Message);
                }
            } else {
                IntentNavigator.showToast(BindPhoneActivity.this, loginResult.Message);
            }
        }

        @Override
        public void onError(Throwable e) {
            // Logging happens before the liveness check here, so failures are recorded even after
            // the activity is gone.
            Logger2.e("BindPhoneActivity_onException", e.getMessage());
            if (LifecycleUtils.isActivityDead(BindPhoneActivity.this)) {
                return;
            }
            Message msg = new Message();
            msg.what = MESSAGE_TIMER_INTERRUPTED;
            msg.obj = String.valueOf(e.getMessage());
            handler.sendMessage(msg);
            btn_sure.setEnabled(true);
            NetworkUtils.showNetError(BindPhoneActivity.this);
        }


    };

    /**
     * Bind reply: ErrorStatus 0 stores the session from the returned user data, using the phone
     * the server sends back, then refreshes extended info. 4 means the number is busy. A non-200
     * status clears the global login flag and the stored user, so no partial session stays behind.
     */
    private StringObserver bindRequestListener = new StringObserver() {
        @Override
        public void onNext(String t) {
            if (LifecycleUtils.isActivityDead(BindPhoneActivity.this)) {
                return;
            }
            Gson gson = new Gson();
            Type type = new TypeToken<JsonResponse<OAuthsLoginEntity, String>>() {
            }.getType();
            JsonResponse<OAuthsLoginEntity, String> loginResult = gson.fromJson(t, type);
            if (loginResult.StatsCode == 200) {
                if (loginResult.Data.ErrorStatus == 0) {//绑定成功
                    LoginHelper.saveLoginSession(BindPhoneActivity.this, loginResult.Data.Data, OAuthType, OpenId, loginResult.Data.Data.Phone, "", unionid);
                    getMainExtendInfo();

                } else if (loginResult.Data.ErrorStatus == 4) {
                    showPhoneBusyTip(loginResult.Message);
                }else {
                    IntentNavigator.showToast(BindPhoneActivity.this, loginResult.Message);
                }

            } else {
                AppContext.isLoginSuccess = false;
                IntentNavigator.showToast(BindPhoneActivity.this, loginResult.Message);
                new UserRepository(BindPhoneActivity.this).clearUser();
            }
        }

        @Override
        public void onError(Throwable e) {
            if (LifecycleUtils.isActivityDead(BindPhoneActivity.this)) {
                return;
            }
            Logger2.e("BindPhoneActivity_onException", e.getMessage());
            Message msg = new Message();
            msg.what = MESSAGE_TIMER_INTERRUPTED;
            msg.obj = String.valueOf(e.getMessage());
            handler.sendMessage(msg);
            btn_sure.setEnabled(true);
            NetworkUtils.showNetError(BindPhoneActivity.this);
        }
    };

    /**
     * 绑定
     */
    private void BindPhoneByOAuth() {
        // Sends the identity plus the entered phone and code; success or failure is handled in
        // bindRequestListener.
        UserApi.bindPhoneByOAuth(OpenId, OAuthType, phone, validNo, unionid, bindRequestListener);
    }

    /**
     * 登录接口
     */
    private void oAuthsLogin() {
        // Called only after a successful registration, to log in as the account just created.
        UserApi.oAuthLogin(OpenId, OAuthType, unionid, oAuthsLoginRequestListener);
    }

    /**
     * Parsing, session storage and status handling are left to LoginHelper.handleLoginResult. This
     * activity only continues to getMainExtendInfo on success and finishes on an error status. A
     * plain failure leaves the screen open.
     */
    private StringObserver oAuthsLoginRequestListener = new StringObserver() {
        @Override
        public void onNext(String s) {
            if (LifecycleUtils.isActivityDead(BindPhoneActivity.this)) {
                return;
            }

            // 登录结果可能含有凭证，只记录长度
            Logger2.e("BindPhoneActivityonComplete", String.valueOf(s == null ? 0 : s.length()));
            LoginHelper.handleLoginResult(BindPhoneActivity.this, s, OAuthType, OpenId, false, new LoginHelper.LoginStatusCallback() {
                @Override
                public void onSuccess() {
                    if (LifecycleUtils.isActivityDead(BindPhoneActivity.this)) {
                        return;
                    }
                    getMainExtendInfo();
                }

                @Override
                public void onErrorStatusFailed(int errorStatus) {
                    finish();
                }

                @Override
                public void onFailed() {

                }
            }, unionid);

        }

        @Override
        public void onError(Throwable e) {
            Logger2.e("BindPhoneActivity_onException", e.getMessage());
            Message msg = new Message();
            msg.what = MESSAGE_TIMER_INTERRUPTED;
            msg.obj = String.valueOf(e.getMessage());
            handler.sendMessage(msg);
            NetworkUtils.showNetError(BindPhoneActivity.this);
        }
    };

    /**
     * 验证码倒计时定时器
     */
    private void countTimer() {
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
        OPTION_TIP_SHOWTIME = 3;
        COUNT = 60;
        task = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's background thread, so it only builds a Message and leaves
                // every view change to the handler.
                Message message = new Message();
                if (COUNT > 0) {
                    if (isHidenTip && OPTION_TIP_SHOWTIME > 0) {
                        OPTION_TIP_SHOWTIME = OPTION_TIP_SHOWTIME - 1;
                    }
                    message.what = MESSAGE_TIMER_TICKING;
                    message.obj = COUNT;
                    COUNT = COUNT - 1;
                } else {
                    message.what = MESSAGE_TIMER_END;
                    message.obj = "0";
                }

                handler.sendMessage(message);
            }
        };
        timer = new Timer();
        timer.schedule(task, 1000, 1000);
    }

    /**
     * Stops the timer and drops every queued countdown message, so no handler case runs against
     * views after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        handler.removeMessages(MESSAGE_TIMER_TICKING);
        handler.removeMessages(MESSAGE_TIMER_INTERRUPTED);
        handler.removeMessages(MESSAGE_TIMER_END);
    }

    /**
     * Success and failure of the extended-info refresh both open the home screen and finish. A
     * failed refresh therefore never keeps the user here once login or binding has succeeded.
     */
    private void getMainExtendInfo() {
        LoginHelper.refreshMainExtendInfo(BindPhoneActivity.this, new LoginHelper.ExtendInfoCallback() {
            @Override
            public void onSuccess() {
                if (LifecycleUtils.isActivityDead(BindPhoneActivity.this)) {
                    return;
                }
                IntentNavigator.startHome(BindPhoneActivity.this);
                BindPhoneActivity.this.finish();
            }

            @Override
            public void onFailed() {
                if (LifecycleUtils.isActivityDead(BindPhoneActivity.this)) {
                    return;
                }
                IntentNavigator.startHome(BindPhoneActivity.this);
                BindPhoneActivity.this.finish();
            }
        });
    }
}
