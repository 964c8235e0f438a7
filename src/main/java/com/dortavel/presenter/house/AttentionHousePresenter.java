/*
 * Loads the user's followed second-hand houses and shows them in the view's adapter. loadHouses
 * fetches the raw status list and passes the string to the model, which parses it and reports back
 * through onSuccess or onFailure on this presenter. initModel must run before any load, and
 * release afterwards. Every callback first checks that the view is still attached and returns
 * quietly if it is not.
 */
package com.dortavel.presenter.house;

import android.app.Activity;

import com.dortavel.api.SecondHouseSourceApi;
import com.dortavel.base.mvp.presenter.BaseUiPresenter;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.util.ToastUtils;
import com.dortavel.dao.helper.entity.UserInfo2;
import com.dortavel.entity.house.AttentionSecondHandHouseEntity;
import com.dortavel.mvp.contract.house.AttentionHouseContract;
import com.dortavel.house.presenter.AttentionSecondHandContract;
import com.dortavel.house.presenter.AttentionSecondHandPresenter;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.UserSessionUtil;

import java.util.ArrayList;

public class AttentionHousePresenter extends BaseUiPresenter<AttentionHouseContract.AttentionHouseView> implements AttentionHouseContract.AttentionHousePresenter, AttentionSecondHandContract.AttentionCallback {

    /**
     * Parses responses and calls back into this presenter; it is created in initModel and detached
     * in release.
     */
    private AttentionSecondHandContract model;
    private UserInfo2 dataStore;
    /**
     * Creates the session object once and reuses it; release clears it so the next call fetches a
     * fresh one.
     */
    private UserInfo2 getDataStore() {
        if (null == dataStore) {
            dataStore = UserSessionUtil.getDaoSession(getUi().getContext());
        }
        return dataStore;
    }
    /**
     * Copied from the last loadHouses call so onSuccess can tell a refresh from an appended load.
     */
    private Boolean refresh = true;
    private Boolean hasCache = false;
    /**
     * Detail-page type from the most recent openHouseDetail call; public and left set after
     * navigation.
     */
    public int projectType = 0;

    /**
     * True when the view or its context is gone, for example after the screen was closed while a
     * request was still in flight.
     */
    private boolean isViewDetached() {
        if (null == getUi() || null == getUi().getContext()) {
            return true;
        }
        return false;
    }

    @Override
    public void initModel() {
        model = new AttentionSecondHandPresenter(getDataStore());
    }

    @Override
    public void finishActivity() {
        ((Activity) getUi().getContext()).finish();
    }

    @Override
    public void loadHouses(boolean refresh, boolean hasCache) {
        // These are stored before the request because the callbacks run later and read the fields,
        // not the arguments.
        this.refresh = refresh;
        this.hasCache = hasCache;
        SecondHouseSourceApi.getConcernStatusList(new StringObserver() {
            @Override
            public void onNext(String s) {
                loadData(s);
            }

            public void loadData(String s) {
                if (isViewDetached()) return;
                // The hasCache argument passed here is the one given to this loadHouses call.
                model.loadAttention(s, hasCache, AttentionHousePresenter.this);
            }

            @Override
            public void onError(Throwable e) {
                if (isViewDetached()) return;
                NetworkUtils.showNetworkError(getUi().getContext());
                getUi().stopLoad();
            }

        },hasCache);
    }

    @Override
    public void onSuccess(ArrayList<AttentionSecondHandHouseEntity> houses) {
        if (isViewDetached()) return;
        getUi().stopLoad();
        // An empty result shows the empty layout and leaves the adapter's current contents
        // untouched.
        if(houses.size()==0){
            getUi().setLyoutShow(true);
        }
        else {
            getUi().setLyoutShow(false);
            // Only a refresh clears the adapter before the new houses are passed in; a non-refresh
            // load skips that call.
            if (refresh) {
                getUi().getAdapter().clear();
            }
            getUi().getAdapter().addData(houses);

            getUi().getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onFailure(String msg) {
        if (isViewDetached()) return;
        getUi().stopLoad();
        ToastUtils.show(getUi().getContext(), msg);
    }

    @Override
    public void release() {
        dataStore = null;
        // Requires initModel to have been called first, because model is only assigned there.
        model.detach();
    }

    @Override
    public void openHouseDetail(final AttentionSecondHandHouseEntity entity) {
        if (isViewDetached()) return;
        // 根据状态类型和房源来源确定详情页的类型
        switch (entity.StatusType) {
            // Example: StatusType 6 with HouseSource 2 gives projectType 1. Type 4 gives 2, type 5
            // gives 3, and every other case gives 0.
            case 4:
                projectType = 2;
                break;
            case 5:
                projectType = 3;
                break;
            case 6:
                if (entity.HouseSource == 1) {
                    projectType = 0;
                } else if (entity.HouseSource == 2) {
                    projectType = 1;
                } else {
                    projectType = 0;
                }
                break;
            default:
                projectType = 0;
                break;
        }
        IntentNavigator.startHouseContainerWithTab((Activity) getUi().getContext(), entity.ProjectId, 1, projectType);
    }
}
