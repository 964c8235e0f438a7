/*
 * Declares parsing a project info reply into an entity, with success and error callbacks, plus a
 * clear call.
 */
package com.dortavel.community.presenter;

import com.dortavel.base.mvp.model.BaseModel;
import com.dortavel.entity.circle.ProjectInfoNewEntity;

public interface ProjectInfoContract extends BaseModel {

    void loadProjectInfo(String json, ProjectInfoCallback listener);

    void clear();

    interface ProjectInfoCallback {
        void onSuccess(ProjectInfoNewEntity entity);
        void onError(String msg);
    }
}
