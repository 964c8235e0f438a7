/*
 * Stores cache entries as JSON rows keyed by type, user id and entry key; reads take the newest
 * match, and update inserts when the entry has no id yet.
 */
package com.dortavel.db;

import android.content.Context;

import com.dortavel.dao.helper.entity.CacheEntry;

/**
 * Cached pages and the chat server address of the older screens, one entry per type number and
 * user id (table "temporary").
 */
public class CacheDatabase extends RecordDbHelper {

    public CacheDatabase(Context context) {
        super(context, "temporary");
    }

    public CacheEntry query(int type, int userId) {
        Row<CacheEntry> row = first(CacheEntry.class, "kind = ? AND owner = ?",
                new String[]{String.valueOf(type), String.valueOf(userId)}, "_id DESC");
        if (row == null) {
            return null;
        }
        // The JSON was written before insert set the id, so the row id is copied in; update then
        // changes this row instead of adding another.
        row.record.setId(row.id);
        return row.record;
    }

    public CacheEntry getCache(int type, int userId) {
        return query(type, userId);
    }

    public CacheEntry getEntry(int type, int userId) {
        return query(type, userId);
    }

    public CacheEntry findEntry(int type, int userId) {
        return query(type, userId);
    }

    public void insert(CacheEntry entry) {
        // add returns the row id, which update later needs.
        entry.setId(add(entry.getType(), String.valueOf(entry.getUserId()), entry.getKey(), entry));
    }

    public void saveEntry(CacheEntry entry) {
        insert(entry);
    }

    public void update(CacheEntry entry) {
        if (entry.getId() == null) {
            insert(entry);
        } else {
            change(entry.getId(), entry.getType(), String.valueOf(entry.getUserId()), entry.getKey(), entry);
        }
    }

    /**
     * Drops the entries of this type for every user.
     */
    public void deleteEntry(int type) {
        remove("kind = ?", String.valueOf(type));
    }
}
