/*
 * A dialog-sized screen where the user picks a nickname to finish creating an account. A text
 * watcher checks the trimmed input on each edit and enables the done button only for valid names.
 * The flag extra chooses between two paths. For phone sign-up, a login token key is fetched,
 * signed into a token and sent with registerAccount, and launchLogin runs on success. For
 * third-party sign-up, oAuthRegister is called, followed by a login through sendRequestWithType
 * and LoginHelper. Both success paths end in getMainExtendInfo, which closes the loading dialog,
 * sets RESULT_OK and finishes.
 */
package com.dortavel.dongdong.account;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.SystemApi;
import com.dortavel.api.UserApi;
import com.dortavel.base.BaseActivity;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.LoginTokenKeyEntity;
import com.dortavel.entity.OAuthsLoginEntity;
import com.dortavel.entity.account.LoginResult;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.LifecycleUtils;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LoginHelper;
import com.dortavel.utils.ParamSigner;
import com.dortavel.utils.api.AccountApi;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SetNickNameActivity extends BaseActivity {

    private SetNickNameActivity mContext = this;
    /**
     * The fields below are filled from intent extras of the same names by initIntent. OpenId,
     * OAuthType, UserHead, validNo and unionid are read only on the third-party path, and phone is
     * sent on both paths.
     */
    private String OpenId;
    private int OAuthType;
    private String UserHead;
    private String phone;
    private String validNo;
    private int flag;
    private String unionid;

    private EditText et_name;
    private ImageView iv_clear;
    private LinearLayout llyt_name;
    private TextView tv_warning_tip;
    private TextView tv_errorinfo;
    private Button btn_done;

    /**
     * The watcher and click listener are field initializers, so they exist before onCreate calls
     * initUI and attaches them.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String name = editable.toString();
            boolean isEmpty = TextUtils.isEmpty(name);
            // The clear icon is shown only while the field holds text.
            iv_clear.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            // setNickName and oAuthsRegister trim the text before sending, so the button state
            // checks the trimmed text. The done button is enabled only for non-empty text whose
            // trimmed form passes isNickNameOk.
            btn_done.setEnabled(!isEmpty && isNickNameOk(name.trim()));

            // tv_errorinfo is reset to the fixed rule text on every edit because a failed phone
            // registration overwrites it with the server's message. Example: "abc" trims to length
            // 3 and fails, so the frame is marked selected, the error shows and the warning hides.
            // "  abcd  " trims to "abcd", which passes.
            if (!isEmpty) {
                boolean isNickNameOk = isNickNameOk(name.trim());
                llyt_name.setSelected(!isNickNameOk);
                tv_errorinfo.setText("昵称必须为4-12个中文、英文、数字");
                tv_errorinfo.setVisibility(isNickNameOk ? View.GONE : View.VISIBLE);
                tv_warning_tip.setVisibility(isNickNameOk ? View.VISIBLE : View.GONE);
            } else {
                // An empty field counts as neutral rather than invalid: no error styling, and the
                // warning tip shows.
                llyt_name.setSelected(false);
                tv_errorinfo.setVisibility(View.GONE);
                tv_warning_tip.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * A character class of ASCII and full-width punctuation. hasSpecialChars rejects a name if
     * find() locates any one of these characters anywhere in it.
     */
    private String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setnickname);
        // The window takes the full width but only the height of its content, and a tap outside it
        // does not close it.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setFinishOnTouchOutside(false);
        initIntent();
        initUI();
    }

    private void initIntent() {
        OpenId = getIntent().getStringExtra("OpenId");
        // A missing flag extra defaults to 0, which selects the phone registration path in done.
        OAuthType = getIntent().getIntExtra("OAuthType", 0);
        UserHead = getIntent().getStringExtra("UserHead");
        phone = getIntent().getStringExtra("phone");
        validNo = getIntent().getStringExtra("validNo");
        unionid = getIntent().getStringExtra("unionid");
        flag = getIntent().getIntExtra("flag", 0);
    }

    private void initUI() {
        et_name = (EditText) findViewById(R.id.et_name);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        iv_clear.setOnClickListener(onClickListener);
        llyt_name = (LinearLayout) findViewById(R.id.llyt_name);
        tv_warning_tip = (TextView) findViewById(R.id.tv_warning_tip);
        tv_errorinfo = (TextView) findViewById(R.id.tv_errorinfo);
        btn_done = (Button) findViewById(R.id.btn_done);
        btn_done.setOnClickListener(onClickListener);

        et_name.addTextChangedListener(textWatcher);
    }

    private boolean hasSpecialChars(String str) {
        // The pattern is compiled on each call, and the watcher calls this twice per edit through
        // isNickNameOk.
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(str);
        return matcher.find();
    }

    private boolean isNickNameOk(String name) {
        // Length counts Java chars, so each Chinese character counts as one. "abc" (3) fails,
        // "abcd1234" (8) passes, and 13 or more characters fail.
        return !TextUtils.isEmpty(name) && !hasSpecialChars(name) && name.length() >= 4 && name.length() <= 12;
    }

    private void setNickName() {
        // The loading dialog opens here, and every failure branch below closes it. On success it
        // is closed by getMainExtendInfo.
        createLoadingDialog(mContext, "正在加载...");
        // The name is captured before the asynchronous calls, so later edits do not change what is
        // sent.
        final String name = et_name.getText().toString().trim();
        SystemApi.getLoginTokenKey(new StringObserver() {
            @Override
            public void onNext(String str) {
                // Responses that arrive after the activity is destroyed are dropped without
                // touching any views.
                if (LifecycleUtils.isActivityDead(SetNickNameActivity.this)) {
                    return;
                }
                Gson gson = new Gson();
                // A TypeToken keeps the generic arguments so that Gson can fill Data with a
                // LoginTokenKeyEntity.
                Type type = new TypeToken<JsonResponse<LoginTokenKeyEntity, String>>() {
                }.getType();
                JsonResponse<LoginTokenKeyEntity, String> res = gson.fromJson(str, type);
                // Registration goes ahead only when the status is 200 and Data is present.
                // Otherwise the same failure toast is shown and the dialog closes.
                if (res.StatsCode == 200) {
                    LoginTokenKeyEntity entity = res.Data;
                    if (entity != null) {
                        try {
                            // The token is derived from the key entity's fields, and the same
                            // LongNumber and Time are passed again next to it in the request.
                            String token = ParamSigner.encryptParams(entity.Time, entity.LongNumber,
                                    entity.EncryptKey, entity.CombineType, entity.PublicKey);
                            AccountApi.registerAccount(mContext, name, phone, token, entity.LongNumber, entity.Time,
                                    new AccountApi.LoginResultListener() {

                                        @Override
                                        public void failed(String msg) {
                                            if (LifecycleUtils.isActivityDead(SetNickNameActivity.this)) {
                                                return;
                                            }
                                            IntentNavigator.showToast(mContext, msg);
                                            cancleLoadingDialog();
                                        }

                                        @Override
                                        public void success(JsonResponse<LoginResult, Object> res) {
                                            if (LifecycleUtils.isActivityDead(SetNickNameActivity.this)) {
                                                return;
                                            }
                                            final LoginResult result = res.Data;
                                            // On ErrorStatus 0 the dialog stays open, because
                                            // getMainExtendInfo closes it and finishes the screen.
                                            // Any other status shows the server message in place
                                            // of the warning tip.
                                            if (result.ErrorStatus == 0) {
                                                AccountApi.launchLogin(mContext, result.Data);
                                                getMainExtendInfo();
                                                IntentNavigator.showToast(mContext, res.Message);
                                            } else {
                                                tv_errorinfo.setText(res.Message);
                                                tv_errorinfo.setVisibility(View.VISIBLE);
                                                tv_warning_tip.setVisibility(View.GONE);
                                                cancleLoadingDialog();
                                            }
                                        }
                                    });
                        } catch (Exception e) {
                            IntentNavigator.showToast(SetNickNameActivity.this, "注册失败");
                            cancleLoadingDialog();
                            e.printStackTrace();
                        }
                    } else {
                        IntentNavigator.showToast(SetNickNameActivity.this, "获取密钥失败，注册失败");
                        cancleLoadingDialog();
                    }
                } else {
                    IntentNavigator.showToast(SetNickNameActivity.this, "获取密钥失败，注册失败");
                    cancleLoadingDialog();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (LifecycleUtils.isActivityDead(SetNickNameActivity.this)) {
                    return;
                }
                cancleLoadingDialog();
                NetworkUtils.showNetworkError(SetNickNameActivity.this);
            }
        });
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            switch (id) {
                case R.id.iv_clear:
                    // Clearing the text also fires the watcher's empty branch. The lines below put
                    // the frame and tips into that same neutral state.
                    et_name.setText(null);
                    llyt_name.setSelected(false);
                    tv_errorinfo.setVisibility(View.GONE);
                    tv_warning_tip.setVisibility(View.VISIBLE);
                    break;
                case R.id.btn_done:
                    done();
                    break;
            }
        }
    };

    //flag为0时用手机号注册，否则用第三方账号注册
    private void done() {
        if (flag == 0) {
            setNickName();
        } else {
            try {
                // The dialog opens before the request. If URL encoding throws, the request is
                // never sent and the dialog is closed again.
                createLoadingDialog(mContext, "正在加载...");
                oAuthsRegister();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                cancleLoadingDialog();
            }
        }
    }

    private void oAuthsRegister() throws UnsupportedEncodingException {
        String name = et_name.getText().toString().trim();
        // The avatar URL is percent-encoded as UTF-8, and a missing one is sent as "". The
        // response goes to oaRegistRequestListener.
        UserApi.oAuthRegister(OpenId, OAuthType, name, UserHead == null ? "" : URLEncoder.encode(UserHead, "UTF-8"), phone, validNo,
                unionid, oaRegistRequestListener);
    }

    private StringObserver oaRegistRequestListener = new StringObserver() {
        @Override
        public void onNext(String str) {
            if (LifecycleUtils.isActivityDead(SetNickNameActivity.this)) {
                return;
            }
            dealRegist(str);
        }

        @Override
        public void onError(Throwable e) {
            if (LifecycleUtils.isActivityDead(SetNickNameActivity.this)) {
                return;
            }
            NetworkUtils.showNetworkError(mContext);
            cancleLoadingDialog();
        }
    };

    /**
     * Parses the third-party registration response. Only status 200 with ErrorStatus 0 moves on to
     * an immediate login using the same OpenId, OAuthType and unionid, with the dialog still open.
     * Every other outcome shows the server message and closes the dialog.
     */
    private void dealRegist(String str) {
        Gson gson = new Gson();
        Type type = new TypeToken<JsonResponse<OAuthsLoginEntity, String>>() {
        }.getType();
        JsonResponse<OAuthsLoginEntity, String> res = gson.fromJson(str, type);
        if (res.StatsCode == 200) {
            if (res.Data.ErrorStatus == 0) { //注册成功,立即登录
                IntentNavigator.showToast(mContext, "注册成功");
                AccountApi.sendRequestWithType(mContext, OpenId, OAuthType, unionid, oALoginRequestListener);
            } else {
                IntentNavigator.showToast(mContext, res.Message);
                cancleLoadingDialog();
            }
        } else {
            IntentNavigator.showToast(mContext, res.Message);
            cancleLoadingDialog();
        }
    }

    /**
     * Handles the login that follows third-party registration. On success it goes on to
     * getMainExtendInfo, and on onFailed it only closes the dialog so the user can stay on the
     * screen. On an error status it closes the dialog and finishes without setting a result.
     */
    private StringObserver oALoginRequestListener = new StringObserver() {
        @Override
        public void onNext(String str) {
            LoginHelper.handleLoginResult(mContext, str, OAuthType, OpenId, false, new LoginHelper.LoginStatusCallback() {

                @Override
                public void onSuccess() {
                    getMainExtendInfo();
                }

                @Override
                public void onFailed() {
                    cancleLoadingDialog();
                }

                @Override
                public void onErrorStatusFailed(int ErrorStatus) {
                    cancleLoadingDialog();
                    finish();
                }

            }, unionid);
        }

        @Override
        public void onError(Throwable e) {
            NetworkUtils.showNetworkError(mContext);
            cancleLoadingDialog();
        }
    };

    /**
     * Both outcomes close the dialog, set RESULT_OK and finish. By this point registration and
     * login have already succeeded, so a failure to refresh the extended info does not hold the
     * user on this screen.
     */
    private void getMainExtendInfo() {
        LoginHelper.refreshMainExtendInfo(mContext, new LoginHelper.ExtendInfoCallback() {
            @Override
            public void onSuccess() {
                cancleLoadingDialog();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailed() {
                cancleLoadingDialog();
                setResult(RESULT_OK);
                finish();
            }
        });
    }

}
