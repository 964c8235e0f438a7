package com.dortavel.database;

import android.content.Context;

import com.dortavel.db.RecordDbHelper;
import com.dortavel.model.ChatAudio;

/**
 * Voice messages of the older chat waiting to be downloaded (table "chatAudio").
 */
public class ChatAudioDao extends RecordDbHelper {

    public ChatAudioDao(Context context) {
        super(context, "chatAudio");
    }

    /** Returns the new id. */
    public int insert(ChatAudio audio) {
        if (audio.getLocalPath() == null) {
            audio.setLocalPath("");
        }
        int id = (int) add(0, audio.getUserYou(), audio.getVoiceId(), audio);
        audio.setId(id);
        change(id, 0, audio.getUserYou(), audio.getVoiceId(), audio);
        return id;
    }

    /** Stores the record again, e.g. once its voice has been downloaded. */
    public void update(ChatAudio audio) {
        change(audio.getId(), 0, audio.getUserYou(), audio.getVoiceId(), audio);
    }

    public ChatAudio query(int id) {
        Row<ChatAudio> row = first(ChatAudio.class, "_id = ?", new String[]{String.valueOf(id)}, null);
        return row == null ? null : row.record;
    }

    public ChatAudio queryByVoiceId(String voiceId) {
        Row<ChatAudio> row = first(ChatAudio.class, "name = ?", new String[]{voiceId}, "_id DESC");
        return row == null ? null : row.record;
    }
}
