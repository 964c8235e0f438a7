/*
 * Lifecycle contract for a presenter: attach a UI, detach it on destroy, and return the current
 * one.
 */
package com.dortavel.base.mvp.presenter;

import com.dortavel.base.mvp.view.MvpUi;

public interface UiLifecycle<U extends MvpUi> {
    void onUiReady(U ui);
    void onUiDestroy(U ui);
    U getUi();
}
