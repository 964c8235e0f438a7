package com.dortavel.xmpp;

import android.app.Service;

import com.dortavel.entity.Chat_Message;
import com.google.gson.reflect.TypeToken;

/**
 * Gson type of the body of an old-chat system chat message (title, content) (Chat_Message), for the XMPP service that reads it.
 */
class ChatMessageTypeToken extends TypeToken<Chat_Message> {
    final Service service;

    ChatMessageTypeToken(Service service) {
        this.service = service;
    }
}
