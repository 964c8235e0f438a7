/*
 * Holds one cached record as plain fields, but several setters with different names write the same
 * field: type, userId, time, tag, status and serverUrl each have two to five setters. The last
 * setter called on a field wins, whatever its name, and each field has a single getter that
 * returns only that last value.
 */
package com.dortavel.bean;

/**
 * A cached reply or setting of the older screens, kept by MessageDao under a type number and a
 * user id; content is the cached text, tag names what it is for.
 */
public class MessageRecord {

    private long id;
    private int type;
    private int userId;
    private String content;
    /**
     * Three setters write time: setTime, setUpdateTime and setCacheTime.
     */
    private String time;
    /**
     * Five setters write tag: setTag, setKey, setParseMethod, setTitle and setSource. A record
     * holds only one of these values at a time.
     */
    private String tag;
    /**
     * setFlag and setSubType also write status, so each one replaces a status set before.
     */
    private int status;
    /**
     * expire is a number and expireTime a text, and neither is computed from the other.
     */
    private long expire;
    private String expireTime;
    private String serverName;
    private String serverUrl;

    public MessageRecord() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Writes type, the same field setType writes.
     */
    public void setDataType(int type) {
        this.type = type;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Writes userId, the same field setUserId writes.
     */
    public void setOwnerId(int userId) {
        this.userId = userId;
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

    public void setUpdateTime(String time) {
        this.time = time;
    }

    public void setCacheTime(String time) {
        this.time = time;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setKey(String tag) {
        this.tag = tag;
    }

    /**
     * Writes tag, so it replaces any key, title or source set before.
     */
    public void setParseMethod(String tag) {
        this.tag = tag;
    }

    public void setTitle(String tag) {
        this.tag = tag;
    }

    public void setSource(String tag) {
        this.tag = tag;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setFlag(int status) {
        this.status = status;
    }

    public void setSubType(int status) {
        this.status = status;
    }

    public long getExpire() {
        return expire;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    /**
     * Writes serverUrl, the same field setServerUrl writes.
     */
    public void setOpenfireUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }
}
