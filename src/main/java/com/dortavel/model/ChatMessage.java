/*
 * Holds one message of the older chat, filled by Gson from a server body in create or through
 * setters. Several accessors are second names for the same field, so a value set through one name
 * is read back through any of its aliases.
 */
package com.dortavel.model;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * A message of the older (XMPP) chat, kept by ChatDbHelper. userId is the signed-in user's account,
 * userYou the other side's phone; direction 1 is a message sent from here; type is the content
 * type (0 text, 1 picture, 2 voice, 9 system); state is the send state; readState 0 unread.
 */
public class ChatMessage {

    private int id;
    private String userId;
    private String userYou;
    private String yourName;
    private String yourHead;
    private int toUserId;
    private int userType;
    private int type;
    private int direction;
    private int chatType;
    private int state;
    private int readState;
    /**
     * A flag of its own, separate from state; nothing here keeps the two in step.
     */
    private boolean sended;
    private String content;
    /**
     * time and timestamp are separate strings, and no conversion between them is done here.
     */
    private String time;
    private String timestamp;
    private String sessionId;
    private int voiceState;

    public ChatMessage() {
    }

    /** A message written here: the signed-in user's account, direction, content and time. */
    public ChatMessage(String userId, int direction, String content, String time) {
        this.userId = userId;
        this.direction = direction;
        this.content = content;
        this.time = time;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Alias of setUserId(String): it writes the signed-in user's account.
     */
    public void setFromPhone(String userId) {
        this.userId = userId;
    }

    public String getUserYou() {
        return userYou;
    }

    public void setUserYou(String userYou) {
        this.userYou = userYou;
    }

    /**
     * getToPhone, setToPhone and setPhone all read or write userYou.
     */
    public String getToPhone() {
        return userYou;
    }

    public void setToPhone(String userYou) {
        this.userYou = userYou;
    }

    public void setPhone(String userYou) {
        this.userYou = userYou;
    }

    public String getYourName() {
        return yourName;
    }

    public void setYourName(String yourName) {
        this.yourName = yourName;
    }

    /**
     * getToName, setToName and setName all act on yourName.
     */
    public String getToName() {
        return yourName;
    }

    public void setToName(String yourName) {
        this.yourName = yourName;
    }

    public void setName(String yourName) {
        this.yourName = yourName;
    }

    public String getYourHead() {
        return yourHead;
    }

    public void setYourHead(String yourHead) {
        this.yourHead = yourHead;
    }

    /**
     * getToHead, setToHead and setPhoto all act on yourHead.
     */
    public String getToHead() {
        return yourHead;
    }

    public void setToHead(String yourHead) {
        this.yourHead = yourHead;
    }

    public void setPhoto(String yourHead) {
        this.yourHead = yourHead;
    }

    public int getToUserId() {
        return toUserId;
    }

    public void setToUserId(int toUserId) {
        this.toUserId = toUserId;
    }

    /**
     * Writes toUserId, the same as setToUserId.
     */
    public void setFriendId(int toUserId) {
        this.toUserId = toUserId;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    /**
     * getToUserType and setToUserType act on userType.
     */
    public int getToUserType() {
        return userType;
    }

    public void setToUserType(int userType) {
        this.userType = userType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * getMsgType and setContentType act on type, the content type.
     */
    public int getMsgType() {
        return type;
    }

    public void setContentType(int type) {
        this.type = type;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    /**
     * Writes direction, so it sets which side sent the message, not the content type.
     */
    public void setMessageType(int direction) {
        this.direction = direction;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Alias of setState.
     */
    public void setSendStatus(int state) {
        this.state = state;
    }

    public int getReadState() {
        return readState;
    }

    public void setReadState(int readState) {
        this.readState = readState;
    }

    /**
     * Alias of setReadState.
     */
    public void setRead(int readState) {
        this.readState = readState;
    }

    public boolean getSended() {
        return sended;
    }

    public void setSended(boolean sended) {
        this.sended = sended;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Stores the number as text, so 42 becomes "42" and getUserId returns that string.
     */
    public void setUserId(int userId) {
        this.userId = String.valueOf(userId);
    }

    /**
     * A message received from the chat server: the body is the message as JSON (the fields
     * above); null when it cannot be read.
     */
    public static ChatMessage create(int direction, String body, int state, String userYou) {
        ChatMessage message;
        try {
            // The no-arg constructor lets fields missing from the JSON keep their defaults;
            // malformed JSON is caught and yields null.
            message = new Gson().fromJson(body, ChatMessage.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
        // Gson returns null for a null or empty body, so that case also yields null.
        if (message == null) {
            return null;
        }
        // These three are set after parsing, so they override whatever the body carried for
        // direction, state and userYou.
        message.setDirection(direction);
        message.setState(state);
        message.setUserYou(userYou);
        return message;
    }


    /** Voice messages: 1 once the audio is on this device, 0 while it still has to be downloaded. */
    public int getVoiceState() {
        return voiceState;
    }

    public void setVoiceState(int voiceState) {
        this.voiceState = voiceState;
    }

}
