package com.dortavel.base.mvp.presenter;

/**
 * Marker for presenters. Those that also implement UiLifecycle get the UI attach and detach
 * events from the MVP view bases.
 */
public interface MvpPresenter {
}
