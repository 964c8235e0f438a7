package com.dortavel.db;

import android.content.Context;

import com.dortavel.bean.CircleMedia;

import java.util.LinkedList;

/**
 * Pictures kept as drafts of circle posts (table "images"), by type: 1 scanned pictures, 2 photos.
 */
public class DraftDatabase extends RecordDbHelper {

    public DraftDatabase(Context context) {
        super(context, "images");
    }

    /** Starts a new set of drafts of this type: the earlier ones are dropped. */
    public void open(int type) {
        remove("kind = ?", String.valueOf(type));
    }

    public CircleMedia createMedia(int type, String path) {
        CircleMedia media = new CircleMedia();
        media.setType(type);
        media.setPath(path);
        return media;
    }

    public void save(CircleMedia media) {
        media.setId(add(media.getType(), null, media.getPath(), media));
    }

    public void saveMedia(CircleMedia media) {
        save(media);
    }

    public void insert(CircleMedia media) {
        save(media);
    }

    public void addDraft(CircleMedia media) {
        save(media);
    }

    public LinkedList<CircleMedia> query(int type) {
        LinkedList<CircleMedia> list = new LinkedList<>();
        for (Row<CircleMedia> row : select(CircleMedia.class, "kind = ?", new String[]{String.valueOf(type)}, null)) {
            row.record.setId(row.id);
            list.add(row.record);
        }
        return list;
    }

    public int getCount(int type) {
        return count("kind = ?", String.valueOf(type));
    }
}
