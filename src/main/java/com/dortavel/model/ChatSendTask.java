package com.dortavel.model;

/**
 * A queued send of the older chat, kept by ChatSendDbHelper: its type and content.
 */
public class ChatSendTask {

    private int id;
    private int type;
    private String content;

    public ChatSendTask() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
