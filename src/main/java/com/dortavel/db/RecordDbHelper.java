package com.dortavel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Base of the older screens' local stores. Each store keeps one table in its own database file;
 * a row holds a record as JSON together with the columns it is looked up by: kind (a type number),
 * owner (a user id or phone) and name (a second key).
 */
public abstract class RecordDbHelper extends SQLiteOpenHelper {
    private static final Gson GSON = new Gson();
    private final String table;

    protected RecordDbHelper(Context context, String table) {
        super(context.getApplicationContext(), "dongdong_" + table + ".db", null, 1);
        this.table = table;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, kind INTEGER NOT NULL,"
                + " owner TEXT, name TEXT, data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + table);
        onCreate(db);
    }

    /** Stores a record; returns its row id. */
    protected long add(int kind, String owner, String name, Object record) {
        return getWritableDatabase().insert(table, null, values(kind, owner, name, record));
    }

    protected int change(long id, int kind, String owner, String name, Object record) {
        return getWritableDatabase().update(table, values(kind, owner, name, record), "_id = ?",
                new String[]{String.valueOf(id)});
    }

    protected int remove(String where, String... args) {
        return getWritableDatabase().delete(table, where, args);
    }

    protected int count(String where, String... args) {
        Cursor cursor = getReadableDatabase().query(table, new String[]{"COUNT(*)"}, where, args, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /** Records matching the condition, in the given order (null for insertion order). */
    protected <T> ArrayList<Row<T>> select(Class<T> type, String where, String[] args, String orderBy) {
        ArrayList<Row<T>> rows = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(table, new String[]{"_id", "data"}, where, args, null, null,
                orderBy == null ? "_id" : orderBy);
        try {
            while (cursor.moveToNext()) {
                rows.add(new Row<T>(cursor.getLong(0), GSON.fromJson(cursor.getString(1), type)));
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    protected <T> Row<T> first(Class<T> type, String where, String[] args, String orderBy) {
        ArrayList<Row<T>> rows = select(type, where, args, orderBy);
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static ContentValues values(int kind, String owner, String name, Object record) {
        ContentValues values = new ContentValues();
        values.put("kind", kind);
        values.put("owner", owner);
        values.put("name", name);
        values.put("data", GSON.toJson(record));
        return values;
    }

    /** A stored record and its row id. */
    protected static class Row<T> {
        public final long id;
        public final T record;

        Row(long id, T record) {
            this.id = id;
            this.record = record;
        }
    }
}
