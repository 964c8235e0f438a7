package com.dortavel.model;

/**
 * A voice message of the older chat, kept by ChatAudioDao until it is downloaded: the server's
 * voice id and, once downloaded, the local file.
 */
public class ChatAudio {

    private int id;
    private String voiceId;
    private int msgId;
    private String localPath;
    private String sessionId;
    private String userYou;

    public ChatAudio() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getVoiceId() {
        return voiceId;
    }

    public void setVoiceId(String voiceId) {
        this.voiceId = voiceId;
    }

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getUserYou() {
        return userYou;
    }

    public void setUserYou(String userYou) {
        this.userYou = userYou;
    }
}
