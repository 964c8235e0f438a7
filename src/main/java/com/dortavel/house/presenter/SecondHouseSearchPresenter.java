/*
 * Accumulates pages of second-hand house projects from JSON replies and reports them to a
 * callback. loadProjects decodes one page, clears the held list on a first page or appends on
 * load-more, and passes the same list instance each time. deliverCachedList hands that list back,
 * and validateResponse reads only the status of another reply.
 */
package com.dortavel.house.presenter;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.dortavel.common.util.Logger2;
import com.dortavel.entity.HousepSearchProjectV3Entity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.SecondHouseSearchProjectDataEntity;
import com.dortavel.utils.JsonResponseUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SecondHouseSearchPresenter implements SecondHouseSearchContract {
    private SecondHouseSearchCallback callback;
    /**
     * This one list is shared by every onProjectsLoaded and onCachedListLoaded call, so receivers
     * see later changes to it.
     */
    private ArrayList<SecondHouseSearchProjectDataEntity> projectList = new ArrayList<>();

    public SecondHouseSearchPresenter(SecondHouseSearchCallback callback) {
        this.callback = callback;
    }

    @Override
    public void deliverCachedList() {
        callback.onCachedListLoaded(projectList);
    }

    @Override
    public void loadProjects(String json, boolean isLoadMore, boolean isFromCache) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        Type type = new TypeToken<JsonResponse<HousepSearchProjectV3Entity, String>>() {
        }.getType();
        JsonResponse<HousepSearchProjectV3Entity, String> response = JsonResponseUtils.parseResponse(json, type);
        if (JsonResponseUtils.hasData(response)) {
            // The raw JSON is passed on before the list check, even when ProjectList is null and
            // no list callback follows.
            callback.onRawResponse(json);
            if (response.Data.ProjectList != null) {
                boolean hasMore = false;
                int returnListSize = response.Data.ProjectList.size();
                // A full page means more may follow. With PageSize 20, a page of 20 sets hasMore,
                // while 19 or 0 clears it, and an exactly full last page still reports hasMore.
                if (returnListSize > 0 && returnListSize == response.Data.PageSize) {
                    hasMore = true;
                }
                Logger2.debug("SecondHandHouseR", "------hasmore:" + hasMore + "------returnListSize:" + returnListSize + "----pageSize:" + response.Data.PageSize);
                // Without isLoadMore the page replaces earlier results; with it, the page is
                // appended.
                if (!isLoadMore) {
                    projectList.clear();
                }
                projectList.addAll(response.Data.ProjectList);
                Logger2.debug("KOMI", "mProjectList:" + projectList.size());
                callback.onProjectsLoaded(projectList, hasMore, response.Data.PageSize, isLoadMore);
            }
        } else {
            callback.onLoadError(response.Message);
        }
    }

    @Override
    public void validateResponse(String json, int stateCode) {
        // Uses the untyped parse because only the status and Message are read. stateCode is passed
        // on only in the error case.
        JsonResponse response = JsonResponseUtils.parseResponse(json);
        if (JsonResponseUtils.isSuccess(response)) {
            callback.onEmpty();
        } else {
            callback.onValidationError(response.Message, stateCode);
        }
    }
}
