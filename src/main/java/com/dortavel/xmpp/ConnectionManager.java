package com.dortavel.xmpp;

import android.content.Context;

import com.dortavel.util.LogUtil;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

/**
 * The one XMPP connection of the old chat. The server is read from the settings
 * dongdong.xmppHost (default localhost), dongdong.xmppPort (5222) and dongdong.xmppDomain (the
 * host); the connection is plain (no TLS).
 */
public class ConnectionManager {
    private static ConnectionManager instance;

    private AbstractXMPPConnection connection;

    public static synchronized ConnectionManager getInstance() {
        if (instance == null) {
            instance = new ConnectionManager();
        }
        return instance;
    }

    static String host() {
        return System.getProperty("dongdong.xmppHost", "localhost");
    }

    static int port() {
        return Integer.parseInt(System.getProperty("dongdong.xmppPort", "5222"));
    }

    static String domain() {
        return System.getProperty("dongdong.xmppDomain", host());
    }

    /** The connection of the last login; null before any. */
    public synchronized AbstractXMPPConnection getConnection() {
        return connection;
    }

    public synchronized boolean isConnected() {
        return connection != null && connection.isConnected();
    }

    /**
     * Connects and logs in with the account; any earlier connection is closed first. Returns
     * whether the login succeeded.
     */
    public synchronized boolean login(String userName, String password, Context context) {
        disconnect();
        try {
            XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration.builder()
                    .setHost(host())
                    .setPort(port())
                    .setServiceName(domain())
                    .setUsernameAndPassword(userName, password)
                    .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                    .setSendPresence(false)
                    .build();
            connection = new XMPPTCPConnection(config);
            connection.connect();
            connection.login();
            return connection.isAuthenticated();
        } catch (Exception e) {
            LogUtil.e("ConnectionManager", "xmpp login: " + e);
            disconnect();
            return false;
        }
    }

    public synchronized void disconnect() {
        if (connection != null) {
            try {
                connection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
            connection = null;
        }
    }
}
