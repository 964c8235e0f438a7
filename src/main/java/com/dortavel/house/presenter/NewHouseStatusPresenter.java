/*
 * Decodes a JSON reply into new-house status entries and passes them to the callback given at
 * construction. Empty input is not skipped here: Gson returns null for it, and the null check
 * routes that to onFailure.
 */
package com.dortavel.house.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.house.NewHourseStatusEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class NewHouseStatusPresenter implements NewHouseStatusContract {

    StatusCallback callback;

    public NewHouseStatusPresenter(StatusCallback callback) {
        this.callback = callback;
    }

    @Override
    public void loadStatus(String json) {
        Type type = new TypeToken<JsonResponse<ArrayList<NewHourseStatusEntity>, String>>() {
        }.getType();
        JsonResponse<ArrayList<NewHourseStatusEntity>, String> response = (JsonResponse<ArrayList<NewHourseStatusEntity>, String>) new Gson().fromJson(json, type);
        // Success needs status 200 and non-null Data, and an empty list still counts as success.
        // When nothing decoded, the failure message is null.
        if (response != null && response.StatsCode == 200 && response.Data != null) {
            callback.onSuccess(response.Data);
        } else {
            callback.onFailure(response == null ? null : response.Message);
        }
    }
}
