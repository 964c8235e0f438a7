/*
 * Requests the community classification list over the network and turns the reply into a callback.
 * The anonymous observer passes each string reply to parseClassification, which decodes it with
 * Gson. A 200 status calls onSuccess with the list; any other status calls onError with the
 * server's message. Transport errors reach onError as the throwable's text.
 */
package com.dortavel.community.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.CommunityApi;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.circle.CommunityClassificationEntity;
import com.dortavel.net.StringObserver;

import java.util.ArrayList;

public class CommunityClassPresenter implements CommunityClassContract {
    private CommunityClassCallback callback;
    private Context context;

    public CommunityClassPresenter(CommunityClassCallback callback, Context context) {
        this.callback = callback;
        // Only the application context is kept, so the presenter does not hold on to the screen
        // that created it.
        this.context = context.getApplicationContext();
    }

    @Override
    public void loadClassification() {
        CommunityApi.getCommunityList(new StringObserver() {

            @Override
            public void onNext(String s) {
                handleResult(s);
            }

            @Override
            public void onError(Throwable e) {
                callback.onError(e.toString());
            }

            public void handleResult(String json) {
                parseClassification(json);
            }
        }, true);
    }

    /**
     * Returns true exactly when the status was 200 and onSuccess was called; the caller here does
     * not use the result.
     */
    private boolean parseClassification(String json) {
        Gson gson = new Gson();
        JsonResponse<ArrayList<CommunityClassificationEntity>, String> cc = gson.fromJson(json,
                new TypeToken<JsonResponse<ArrayList<CommunityClassificationEntity>, String>>() {
                }
                        .getType());
        if (cc.StatsCode == 200) {
            callback.onSuccess(cc.Data);
            return true;
        } else {
            callback.onError(cc.Message);
            return false;
        }
    }
}
