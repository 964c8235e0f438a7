/*
 * Parses a JSON reply of followed second-hand houses and reports either the list or the server
 * message. loadAttention hands non-empty input to parseAttention, which refills the single held
 * list on each call and passes that same list instance to the callback.
 */
package com.dortavel.house.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.common.util.StringUtils;
import com.dortavel.dao.helper.entity.UserInfo2;
import com.dortavel.entity.house.AttentionSecondHandHouseEntity;
import com.dortavel.entity.house.JsonResponseAttentionSecond;

import java.util.ArrayList;

public class AttentionSecondHandPresenter implements AttentionSecondHandContract {

    private ArrayList<AttentionSecondHandHouseEntity> attentionList;
    private UserInfo2 repository;
    private String lastJson = "";

    public AttentionSecondHandPresenter(UserInfo2 repository) {
        this.repository = repository;
        attentionList = new ArrayList<>();
    }

    @Override
    public void loadAttention(String json, boolean isCache, AttentionCallback callback) {
        // Null or empty JSON returns without calling the callback at all.
        if (StringUtils.isEmpty(json)) {
            return;
        }
        parseAttention(json, callback);
    }

    private void parseAttention(String json, AttentionCallback callback) {
        attentionList.clear();
        lastJson = json;
        JsonResponseAttentionSecond response = new Gson().fromJson(json, new TypeToken<JsonResponseAttentionSecond>() {
        }.getType());
        // A 200 status with null Data still succeeds, with the list just cleared, so the caller
        // gets an empty list rather than an error. Any other status reports Message through
        // onFailure.
        if (response.StatsCode == 200 && response.Data != null) {
            attentionList.addAll(response.Data);
            callback.onSuccess(attentionList);
        } else if (response.StatsCode != 200) {
            callback.onFailure(response.Message);
        } else {
            callback.onSuccess(attentionList);
        }
    }


    @Override
    public void detach() {
        repository = null;
    }
}
