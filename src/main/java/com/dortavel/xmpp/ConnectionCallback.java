package com.dortavel.xmpp;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;

/**
 * Follows the XMPP connection of XmppService: a connection lost or closed on error hands over to
 * the login service again.
 */
class ConnectionCallback implements ConnectionListener {
    final XmppService service;

    ConnectionCallback(XmppService service) {
        this.service = service;
    }

    @Override
    public void connected(XMPPConnection connection) {
    }

    @Override
    public void authenticated(XMPPConnection connection, boolean resumed) {
    }

    @Override
    public void connectionClosed() {
    }

    @Override
    public void connectionClosedOnError(Exception e) {
        service.restartLoginService();
    }

    @Override
    public void reconnectionSuccessful() {
    }

    @Override
    public void reconnectingIn(int seconds) {
    }

    @Override
    public void reconnectionFailed(Exception e) {
        service.restartLoginService();
    }
}
