/*
 * Presenter contract that adds an initial load and a refresh entry point to the base MVP
 * presenter.
 */
package com.dortavel.base.mvp.contract;

import com.dortavel.base.mvp.presenter.MvpPresenter;

public interface PresenterContract extends MvpPresenter {
    void loadData();

    void refreshData();

}
