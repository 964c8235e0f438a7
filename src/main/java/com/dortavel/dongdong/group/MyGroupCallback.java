package com.dortavel.dongdong.group;

import com.dortavel.callback.RequestCallback;

/**
 * Reloads the group list of MyGroupActivity once a request it is handed to has answered.
 */
class MyGroupCallback extends RequestCallback {
    final MyGroupActivity activity;

    MyGroupCallback(MyGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(String response) {
        activity.requestGroups(false);
    }

    @Override
    public void onError(Throwable e) {
    }
}
