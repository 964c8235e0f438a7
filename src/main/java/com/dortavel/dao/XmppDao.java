/*
 * Keeps XmppInfo entries through RecordDbHelper, with the platform as kind and the status, as
 * text, as owner. A query returns the newest match or null.
 */
package com.dortavel.dao;

import android.content.Context;

import com.dortavel.db.RecordDbHelper;
import com.dortavel.model.XmppInfo;

/**
 * Chat (XMPP) server addresses by platform and status (table "service").
 */
public class XmppDao extends RecordDbHelper {

    public XmppDao(Context context) {
        super(context, "service");
    }

    public XmppInfo query(int platform, int status) {
        Row<XmppInfo> row = first(XmppInfo.class, "kind = ? AND owner = ?",
                new String[]{String.valueOf(platform), String.valueOf(status)}, "_id DESC");
        return row == null ? null : row.record;
    }

    public void insert(XmppInfo info) {
        // Each insert adds a row; older rows with the same platform and status stay, but queries
        // only see the newest one.
        add(info.getPlatform(), String.valueOf(info.getStatus()), info.getServerName(), info);
    }

    public void delete(int platform) {
        // Removes the rows of every status for the platform.
        remove("kind = ?", String.valueOf(platform));
    }
}
