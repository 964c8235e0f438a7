/*
 * Decodes a community chat reply passed in as a JSON string and sends either its data or the
 * server's message to the listener given with that call. The network request happens elsewhere;
 * this class only parses.
 */
package com.dortavel.community.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.common.util.StringUtils;
import com.dortavel.entity.JsonResponse;
import com.dortavel.entity.circle.CommunityChatInfoEntity;

/**
 * 小区聊天主持
 */
public class CommunityChatPresenter implements CommunityChatContract {
    private CommunityChatCallback callback;

    public CommunityChatPresenter(CommunityChatCallback callback) {
        this.callback = callback;
    }

    @Override
    public void loadCommunityChat(String json, CommunityChatCallback listener) {
        // Empty input returns without calling the listener, so the screen gets neither data nor an
        // error.
        if (StringUtils.isEmpty(json)){
            return;
        }
        Gson gson = new Gson();
        JsonResponse<CommunityChatInfoEntity, Object> cc = gson.fromJson(json, new TypeToken<JsonResponse<CommunityChatInfoEntity, Object>>() {
        }.getType());
        // Any status other than 200 counts as a failure and passes on the reply's Message.
        if (cc.StatsCode == 200) {
            listener.onChatInfo(cc.Data);
        } else {
            listener.onError(cc.Message);
        }
    }
}
