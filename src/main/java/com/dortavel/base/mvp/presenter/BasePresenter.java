package com.dortavel.base.mvp.presenter;

/**
 * Presenter type that the older contract screens return from createPresenter.
 */
public interface BasePresenter extends MvpPresenter {
}
