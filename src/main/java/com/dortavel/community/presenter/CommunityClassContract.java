/*
 * Declares a call that starts loading the community classification list, and a callback that
 * receives either the list or an error message.
 */
package com.dortavel.community.presenter;

import com.dortavel.base.mvp.model.BaseModel;
import com.dortavel.entity.circle.CommunityClassificationEntity;

import java.util.List;

public interface CommunityClassContract extends BaseModel {

    void loadClassification();

    interface CommunityClassCallback {

        void onSuccess(List<CommunityClassificationEntity> list);

        void onError(String msg);
    }
}
