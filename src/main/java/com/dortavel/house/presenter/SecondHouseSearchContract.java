/*
 * Declares the paging model for second-hand house project search and its callback. loadProjects
 * reports pages with the accumulated list, a has-more flag and the page size. validateResponse
 * reports onEmpty or onValidationError, and deliverCachedList hands back the list held so far.
 */
package com.dortavel.house.presenter;

import com.dortavel.base.mvp.model.BaseModel;
import com.dortavel.entity.SecondHouseSearchProjectDataEntity;

import java.util.ArrayList;

public interface SecondHouseSearchContract extends BaseModel {
    void deliverCachedList();

    void validateResponse(String json, int stateCode);

    void loadProjects(String json, boolean isLoadMore, boolean isFromCache);

    public interface SecondHouseSearchCallback {
        void onCachedListLoaded(ArrayList<SecondHouseSearchProjectDataEntity> cachedProjectList);

        void onValidationError(String msg, int stateCode);

        void onProjectsLoaded(ArrayList<SecondHouseSearchProjectDataEntity> projectList, boolean hasMore, int pageSize, boolean isLoadMore);

        void onLoadError(String msg);

        void onRawResponse(String json);

        void onEmpty();
    }
}
