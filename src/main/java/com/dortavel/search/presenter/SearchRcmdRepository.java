/*
 * Parses paged search recommendation responses and keeps the accumulated results for a callback.
 * handleResponse clears the stored list unless more is true, parses the JSON and reports the
 * refresh state. It then appends the page and passes the whole accumulated list to showData; a
 * response without data goes to showError instead. getCount returns the number of accumulated
 * results.
 */
package com.dortavel.search.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.common.util.Logger2;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.search.SearchRcmdEntity;
import com.dortavel.entity.search.SearchRcmdResponse;
import com.dortavel.utils.JsonResponseUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 数据处理逻辑
 */
public class SearchRcmdRepository implements SearchRecommendModel {
    private SearchRecommendModel.SearchRecommendCallback<SearchRcmdEntity> callback;
    //最后保存的数据
    private ArrayList<SearchRcmdEntity> results = new ArrayList<>();

    public SearchRcmdRepository(SearchRecommendCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handleResponse(String data, boolean more, boolean fromCache) {

        // A first or refreshed load, with more false, starts from an empty list.
        if (!more) {
            results.clear();
        }
        Type type = new TypeToken<JsonResponse<SearchRcmdResponse, String>>() {
        }.getType();
        JsonResponse<SearchRcmdResponse, String> response = new Gson().fromJson(data, type);
        if (JsonResponseUtils.hasData(response)) {
            // hasMore is true only when the page is exactly PageSize long. For example, PageSize
            // 20 with 20 items gives true, and 13 items gives false.
            boolean hasMore = response.Data.List != null && response.Data.List.size() == response.Data.PageSize;
            callback.setRefreshState(hasMore, more, fromCache);

            if (response.Data.List != null) {
                results.addAll(response.Data.List);
                // The same list instance is passed each time, holding every page since the last
                // call with more false.
                callback.showData(results);
                Logger2.debug("SearchRcmdRepository","hasMore:"+false+"---------size:"+response.Data.List.size());
            }
        } else {
            callback.showError(response.Message);
        }

    }

    @Override
    public int getCount() {
        return results.size();
    }

}
