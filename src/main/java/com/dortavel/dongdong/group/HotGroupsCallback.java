/*
 * Handles the reply to the recommended-groups request. It parses the JSON body into a list of
 * groups and hands them to the recommendation adapter, or shows the server's message as a toast.
 * On a reply and on an error it first ends the pull-to-refresh spinner, and it does nothing once
 * the activity is dead.
 */
package com.dortavel.dongdong.group;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.common.util.NetworkUtils;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.group.GroupEntity;
import com.dortavel.net.StringObserver;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.utils.LifecycleUtils;

import java.util.ArrayList;

/**
 * Fills the recommended groups of MyGroupActivity.
 */
class HotGroupsCallback extends StringObserver {
    final MyGroupActivity activity;

    HotGroupsCallback(MyGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(String response) {
        // Returns before touching any view, since the reply can arrive after the screen has
        // closed.
        if (LifecycleUtils.isActivityDead(activity)) {
            return;
        }
        // Stops the spinner before parsing, so it ends whether the reply is accepted or rejected.
        activity.recommendListView.stopRefresh();
        JsonResponse<ArrayList<GroupEntity>, String> jsonResponse = new Gson().fromJson(response,
                new TypeToken<JsonResponse<ArrayList<GroupEntity>, String>>() {
                }.getType());
        // Success needs both StatsCode 200 and non-null Data; a 200 with null Data goes to the
        // toast branch.
        if (jsonResponse.StatsCode == 200 && jsonResponse.Data != null) {
            activity.recommendAdapter.setGroups(jsonResponse.Data);
        } else {
            IntentNavigator.showToast(activity, jsonResponse.Message);
        }
    }

    @Override
    public void onError(Throwable e) {
        if (LifecycleUtils.isActivityDead(activity)) {
            return;
        }
        activity.recommendListView.stopRefresh();
        NetworkUtils.showNetworkError(activity);
    }
}
