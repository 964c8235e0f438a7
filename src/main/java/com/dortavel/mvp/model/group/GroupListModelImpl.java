/*
 * Fetches one page of the groups under a big section through TeamApi and turns the raw JSON string
 * into a typed JsonResponse. A parsed response is handed to the callback's onSuccess, and an
 * observer error becomes onFailure.
 */
package com.dortavel.mvp.model.group;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.TeamApi;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.group.GroupListEntity;
import com.dortavel.mvp.contract.group.GroupListContract;
import com.dortavel.net.StringObserver;

/**
 * 读取大版块下的群列表（Team/GetGroupListV2）
 */
public class GroupListModelImpl implements GroupListContract.GroupListModel {

    @Override
    public void loadGroupList(Context context, int groupId, int page, final GroupListCallback callback) {
        TeamApi.getGroupListV2(groupId, page, new StringObserver() {
            @Override
            public void onNext(String response) {
                // The anonymous TypeToken subclass keeps both generic arguments at runtime, so the
                // data part deserialises as GroupListEntity instead of a generic map. Parse errors
                // are not caught in this method.
                JsonResponse<GroupListEntity, Object> res = new Gson().fromJson(response,
                        new TypeToken<JsonResponse<GroupListEntity, Object>>() {
                        }.getType());
                callback.onSuccess(res);
            }

            @Override
            public void onError(Throwable e) {
                // The throwable is dropped; the callback learns only that the load failed.
                callback.onFailure();
            }
        });
    }
}
