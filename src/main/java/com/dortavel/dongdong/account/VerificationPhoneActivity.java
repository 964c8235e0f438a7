/*
 * Lets the user confirm the number passed in the phoneNo extra by requesting an SMS or voice code
 * and submitting it, then opens the change-phone step and closes. Both request methods share the
 * isCanGetVerificationcode gate and the same callBack. A successful send starts a 60-second
 * countdown that mHandler drives by re-posting runnable once a second. The Next button is enabled
 * only while the code field has text, and onDestroy drops any pending tick.
 */
package com.dortavel.dongdong.account;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortavel.base.BaseActivity;
import com.dortavel.dongdong.R;
import com.dortavel.utils.ActivityStateChecker;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.api.AccountApi;

public class VerificationPhoneActivity extends BaseActivity {

    private VerificationPhoneActivity mContext = this;
    private LinearLayout llyt_code;
    private EditText et_code;
    private TextView tv_verificationcode_error;
    private TextView tv_get_verificationcode;
    private ImageView iv_clear;
    private Button btn_next;
    /**
     * Seconds left on the resend countdown: set to GETVERIFICATIONCODESECS on a successful send
     * and decremented by runnable on each tick.
     */
    protected int countdownTime;
    /**
     * Gate shared by both code requests. It is false from the moment a request starts until the
     * send fails or the countdown reaches zero.
     */
    protected boolean isCanGetVerificationcode = true;
    protected static final int GETVERIFICATIONCODESECS = 60;
    /**
     * Built on the thread that creates the activity, so the queued ticks run there and may update
     * views.
     */
    protected Handler mHandler = new Handler();

    private String phoneNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verificationphone);
        phoneNo = getIntent().getStringExtra("phoneNo");
        initUI();
    }

    @Override
    protected void onDestroy() {
        // Removes a queued tick so runnable neither touches views nor re-posts itself after the
        // activity is destroyed.
        mHandler.removeCallbacks(runnable);
        super.onDestroy();
    }

    /**
     * 初始化UI
     */
    private void initUI() {

        findViewById(R.id.iv_close).setOnClickListener(onClickListener);
        et_code = (EditText) findViewById(R.id.et_code);
        tv_verificationcode_error = (TextView) findViewById(R.id.tv_verificationcode_error);
        llyt_code = (LinearLayout) findViewById(R.id.llyt_code);
        tv_get_verificationcode = (TextView) findViewById(R.id.tv_get_verificationcode);
        tv_get_verificationcode.setOnClickListener(onClickListener);
        et_code.addTextChangedListener(textWatcher);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        iv_clear.setOnClickListener(onClickListener);
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(onClickListener);

        TextView tv_voice_verfication = (TextView) findViewById(R.id.tv_voice_verification);
        tv_voice_verfication.setOnClickListener(onClickListener);

        ((TextView) findViewById(R.id.tv_change_tel_tip)).setText("验证当前手机:" + getCurrentPhone());
    }

    private String getCurrentPhone() {
        // Masks the middle four digits of an 11-character number, e.g. 12345678901 becomes
        // 123****8901; any other length gives an empty string.
        return phoneNo.length() == 11 ? phoneNo.substring(0, 3) + "****" + phoneNo.substring(7, 11) : "";
    }

    /**
     * 描述：监听控件变化
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs on every edit, including the setText(null) from the clear icon, so clearing
            // also hides the icon and disables Next.
            boolean isNone = TextUtils.isEmpty(s.toString());
            iv_clear.setVisibility(isNone ? View.GONE : View.VISIBLE);
            btn_next.setEnabled(!isNone);
        }
    };

    /**
     * 注册点击事件
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_close:
                    mContext.finish();
                    break;
                case R.id.tv_get_verificationcode:
                    getVerificationcode();
                    break;
                case R.id.tv_voice_verification:
                    getVoiceVerification();
                    break;
                case R.id.iv_clear:
                    // Clearing fires textWatcher, which hides this icon and disables Next; the
                    // next two lines reset the field's selected style and the error line.
                    et_code.setText(null);
                    llyt_code.setSelected(false);
                    tv_verificationcode_error.setVisibility(View.INVISIBLE);
                    break;
                case R.id.btn_next:
                    // The selected style and error line are reset before sending, so an earlier
                    // error is not left showing while the new result loads.
                    hideInput();
                    llyt_code.setSelected(false);
                    tv_verificationcode_error.setVisibility(View.INVISIBLE);
                    nextStep();
                    break;
                default:
                    break;
            }
        }
    };

    private void nextStep()
    {

        createLoadingDialog(mContext, "正在加载...");
        final String smsId = et_code.getText().toString();
        AccountApi.requestSimpleAction(mContext, phoneNo, smsId, new AccountApi.SimpleResultCallback() {
            @Override
            public void failed(String msg)
            {
                // A callback can arrive after the screen has closed, so each one first checks the
                // activity and does nothing if it is gone.
                if (ActivityStateChecker.isActivityDead(VerificationPhoneActivity.this))
                    return;
                IntentNavigator.showToast(mContext, msg);
                cancleLoadingDialog();
            }

            @Override
            public void success()
            {
                if (ActivityStateChecker.isActivityDead(VerificationPhoneActivity.this))
                    return;
                IntentNavigator.startChangePhone(mContext);
                cancleLoadingDialog();
                finish();
            }
        });

    }

    /**
     * 获取语音验证码
     */
    protected void getVoiceVerification() {
        if (!isCanGetVerificationcode) {
            return;
        }
        // Drops a pending tick first. In the final second the gate is already open while one tick
        // is still queued, and that tick would otherwise overwrite the fetching label.
        mHandler.removeCallbacks(runnable);
        tv_get_verificationcode.setText("正在获取");
        tv_get_verificationcode.setTextColor(getResources().getColor(R.color.color_6));
        isCanGetVerificationcode = false;
        // Differs from getVerificationcode only in the true flag and its label; both report
        // through callBack, so the countdown behaves the same.
        AccountApi.sendSmsCode(mContext, phoneNo, 5, true, callBack);
    }

    protected void getVerificationcode()
    {
        if (!isCanGetVerificationcode) {
            return;
        }
        mHandler.removeCallbacks(runnable);
        tv_get_verificationcode.setText("正在获取...");
        tv_get_verificationcode.setTextColor(getResources().getColor(R.color.color_6));
        isCanGetVerificationcode = false;
        AccountApi.sendSmsCode(mContext, phoneNo, 5, false, callBack);
    }

    private AccountApi.MessageCallback callBack = new AccountApi.MessageCallback() {
        @Override
        public void success(String msg) {
            if (ActivityStateChecker.isActivityDead(VerificationPhoneActivity.this)) return;
            //发送成功开始倒计时
            countdownTime = GETVERIFICATIONCODESECS;
            // With the gate still false, this shows 60s and queues the first tick.
            setGetVerificationcodeText();
            IntentNavigator.showToast(mContext, msg);
        }

        @Override
        public void failed(String msg) {
            if (ActivityStateChecker.isActivityDead(VerificationPhoneActivity.this)) return;
            tv_get_verificationcode.setText("获取验证码");
            tv_get_verificationcode.setTextColor(getResources()
                    .getColor(R.color.color_6));
            // On failure the gate reopens at once and no countdown starts, so the user can retry
            // immediately.
            isCanGetVerificationcode = true;
            IntentNavigator.showToast(mContext, msg);
        }
    };

    /**
     * 隐藏键盘
     */
    private void hideInput() {
        // peekDecorView can return null before the window has a decor view, and then there is
        // nothing to hide.
        View v = getWindow().peekDecorView();
        if (null != v) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Renders one countdown state and schedules the next tick. At 0 the label reads 0s, the gate
     * opens and one more tick is queued. That tick makes the count -1, finds the gate open,
     * restores the get-code label and queues nothing, which ends the loop.
     */
    protected void setGetVerificationcodeText()
    {
        if (isCanGetVerificationcode) {
            tv_get_verificationcode.setText("获取验证码");
            tv_get_verificationcode.setTextColor(getResources().getColor(R.color.color_6));
        }
        else {
            tv_get_verificationcode.setText("再次获取" + countdownTime + "s");
            tv_get_verificationcode.setTextColor(getResources().getColor(R.color.color_20));
            if (countdownTime == 0) {
                isCanGetVerificationcode = true;
            }
            mHandler.postDelayed(runnable, 1000);
        }
    }

    protected Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // Decrements before rendering, so after the initial 60s the label counts 59, 58 and on
            // down.
            countdownTime--;
            setGetVerificationcodeText();
        }
    };
}
