/*
 * Decodes a single-user invite search reply into a list for the view. Each successful reply adds
 * at most one user: a first page clears the list before decoding, and load-more keeps earlier
 * users. hasMore is always reported as false.
 */
package com.dortavel.search.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.search.SearchInviteUser;
import com.dortavel.entity.search.SearchInviteUserEntity;
import com.dortavel.utils.JsonResponseUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SearchInvitePresenter implements SearchInviteContract {

    private SearchInviteCallback<SearchInviteUser> callback;
    private ArrayList<SearchInviteUser> searchUsers = new ArrayList<>();

    public SearchInvitePresenter(SearchInviteCallback callback){
        this.callback = callback;
    }


    @Override
    public  void parseData(String json, boolean isLoadMore, boolean isFromCache) {
        // Clearing happens before decoding, so a failed first-page reply still empties the held
        // list.
        if (!isLoadMore) {
            searchUsers.clear();
        }
        Type type = new TypeToken<JsonResponse<SearchInviteUserEntity, String>>() {
        }.getType();
        JsonResponse<SearchInviteUserEntity, String> response = (JsonResponse<SearchInviteUserEntity, String>) new Gson().fromJson(json, type);
        if (JsonResponseUtils.hasData(response)) {
            boolean hasMore = false;
            callback.setRefreshState(hasMore, isLoadMore, isFromCache);
            // A UserId of 0 is not added, but showData still runs with the current list.
            if (response.Data.UserId != 0) {
                searchUsers.add(response.Data);
            }
            callback.showData(searchUsers);
        } else {
            callback.showError(response.Message);
        }
    }

    @Override
    public int getCount() {
        // Returns 0 regardless of how many users are held.
        return 0;
    }
}
