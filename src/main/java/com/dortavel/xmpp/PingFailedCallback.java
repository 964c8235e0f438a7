package com.dortavel.xmpp;

import org.jivesoftware.smackx.ping.PingFailedListener;

/**
 * The server stopped answering pings: XmppService hands over to the login service again.
 */
class PingFailedCallback implements PingFailedListener {
    final XmppService service;

    PingFailedCallback(XmppService service) {
        this.service = service;
    }

    @Override
    public void pingFailed() {
        service.restartLoginService();
    }
}
