/*
 * Stores three sorts of chat rows as JSON in one table, told apart by the kind column: messages
 * (owner is the account, name the other side), conversations (owner is the user phone, name the
 * user id) and contacts (owner is the owner phone, name the user phone). A message is written
 * twice on insert so its JSON carries the row id, while the conversation readers copy the row id
 * into the record instead. Several readers load the matching rows and filter or count them in
 * memory.
 */
package com.dortavel.db;

import android.content.Context;

import com.dortavel.model.ChatMessage;
import com.dortavel.bean.ChatRecord;
import com.dortavel.db.RecordDbHelper;
import com.dortavel.entity.ChatsEntity;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Messages, conversations and contacts of the older (XMPP) chat (table "chat"). Messages are kept
 * under the signed-in user's account and the other side's phone; a conversation under the other
 * side's user id; a contact under the owner's phone.
 */
public class ChatDbHelper extends RecordDbHelper {
    /**
     * Values of the kind column that separate the three sorts of row.
     */
    private static final int MESSAGE = 0;
    private static final int CONVERSATION = 1;
    private static final int CONTACT = 2;
    /**
     * A value of a message's own type field, not of the kind column; it marks system messages.
     */
    private static final int TYPE_SYSTEM = 9;

    public ChatDbHelper(Context context) {
        super(context, "chat");
    }

    // ---- messages ----

    /** Returns the new message id. */
    public int insertMessage(ChatMessage message) {
        // The first write yields the row id; the rewrite by updateMessage stores the JSON again
        // with that id, since getMessage and the list readers return the record without setting it
        // from the row.
        int id = (int) add(MESSAGE, message.getUserId(), message.getUserYou(), message);
        message.setId(id);
        updateMessage(message);
        return id;
    }

    public int insert(ChatMessage message) {
        return insertMessage(message);
    }

    public void insertMessages(List<ChatMessage> messages) {
        for (ChatMessage message : messages) {
            insertMessage(message);
        }
    }

    public void updateMessage(ChatMessage message) {
        // Keyed by the message's id, so that id must come from insertMessage or a stored record;
        // kind, owner and name are rewritten from the message's current fields.
        change(message.getId(), MESSAGE, message.getUserId(), message.getUserYou(), message);
    }

    public void updateState(int id, int state) {
        Row<ChatMessage> row = first(ChatMessage.class, "_id = ? AND kind = " + MESSAGE,
                new String[]{String.valueOf(id)}, null);
        // An unknown id changes nothing.
        if (row != null) {
            row.record.setState(state);
            updateMessage(row.record);
        }
    }

    public ChatMessage getMessage(int id, String account, String userYou) {
        Row<ChatMessage> row = first(ChatMessage.class, "_id = ? AND kind = " + MESSAGE + " AND owner = ? AND name = ?",
                new String[]{String.valueOf(id), account, userYou}, null);
        return row == null ? null : row.record;
    }

    private ArrayList<Row<ChatMessage>> messages(String account, String userYou) {
        // Ascending _id is insertion order, which the callers treat as oldest first.
        return select(ChatMessage.class, "kind = " + MESSAGE + " AND owner = ? AND name = ?",
                new String[]{account, userYou}, "_id");
    }

    /** Every message of the conversation, oldest first. */
    public ArrayList<ChatMessage> getAllMessages(String account, String userYou) {
        ArrayList<ChatMessage> list = new ArrayList<>();
        for (Row<ChatMessage> row : messages(account, userYou)) {
            list.add(row.record);
        }
        return list;
    }

    public ChatMessage getMessage(long id) {
        Row<ChatMessage> row = first(ChatMessage.class, "_id = ? AND kind = " + MESSAGE,
                new String[]{String.valueOf(id)}, null);
        return row == null ? null : row.record;
    }

    public int getMessageCount(String account, String userYou) {
        return count("kind = " + MESSAGE + " AND owner = ? AND name = ?", account, userYou);
    }

    public int getUnreadCount(String account, String userYou) {
        int unread = 0;
        for (Row<ChatMessage> row : messages(account, userYou)) {
            // Counts messages whose direction is not 1 and whose read state is 0, parsing every
            // stored message of the conversation.
            if (row.record.getDirection() != 1 && row.record.getReadState() == 0) {
                unread++;
            }
        }
        return unread;
    }

    /**
     * The newest pageIndex pages of the conversation plus the messages added since the screen
     * opened, oldest first.
     */
    public LinkedList<ChatMessage> getMessages(String account, String userYou, int pageIndex, int pageSize,
                                               int total, int newMessageSize) {
        ArrayList<Row<ChatMessage>> rows = messages(account, userYou);
        // Keeps the last pageIndex * pageSize + newMessageSize rows: with 100 rows, pageIndex 2,
        // pageSize 20 and newMessageSize 3, from is 100 - 43 = 57 and rows 57 to 99 come back;
        // with fewer rows than that, from is 0 and all of them are returned.
        int from = Math.max(0, rows.size() - (pageIndex * pageSize + newMessageSize));
        LinkedList<ChatMessage> list = new LinkedList<>();
        for (int i = from; i < rows.size(); i++) {
            list.add(rows.get(i).record);
        }
        return list;
    }

    public boolean hasSystemMessage(String account) {
        // Scans every message of the account, since the type is kept only in the JSON.
        for (Row<ChatMessage> row : select(ChatMessage.class, "kind = " + MESSAGE + " AND owner = ?",
                new String[]{account}, null)) {
            if (row.record.getType() == TYPE_SYSTEM) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds the system replies of the array that are not stored yet to the system conversation.
     */
    public void updateSystemMessage(String account, JSONArray array) {
        ChatMessage system = null;
        List<String> stored = new ArrayList<>();
        // Rows come in _id order, so system ends up as the newest system message and stored holds
        // the text of each one.
        for (Row<ChatMessage> row : select(ChatMessage.class, "kind = " + MESSAGE + " AND owner = ?",
                new String[]{account}, "_id")) {
            if (row.record.getType() == TYPE_SYSTEM) {
                system = row.record;
                stored.add(row.record.getContent());
            }
        }
        // With no system message yet there is nothing to copy the other side's account, name and
        // head from, so nothing is added.
        if (system == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            // A reply is added only when its text differs from every stored system message.
            String content = array.optString(i);
            if (!stored.contains(content)) {
                ChatMessage message = new ChatMessage();
                message.setUserId(account);
                message.setUserYou(system.getUserYou());
                message.setYourName(system.getYourName());
                message.setYourHead(system.getYourHead());
                message.setType(TYPE_SYSTEM);
                message.setContent(content);
                insertMessage(message);
            }
        }
    }

    /** Timestamp of the newest message of this user, or "" when there is none. */
    public String getLastTimestamp(int userId) {
        // owner holds the account as text, so the number is converted to match it.
        Row<ChatMessage> row = first(ChatMessage.class, "kind = " + MESSAGE + " AND owner = ?",
                new String[]{String.valueOf(userId)}, "_id DESC");
        return row == null || row.record.getTimestamp() == null ? "" : row.record.getTimestamp();
    }

    // ---- conversations ----

    public ChatRecord getRecord(int userId) {
        Row<ChatRecord> row = first(ChatRecord.class, "kind = " + CONVERSATION + " AND name = ?",
                new String[]{String.valueOf(userId)}, "_id DESC");
        if (row == null) {
            return null;
        }
        // insertRecord sets the id only after the JSON is written, so it is taken from the row for
        // updateRecord.
        row.record.setId((int) row.id);
        return row.record;
    }

    public ChatRecord findRecord(int userId) {
        return getRecord(userId);
    }

    /** The conversation with this phone (the other side's chat account). */
    public ChatRecord findRecordByUserYou(String userYou) {
        // Reads the conversations of every owner, newest first, and matches userYou from the JSON;
        // a null userYou matches nothing.
        for (Row<ChatRecord> row : select(ChatRecord.class, "kind = " + CONVERSATION, null, "_id DESC")) {
            if (userYou != null && userYou.equals(row.record.getUserYou())) {
                row.record.setId((int) row.id);
                return row.record;
            }
        }
        return null;
    }

    public void insertRecord(ChatRecord record) {
        // owner is the user phone, which queryChats filters on; name is the user id, which
        // getRecord and deleteRecord look up.
        record.setId((int) add(CONVERSATION, record.getUserPhone(), String.valueOf(record.getUserId()), record));
    }

    public void updateRecord(ChatRecord record) {
        // Needs the id set by insertRecord or by one of the readers.
        change(record.getId(), CONVERSATION, record.getUserPhone(), String.valueOf(record.getUserId()), record);
    }

    public void deleteRecord(int userId) {
        // Removes this user's conversation rows under every owner phone.
        remove("kind = " + CONVERSATION + " AND name = ?", String.valueOf(userId));
    }

    /** The user's conversations, newest first. */
    public LinkedList<ChatsEntity> queryChats(String phone) {
        LinkedList<ChatsEntity> chats = new LinkedList<>();
        for (Row<ChatRecord> row : select(ChatRecord.class, "kind = " + CONVERSATION + " AND owner = ?",
                new String[]{phone}, "_id DESC")) {
            ChatRecord record = row.record;
            ChatsEntity entity = entity(record);
            // A chat shows the conversation's userYou as its phone, while queryContacts uses the
            // record's userPhone.
            entity.UserPhone = record.getUserYou();
            chats.add(entity);
        }
        return chats;
    }

    // ---- contacts ----

    public void insertContact(ChatRecord record) {
        record.setId((int) add(CONTACT, record.getOwnerPhone(), record.getUserPhone(), record));
    }

    public LinkedList<ChatsEntity> queryContacts(String phone) {
        LinkedList<ChatsEntity> contacts = new LinkedList<>();
        // A null order falls back to _id, so contacts come in the order they were added.
        for (Row<ChatRecord> row : select(ChatRecord.class, "kind = " + CONTACT + " AND owner = ?",
                new String[]{phone}, null)) {
            ChatsEntity entity = entity(row.record);
            entity.UserPhone = row.record.getUserPhone();
            contacts.add(entity);
        }
        return contacts;
    }

    private static ChatsEntity entity(ChatRecord record) {
        // Copies only the display fields; each caller fills UserPhone from a different field.
        ChatsEntity entity = new ChatsEntity();
        entity.UserId = record.getUserId();
        entity.UserType = record.getUserType();
        entity.NickName = record.getUserName();
        entity.ImageHead = record.getUserHead();
        entity.LastMsg = record.getContent();
        entity.LastMsgType = record.getLastMsgType();
        entity.UnReadCount = record.getUnreadCount();
        entity.Date = record.getTime();
        return entity;
    }
}
