/*
 * Verifies the current phone number with a six-digit code before moving on to ModifyPhoneActivity.
 * The user requests an SMS or voice code through AccountApi.sendCode, and codeCallback seeds a
 * countdown that countdownTask and updateCountdownText advance once a second on handler.
 * canGetCode blocks new requests until the countdown ends or the send fails. submitCode checks the
 * entered code with AccountApi.verifyCode and, on success, passes phoneNo to ModifyPhoneActivity
 * and finishes.
 */
package com.dortavel.account.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortavel.account.api.AccountApi;
import com.dortavel.base.BaseActivity;
import com.dortavel.callback.RequestCallback;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.util.ToastUtils;

public class VerificationPhoneActivity extends BaseActivity {
    VerificationPhoneActivity activity = this;
    EditText codeEdit;
    TextView getCodeView;
    ImageView clearView;
    Button nextButton;
    TextView codeError;
    LinearLayout codeLayout;

    /**
     * Seconds left before another code may be requested; its last value is -1, at which point
     * updateCountdownText restores the button.
     */
    protected int countdown;
    /**
     * True when a code request is allowed; false while a request or countdown is running.
     */
    protected boolean canGetCode = true;
    protected Handler handler = new Handler();
    private String phoneNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verificationphone);
        // phoneNo must be non-null here, because initView calls maskPhone, which reads its length.
        this.phoneNo = getIntent().getStringExtra("phoneNo");
        initView();
    }

    @Override
    protected void onDestroy() {
        // Removes the queued tick so updateCountdownText stops re-posting itself once the page is
        // destroyed.
        handler.removeCallbacks(countdownTask);
        super.onDestroy();
    }

    private void initView() {
        findViewById(R.id.iv_close).setOnClickListener(clickListener);
        codeEdit = (EditText) findViewById(R.id.et_code);
        codeError = (TextView) findViewById(R.id.tv_verificationcode_error);
        codeLayout = (LinearLayout) findViewById(R.id.llyt_code);
        getCodeView = (TextView) findViewById(R.id.tv_get_verificationcode);
        getCodeView.setOnClickListener(clickListener);
        codeEdit.addTextChangedListener(codeWatcher);
        clearView = (ImageView) findViewById(R.id.iv_clear);
        clearView.setOnClickListener(clickListener);
        nextButton = (Button) findViewById(R.id.btn_next);
        nextButton.setOnClickListener(clickListener);
        TextView voiceView = (TextView) findViewById(R.id.tv_voice_verification);
        voiceView.setOnClickListener(clickListener);
        TextView changeTelTip = (TextView) findViewById(R.id.tv_change_tel_tip);
        changeTelTip.setText("验证当前手机:" + maskPhone());
    }

    private String maskPhone() {
        // Masks the middle four digits of an 11-character number, so "12345678901" becomes
        // "123****8901"; any other length gives an empty string.
        if (phoneNo.length() == 11) {
            return phoneNo.substring(0, 3) + "****" + phoneNo.substring(7, 11);
        }
        return "";
    }

    private TextWatcher codeWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            codeError.setVisibility(View.GONE);
            codeLayout.setSelected(false);
        }
        @Override
        public void afterTextChanged(Editable s) {
            clearView.setVisibility(s.length() != 0 ? View.VISIBLE : View.GONE);
            // Next is enabled only at exactly six characters, and the click handler checks the
            // length again before submitting.
            if (codeEdit.getText().toString().length() == 6) {
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }
        }

    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_close: {
                    activity.finish();
                    break;
                }
                case R.id.iv_clear: {
                    codeEdit.setText("");
                    break;
                }
                case R.id.btn_next: {
                    if (codeEdit.getText().toString().length() != 6) {
                        break;
                    }
                    hideKeyboard();
                    submitCode();
                    break;
                }
                case R.id.tv_get_verificationcode: {
                    requestSmsCode();
                    break;
                }
                case R.id.tv_voice_verification: {
                    requestVoiceCode();
                    break;
                }
            }
        }
    };

    final void submitCode() {
        createLoadingDialog(activity,"正在加载...");
        String verifyCode = codeEdit.getText().toString();

        AccountApi.verifyCode(activity, phoneNo, verifyCode, new RequestCallback() {
            @Override
            protected void onSuccess(JsonResponse json) {
                // On a 200, the phone number goes to ModifyPhoneActivity and this page finishes;
                // otherwise the server message is shown and the user can retry. A network failure
                // only closes the dialog.
                cancleLoadingDialog();
                if (json.StatsCode != 200) {
                    ToastUtils.showToast(activity, json.Message);
                    return;
                }
                Intent intent = new Intent(activity, ModifyPhoneActivity.class);
                intent.putExtra("phoneNo", phoneNo);
                startActivity(intent);
                finish();
            }

            @Override
            protected void onFailure() {
                cancleLoadingDialog();
            }
        });
    }

    protected void requestSmsCode() {
        if (canGetCode) {
            getCodeView.setText("正在获取");
            getCodeView.setTextColor(getResources().getColor(com.dortavel.nimim.R.color.color_6));
            canGetCode = false;
            // Cancels any tick still queued from the previous countdown so it cannot decrement the
            // new one.
            handler.removeCallbacks(countdownTask);
            // requestSmsCode passes true as the last argument and requestVoiceCode passes false;
            // otherwise the two requests are identical.
            AccountApi.sendCode(activity, phoneNo, 5, true, codeCallback);
        }
    }

    private AccountApi.CodeCallback codeCallback = new AccountApi.CodeCallback() {
        @Override
        public void onSuccess(int expirysec) {
            // The first decrement happens here, so the label starts one below the expiry: 60 shows
            // "再次获取59s", and each later second subtracts one more.
            countdown = expirysec;
            countdown--;
            updateCountdownText();
        }

        @Override
        public void onFailure() {
            // A failed send re-enables requests; with canGetCode true, updateCountdownText resets
            // the label and posts no tick.
            canGetCode = true;
            updateCountdownText();
        }
    };

    protected void requestVoiceCode() {
        if (canGetCode) {
            getCodeView.setText("正在获取...");
            getCodeView.setTextColor(getResources().getColor(com.dortavel.nimim.R.color.color_6));
            canGetCode = false;
            handler.removeCallbacks(countdownTask);
            AccountApi.sendCode(activity, phoneNo, 5, false, codeCallback);
        }
    }

    final void hideKeyboard() {
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    protected Runnable countdownTask = new Runnable() {
        public void run() {
            countdown--;
            updateCountdownText();
        }
    };

    /**
     * While counting, each call re-posts countdownTask for one second later. At countdown 0 the
     * label shows 0s and canGetCode turns true, but one more tick is still posted. That tick takes
     * countdown to -1, finds canGetCode true, restores the "获取验证码" label and ends the chain; a tap
     * during that last second is allowed because requestSmsCode cancels the pending tick first.
     */
    protected void updateCountdownText() {
        if (canGetCode) {
            getCodeView.setText("获取验证码");
            getCodeView.setTextColor(getResources().getColor(com.dortavel.nimim.R.color.color_6));
        } else {
            getCodeView.setText("再次获取" + countdown + "s");
            getCodeView.setTextColor(getResources().getColor(com.dortavel.nimim.R.color.color_20));
            if (countdown == 0) {
                canGetCode = true;
            }
            handler.postDelayed(countdownTask, 1000L);
        }
    }
}
