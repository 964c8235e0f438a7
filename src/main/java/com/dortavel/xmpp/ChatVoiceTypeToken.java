package com.dortavel.xmpp;

import android.app.Service;

import com.dortavel.entity.Chat_Voice;
import com.google.gson.reflect.TypeToken;

/**
 * Gson type of the body of an old-chat voice chat message (Chat_Voice), for the XMPP service that reads it.
 */
class ChatVoiceTypeToken extends TypeToken<Chat_Voice> {
    final Service service;

    ChatVoiceTypeToken(Service service) {
        this.service = service;
    }
}
