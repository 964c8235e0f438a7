/*
 * Base activity for MVP screens built on BaseMvpActivity, with the same lifecycle duties as
 * BaseActivity2 but no options-menu override. Creation registers the activity in ActivityStack and
 * reads the user, and destruction unregisters it. Each resume checks the token date, refreshes
 * user, consumes a pending AppContext jump and, while AppContext.isInit is 0, restarts from the
 * launcher.
 */
package com.dortavel.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.mobstat.StatService;
import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.base.mvp.view.BaseMvpActivity;
import com.dortavel.base.mvp.view.MvpUi;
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

public abstract class BaseActivityNormal<P extends MvpPresenter, U extends MvpUi> extends BaseMvpActivity<P, U> {

    public UserInfo2 user;

    public UserRepository dk_user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().add(this);
        dk_user = new UserRepository(getApplicationContext());
        // First read of the user; onResume replaces it with a fresh read each time.
        user = dk_user.readUser();

    }


    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        // A non-default font scale resets the configuration, pinning text to scale 1; once reset,
        // later calls skip this branch.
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
        // Removes the entry that onCreate added to ActivityStack.
        ActivityStack.getInstance().remove(this);
        System.gc();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // AppContext.isOutApp is set only when no screen of the app remains in the foreground.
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

        // GetTokenService starts on each resume until LastTimeGetToken holds today's date string;
        // this class never writes that key.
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
            // A pending jump runs once: skipType 1 only for a user id above 0, and skipType 4 only
            // with a non-empty url. Both flags are cleared afterwards, even if nothing was opened.
            if (AppContext.bSkipActivity) {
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

            // Relaunches the app's entry intent with CLEAR_TOP while AppContext.isInit is 0,
            // unless LoadActivity is already on top.
            if (AppContext.isInit == 0 && !TaskUtils.isTopActivity("com.dortavel.dongdong.LoadActivity", getApplicationContext())) {
                Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
