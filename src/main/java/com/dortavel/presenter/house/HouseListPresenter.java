/*
 * Loads the status list for followed new houses and passes it to the view. One shared observer
 * receives the raw response and hands it to the model, which parses it and reports through
 * onSuccess or onFailure on this presenter. initModel must run before loadHouses, and
 * cancelRequest cancels that same observer.
 */
package com.dortavel.presenter.house;

import android.content.Context;

import com.dortavel.api.BolApi;
import com.dortavel.base.mvp.presenter.BaseUiPresenter;
import com.dortavel.entity.house.NewHourseStatusEntity;
import com.dortavel.mvp.contract.house.HouseStatusContract;
import com.dortavel.house.presenter.NewHouseStatusContract;
import com.dortavel.house.presenter.NewHouseStatusPresenter;
import com.dortavel.net.StringObserver;
import com.dortavel.nimim.R;
import com.dortavel.utils.ActivityStateChecker;
import com.dortavel.utils.IntentNavigator;

import java.util.ArrayList;
import java.util.HashMap;

public class HouseListPresenter extends BaseUiPresenter<HouseStatusContract.HouseStatusView> implements HouseStatusContract.HouseStatusPresenter, NewHouseStatusContract.StatusCallback {

    private NewHouseStatusContract model;
    /**
     * Reused for every load, so cancelRequest stops whichever request is currently using it.
     */
    private StringObserver subscriber = new StringObserver() {
        @Override
        public void onNext(String s) {
            loadData(s);
        }

        // There is no attachment check here; the model's callbacks check whether the view is still
        // attached.
        public void loadData(String s) {
            model.loadStatus(s);
        }

        @Override
        public void onError(Throwable e) {
            if (ActivityStateChecker.isViewDetached(getUi())) return;
            IntentNavigator.showToast(getAppContext(), getAppContext().getResources().getString(R.string.check_your_network_connection));
            getUi().stopLoad();
        }
    };

    /**
     * Requires an attached view, so callers check attachment first.
     */
    private Context getAppContext() {
        return getUi().getContext().getApplicationContext();
    }

    @Override
    public void initModel() {
        model = new NewHouseStatusPresenter(this);
    }

    @Override
    public void loadHouses() {
        // Sent with an empty parameter map.
        BolApi.getConcernStatusList(new HashMap<>(), subscriber);
    }

    @Override
    public void cancelRequest() {
        subscriber.cancel();
    }

    @Override
    public void onSuccess(ArrayList<NewHourseStatusEntity> houses) {
        if (ActivityStateChecker.isViewDetached(getUi())) return;
        // A null list is ignored and the view is left as it is; unlike onFailure, this path does
        // not call stopLoad.
        if (houses != null) {
            getUi().setHousesData(houses);
        }
    }

    @Override
    public void onFailure(String msg) {
        if (ActivityStateChecker.isViewDetached(getUi())) return;
        IntentNavigator.showToast(getAppContext(), msg);
        getUi().stopLoad();
    }
}
