package com.dortavel.xmpp;

import android.app.Service;

import com.dortavel.entity.Chat_System_Knock_Message;
import com.google.gson.reflect.TypeToken;

/**
 * Gson type of the body of an old-chat knock (system, demand or broker) message (Chat_System_Knock_Message), for the XMPP service that reads it.
 */
class KnockTypeToken extends TypeToken<Chat_System_Knock_Message> {
    final Service service;

    KnockTypeToken(Service service) {
        this.service = service;
    }
}
