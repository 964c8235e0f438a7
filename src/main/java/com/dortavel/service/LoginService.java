/*
 * Checks the login state in the background and either restores the logged-in user or clears the
 * stored one. Each intent is handled on the "LoginThread" worker: onHandleIntent copies the
 * account extras and calls AccountApi.checkLoginStatus. A logged-in result launches the login with
 * the returned user info and then refreshes extended user info through LoginHelper. A logged-out
 * result clears the user through UserRepository and, when the "jumpToLogin" extra is set, opens
 * the home screen with login. loginSubscriber hands a login response string to
 * LoginHelper.handleLoginResult and refreshes the extended info on success.
 */
package com.dortavel.service;

import android.app.IntentService;
import android.content.Intent;

import com.dortavel.common.util.Logger2;
import com.dortavel.entity.account.IsLogin;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LoginHelper;
import com.dortavel.utils.UserRepository;
import com.dortavel.utils.api.AccountApi;

public class LoginService extends IntentService {

    /**
     * These extras are copied per intent; oauthType, openId and unionId are read later by
     * handleLogin.
     */
    private String phone = "";
    private String password = "";
    private int oauthType = 0;
    private String openId = "";
    private String unionId = "";
    public UserRepository progressHelper;
    private boolean jumpToLogin;

    public LoginService() {
        super("LoginThread");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger2.error("LoginService", "LoginService onStartCommand start");
        // Created again for each intent, so the callbacks below work against a repository bound to
        // the application context.
        progressHelper = new UserRepository(getApplicationContext());
        if (intent != null) {
            phone = intent.getStringExtra("Phone");
            password = intent.getStringExtra("Password");
            oauthType = intent.getIntExtra("OAuthType", 0);
            openId = intent.getStringExtra("OpenId");
            unionId = intent.getStringExtra("UnionId");
            jumpToLogin = intent.getBooleanExtra("jumpToLogin", false);

            checkLoginStatus();
        }
    }

    private void checkLoginStatus() {

        AccountApi.checkLoginStatus(getApplicationContext(), new AccountApi.LoginStatusCallback() {
            @Override
            public void onLoggedIn(IsLogin loginEntity) {
                // A null entity returns without clearing the user, unlike onNotLoggedIn, so the
                // stored user stays as it was.
                if (loginEntity == null) return;
                if (loginEntity.IsLogin) {
                    AccountApi.launchLogin(getApplicationContext(), loginEntity.UserInfo);
                    loginWithSavedAccount();
                } else {
                    // This has the same effect as onNotLoggedIn, so a response that says not
                    // logged in and a not-logged-in callback clear the user the same way.
                    progressHelper.clearUser();
                    if (jumpToLogin) {
                        IntentNavigator.startHomeWithLogin(getApplicationContext());
                    }
                }
            }

            @Override
            public void onNotLoggedIn() {
                progressHelper.clearUser();
                if (jumpToLogin) {
                    IntentNavigator.startHomeWithLogin(getApplicationContext());
                }
            }
        });


    }

    private void loginWithSavedAccount() {
        // Both callbacks are empty, so the service takes no further action whether or not the
        // refresh succeeds.
        LoginHelper.refreshMainExtendInfo(this, new LoginHelper.ExtendInfoCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailed() {

            }
        });
    }

    private StringObserver loginSubscriber = new StringObserver() {

        @Override
        public void onNext(String o) {
            handleLogin(o);
        }

        @Override
        public void onError(Throwable e) {

        }

        public void handleLogin(String result) {
            // The trailing unionId argument and the true flag go to LoginHelper together with the
            // stored oauthType and openId; only onSuccess continues, by refreshing the extended
            // info.
            LoginHelper.handleLoginResult(LoginService.this, result, oauthType, openId, true, new LoginHelper.LoginStatusCallback() {
                @Override
                public void onSuccess() {
                    loginWithSavedAccount();
                }

                @Override
                public void onErrorStatusFailed(int statusCode) {

                }

                @Override
                public void onFailed() {

                }
            }, unionId);
        }
    };
}
