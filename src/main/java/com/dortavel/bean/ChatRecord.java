/*
 * Plain mutable holder for one chat row with no logic of its own. Five extra setters under other
 * names write the same fields as the main setters, so a value set under either name is read back
 * by the same getter.
 */
package com.dortavel.bean;

/**
 * A conversation or contact of the older chat, kept by ChatDbHelper: the other side (id, phone,
 * name, head) and the last message, its time and the unread count.
 */
public class ChatRecord {

    private int id;
    /**
     * ownerPhone is held apart from userPhone and is not touched by any of the user setters.
     */
    private String ownerPhone;
    private int userId;
    private String userPhone;
    private String userYou;
    private String userName;
    private String userHead;
    private int userType;
    private String content;
    private int lastMsgType;
    /**
     * time is kept as a String with no parsing, so its format is whatever the writer stored.
     */
    private String time;
    private int state;
    private int unreadCount;
    /**
     * messageCount and unreadCount are independent; neither setter updates the other.
     */
    private int messageCount;

    /**
     * Leaves the int fields at 0 and the String fields at null until they are set.
     */
    public ChatRecord() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOwnerPhone() {
        return ownerPhone;
    }

    public void setOwnerPhone(String ownerPhone) {
        this.ownerPhone = ownerPhone;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getUserYou() {
        return userYou;
    }

    public void setUserYou(String userYou) {
        this.userYou = userYou;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Alias of setUserName, so getUserName returns the nick name set here.
     */
    public void setNickName(String userName) {
        this.userName = userName;
    }

    public String getUserHead() {
        return userHead;
    }

    public void setUserHead(String userHead) {
        this.userHead = userHead;
    }

    /**
     * Alias of setUserHead.
     */
    public void setImageHead(String userHead) {
        this.userHead = userHead;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Alias of setContent; getContent returns what is set here.
     */
    public void setLastMsg(String content) {
        this.content = content;
    }

    public int getLastMsgType() {
        return lastMsgType;
    }

    public void setLastMsgType(int lastMsgType) {
        this.lastMsgType = lastMsgType;
    }

    /**
     * Writes lastMsgType, not state, so getLastMsgType returns this value and getState is left
     * unchanged.
     */
    public void setSendState(int lastMsgType) {
        this.lastMsgType = lastMsgType;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Alias of setTime.
     */
    public void setDate(String time) {
        this.time = time;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }
}
