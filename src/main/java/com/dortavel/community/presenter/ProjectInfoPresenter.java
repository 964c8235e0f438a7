/*
 * Decodes a project info reply passed in as a JSON string and sends the entity, or the server's
 * message, to the listener given with that call. clear only drops the callback kept from the
 * constructor.
 */
package com.dortavel.community.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.common.util.StringUtils;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.circle.ProjectInfoNewEntity;

/**
 * 楼盘信息主持
 */
public class ProjectInfoPresenter implements ProjectInfoContract {
    private ProjectInfoCallback callback;

    public ProjectInfoPresenter(ProjectInfoCallback callback) {
        this.callback = callback;
    }

    @Override
    public void loadProjectInfo(String json, ProjectInfoCallback listener) {
        // Empty input returns without any callback.
        if (StringUtils.isEmpty(json)) {
            return;
        }
        Gson gson = new Gson();
        JsonResponse<ProjectInfoNewEntity, Object> cc = gson.fromJson(json, new TypeToken<JsonResponse<ProjectInfoNewEntity, Object>>() {
        }.getType());
        if (cc.StatsCode == 200) {
            listener.onSuccess(cc.Data);
        } else {
            listener.onError(cc.Message);
        }
    }

    @Override
    public void clear() {
        // Only the constructor's callback is cleared; loadProjectInfo reports to its listener
        // argument, so this does not affect its results.
        callback = null;
    }
}
