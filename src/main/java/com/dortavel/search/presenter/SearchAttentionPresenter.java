/*
 * Builds a sectioned user list for inviting people to answer: a block of recently invited users,
 * then the users this account follows. loadRecentInvites queries RecentInviteDao on an AsyncTask
 * and, on the main thread, rebuilds recentList as a header plus those users or a single tip row,
 * then calls onRecentChanged. parseData copies recentList into displayList only on a first page,
 * so the recent block reaches the view only when a first page is parsed after onRecentChanged.
 */
package com.dortavel.search.presenter;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.common.util.Logger2;
import com.dortavel.dao.helper.dao.RecentInviteDao;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.search.AttentionListResponse;
import com.dortavel.entity.search.SearchInviteHeader;
import com.dortavel.entity.search.SearchInviteTip;
import com.dortavel.entity.search.SearchInviteUser;
import com.dortavel.entity.search.SearchInviteUserEntity;
import com.dortavel.utils.JsonResponseUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SearchAttentionPresenter implements SearchAttentionContract {

    private SearchAttentionCallback<SearchInviteUser> callback;
    /**
     * This list is handed to showData each time and is never reassigned. It holds the recent rows,
     * then a header and the followed users once any arrive.
     */
    private ArrayList<SearchInviteUser> displayList = new ArrayList<>();
    private ArrayList<SearchInviteUser> recentList = new ArrayList<>();
    /**
     * Counts followed users only, excluding headers and recent rows, so getCount gives the offset
     * for the next page.
     */
    private int attentionCount;
    /**
     * Records whether the last recent query found any user, which lets an empty followed page
     * still show the recent block.
     */
    private boolean hasRecent;

    public SearchAttentionPresenter(SearchAttentionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void parseData(String json, boolean isLoadMore, boolean isFromCache) {
        Type type = new TypeToken<JsonResponse<AttentionListResponse, String>>() {
        }.getType();
        JsonResponse<AttentionListResponse, String> response = new Gson().fromJson(json, type);
        if (JsonResponseUtils.hasData(response)) {
            // A first page starts over from the current recent block and resets the count.
            if (!isLoadMore) {
                displayList.clear();
                displayList.addAll(recentList);
                attentionCount = 0;
            }
            if (response.Data.List != null && response.Data.List.size() > 0) {
                if (!isLoadMore) {
                    addHeader("我关注的", displayList);
                }
                attentionCount += response.Data.List.size();
                displayList.addAll(response.Data.List);
                callback.showData(displayList);
                boolean hasMore = false;
                // With PageSize 20, a page of 20 users sets hasMore, while a page of 12 clears it.
                if (response.Data.List == null || response.Data.List.size() != response.Data.PageSize) {
                    hasMore = false;
                } else {
                    hasMore = true;
                }
                callback.setRefreshState(hasMore, isLoadMore, isFromCache);
                Logger2.debug("SearchAttentionR", "size:" + response.Data.List.size() + "------list:" + displayList.size() + "----hasMore:" + hasMore);
            } else if (hasRecent) {
                callback.showData(displayList);
            } else {
                Logger2.debug("SearchAttentionR", "fail");
                callback.showError(response.Message);
            }
        } else {
            callback.showError(response.Message);
        }
    }

    @Override
    public void loadRecentInvites(final int userId) {
        new AsyncTask<Integer, Integer, ArrayList<SearchInviteUserEntity>>() {

            @Override
            protected ArrayList<com.dortavel.entity.search.SearchInviteUserEntity> doInBackground(Integer... params) {
                return new RecentInviteDao().queryRecent(userId, 3);
            }

            @Override
            protected void onPostExecute(ArrayList<com.dortavel.entity.search.SearchInviteUserEntity> searchInviteUserEntities) {
                // onPostExecute runs on the main thread, so recentList changes happen on the same
                // thread as parseData's reads of it.
                applyRecentInvites(searchInviteUserEntities);
            }
        }.execute();
    }

    @Override
    public int getCount() {
        return attentionCount;
    }

    private void applyRecentInvites(ArrayList<SearchInviteUserEntity> data) {
        recentList.clear();
        addHeader("最近邀请回答的人", recentList);
        // The assignment inside the test updates hasRecent. An empty result puts a SearchInviteTip
        // row under the header in place of users.
        if (!(hasRecent = data.size() > 0)) {
            recentList.add(new SearchInviteTip());
        } else {
            recentList.addAll(data);
            for (int i = 0; i < data.size(); i++) {
                Logger2.debug("SearchAttentionR", "queryRecentlyAttentionData:" + data.size() + "-----name:" + data.get(i).UserName);
            }
        }
        // Reports the rebuilt block. displayList picks it up only on the next first-page
        // parseData.
        if(callback!=null) {
            callback.onRecentChanged();
        }
    }

    private void addHeader(String text, ArrayList<SearchInviteUser> list) {
        SearchInviteHeader header = new SearchInviteHeader(text);
        list.add(header);
    }
}
