/*
 * A screen where the signed-in user sets a password made of six letters or digits. The phone and
 * name come from the stored session rather than from input. Done hides the keyboard and sends the
 * phone and password through fetchEncoded. On success the stored user is saved as logged out. When
 * canJump is set the flow continues with out(); otherwise the session is cleared and the home
 * screen opens with login. The canJump extra also shows the skip link and sends the close button
 * and back key to out(). login() chains a token-key fetch, a signed credential post and
 * LoginHelper.loginFromJson, ending in getMainExtendInfo.
 */
package com.dortavel.dongdong.account;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.SystemApi;
import com.dortavel.base.BaseActivity;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.dao.UserStore;
import com.dortavel.dao.helper.entity.UserInfo2;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.LoginTokenKeyEntity;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LifecycleUtils;
import com.dortavel.utils.LoginHelper;
import com.dortavel.utils.ParamSigner;
import com.dortavel.utils.UserRepository;
import com.dortavel.utils.UserSessionUtil;
import com.dortavel.utils.api.AccountApi;

import java.lang.reflect.Type;

public class SetPassWordActivity extends BaseActivity {

    private SetPassWordActivity mContext = this;
    /**
     * Read from the "canJump" extra and false by default. It controls whether the skip link is
     * visible, what close and back do, and which branch runs after a successful save.
     */
    private boolean canJump;
    private Button btn_done;
    private String phone;
    private EditText et_pwd;
    /**
     * name and password are set by setPassword, and login() reads them, so setPassword must run
     * first.
     */
    private String name;
    private String password;
    private ImageView iv_clear;
    private TextView tv_telnum_error;
    private LinearLayout llyt_setpwd;

    /**
     * The watcher ignores the Editable it receives: isPwdOk reads et_pwd directly and is evaluated
     * up to three times per edit.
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
            boolean isEmpty = TextUtils.isEmpty(editable.toString());
            iv_clear.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            btn_done.setEnabled(!isEmpty && isPwdOk());

            if (!isEmpty) {
                // INVISIBLE, unlike GONE, keeps the error line's space so the layout does not jump
                // while the user types.
                tv_telnum_error.setVisibility(isPwdOk() ? View.INVISIBLE : View.VISIBLE);
                llyt_setpwd.setSelected(!isPwdOk());
            } else {
                tv_telnum_error.setVisibility(View.INVISIBLE);
                llyt_setpwd.setSelected(false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setpassword);
        canJump = getIntent().getBooleanExtra("canJump", false);
        initUI();
    }

    private void initUI() {
        findViewById(R.id.iv_close).setOnClickListener(onClickListener);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        btn_done = (Button) findViewById(R.id.btn_done);
        btn_done.setOnClickListener(onClickListener);
        TextView jump = (TextView) findViewById(R.id.tv_jump);
        jump.setOnClickListener(onClickListener);
        // The skip link exists only when canJump is set.
        jump.setVisibility(canJump ? View.VISIBLE : View.GONE);

        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        iv_clear.setOnClickListener(onClickListener);
        et_pwd.addTextChangedListener(textWatcher);

        tv_telnum_error = (TextView) findViewById(R.id.tv_telnum_error);
        llyt_setpwd = (LinearLayout) findViewById(R.id.llyt_setpwd);
    }

    private boolean isPwdOk() {
        String pwd = et_pwd.getText().toString();
        // matches must cover the whole string, and the length must be exactly 6. "abc123" passes,
        // "abc12" fails on length, and "abc-12" fails on the hyphen.
        return pwd.matches("[a-zA-Z0-9]+") && pwd.length() == 6;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            switch (id) {
                case R.id.iv_close:
                    // With canJump set, closing continues the flow through out() instead of just
                    // finishing.
                    if (canJump) {
                        out();
                    } else {
                        mContext.finish();
                    }
                    break;
                case R.id.iv_clear:
                    // Emptying the field makes the watcher hide the clear icon and disable the
                    // done button.
                    et_pwd.setText(null);
                    break;
                case R.id.btn_done:
                    // The keyboard is hidden before the request so it does not cover the loading
                    // dialog.
                    hideInput();
                    setPassword();
                    break;
                case R.id.tv_jump:
                    out();
                    break;
            }
        }
    };

    private void hideInput() {
        // peekDecorView returns null if no decor view exists yet, and the keyboard is hidden only
        // when there is one.
        View v = getWindow().peekDecorView();
        if (null != v) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only when canJump is set. Otherwise it falls through to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && canJump) {
            out();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void setPassword() {
        // The dialog opens here. The failed callback and the catch block close it.
        createLoadingDialog(mContext, "正在加载...");
        try {
            // The done button is enabled only for six letters or digits, so trim leaves the value
            // unchanged in that case.
            password = et_pwd.getText().toString().trim();
            // phone and name come from the current session user, not from anything typed here.
            final UserInfo2 userInfo = UserSessionUtil.getDaoSession(mContext);
            phone = userInfo.getPhone();
            name = userInfo.getName();
            AccountApi.fetchEncoded(mContext, phone, password, new AccountApi.StringCallback() {
                @Override
                public void failed(String msg) {
                    if (LifecycleUtils.isActivityDead(SetPassWordActivity.this)) {
                        return;
                    }
                    IntentNavigator.showToast(mContext, msg);
                    cancleLoadingDialog();
                }

                @Override
                public void success(String msg) {
                    if (LifecycleUtils.isActivityDead(SetPassWordActivity.this)) {
                        return;
                    }
                    IntentNavigator.showToast(mContext, msg);
                    UserRepository repository = new UserRepository(mContext);
                    // The stored record is marked logged out and saved before either branch runs.
                    userInfo.setLoggedIn(false);
                    repository.saveUser(userInfo);
                    if (canJump) {
                        out();
                    } else {
                        // Without canJump, the user is logged out of the store, the in-memory
                        // session is cleared and the home screen opens with login.
                        new UserStore().logoutUser(getLoginUser());
                        UserSessionUtil.getUserSession(getApplicationContext()).clearUser();
                        IntentNavigator.startHomeWithLogin(mContext);
                    }
                }
            });
        } catch (Exception e) {
            // Catches exceptions thrown synchronously while reading the session or starting the
            // request, and closes the dialog.
            e.printStackTrace();
            cancleLoadingDialog();
        }
    }

    private void login() throws Exception {
        // Follows the same steps as nickname registration. It fetches a token key, signs it with
        // ParamSigner, then posts the session name and the new password together with LongNumber
        // and Time.
        SystemApi.getLoginTokenKey(new StringObserver() {
            @Override
            public void onNext(String str) {
                if (LifecycleUtils.isActivityDead(SetPassWordActivity.this)) {
                    return;
                }
                Gson gson = new Gson();
                Type type = new TypeToken<JsonResponse<LoginTokenKeyEntity, String>>() {
                }.getType();
                JsonResponse<LoginTokenKeyEntity, String> res = gson.fromJson(str, type);
                if (res.StatsCode == 200) {
                    LoginTokenKeyEntity loginTokenKeyEntity = res.Data;
                    if (loginTokenKeyEntity != null) {
                        try {
                            String token = ParamSigner.encryptParams(loginTokenKeyEntity.Time, loginTokenKeyEntity.LongNumber,
                                    loginTokenKeyEntity.EncryptKey, loginTokenKeyEntity.CombineType, loginTokenKeyEntity.PublicKey);
                            AccountApi.postWithEncodedParam(mContext, name, password, token, loginTokenKeyEntity.LongNumber,
                                    loginTokenKeyEntity.Time, new StringObserver() {
                                        @Override
                                        public void onNext(String str) {
                                            if (LifecycleUtils.isActivityDead(SetPassWordActivity.this)) {
                                                return;
                                            }
                                            // The response is handed to LoginHelper with the phone
                                            // and password. Its callback decides whether to
                                            // refresh the extended info or return to login.
                                            LoginHelper.loginFromJson(mContext, str, phone, password, false,
                                                    new LoginHelper.JsonLoginCallback() {
                                                        @Override
                                                        public void onSuccess() {
                                                            getMainExtendInfo();
                                                            cancleLoadingDialog();
                                                        }

                                                        @Override
                                                        public void onFailed(int errorStatus) {
                                                            // When login fails, the stored user is cleared and
                                                            // the home screen opens with the login step.
                                                            cancleLoadingDialog();
                                                            UserRepository repository = new UserRepository(mContext);
                                                            repository.clearUser();
                                                            IntentNavigator.startHomeWithLogin(mContext);
                                                        }
                                                    });
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            if (LifecycleUtils.isActivityDead(SetPassWordActivity.this)) {
                                                return;
                                            }
                                            cancleLoadingDialog();
                                        }
                                    });
                        } catch (Exception e) {
                            IntentNavigator.showToast(SetPassWordActivity.this, "登录失败");
                            cancleLoadingDialog();
                            e.printStackTrace();
                        }
                    } else {
                        IntentNavigator.showToast(SetPassWordActivity.this, "获取密钥失败，登录失败");
                    }
                } else {
                    IntentNavigator.showToast(SetPassWordActivity.this, "获取密钥失败，登录失败");
                }
            }

            @Override
            public void onError(Throwable e) {
                if (LifecycleUtils.isActivityDead(SetPassWordActivity.this)) {
                    return;
                }
                cancleLoadingDialog();
                NetworkUtils.showNetworkError(SetPassWordActivity.this);
            }
        });
    }

    /**
     * Both outcomes set RESULT_OK and finish. The dialog is closed by the caller's onSuccess, not
     * here.
     */
    private void getMainExtendInfo() {
        LoginHelper.refreshMainExtendInfo(mContext, new LoginHelper.ExtendInfoCallback() {
            @Override
            public void onSuccess() {
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailed() {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

}
