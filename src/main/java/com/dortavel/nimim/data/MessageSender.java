package com.dortavel.nimim.data;

import android.content.Context;

import com.dortavel.utils.PreferenceStore;

/**
 * Per signed-in account, the id of the latest message seen in each chat (the anchor of the
 * "new messages" hint when the chat opens again).
 */
public class MessageSender {
    private final PreferenceStore store;

    public MessageSender(Context context, String account) {
        store = new PreferenceStore(context.getApplicationContext(), "dk_last_message_" + account);
    }

    public String getLastMessageId(String sessionId) {
        return store.getString(sessionId, "");
    }

    public void setLastMessageId(String sessionId, String messageId) {
        store.putString(sessionId, messageId == null ? "" : messageId);
    }
}
