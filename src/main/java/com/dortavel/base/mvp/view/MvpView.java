/*
 * Contract each MVP view base uses to build its presenter and to supply the UI it passes on.
 */
package com.dortavel.base.mvp.view;

import com.dortavel.base.mvp.presenter.MvpPresenter;

public interface MvpView<T extends MvpPresenter, U extends MvpUi> {

    T createPresenter();

    U getUiRealization();

}
