// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk.msg.model.CustomMessageConfig), written from the app's callers.
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

/** Per-message switches; enableHistory false keeps a sent message out of the store, enableUnreadCount false keeps it out of the unread count. */
public class CustomMessageConfig implements Serializable {
    public boolean enableHistory = true;
    public boolean enableRoaming = true;
    public boolean enablePush = true;
    public boolean enableUnreadCount = true;
}
