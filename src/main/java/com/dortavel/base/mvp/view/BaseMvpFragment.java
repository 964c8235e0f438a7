/*
 * Platform Fragment base that builds its presenter at construction and links the UI to it through
 * UiLifecycle. The UI is offered in onCreate, offered again in onActivityCreated only if the
 * presenter reports no UI, and taken back in onDestroyView. When the presenter is not a
 * UiLifecycle, every hand-off only prints a stack trace.
 */
package com.dortavel.base.mvp.view;

import android.app.Fragment;
import android.os.Bundle;

import com.dortavel.base.mvp.MvpException;
import com.dortavel.base.mvp.presenter.MvpPresenter;
import com.dortavel.base.mvp.presenter.UiLifecycle;

public abstract class BaseMvpFragment<P extends MvpPresenter, U extends MvpUi> extends Fragment implements MvpView<P, U> {


    private P presenter;

    /**
     * The presenter exists from construction on, before onCreate; the subclass's field
     * initializers have not yet run when createPresenter is called.
     */
    protected BaseMvpFragment() {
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
     * Android calls this again without onCreate when a view is recreated from the back stack;
     * getUi() being null is the sign to offer the UI once more. Because the flag starts true, an
     * MvpException here still leads to callPresenterUiReady, which throws and prints again.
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
     * Pairs with the offers in onCreate and onActivityCreated, so each view lifetime ends with
     * onUiDestroy.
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
