/*
 * MVP base activity on BaseMvpCompatActivity that repeats the shared lifecycle behaviour of
 * BaseActivity: ActivityStack registration, a fixed font scale, analytics pause and resume hooks,
 * and the app-out flag on stop. Unlike BaseActivity, onResume checks the token date on every
 * resume and rereads user from UserRepository before handling a pending AppContext jump. The
 * options menu is suppressed.
 */
package com.dortavel.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;

import com.baidu.mobstat.StatService;
import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.base.mvp.view.MvpUi;
import com.dortavel.base.mvp.view.support.BaseMvpCompatActivity;
import com.dortavel.common.app.ActivityStack;
import com.dortavel.common.util.DateUtils;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.TaskUtils;
import com.dortavel.dao.helper.entity.UserInfo2;
import com.dortavel.service.AppContext;
import com.dortavel.service.GetTokenService;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.PreferenceStore;
import com.dortavel.utils.UserRepository;

public abstract class BaseActivity2<P extends MvpPresenter, U extends MvpUi>

        extends BaseMvpCompatActivity<P, U>

        {

    public UserInfo2 user;

    public UserRepository dk_user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().add(this);
        dk_user = new UserRepository(getApplicationContext());
        // Read here and again in each onResume, so user follows logins made while the activity was
        // paused.
        user = dk_user.readUser();

    }


    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        // Any font scale other than 1 resets the configuration to defaults, so text stays at the
        // unscaled size.
        if (config.fontScale != 1) {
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
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the ActivityStack registration made in onCreate.
        ActivityStack.getInstance().remove(this);
        System.gc();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // isOutApp is set only when the app as a whole is no longer in the foreground.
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

        // Runs on every resume, unlike BaseActivity, which gates it on
        // AppContext.isGetBaseActivityToken; GetTokenService starts whenever the stored
        // LastTimeGetToken differs from today's date string.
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
                // skipType 1 needs a user id above 0 and skipType 4 a non-empty url; both flags
                // are cleared either way, so a pending jump is handled at most once.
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

            // Returns to the launcher entry with CLEAR_TOP while AppContext.isInit is 0 and
            // LoadActivity is not already on top.
            if (AppContext.isInit == 0 && !TaskUtils.isTopActivity("com.dortavel.dongdong.LoadActivity", getApplicationContext())) {
                Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps Android from showing an options menu for any subclass that does
        // not override this.
        return false;
    }

}
