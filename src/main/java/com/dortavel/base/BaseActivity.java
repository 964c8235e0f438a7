/*
 * Base activity for swipe-back screens that keeps the shared login, navigation and analytics
 * behaviour in one place. onCreate registers the activity in ActivityStack and caches the screen
 * size and the signed-in user, and onDestroy removes it again. When
 * AppContext.isGetBaseActivityToken is set, onResume may start GetTokenService once the stored
 * token date differs from today. onResume then consumes one pending jump recorded in AppContext
 * and sends the user back to the launch screen while AppContext.isInit is 0. out() runs the full
 * sign-out: LogOut() starts the server and IM logout, then local user data, notifications and
 * WebView cookies are cleared before the login screen opens.
 */
package com.dortavel.base;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.baidu.mobstat.StatService;
import com.dortavel.api.UserApi;
import com.dortavel.base.mvp.view.SwipeBackActivity;
import com.dortavel.common.app.ActivityStack;
import com.dortavel.common.util.DateUtils;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.common.util.TaskUtils;
import com.dortavel.dao.UserStore;
import com.dortavel.dao.helper.entity.UserInfo2;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.account.Logout;
import com.dortavel.net.StringObserver;
import com.dortavel.nimim.login.ImLoginService;
import com.dortavel.service.AppContext;
import com.dortavel.service.GetTokenService;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LifecycleUtils;
import com.dortavel.utils.NotificationUtil;
import com.dortavel.utils.PreferenceStore;
import com.dortavel.utils.UserRepository;
import com.dortavel.utils.UserSessionUtil;
import com.dortavel.widget.LoadingDialog;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends SwipeBackActivity implements Refreshable {
    /**
     * Dialog shown by createLoadingDialog; any dialog still showing is cancelled before a new one
     * is assigned, so a new dialog never stacks over an old visible one.
     */
    public LoadingDialog loadingDialog;
    public ProgressBar pro_login_status;
    /**
     * Set back to true in every onCreate.
     */
    public boolean openClickSwitch = true;
    /**
     * Pixel sizes of the default display, read once in onCreate.
     */
    protected int screenWidth;
    protected int screenHeight;
    // 当前登录用户（旧页面直接读这个字段）
    public UserInfo2 user;
    /**
     * Built from the application context in onCreate; this class itself reads the user through
     * getLoginUser instead.
     */
    public UserRepository dk_user;

    //回调接口，通知页面回调刷新
    @Override
    public void refresh(Object... params) {

    }

    public void reloading(Object... param) {

    }

    @Override
    protected boolean isSwipeBackEnable() {
        return true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the remove in onDestroy, so ActivityStack holds this activity only between
        // creation and destruction.
        ActivityStack.getInstance().add(this);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        openClickSwitch = true;
        dk_user = new UserRepository(getApplicationContext());
        // A snapshot taken once; onResume and out() call getLoginUser() again rather than relying
        // on this field.
        user = getLoginUser();
    }

    // Not getUser(): Context.getUser() (UserHandle) takes that name in the SDK this builds against.
    public UserInfo2 getLoginUser() {
        // Looked up afresh on each call, so it reflects a login or logout done since onCreate.
        return UserSessionUtil.getDaoSession(getApplicationContext());
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        // If the system font scale is anything but 1, for example 1.3, the configuration is
        // replaced by defaults, which sets fontScale back to 1 so text sizes ignore the user's
        // font setting; later calls then see 1 and skip the reset.
        if (config.fontScale != 1.0f) {
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // AppContext.isOutApp is raised only when the whole app has left the foreground; stopping
        // this activity behind another screen of the app leaves it unchanged.
        if (TaskUtils.isAppInForeground(getApplicationContext())) {

        } else {
            Logger2.e("BaseActivity", "onStop()");
            AppContext.isOutApp = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
        System.gc();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        Logger2.e("BaseActivity", "onResume AppContext.isGetBaseActivityToken:" + AppContext.isGetBaseActivityToken);
        // The daily token check runs here only while AppContext.isGetBaseActivityToken is set; the
        // other base activities run it on every resume.
        if (AppContext.isGetBaseActivityToken) {
            PreferenceStore pref = new PreferenceStore(getApplicationContext(), "dk_Token");
            String lastTimeGetToken = "";
            try {
                // A failed read falls back to the empty default.
                lastTimeGetToken = pref.getString("LastTimeGetToken", "");
            } catch (Exception e) {
            }
            String curDate = DateUtils.getDateString(System.currentTimeMillis());
            // This method only reads LastTimeGetToken; until that key holds today's date string,
            // every resume starts GetTokenService again.
            if (!curDate.equals(lastTimeGetToken)) {
                Intent intent = new Intent(this, GetTokenService.class);
                intent.putExtra("getCount", 1);
                startService(intent);
            }
        }

        try {
            // A pending jump is consumed once: skipType 1 opens the look-house page only for a
            // user id above 0, and skipType 4 opens AppContext.url if it is non-empty. Both flags
            // are cleared afterwards, so a skipType 1 jump made without a signed-in user is
            // dropped.
            if (AppContext.bSkipActivity) {
                if (getLoginUser().getUserId() > 0) {
                    if (AppContext.skipType == 1) {
                        IntentNavigator.startMyLookHouseDefault(this);
                    }
                }
                if (AppContext.skipType == 4 && !TextUtils.isEmpty(AppContext.url)) {
                    IntentNavigator.startBrowser(this, AppContext.url);
                }
                AppContext.skipType = 0;
                AppContext.bSkipActivity = false;
            }

            // While AppContext.isInit is 0 and LoadActivity is not on top, the launcher intent is
            // started with FLAG_ACTIVITY_CLEAR_TOP to send the user back through the app's entry
            // screen.
            if (AppContext.isInit == 0 && !TaskUtils.isTopActivity("com.dortavel.dongdong.LoadActivity", getApplicationContext())) {
                Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        } catch (Exception ex) {
            // Exceptions from either block are printed and the resume completes normally.
            ex.printStackTrace();
        }
    }


    public void createLoadingDialog(final Context mContext, String title) {
        try {
            // Cancels any dialog still showing before the field is replaced.
            cancleLoadingDialog();
            loadingDialog = new LoadingDialog(mContext, title);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public void cancleLoadingDialog() {
        try {
            // The isShowing check skips a dialog that is already dismissed; any exception from
            // cancel is printed rather than thrown.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.cancel();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    //退出帐号
    public void out() {
        // The server and IM logout are started first but not awaited; the local clean-up below
        // runs at once, whatever the server answers.
        LogOut();
        NotificationManager nm = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(1989);
        UserStore dkDao = new UserStore();
        // getLoginUser reads through UserSessionUtil, whose session is logged out on the next
        // line, so the store is handed the user as read before that logout.
        dkDao.logoutUser(getLoginUser());
        UserSessionUtil.getUserSession(getApplicationContext()).logout();
        PreferenceStore pf = new PreferenceStore(getApplicationContext(), "dk_Message_Time");
        pf.putLongSync("dk_Message_Time", 0L);
        AppContext.isLoginSuccess = false;
        // The action_logout broadcast goes out before the login screen starts and this activity
        // finishes.
        sendBroadcast(new Intent("action_logout"));
        IntentNavigator.startLogin(this);
        NotificationUtil.cancelAllNotifications(getApplicationContext());
        clearCookies(this);
        this.finish();
    }

    public static void clearCookies(Context context) {
        // CookieSyncManager.getInstance requires createInstance to have been called first, so this
        // order matters; sync then flushes the cookie removal.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    //登出
    public void LogOut() {
        StringObserver so = new StringObserver() {
            @Override
            public void onNext(String s) {
                this.handleResponse(s);
            }

            @Override
            public void onError(Throwable e) {
                // Errors that arrive after the activity is gone are ignored rather than reported
                // through a dead context.
                if (LifecycleUtils.isContextDead(BaseActivity.this)) {
                    return;
                }
                NetworkUtils.handleError(getApplicationContext());
            }

            public void handleResponse(String response) {
                Gson gson = new Gson();
                JsonResponse jsonResponse = gson.fromJson(response, new TypeToken<JsonResponse>() {
                }.getType());
                // Only StatsCode 200 posts the Logout event on EventBus; any other code is
                // ignored.
                switch (jsonResponse.StatsCode) {
                    case 200:
                        EventBus.getDefault().post(new Logout());
                        break;
                }
            }
        };

        UserApi.logOut(so);

        // The IM logout runs right after the request is queued, without waiting for the server's
        // reply.
        ImLoginService.getInstance().logout();
    }
}
