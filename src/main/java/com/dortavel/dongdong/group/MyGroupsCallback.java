/*
 * Handles the reply to the my-groups request. On success it rebuilds the activity's shared groups
 * list from created then joined groups. When both are empty it switches to the recommendation list
 * and loads hot groups; otherwise it shows the group list with its sections. Failures show the
 * server message or a network error, and each path stops the refresh spinner unless the activity
 * is dead.
 */
package com.dortavel.dongdong.group;

import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.group.JsonMyGroupListEntity;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LifecycleUtils;

/**
 * Shows the groups I created above the groups I joined. With none at all, the recommended groups
 * are shown instead.
 */
class MyGroupsCallback extends StringObserver {
    final MyGroupActivity activity;

    MyGroupsCallback(MyGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(String response) {
        if (LifecycleUtils.isActivityDead(activity)) {
            return;
        }
        activity.groupListView.stopRefresh();
        JsonResponse<JsonMyGroupListEntity, String> jsonResponse = new Gson().fromJson(response,
                new TypeToken<JsonResponse<JsonMyGroupListEntity, String>>() {
                }.getType());
        // On a rejected reply the old groups stay on screen, because the list is only cleared
        // after this check.
        if (jsonResponse.StatsCode != 200 || jsonResponse.Data == null) {
            IntentNavigator.showToast(activity, jsonResponse.Message);
            return;
        }
        // Clearing first makes a refresh replace rather than append. Created groups come first: 2
        // created and 3 joined give 5 entries, with the created ones at index 0 and 1.
        activity.groups.clear();
        activity.groups.addAll(jsonResponse.Data.CreatedList);
        activity.groups.addAll(jsonResponse.Data.JoinedList);
        if (activity.groups.isEmpty()) {
            activity.groupListView.setVisibility(View.GONE);
            activity.recommendListView.setVisibility(View.VISIBLE);
            activity.loadHotGroups();
        } else {
            activity.recommendListView.setVisibility(View.GONE);
            activity.groupListView.setVisibility(View.VISIBLE);
            // The adapter receives the two lists separately, joined first, rather than the merged
            // groups list.
            activity.groupAdapter.setGroupsWithSections(jsonResponse.Data.JoinedList, jsonResponse.Data.CreatedList);
        }
    }

    @Override
    public void onError(Throwable e) {
        if (LifecycleUtils.isActivityDead(activity)) {
            return;
        }
        activity.groupListView.stopRefresh();
        NetworkUtils.showNetworkError(activity);
    }
}
