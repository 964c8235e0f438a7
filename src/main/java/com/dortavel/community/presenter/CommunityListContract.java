/*
 * Declares a collect or uncollect request for one project and the parsing of a community list
 * JSON. Callbacks deliver the list or the collect result. With onlyPost set, only entries where
 * posting can be selected are returned.
 */
package com.dortavel.community.presenter;

import android.content.Context;

import com.dortavel.base.mvp.model.BaseModel;
import com.dortavel.entity.circle.ParentCommunityEntity;

import java.util.ArrayList;

public interface CommunityListContract extends BaseModel {

    void fetchCommunityList(Context context, int projectId, boolean isLike);

    void showCommunityList(String json, boolean onlyPost);

    interface CommunityListCallback {
        void onCommunityList(ArrayList<ParentCommunityEntity> list);
        void onCollectSuccess(String message);
        void onCollectFailed(String message);
    }
}
