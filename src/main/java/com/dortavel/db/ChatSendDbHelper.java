/*
 * Stores queued chat sends as JSON rows, with kind holding the task type and name its content, and
 * looks them up or deletes them by row id.
 */
package com.dortavel.db;

import android.content.Context;

import com.dortavel.model.ChatSendTask;

/**
 * Queued sends of the older chat (table "chat2"), by id.
 */
public class ChatSendDbHelper extends RecordDbHelper {

    public ChatSendDbHelper(Context context) {
        super(context, "chat2");
    }

    public ChatSendTask query(int id) {
        Row<ChatSendTask> row = first(ChatSendTask.class, "_id = ?", new String[]{String.valueOf(id)}, null);
        if (row == null) {
            return null;
        }
        // insert sets the id only after writing the JSON, so it is taken from the row.
        row.record.setId((int) row.id);
        return row.record;
    }

    public void delete(int id) {
        remove("_id = ?", String.valueOf(id));
    }

    /** Queues a send; returns its id. */
    public int insert(ChatSendTask task) {
        int id = (int) add(task.getType(), null, task.getContent(), task);
        task.setId(id);
        return id;
    }
}
