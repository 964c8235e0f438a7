/*
 * Platform DialogFragment base whose presenter is created in the constructor and given the UI
 * through UiLifecycle. onCreate offers the UI, onActivityCreated offers it again only when the
 * presenter holds none, and onDestroyView takes it back. A presenter that is not a UiLifecycle
 * turns each hand-off into a printed stack trace.
 */
package com.dortavel.base.mvp.view;

import android.app.DialogFragment;
import android.os.Bundle;

import com.dortavel.base.mvp.MvpException;
import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.base.mvp.presenter.UiLifecycle;

public abstract class BaseMvpDialogFragment<P extends MvpPresenter, U extends MvpUi> extends DialogFragment implements MvpView<P, U> {

    private P presenter;

    /**
     * createPresenter runs during construction, before any lifecycle callback and before the
     * subclass's own field initializers have run.
     */
    protected BaseMvpDialogFragment() {
        presenter = createPresenter();
    }

    public P getPresenter() {
        return presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callPresenterUiReady(getUiRealization());
    }

    /**
     * A view rebuilt from the back stack gets onActivityCreated without a new onCreate, so the UI
     * is offered again only if getUi() returns null. The flag starts true, so when
     * getPresenterFactory throws, callPresenterUiReady is still reached and prints a second trace.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        boolean isPresenterUiReady = true;
        try {
            if (getPresenterFactory().getUi() != null) {
                isPresenterUiReady = false;
            }
        } catch (MvpException e) {
            e.printStackTrace();
        }
        if (isPresenterUiReady) {
            callPresenterUiReady(getUiRealization());
        }
    }

    /**
     * The UI is taken back with the view, not in onDestroy, so the presenter keeps existing while
     * the fragment waits to rebuild its view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        callPresenterUiDestroy(getUiRealization());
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

    public UiLifecycle getPresenterFactory() throws MvpException {
        if (!(getPresenter() instanceof UiLifecycle)) {
            throw new MvpException();
        } else {
            return (UiLifecycle) getPresenter();
        }
    }
}
