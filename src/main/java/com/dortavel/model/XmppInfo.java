/*
 * Plain holder of a chat server's url and name together with an int platform and status; nothing
 * here checks or uses the values.
 */
package com.dortavel.model;

/**
 * Address of the chat (XMPP) server for a platform, kept by XmppDao.
 */
public class XmppInfo {

    private String serverUrl;
    private String serverName;
    private int platform;
    private int status;

    public XmppInfo() {
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    /**
     * Alias of setServerUrl. There is no matching getOpenfireUrl, so the value is read back
     * through getServerUrl.
     */
    public void setOpenfireUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
