/*
 * Generic base activity for MVP screens, typed by presenter P and UI U on top of
 * BaseMvpFragmentActivity, with the same lifecycle handling as BaseFragmentActivity. Creation
 * registers the activity in ActivityStack and caches the input method manager, screen pixels and
 * stored user; destruction unregisters it. getResources forces the default font scale. Each resume
 * reports to StatService, starts GetTokenService when the stored token date differs from today,
 * re-reads the user and acts on AppContext's pending jump. Unlike the other base, it implements no
 * Refreshable and leaves swipe-back to its parent.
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
import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.base.mvp.view.MvpUi;
import com.dortavel.base.mvp.view.support.BaseMvpFragmentActivity;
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

public abstract class BaseFragmentActivityV2<P extends MvpPresenter,U extends MvpUi> extends BaseMvpFragmentActivity<P,U> {

    public LoadingDialog loadingDialog;
    protected InputMethodManager imm;
    protected int screenWidth;
    protected int screenHeight;
    public final int DLG_CLEANCACHE = 0;
    public final int DLG_CLEANCHAT = 1;
    /**
     * A static field, so every instance of this class and its subclasses shares one value.
     */
    public static int DLG_TYPE = 0;

    public static boolean isShowLoadActivity = false;
    private FontTextView tv_status_tip;
    private PreferenceStore dk_xmpp;
    private ProgressBar pro_login_status;
    /**
     * Refreshed on every onResume, not just at creation.
     */
    public UserInfo2 user;
    public UserRepository dk_user;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Removed again in onDestroy, so the stack lists only live activities.
        ActivityStack.getInstance().addActivity(this);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        dk_user = new UserRepository(getApplicationContext());
        user = dk_user.readUser();

        dk_xmpp = new PreferenceStore(getApplicationContext(), "dk_xmpp_status");
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        // A non-default scale such as 1.3 is swapped for a default configuration with scale 1, so
        // layouts keep their designed text size.
        if (configuration.fontScale != 1.0f) {
            configuration = new Configuration();
            configuration.setToDefaults();
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().removeActivity(this);
        System.gc();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Set only when no screen of the app is left in the foreground, not on moves between the
        // app's own screens.
        if (!TaskUtils.isAppInForeground(getApplicationContext())) {
            Logger2.e("BaseFragmentActivity", "onStop()");

            AppContext.isOutApp = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);

        PreferenceStore preferenceStore = new PreferenceStore(this, "dk_Token");
        String tokenTime = "";
        try {
            // Errors are swallowed, and tokenTime stays at its empty default.
            tokenTime = preferenceStore.getString("LastTimeGetToken", "");
        } catch (Exception e) {

        }
        // The token fetch repeats on each resume until the stored date matches today's formatted
        // date.
        if (!DateUtils.formatDate(System.currentTimeMillis()).equals(tokenTime)) {
            Intent getTokenService = new Intent(this, GetTokenService.class);
            getTokenService.putExtra("getCount", 1);
            startService(getTokenService);
        }

        try {
            user = dk_user.readUser();

            // skipType 1 needs a user id greater than 0, and skipType 4 needs a non-empty url.
            // Both flags are reset afterwards, so the request is acted on at most once.
            if (AppContext.bSkipActivity) {
                if (user.getUserId() > 0 && AppContext.skipType == 1) {
                    IntentNavigator.startMyLookHouseDefault(this);
                }
                if (AppContext.skipType == 4 && !TextUtils.isEmpty(AppContext.url)) {
                    IntentNavigator.startBrowser(this, AppContext.url);
                }
                AppContext.skipType = 0;
                AppContext.bSkipActivity = false;
            }

            tv_status_tip = (FontTextView) findViewById(R.id.tv_nologin_tip);
            pro_login_status = (ProgressBar) findViewById(R.id.pro_login_status);

            if (AppContext.isInit == 0 && !TaskUtils.isTopActivity("com.dortavel.dongdong.LoadActivity", getApplicationContext())) {
                // 未初始化且启动页不在前台时，重新打开启动页
                Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                // Brings an existing launch activity to the front and finishes the activities
                // stacked above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        } catch (Exception e) {
            // Any failure in this block stops the remaining steps but does not crash the resume.
            e.printStackTrace();
        }
    }


    /**
     * The dialog cannot be cancelled by an outside touch. Failures are printed, and loadingDialog
     * may still point to a dialog that was never shown.
     */
    public void createLoadingDialog(Context context, String message) {
        try {
            loadingDialog = new LoadingDialog(context, message);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Does nothing until a dialog has been created.
     */
    public void cancleLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
    }
}
