/*
 * Declares a model that decodes a JSON string of new-house status entries and reports the list or
 * an error message through StatusCallback.
 */
package com.dortavel.house.presenter;

import com.dortavel.base.mvp.model.BaseModel;
import com.dortavel.entity.house.NewHourseStatusEntity;

import java.util.ArrayList;

public interface NewHouseStatusContract extends BaseModel {
    void loadStatus(String json);

    public interface StatusCallback {
        void onSuccess(ArrayList<NewHourseStatusEntity> data);

        void onFailure(String msg);
    }
}
