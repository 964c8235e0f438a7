// Stand-in for the sign-in client of the app maker's "jiazaisz" SDK, which can't be had: there is no account app
// to sign in with, so every login reports cancel.
package com.garnevex.jiazaiszsdk;

import android.app.Activity;
import android.content.Context;

public class JiazaiLoginClient {

    private static JiazaiLoginClient instance;

    public static synchronized JiazaiLoginClient getInstance(Context context) {
        if (instance == null) {
            instance = new JiazaiLoginClient();
        }
        return instance;
    }

    public void login(Activity activity, JiazaiLoginCallback callback) {
        callback.onCancel();
    }
}
