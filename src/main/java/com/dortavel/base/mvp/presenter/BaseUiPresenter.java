/*
 * Holds the attached UI from onUiReady until onUiDestroy; outside that window, getUi returns null.
 */
package com.dortavel.base.mvp.presenter;

import com.dortavel.base.mvp.view.MvpUi;

public class BaseUiPresenter<U extends MvpUi> implements UiLifecycle<U> {

    private U mUi;

    @Override
    public void onUiReady(U ui) {
        mUi = ui;
    }

    @Override
    public void onUiDestroy(U ui) {
        // The unready hook runs while mUi is still set, so subclasses can still reach the UI
        // during cleanup.
        onUiUnready(ui);
        mUi = null;
    }

    public void onUiUnready(U ui) {

    }

    @Override
    public U getUi() {
        return mUi;
    }


}
