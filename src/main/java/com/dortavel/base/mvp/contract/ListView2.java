/*
 * View contract for paged lists: the presenter shows and hides loading, reports errors, delivers
 * items and sets refresh and load-more state.
 */
package com.dortavel.base.mvp.contract;

import java.util.ArrayList;

import com.dortavel.base.mvp.ContextView;

public interface ListView2<T> extends ContextView {

    void showLoading();

    void showError(String message);

    void showData(ArrayList<T> beans);

    void setRefreshState(boolean isplusmore, boolean hasMore, boolean enableLoad);

    void hideLoading();

}
