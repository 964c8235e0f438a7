/*
 * Declares a model that turns a JSON string of followed second-hand houses into a list, reporting
 * the list or an error message through AttentionCallback.
 */
package com.dortavel.house.presenter;

import com.dortavel.base.mvp.model.BaseModel;
import com.dortavel.entity.house.AttentionSecondHandHouseEntity;

import java.util.ArrayList;

public interface AttentionSecondHandContract extends BaseModel {
    public void loadAttention(String json, boolean isCache,AttentionCallback callback);
    public void detach();

    public interface AttentionCallback {
        void onSuccess(ArrayList<AttentionSecondHandHouseEntity> data);
        void onFailure(String msg);
    }
}
