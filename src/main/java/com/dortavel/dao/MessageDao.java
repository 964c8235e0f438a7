/*
 * Stores MessageRecord objects through RecordDbHelper, with the type in the kind column, the user
 * id in the owner column and the tag as a third value. Reads return the newest row for a type and
 * user and copy its row id into the record. update later uses that id to rewrite the same row. The
 * extra method names all forward to the same four operations.
 */
package com.dortavel.dao;

import android.content.Context;

import com.dortavel.bean.MessageRecord;
import com.dortavel.db.RecordDbHelper;

/**
 * Cached replies and settings of the older screens, one record per type number and user id
 * (table "message").
 */
public class MessageDao extends RecordDbHelper {

    public MessageDao(Context context) {
        super(context, "message");
    }

    public MessageRecord query(int type, int userId) {
        // If there are several rows for one type and user, _id DESC picks the one added last.
        Row<MessageRecord> row = first(MessageRecord.class, "kind = ? AND owner = ?",
                new String[]{String.valueOf(type), String.valueOf(userId)}, "_id DESC");
        if (row == null) {
            return null;
        }
        // The row id is kept in the record so update can target this row.
        row.record.setId(row.id);
        return row.record;
    }

    public MessageRecord findRecord(int type, int userId) {
        return query(type, userId);
    }

    public void insert(MessageRecord record) {
        // Each insert adds a new row even when one exists for the type and user; the id it returns
        // goes into the record.
        record.setId(add(record.getType(), String.valueOf(record.getUserId()), record.getTag(), record));
    }

    public void insertRecord(MessageRecord record) {
        insert(record);
    }

    public void saveRecord(MessageRecord record) {
        insert(record);
    }

    /** Rewrites the stored record the given one was read from, or the one of its type and user. */
    public void update(MessageRecord record) {
        long id = record.getId();
        // An id of 0 means the record was neither read nor inserted here. If nothing is stored for
        // its type and user either, it is inserted instead.
        if (id == 0) {
            MessageRecord stored = query(record.getType(), record.getUserId());
            if (stored == null) {
                insert(record);
                return;
            }
            id = stored.getId();
            record.setId(id);
        }
        change(id, record.getType(), String.valueOf(record.getUserId()), record.getTag(), record);
    }

    public void updateRecord(MessageRecord record) {
        update(record);
    }

    public void delete(int type) {
        // Removes the rows of this type for every user.
        remove("kind = ?", String.valueOf(type));
    }

    public void deleteByType(int type) {
        delete(type);
    }

    public void deleteRecords(int type) {
        delete(type);
    }
}
