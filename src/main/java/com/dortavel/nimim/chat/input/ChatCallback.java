package com.dortavel.nimim.chat.input;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

/**
 * What the input panel (InputLayout) and the message list (MessageController) ask of the chat
 * screen that hosts them.
 */
public interface ChatCallback {
    /** Sends a message; filePath (may be "") is a temporary file deleted once sent, isSave keeps it out of the list. */
    boolean sendMessage(IMMessage message, String filePath, boolean isSave);

    /** Whether a message may be shown / sent again. */
    boolean canResend(IMMessage message);

    /** "@" typed in a team chat: pick the member to mention. */
    void onChatStop();

    /** The keyboard came up: bring the list to its latest message. */
    void reloadMessages();

    /** The list was touched: fold the input panel. */
    void hideInput();

    /** No recording runs, so a voice message may play. */
    boolean isInputHidden();

    /** Whether the voice input may be opened. */
    boolean canShowPanel();

    /** The card button: pick a friend's card to send. */
    void onKeyboardShown();

    /** Remembers the latest message read in this session. */
    void saveLastMessageId(String messageId);

    /** A long press on a sender's avatar: mention the sender, named as given. */
    boolean sendPersonalizedMessage(IMMessage message, String name);

    /** The album button. */
    void onRecordStart();

    /** The camera button. */
    void onRecordEnd();

    /** The house button. */
    void onRecordCancel();

    /** The voice input needs the record permission. */
    void requestRecordPermission();

    /** An avatar was tapped in a one-to-one chat: true for the other person's, false for mine. */
    void onInputStateChanged(boolean other);

    /** An avatar was tapped in a team chat: whose (true for another member's) and the account. */
    void onInputTextChanged(boolean other, String account);

    /** New messages are about to be shown; the screen may remove some from the list. */
    void onMessagesReceived(List<IMMessage> messages);
}
