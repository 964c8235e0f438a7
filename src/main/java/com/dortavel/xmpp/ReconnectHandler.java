package com.dortavel.xmpp;

import android.os.Handler;
import android.os.Message;

/**
 * The heartbeat of XmppServiceV2 (message 0): checks the server presence of the user, which logs
 * in again when offline, and schedules the next beat.
 */
class ReconnectHandler extends Handler {
    final XmppServiceV2 service;

    ReconnectHandler(XmppServiceV2 service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 0) {
            service.queryPresenceStatus();
            sendEmptyMessageDelayed(0, service.heartbeatInterval);
        }
    }
}
