/*
 * Base activity for swipe-back fragment screens that sets up shared state on create and repeats
 * several checks on every resume. onCreate registers the activity in the shared ActivityStack and
 * caches the input method manager, the screen size in pixels and the stored user; onDestroy
 * removes it from the stack again. getResources pins the font scale to the default so text ignores
 * the system font size. Each resume reports to Baidu's StatService, starts GetTokenService when
 * the stored token date is not today's, re-reads the user and acts on a one-shot jump request held
 * in AppContext's static fields. onStop flags AppContext when the whole app leaves the foreground.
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
import com.dortavel.base.mvp.view.SwipeBackFragmentActivity;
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

public abstract class BaseFragmentActivity extends
        SwipeBackFragmentActivity implements Refreshable {

    /**
     * Each call to createLoadingDialog replaces this reference, so cancleLoadingDialog reaches
     * only the most recent dialog.
     */
    public LoadingDialog loadingDialog;
    protected InputMethodManager imm;
    protected int screenWidth;
    protected int screenHeight;
    public final int DLG_CLEANCACHE = 0;
    public final int DLG_CLEANCHAT = 1;
    /**
     * Static, so one value is shared by every instance of this class and its subclasses.
     */
    public static int DLG_TYPE = 0;

    public static boolean isShowLoadActivity = false;
    private FontTextView tv_status_tip;
    private PreferenceStore dk_xmpp;
    private ProgressBar pro_login_status;
    /**
     * Loaded in onCreate and loaded again on every onResume, so subclasses see the stored user as
     * of the last resume.
     */
    public UserInfo2 user;
    public UserRepository dk_user;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Paired with removeActivity in onDestroy, which keeps the shared stack in step with the
        // activities that are alive.
        ActivityStack.getInstance().addActivity(this);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        DisplayMetrics dm = new DisplayMetrics();
        // Raw pixel size of the default display, read once each time the activity is created.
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
        // Any scale other than exactly 1.0, for example 1.15 from a larger system font, is
        // replaced by a whole default configuration, whose fontScale is 1. The next call therefore
        // skips this branch.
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
        // Paired with StatService.onResume so the stats library can time how long this page was
        // shown.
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
        // True only when the whole app has left the foreground, not when moving between its own
        // screens. Nothing in this class sets isOutApp back to false.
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
            // A read failure is swallowed and tokenTime keeps its empty default.
            tokenTime = preferenceStore.getString("LastTimeGetToken", "");
        } catch (Exception e) {

        }
        // The service starts on every resume until the stored LastTimeGetToken equals today's
        // formatted date.
        if (!DateUtils.formatDate(System.currentTimeMillis()).equals(tokenTime)) {
            Intent getTokenService = new Intent(this, GetTokenService.class);
            getTokenService.putExtra("getCount", 1);
            startService(getTokenService);
        }

        try {
            // Read again so that changes saved while this screen was paused are picked up.
            user = dk_user.readUser();

            // One-shot jump: skipType 1 opens the look-house screen only for a user id above 0,
            // and skipType 4 opens AppContext.url when it is not empty. Both flags are then
            // cleared, so the jump happens on a single resume only.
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
                // With CLEAR_TOP, an existing launch activity in the task is brought forward and
                // the activities above it are finished.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        } catch (Exception e) {
            // One catch covers the whole block, so an exception in any step skips the steps after
            // it instead of ending the resume with a crash.
            e.printStackTrace();
        }
    }

    @Override
    protected boolean isSwipeBackEnable() {
        // Swipe-back is always on here; subclasses override this to turn it off.
        return true;
    }

    /**
     * The dialog cannot be dismissed by touching outside it. Failures in construction or show are
     * printed and ignored, so loadingDialog may hold a dialog that never appeared.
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
     * Does nothing when no dialog has been created yet.
     */
    public void cancleLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
    }

    /**
     * Empty default for Refreshable; screens that can reload override it.
     */
    @Override
    public void refresh(Object... param) {
    }

    /**
     * Empty hook with the same varargs shape as refresh; subclasses that use it override it.
     */
    public void reloading(Object... param) {

    }
}
