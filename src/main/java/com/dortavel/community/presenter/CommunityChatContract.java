/*
 * Model contract for community chat info: loadCommunityChat takes a JSON text, and
 * CommunityChatCallback receives the chat info entity or an error message.
 */
package com.dortavel.community.presenter;

import com.dortavel.base.mvp.model.BaseModel;
import com.dortavel.entity.circle.CommunityChatInfoEntity;

public interface CommunityChatContract extends BaseModel {

    void loadCommunityChat(String json, CommunityChatCallback listener);

    interface CommunityChatCallback {
        void onChatInfo(CommunityChatInfoEntity entity);

        void onError(String msg);
    }
}
