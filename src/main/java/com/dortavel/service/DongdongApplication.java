package com.dortavel.service;

import android.app.Application;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

/**
 * The Application the manifest names: Tinker loads any installed patch first, then hands every
 * lifecycle call to AppContext, which holds the app's own start-up.
 */
public class DongdongApplication extends TinkerApplication {
    private static DongdongApplication sInstance;

    public DongdongApplication() {
        super(ShareConstants.TINKER_ENABLE_ALL, "com.dortavel.service.AppContext",
                "com.tencent.tinker.loader.TinkerLoader", false);
        sInstance = this;
    }

    public static Application getInstance() {
        return sInstance;
    }
}
