/*
 * Swipe-back compat base activity with the same shared behaviour as BaseActivity: ActivityStack
 * registration, cached screen size, fixed font scale, analytics hooks and the daily token check.
 * onCreate also keeps the input method manager and a dk_xmpp_status preference store. Each
 * onResume rereads the user, handles a pending AppContext jump, looks up the login-status views
 * and restarts from the launcher while AppContext.isInit is 0. It also offers a loading dialog
 * pair and dialog-type constants for subclasses.
 */
package com.dortavel.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import com.baidu.mobstat.StatService;
import com.dortavel.base.mvp.view.SwipeBackCompatActivity;
import com.dortavel.common.app.ActivityStack;
import com.dortavel.common.util.DateUtils;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.TaskUtils;
import com.dortavel.dao.helper.entity.UserInfo2;
import com.dortavel.dongdong.R;
import com.dortavel.service.AppContext;
import com.dortavel.service.GetTokenService;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.PreferenceStore;
import com.dortavel.utils.UserRepository;
import com.dortavel.widget.FontTextView;
import com.dortavel.widget.LoadingDialog;

public abstract class BaseAppCompatFragmentActivity extends SwipeBackCompatActivity implements Refreshable {
    public LoadingDialog loadingDialog;

    public UserInfo2 user;

    /**
     * Set to this activity in onCreate.
     */
    private Context mContext;
    /**
     * Both views are looked up again in every onResume; they stay null when the current layout has
     * no views with these ids.
     */
    private FontTextView tv_status_tip;
    private ProgressBar pro_login_status;

    protected int screenHeight;

    protected int screenWidth;

    /**
     * Fetched in onCreate, so subclasses can use it after calling super.onCreate.
     */
    protected InputMethodManager imm;//软键盘

    /**
     * Static, so one value is shared by every instance of every subclass.
     */
    public static boolean isShowLoadActivity;
    /**
     * Created in onCreate on the dk_xmpp_status preference file, using the application context.
     */
    private PreferenceStore xmppStatusPref;
    public UserRepository dk_user;

    public void reloading(Object... param) {

    }

    @Override
    //回调接口，通知页面回调刷新
    public void refresh(Object... params) {

    }


    @Override
    protected boolean isSwipeBackEnable() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        ActivityStack.getInstance().add(this);
        imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        dk_user = new UserRepository(getApplicationContext());
        // Initial user read; onResume refreshes it each time.
        user = dk_user.readUser();
        xmppStatusPref = new PreferenceStore(getApplicationContext(), "dk_xmpp_status");

    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }


    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        // Resets the configuration to defaults whenever the font scale is not 1, so layouts keep
        // the unscaled text size.
        if (config.fontScale != 1) {
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the ActivityStack registration from onCreate.
        ActivityStack.getInstance().remove(this);
        System.gc();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The app-out flag is raised only when the whole app has left the foreground.
        if (TaskUtils.isAppInForeground(getApplicationContext())) {

        } else {
            Logger2.e("BaseFragmentActivity", "onStop()");
            AppContext.isOutApp = true;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);

        // GetTokenService starts on each resume until the stored LastTimeGetToken equals today's
        // date string.
        PreferenceStore pref = new PreferenceStore(this, "dk_Token");
        String lastTimeGetToken = "";
        try {
            lastTimeGetToken = pref.getString("LastTimeGetToken", "");
        } catch (Exception e) {
        }
        String curDate = DateUtils.getDateString(System.currentTimeMillis());
        if (!curDate.equals(lastTimeGetToken)) {
            Intent intent = new Intent(this, GetTokenService.class);
            intent.putExtra("getCount", 1);
            startService(intent);
        }

        try {
            user = dk_user.readUser();
            if (AppContext.bSkipActivity) {
                // skipType 1 opens the look-house page only for a user id above 0, and skipType 4
                // opens a non-empty url; the flags are then cleared, so the jump happens at most
                // once.
                if (user.getUserId() > 0) {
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

            // Looked up on resume rather than in onCreate, after the subclass has set its layout.
            tv_status_tip = (FontTextView) findViewById(R.id.tv_nologin_tip);
            pro_login_status = (ProgressBar) findViewById(R.id.pro_login_status);
            // While AppContext.isInit is 0 and LoadActivity is not on top, the app restarts from
            // its launcher intent with CLEAR_TOP.
            if (AppContext.isInit == 0 && !TaskUtils.isTopActivity("com.dortavel.dongdong.LoadActivity", getApplicationContext())) {
                Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void createLoadingDialog(final Context mContext, String title) {
        try {
            // Does not cancel a dialog already held in loadingDialog before the reference is
            // replaced.
            loadingDialog = new LoadingDialog(mContext, title);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void cancleLoadingDialog() {
        // Cancels without checking isShowing and without catching exceptions, unlike the
        // BaseActivity version.
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
    }

    /**
     * Instance constants naming the dialog types, while DLG_TYPE is static and shared by all
     * instances.
     */
    public final int DLG_CLEANCACHE = 0;
    public final int DLG_CLEANCHAT = 1;
    public static int DLG_TYPE;
}
