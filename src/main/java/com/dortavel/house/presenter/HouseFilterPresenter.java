/*
 * Decodes two kinds of search-filter JSON for second-hand houses and pushes the pieces to a
 * HouseSearchCallback. loadPrimaryData splits one reply into area, price and order option lists,
 * keeps each in a public field and shows each one that is present. loadAreaData decodes a list of
 * areas for a city and shows it. Empty input returns with no callback, and a reply without data
 * reports its Message.
 */
package com.dortavel.house.presenter;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.dortavel.common.util.Logger2;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.house.HouseAreaData;
import com.dortavel.entity.house.HouseSearchData;
import com.dortavel.entity.house.SecondHandHousePrimaryEntity;
import com.dortavel.utils.JsonResponseUtils;

import java.lang.reflect.Type;
import java.util.List;

public class HouseFilterPresenter implements HouseSearchContract {

    private HouseSearchCallback callback;

    public HouseFilterPresenter(HouseSearchCallback callback) {
        this.callback = callback;
    }

    /**
     * These hold the last option lists received. A list keeps its old value when a later reply
     * leaves that part null.
     */
    public List<HouseSearchData> areaData;
    public List<HouseSearchData> priceData;
    public List<HouseSearchData> orderData;

    @Override
    public void loadPrimaryData(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        Type type = new TypeToken<JsonResponse<SecondHandHousePrimaryEntity, String>>() {
        }.getType();
        JsonResponse<SecondHandHousePrimaryEntity, String> response = JsonResponseUtils.parseResponse(json, type);
        if (JsonResponseUtils.hasData(response)) {
            // Each of the three parts is checked on its own, so a reply may update and show only
            // some of them.
            if (response.Data.AreaData != null) {
                areaData = response.Data.AreaData;
                callback.showAreaData(response.Data.AreaData);
            }
            if (response.Data.PriceData != null) {
                priceData = response.Data.PriceData;
                callback.showPriceData(response.Data.PriceData);
            }
            if (response.Data.OrderData != null) {
                orderData = response.Data.OrderData;
                callback.showOrderData(response.Data.OrderData);
            }
        } else {
            callback.showError(response.Message);
        }
    }

    @Override
    public void loadAreaData(String json, boolean isFromCache, int cityId) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        Type type = new TypeToken<JsonResponse<List<HouseAreaData>, String>>() {
        }.getType();
        JsonResponse<List<HouseAreaData>, String> response = JsonResponseUtils.parseResponse(json, type);
        if (JsonResponseUtils.hasData(response)) {
            // The raw JSON, city and cache flag reach onCacheLoaded before the list is shown, and
            // only for a reply that decoded with data.
            callback.onCacheLoaded(json, cityId, isFromCache);
            if (response.Data != null) {
                callback.showAreaList(response.Data);
                Logger2.debug("HouseFilterRepository", "parseAreaData:" + "___isCache:" + isFromCache);
            }
        } else {
            callback.showFailure(response.Message);
        }
    }
}
