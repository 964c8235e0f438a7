/*
 * Logs the app into the NIM IM service with a user name and password that arrive as intent extras,
 * retrying failed attempts. login() returns early on empty credentials or when the stored account
 * matches and was not kicked out. Otherwise it clears the previous session, opens the account's
 * local cache and posts message 1 to the main-thread handler a second later. The handler calls the
 * SDK login; a failure or exception reposts the message until the fifth attempt, then writes -1
 * under key_status. userName, password, loginAttempts and cacheStore are shared between login()
 * and the handler callbacks.
 */
package com.dortavel.nimim.login;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.dortavel.common.util.CacheStore;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.StringUtils;
import com.dortavel.nimim.common.util.ImLogger;
import com.dortavel.nimim.core.ImSettings;

public class ImLoginService extends IntentService {

    public ImLoginService() {
        super("IMLoginThread");
    }

    /**
     * Lazily created with double-checked locking; volatile makes the assignment visible to other
     * threads.
     */
    private static volatile ImLoginService instance;

    private String userName = "";
    private String password = "";

    /**
     * Counts SDK login calls in the current retry run; reset to 0 on success and after the fifth
     * failure.
     */
    private int loginAttempts = 0;

    /**
     * Created in login() before the first message is posted, so the failure callbacks can write
     * the status.
     */
    private CacheStore cacheStore;

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger2.error("ImLoginService", "LoginService onStartCommand start");

        // Without an intent there are no credentials, so nothing happens.
        if (intent != null) {
            userName = intent.getStringExtra("UserName");
            password = intent.getStringExtra("Password");
            login(userName, password);
        }
    }

    public static ImLoginService getInstance() {
        if (instance == null) {
            synchronized (ImLoginService.class) {
                if (instance == null) {
                    instance = new ImLoginService();
                }
            }
        }
        return instance;
    }


    /**
     * 登录
     */
    public void login(String userName, String password) {
        this.userName = userName;
        this.password = password;
        ImLogger.log(getApplication(), "调用ImLoginHelper");
        // Empty credentials stop before any session state is changed.
        if (StringUtils.isEmpty(userName) || StringUtils.isEmpty(password)) {
            ImLogger.log(getApplication(), "调用ImLoginHelper：用户名密码为空");

            return;
        }
        String account = ImSessionManager.getInstance().getAccount();

        // Returns when the stored account equals userName and the status is anything but KICKOUT,
        // so being kicked out is the only case in which the same account logs in again.
        if (!StringUtils.isEmpty(account) && account.equals(userName) && NIMClient.getStatus() != StatusCode.KICKOUT) {
            return;
        }

        // 同一账号正在登录中或已登录成功时，不再重复登录
        if ((NIMClient.getStatus() == StatusCode.LOGINED || NIMClient.getStatus() == StatusCode.LOGINING) && ImSessionManager.getInstance().getAccount().equals(userName)) {
            ImLogger.log(getApplication(), "调用ImLoginHelper：正在登录中或登录成功，取消调用");
            return;
        }

        // Clearing first means the previous account's stored name and settings are gone before the
        // new account's local cache opens.
        logout();

        NIMClient.getService(AuthService.class).openLocalCache(userName);

        cacheStore = new CacheStore(ImSessionManager.getInstance().getContext(), "dk_status");

        // The first attempt runs one second later on the main thread; message 1 is the only one
        // the handler acts on.
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    /**
     * 登出
     */
    public void logout() {
        ImLogger.log(getApplication(), "调用ImLoginHelper：调用登出");
        ImSessionManager.getInstance().clearSession();
        NIMClient.getService(AuthService.class).logout();
    }

    /**
     * Created during construction on the main looper, so messages are handled on the main thread
     * whichever thread constructs the instance.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1) {
                // Example: attempts 1 to 4 that fail each repost after one second; the fifth
                // failure sees loginAttempts == 5, resets it and stores -1, so one run makes at
                // most five login calls.
                loginAttempts++;
                ImLogger.log(getApplication(), "调用ImLoginHelper：调用登录  次数:" + loginAttempts);
                // Both calls are guarded to run once, so retries do not repeat the setup.
                ImSessionManager.getInstance().enableNotifications();
                ImSessionManager.getInstance().initCache();
                NIMClient.getService(AuthService.class).login(new LoginInfo(userName, password))
                        .setCallback(new RequestCallback() {
                            @Override
                            public void onSuccess(Object o) {
                                // The success result is cast to LoginInfo to read the account the
                                // server accepted.
                                onLoginSuccess((LoginInfo) o);
                            }

                            @Override
                            public void onFailed(int i) {
                                Logger2.error("ImLoginService", "登录失败" + i);
                                ImLogger.log(getApplication(), "调用ImLoginHelper登录失败:" + i + "        次数：" + loginAttempts);
                                if (loginAttempts < 5) {
                                    handler.sendEmptyMessageDelayed(1, 1000);
                                } else {
                                    loginAttempts = 0;
                                    // -1 under key_status in the dk_status store records that all
                                    // five attempts failed.
                                    cacheStore.put("key_status", -1);
                                }

                            }

                            @Override
                            public void onException(Throwable throwable) {
                                Logger2.error("ImLoginService", "登录异常" + throwable.toString());
                                ImLogger.log(getApplication(), "调用ImLoginHelper登录异常:" + throwable.toString() + "        次数：" + loginAttempts);
                                if (loginAttempts < 5) {
                                    handler.sendEmptyMessageDelayed(1, 1000);
                                } else {
                                    loginAttempts = 0;
                                    cacheStore.put("key_status", -1);
                                }
                            }

                            public void onLoginSuccess(LoginInfo loginInfo) {
                                // Stores the account in memory and on disk, so a later login()
                                // with the same name returns early.
                                ImSessionManager.getInstance().setAccount(loginInfo.getAccount());
                                ImSettings.init();
                                Logger2.error("ImLoginService", "登录成功" + loginInfo.getAccount());
                                loginAttempts = 0;
                                ImLogger.log(getApplication(), "调用ImLoginHelper登录成功");
                            }
                        });
            }
        }
    };
}
