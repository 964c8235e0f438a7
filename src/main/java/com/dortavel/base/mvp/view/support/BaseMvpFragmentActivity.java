/*
 * Support FragmentActivity base that creates its presenter in onCreate after
 * SwipeBackFragmentActivity's setup, hands it the UI from getUiRealization, and takes the UI back
 * in onDestroy. Presenter calls go through getPresenterFactory, which only accepts a UiLifecycle
 * presenter; for any other, each hand-off prints a stack trace and does nothing.
 */
package com.dortavel.base.mvp.view.support;

import android.os.Bundle;

import com.dortavel.base.mvp.MvpException;
import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.base.mvp.presenter.UiLifecycle;
import com.dortavel.base.mvp.view.MvpUi;
import com.dortavel.base.mvp.view.MvpView;
import com.dortavel.base.mvp.view.SwipeBackFragmentActivity;

public abstract class BaseMvpFragmentActivity<P extends MvpPresenter, U extends MvpUi> extends SwipeBackFragmentActivity implements MvpView<P, U> {

    /**
     * Null before onCreate, so getPresenter returns null until then.
     */
    private P mPresenter;

    public P getPresenter() {
        return mPresenter;
    }

    /**
     * super.onCreate first attaches the swipe-back helper; only then is the presenter built and
     * given the UI.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = createPresenter();
        callPresenterUiReady(getUiRealization());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        callPresenterUiDestroy(getUiRealization());
    }

    /**
     * Always true, so the helper is attached and AboutActivity's flags control swiping.
     */
    @Override
    protected boolean isSwipeBackEnable() {
        return true;
    }

    public void callPresenterUiReady(U ui) {
        try {
            getPresenterFactory().onUiReady(ui);
        } catch (MvpException e) {
            e.printStackTrace();
        }
    }

    public void callPresenterUiDestroy(U ui) {
        try {
            getPresenterFactory().onUiDestroy(ui);
        } catch (MvpException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null presenter fails instanceof as well, so calls before onCreate throw MvpException.
     */
    public UiLifecycle getPresenterFactory() throws MvpException {
        if (!(getPresenter() instanceof UiLifecycle)) {
            throw new MvpException();
        } else {
            return (UiLifecycle) getPresenter();
        }
    }
}
