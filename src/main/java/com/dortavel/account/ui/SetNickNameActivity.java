/*
 * Collects a nickname and submits it in one of two ways, chosen by the flag extra. Flag 0 sends it
 * to AccountApi.updateNickName; any other value registers an account from the OAuth extras and
 * then logs in with that OAuth identity. The register path chains three steps: handleDone opens
 * the loading dialog, registerCallback passes the raw body to onRegisterResponse, and on success
 * that starts loginByOAuth with loginCallback. The dialog stays open across the chain and is
 * closed at whichever step fails or when login finishes.
 */
package com.dortavel.account.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.account.api.AccountApi;
import com.dortavel.api.UserApi;
import com.dortavel.base.BaseActivity;
import com.dortavel.callback.RequestCallback;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.LoginEntity;
import com.dortavel.entity.OAuthsLoginEntity;
import com.dortavel.utils.DialogHelper;
import com.dortavel.util.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SetNickNameActivity extends BaseActivity {
    SetNickNameActivity activity = this;

    EditText nameEdit;
    ImageView clearView;
    Button doneButton;
    LinearLayout nameLayout;
    TextView errorInfo;
    TextView warningTip;

    String openId;
    String unionId;
    int oAuthType;
    private String phone;
    private String validNo;
    private String userHead;
    private int flag; //0进来修改，1进来注册

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setnickname);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, with height sized to the
        // content; touches outside the window will not finish it.
        getWindow().setLayout(-1, -2);
        this.setFinishOnTouchOutside(false);
        readIntentExtras();
        initView();
    }

    private void readIntentExtras() {
        this.openId = getIntent().getStringExtra("OpenId");
        this.oAuthType = getIntent().getIntExtra("OAuthType", 0);
        this.userHead = getIntent().getStringExtra("UserHead");
        this.phone =  getIntent().getStringExtra("phone");
        this.validNo = getIntent().getStringExtra("validNo");
        this.unionId = getIntent().getStringExtra("unionid");
        // flag defaults to 0 when the extra is absent, so a caller that omits it gets the update
        // path.
        this.flag = getIntent().getIntExtra("flag", 0);
    }

    private void initView() {
        nameEdit = (EditText) findViewById(R.id.et_name);
        clearView = (ImageView) findViewById(R.id.iv_clear);
        clearView.setOnClickListener(clickListener);
        findViewById(R.id.iv_close).setOnClickListener(clickListener);
        nameLayout = (LinearLayout) findViewById(R.id.llyt_name);
        warningTip = (TextView) findViewById(R.id.tv_warning_tip);
        errorInfo = (TextView) findViewById(R.id.tv_errorinfo);
        doneButton = (Button) findViewById(R.id.btn_done);
        doneButton.setOnClickListener(clickListener);
        nameEdit.addTextChangedListener(nameWatcher);
    }

    /**
     * The pattern is compiled from specialChars on each call; find() succeeds if any single
     * character of the name is in the class.
     */
    private boolean containsSpecialChar(String str) {
        Matcher m = Pattern.compile(specialChars).matcher(str);
        return m.find();
    }

    private String specialChars = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";

    private TextWatcher nameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The clear icon is visible only while the field has text.
            clearView.setVisibility(s.length() != 0 ? View.VISIBLE : View.GONE);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_clear: {
                    nameEdit.setText("");
                    break;
                }
                case R.id.btn_done: {
                    // Validation uses the trimmed text, and both submit paths trim again, so
                    // surrounding spaces are never sent.
                    String nickname = nameEdit.getText().toString().trim();
                    if (!isNameValid(nickname)) {
                        ToastUtils.showToastCenter(activity, "昵称格式有误，4-12位的中文、数字、字母或字符");
                        break;
                    }
                    handleDone();
                    break;
                }
                case R.id.iv_close: {
                    activity.finish();
                    break;
                }
            }
        }
    };

    final boolean isNameValid(String nickname) {
        // Requires 4 to 12 characters and none from specialChars: "abcd" passes, "abc" is too
        // short and "abcd!" fails on the '!'.
        return !TextUtils.isEmpty(nickname) && !containsSpecialChar(nickname) && nickname.length() >= 4 && nickname.length() <= 12;
    }

    private void submitNickName() {
        createLoadingDialog(activity, "正在加载...");
        String username = nameEdit.getText().toString().trim();
        AccountApi.updateNickName(activity, username, phone, new RequestCallback() {
            @Override
            protected void onSuccess(JsonResponse json) {
                // Both branches close the dialog; only a StatsCode of 200 finishes the page,
                // otherwise the server message is shown and the user can try again.
                if (json.StatsCode == 200) {
                    cancleLoadingDialog();
                    finish();
                } else {
                    cancleLoadingDialog();
                    ToastUtils.showToast(activity, json.Message);
                }
            }

            @Override
            protected void onFailure() {
                cancleLoadingDialog();
                ToastUtils.showToast(activity, "网络连接异常");
            }
        });

    }

    final void handleDone() {
        if (flag == 0) {
            submitNickName();
        } else {
            try {
                createLoadingDialog(activity, "正在加载...");
                registerByOAuth();
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
                cancleLoadingDialog();
            }
        }
    }

    private RequestCallback registerCallback = new RequestCallback() {
        @Override
        protected void onSuccess(JsonResponse response) {

        }

        @Override
        protected void onSuccess(String json) {
            onRegisterResponse(json);
        }

        @Override
        protected void onFailure() {
            cancleLoadingDialog();
        }
    };

    private void registerByOAuth() throws UnsupportedEncodingException {
        String username = nameEdit.getText().toString().trim();
        // A null UserHead is sent as an empty string; otherwise the value is URL-encoded as UTF-8
        // first.
        UserApi.oAuthRegister(openId, oAuthType, username, userHead == null ? "" : URLEncoder.encode(userHead, "UTF-8"), phone, validNo, unionId, registerCallback);
    }

    final void onRegisterResponse(String json) {
        Gson gson = new Gson();
        JsonResponse<OAuthsLoginEntity, Object> response = gson.fromJson(json, new TypeToken<JsonResponse<OAuthsLoginEntity, Object>>() {
        }.getType());
        // On a 200 with ErrorStatus 0, the dialog stays open while loginByOAuth runs with the same
        // openId, oAuthType and unionId. Every other case shows the envelope Message and closes
        // the dialog.
        if (response.StatsCode == 200) {
            if (response.Data.ErrorStatus == 0) {
                ToastUtils.showToast(activity, "注册成功");
                AccountApi.loginByOAuth(activity, openId, oAuthType, unionId, loginCallback);
            } else {
                ToastUtils.showToast(activity, response.Message);
                cancleLoadingDialog();
            }
        } else {
            ToastUtils.showToast(activity, response.Message);
            cancleLoadingDialog();
        }
    }

    private RequestCallback loginCallback = new RequestCallback() {
        @Override
        protected void onSuccess(JsonResponse response) {

        }

        @Override
        protected void onSuccess(String json) {
            Gson gson = new Gson();
            final JsonResponse<LoginEntity, Object> response = gson.fromJson(json, new TypeToken<JsonResponse<LoginEntity, Object>>() {
            }.getType());
            // Finishes only on a 200 reply whose LoginEntity has ErrorStatus 0; a non-zero status
            // shows the entity's message, and a non-200 reply shows the envelope's message.
            if (response.StatsCode == 200) {
                LoginEntity userInfo = response.Data;
                if (userInfo.ErrorStatus == 0) {
                    cancleLoadingDialog();
                    finish();
                } else {
                    cancleLoadingDialog();
                    ToastUtils.showToast(activity, userInfo.Message);
                }
            } else {
                cancleLoadingDialog();
                ToastUtils.showToast(activity, response.Message);
            }
        }

        @Override
        protected void onFailure() {
            // A network failure closes the dialog without a message.
            cancleLoadingDialog();
        }
    };

    final void showHelpDialog() {
        // OK opens the dialer with the fixed help number filled in.
        DialogHelper.showHelpDialog(activity, new DialogHelper.OnOkClickListener() {
            @Override
            public void onOkClick() {
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:400-000-0000")));
            }
        });
    }
}
