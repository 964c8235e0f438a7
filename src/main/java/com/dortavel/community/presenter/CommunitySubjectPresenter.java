/*
 * Decodes a community post reply passed in as a JSON string. It sends the two lists in the reply's
 * data, or the server's message, to the listener given with the call. Only parsing happens here;
 * the request is made elsewhere.
 */
package com.dortavel.community.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.common.util.StringUtils;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.circle.JsonCommunityContentEntity;

public class CommunitySubjectPresenter implements CommunitySubjectContract {
    private CommunitySubjectCallback callback;

    public CommunitySubjectPresenter(CommunitySubjectCallback callback) {
        this.callback = callback;
    }

    @Override
    public void loadCommunitySubject(String json, CommunitySubjectCallback listener) {
        // Empty input returns without any callback.
        if (StringUtils.isEmpty(json)) {
            return;
        }
        Gson gson = new Gson();
        JsonResponse<JsonCommunityContentEntity, Object> cc = gson.fromJson(json, new TypeToken<JsonResponse<JsonCommunityContentEntity, Object>>() {
        }.getType());
        if (cc.StatsCode == 200) {
            // TopList goes first and List second, matching the order of onSubjects' parameters.
            listener.onSubjects(cc.Data.TopList, cc.Data.List);
        } else {
            listener.onError(cc.Message);
        }
    }
}
