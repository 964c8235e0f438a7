// Stand-in for the sign-in callback of the app maker's "jiazaisz" SDK, which can't be had (see JiazaiLoginClient).
package com.garnevex.jiazaiszsdk;

import org.json.JSONObject;

public interface JiazaiLoginCallback {

    void onSuccess(JSONObject user);

    void onError(Exception e);

    void onCancel();
}
