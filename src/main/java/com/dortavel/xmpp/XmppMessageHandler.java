package com.dortavel.xmpp;

import android.app.Notification;
import android.os.Handler;
import android.os.Message;

/**
 * Posts the chat notification that XmppService queued (what = notifyMessageWhat, obj = the
 * notification) once no newer message replaced it.
 */
class XmppMessageHandler extends Handler {
    final XmppService service;

    XmppMessageHandler(XmppService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == XmppService.notifyMessageWhat && msg.obj instanceof Notification
                && service.notificationManager != null) {
            service.notificationManager.notify(XmppService.notifyMessageWhat, (Notification) msg.obj);
        }
    }
}
