package com.dortavel.service;

import com.google.gson.reflect.TypeToken;
import com.dortavel.entity.NotifyEntity;

/**
 * Gson type of the pass-through push message of PushMessageReceiver.
 */
class NotifyEntityType extends TypeToken<NotifyEntity> {
    final PushMessageReceiver receiver;

    NotifyEntityType(PushMessageReceiver receiver) {
        this.receiver = receiver;
    }
}
