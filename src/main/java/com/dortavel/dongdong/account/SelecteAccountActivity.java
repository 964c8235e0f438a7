/*
 * Lets the user pick one of several accounts returned for a phone-and-code login and completes the
 * login for the chosen one. onCreate reads the account list, phone and code from the launching
 * intent's "list", "phone" and "code" extras, and initUI shows the list through AccountAdapter.
 * Tapping the action item repeats the single-account path of the code login for the selected
 * account: fetch a token key, sign parameters with ParamSigner, call registerWithType with that
 * account's UserId, then refresh extended info. Either result of the refresh posts a login-success
 * event and finishes with RESULT_OK.
 */
package com.dortavel.dongdong.account;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.SystemApi;
import com.dortavel.base.BaseActivity;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.LoginSuccessEventBusEntity;
import com.dortavel.entity.LoginTokenKeyEntity;
import com.dortavel.entity.account.AccountEntity;
import com.dortavel.entity.account.LoginResult;
import com.dortavel.module.AccountAdapter;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.ActivityStateChecker;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LoginHelper;
import com.dortavel.utils.ParamSigner;
import com.dortavel.utils.api.AccountApi;
import com.dortavel.widget.FontTextView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class SelecteAccountActivity extends BaseActivity {

    private SelecteAccountActivity mContext = this;


    @BindView(R.id.rclv_accounts)
    RecyclerView rclvAccounts;

    /**
     * Filled from the intent's "list" extra; Android returns null when that extra is absent.
     */
    private ArrayList<AccountEntity> dataList;
    private AccountAdapter accountAdapter;
    /**
     * The phone and code passed by the code-login screen, sent again unchanged with the chosen
     * account's UserId.
     */
    private String phone;
    private String code;
    @BindView(R.id.tv_title)
    FontTextView tvTitle;
    @BindView(R.id.tv_action)
    FontTextView tvAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selecte_account);
        // Binding must follow setContentView so the views exist, and initUI must follow binding
        // because it uses rclvAccounts and the title views.
        ButterKnife.bind(this);
        dataList = getIntent().getParcelableArrayListExtra("list");
        phone = getIntent().getStringExtra("phone");
        code = getIntent().getStringExtra("code");
        initUI();
    }

    private void initUI() {
        tvAction.setText("登录");
        tvAction.setVisibility(View.VISIBLE);
        tvTitle.setText("选择帐号");
        accountAdapter = new AccountAdapter();
        accountAdapter.setAccounts(dataList);
        // A vertical, non-reversed list, one row per account.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        rclvAccounts.setLayoutManager(linearLayoutManager);
        rclvAccounts.setAdapter(accountAdapter);
    }

    @OnClick({R.id.imgbtn_back, R.id.tv_action})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.imgbtn_back:
                // Back finishes without setting a result, so the caller sees no RESULT_OK.
                mContext.finish();
                break;
            case R.id.tv_action:
                login();
                break;
        }
    }

    private void login() {
        createLoadingDialog(mContext, "正在登录...");
        // The selection is read once, before the request, and its UserId is used later in the
        // callback.
        AccountEntity account = accountAdapter.getSelectedAccount();
        SystemApi.getLoginTokenKey(new StringObserver() {
            @Override
            public void onError(Throwable error) {
                if (ActivityStateChecker.isActivityDead(SelecteAccountActivity.this)) {
                    return;
                }
                cancleLoadingDialog();
                NetworkUtils.showNetworkError(SelecteAccountActivity.this);
            }

            @Override
            public void onNext(String t) {
                // Returns early once the activity is dead so the callbacks below do not touch a
                // destroyed screen.
                if (ActivityStateChecker.isActivityDead(SelecteAccountActivity.this)) {
                    return;
                }
                Gson gson = new Gson();
                // The TypeToken keeps the generic type that erasure would otherwise hide from
                // Gson.
                JsonResponse<LoginTokenKeyEntity, String> jsonModel = gson.fromJson(t, new TypeToken<JsonResponse<LoginTokenKeyEntity, String>>() {
                }.getType());
                // Only StatsCode 200 with non-null Data goes on; both failure cases show the
                // key-failure toast and close the dialog.
                if (jsonModel.StatsCode == 200) {
                    LoginTokenKeyEntity tokenKey = jsonModel.Data;
                    if (tokenKey != null) {
                        try {
                            // Exceptions from signing or from starting registerWithType are caught
                            // below and shown as "登录失败".
                            String params = ParamSigner.encryptParams(tokenKey.Time, tokenKey.LongNumber, tokenKey.EncryptKey, tokenKey.CombineType, tokenKey.PublicKey);
                            AccountApi.registerWithType(mContext, phone, code, account.UserId, params, tokenKey.LongNumber, tokenKey.Time, new AccountApi.LoginResultListener() {
                                @Override
                                public void failed(String error) {
                                    IntentNavigator.showToast(mContext, error);
                                    cancleLoadingDialog();
                                }

                                @Override
                                public void success(JsonResponse<LoginResult, Object> response) {
                                    // The dialog stays open until getMainExtendInfo's callback
                                    // closes it.
                                    AccountApi.launchLogin(mContext, response.Data.Data);
                                    getMainExtendInfo();
                                }
                            });
                        } catch (Exception ex) {
                            IntentNavigator.showToast(SelecteAccountActivity.this, "登录失败");
                            cancleLoadingDialog();
                            ex.printStackTrace();
                        }
                    } else {
                        IntentNavigator.showToast(SelecteAccountActivity.this, "获取密钥失败，登录失败");
                        cancleLoadingDialog();
                    }
                } else {
                    IntentNavigator.showToast(SelecteAccountActivity.this, "获取密钥失败，登录失败");
                    cancleLoadingDialog();
                }
            }
        });
    }

    private void getMainExtendInfo() {
        // Success and failure are handled the same way: close the dialog, post
        // LoginSuccessEventBusEntity, set RESULT_OK and finish.
        LoginHelper.refreshMainExtendInfo(mContext, new LoginHelper.ExtendInfoCallback() {
            @Override
            public void onSuccess() {
                cancleLoadingDialog();
                EventBus.getDefault().post(new LoginSuccessEventBusEntity());
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailed() {
                cancleLoadingDialog();
                EventBus.getDefault().post(new LoginSuccessEventBusEntity());
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
