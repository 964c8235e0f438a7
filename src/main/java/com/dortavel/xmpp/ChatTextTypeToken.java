package com.dortavel.xmpp;

import android.app.Service;

import com.dortavel.entity.Chat_Text;
import com.google.gson.reflect.TypeToken;

/**
 * Gson type of the body of an old-chat chat text message (Chat_Text), for the XMPP service that reads it.
 */
class ChatTextTypeToken extends TypeToken<Chat_Text> {
    final Service service;

    ChatTextTypeToken(Service service) {
        this.service = service;
    }
}
