/*
 * Checks in the background whether the shared XMPP connection is both connected and logged in,
 * then on the main thread starts XmppLoginService when it is not. A missing connection counts as
 * offline, so running the task before any login also starts the login service.
 */
package com.dortavel.xmpp;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.dortavel.service.XmppLoginService;

import org.jivesoftware.smack.AbstractXMPPConnection;

/**
 * 检查聊天服务器的连接：未连接或未登录时交给 XmppLoginService 重新登录。
 */
public class XmppEventTask extends AsyncTask<Void, Void, Boolean> {
    private Context context;

    public XmppEventTask(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        AbstractXMPPConnection connection = ConnectionManager.getInstance().getConnection();
        return connection != null && connection.isConnected() && connection.isAuthenticated();
    }

    @Override
    protected void onPostExecute(Boolean online) {
        if (!online) {
            Intent intent = new Intent(context, XmppLoginService.class);
            context.startService(intent);
        }
    }
}
