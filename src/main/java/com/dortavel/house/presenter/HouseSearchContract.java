/*
 * Declares the filter-data model for house search and the callback it reports to. In
 * HouseFilterPresenter, loadPrimaryData feeds showAreaData, showPriceData, showOrderData or
 * showError. loadAreaData feeds onCacheLoaded and showAreaList, or showFailure, with the city id
 * and cache flag passed through unchanged.
 */
package com.dortavel.house.presenter;

import com.dortavel.base.mvp.model.BaseModel;
import com.dortavel.entity.house.HouseAreaData;
import com.dortavel.entity.house.HouseSearchData;

import java.util.List;

public interface HouseSearchContract extends BaseModel {
    void loadAreaData(String json, boolean isFromCache, int cityId);

    void loadPrimaryData(String json);

    public interface HouseSearchCallback {
        void showAreaList(List<HouseAreaData> houseAreaDatas);

        void showError(String msg);

        void onCacheLoaded(String json, int cityId, boolean isFromCache);

        void showFailure(String msg);

        void showAreaData(List<HouseSearchData> datas);

        void showPriceData(List<HouseSearchData> datas);

        void showOrderData(List<HouseSearchData> datas);
    }
}
