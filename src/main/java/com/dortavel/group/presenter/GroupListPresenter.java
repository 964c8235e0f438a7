/*
 * Fetches a user's group list of a given type through TeamApi and hands the decoded reply to the
 * caller's callback. The observer forwards each emitted JSON string to parseGroupList, and any
 * stream error calls onFailure with no details.
 */
package com.dortavel.group.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.TeamApi;
import com.dortavel.mvp.contract.group.GroupListContract;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.group.GroupListEntity;
import com.dortavel.net.StringObserver;

import java.lang.reflect.Type;

public class GroupListPresenter implements GroupListContract.Listener {
    @Override
    public void loadGroupList(final Context context, int userId,int type, final GroupListCallback callback) {
        TeamApi.getGroupList(userId,type, new StringObserver() {

            @Override
            public void onNext(String object) {
                parseGroupList((String) object);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure();
            }

            public void parseGroupList(String json) {
                // The anonymous TypeToken subclass keeps the generic arguments, so Gson can build
                // the nested GroupListEntity payload. The whole response, status included, goes to
                // onSuccess, so the callback must check the status itself.
                Type type = new TypeToken<JsonResponse<GroupListEntity, Object>>() {
                }.getType();
                JsonResponse<GroupListEntity, Object> response = (JsonResponse<GroupListEntity, Object>) new Gson().fromJson(json, type);
                callback.onSuccess(response);
            }
        });
    }


}
