package com.dortavel.xmpp;

import com.dortavel.model.ChatMessage;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;

import java.util.ArrayList;

/**
 * A chat message arrived: XmppService reads it (from the sender's user name, the part of the
 * address before "@") and stores and announces it.
 */
class StanzaCallback implements org.jivesoftware.smack.StanzaListener {
    final XmppService service;

    StanzaCallback(XmppService service) {
        this.service = service;
    }

    @Override
    public void processPacket(Stanza packet) {
        if (!(packet instanceof Message)) {
            return;
        }
        Message message = (Message) packet;
        if (message.getBody() == null || message.getFrom() == null) {
            return;
        }
        String userYou = message.getFrom().split("@")[0];
        ChatMessage chatMessage = service.dealMessage(userYou, message.getBody());
        if (chatMessage != null) {
            ArrayList<ChatMessage> messages = new ArrayList<>();
            messages.add(chatMessage);
            service.broadcastMessages(messages);
        }
    }
}
