/*
 * Fetches the house-filter options over the network and hands each raw response body to a separate
 * loader, which is built with this presenter as its callback. The show and failure methods then
 * pass the resulting lists and messages to the filter view's adapters or show them as toasts.
 * bindUi creates the loader, so it must run before loadAreas or loadAreaData. Each step that
 * touches the view first checks that a view with a context is still bound.
 */
package com.dortavel.mvp.presenter.house;

import com.dortavel.api.SecondHouseSourceApi;
import com.dortavel.base.mvp.presenter.BaseUiPresenter;
import com.dortavel.base.mvp.view.MvpUi;
import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.entity.house.HouseAreaData;
import com.dortavel.entity.house.HouseSearchData;
import com.dortavel.mvp.contract.house.HouseFilterContract;
import com.dortavel.house.presenter.HouseSearchContract;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.IntentNavigator;

import java.util.List;

public class HouseFilterPresenter extends BaseUiPresenter implements HouseFilterContract.Presenter, HouseSearchContract.HouseSearchCallback {
    /**
     * Created in bindUi with this presenter as its callback and null before then. It turns raw
     * response bodies into the lists delivered to the show methods.
     */
    private HouseSearchContract filterLoader;

    @Override
    public void onUiReady(MvpUi ui) {
        // Routing the framework callback through bindUi ensures a loader exists whenever a view is
        // attached.
        bindUi((HouseFilterContract.HouseFilterView) ui);
    }

    /**
     * 检查UI是否可用
     */
    private boolean isUiUnavailable() {
        // True when no view is bound or the bound view has lost its context. Every path that casts
        // and uses the view checks this first, so late network callbacks do nothing after the
        // screen is gone.
        return getUi() == null || ((HouseFilterContract.HouseFilterView) getUi()).getContext() == null;
    }

    public void bindUi(HouseFilterContract.HouseFilterView ui) {
        super.onUiReady(ui);
        // Each bind replaces any earlier loader, so results always come back to this presenter.
        filterLoader = new com.dortavel.house.presenter.HouseFilterPresenter(this);
    }

    @Override
    public void loadAreas() {
        // With no usable view the request is not sent at all.
        if (isUiUnavailable()) return;
        SecondHouseSourceApi.getSearchData(new StringObserver() {
            @Override
            public void onNext(String s) {
                handleResponse(s);
            }

            public void handleResponse(String body) {
                // Parsing is left to the loader. Its results arrive through showAreaData,
                // showPriceData or showOrderData, and each of those rechecks the view.
                filterLoader.loadPrimaryData(body);
            }

            @Override
            public void onError(Throwable e) {
                // The network-failure notice needs the view's context, so it is shown only while
                // the view is still bound.
                if (!isUiUnavailable())
                    NetworkUtils.showRequestFailed(((HouseFilterContract.HouseFilterView) getUi()).getContext());
            }
        });
    }

    /**
     * Cache notifications from the loader are accepted but change nothing here.
     */
    @Override
    public void onCacheLoaded(String data, int areaId, boolean isCacheData) {

    }

    @Override
    public void showError(String msg) {
        if (!isUiUnavailable()) IntentNavigator.showToast(((HouseFilterContract.HouseFilterView) getUi()).getContext(), msg);
    }

    @Override
    public void showAreaData(List<HouseSearchData> list) {
        if (!isUiUnavailable()) ((HouseFilterContract.HouseFilterView) getUi()).setAreaAdapter(list);
    }

    @Override
    public void showPriceData(List<HouseSearchData> list) {
        if (!isUiUnavailable()) ((HouseFilterContract.HouseFilterView) getUi()).setPriceAdapter(list);
    }

    @Override
    public void showOrderData(List<HouseSearchData> list) {
        if (!isUiUnavailable()) ((HouseFilterContract.HouseFilterView) getUi()).setOrderAdapter(list);
    }

    /**
     * 地区区块
     *
     * @param areaId 地区Id
     */
    @Override
    public void loadAreaData(final int areaId) {
        Logger2.debug("HouseFilterFmtPresenter", "loadAreaData_______areaId:" + areaId);
        SecondHouseSourceApi.getAreaData(new StringObserver() {
            @Override
            public void onNext(String s) {
                handleResponse(s);
            }

            public void handleResponse(String body) {
                if (!isUiUnavailable()) {
                    // areaId is captured as a final parameter, so the loader receives the same id
                    // that was used for the request, together with the body.
                    filterLoader.loadAreaData(body, false, areaId);
                }
            }

            // A failed area request is not reported to the view.
            @Override
            public void onError(Throwable e) {

            }
        }, areaId, true);
    }

    @Override
    public void showAreaList(List<HouseAreaData> areaData) {
        if (!isUiUnavailable()) ((HouseFilterContract.HouseFilterView) getUi()).setAreaSecondaryAdapter(areaData);
    }

    @Override
    public void showFailure(String msg) {
        if (!isUiUnavailable()) IntentNavigator.showToast(((HouseFilterContract.HouseFilterView) getUi()).getContext(), msg);
    }
}
