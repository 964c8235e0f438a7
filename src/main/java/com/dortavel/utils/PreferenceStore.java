/*
 * Wraps one private SharedPreferences file. It has typed getters, a generic get and put that
 * choose the typed call from the runtime class, and setters that write with either apply or
 * commit.
 */
package com.dortavel.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One named SharedPreferences file. The "Sync" setters write at once (commit); the others write in
 * the background (apply).
 */
public class PreferenceStore {
    private final SharedPreferences prefs;

    public PreferenceStore(Context context, String name) {
        // Opening the file through the application context means any Context of the app gets the
        // same file for the same name.
        prefs = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    /**
     * The value stored under key, of the type of def; def when there is none.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, T def) {
        // A missing key returns def itself, so get("count", 5) gives 5 without reading any typed
        // value.
        if (!prefs.contains(key)) {
            return def;
        }
        // The stored value must have the type of def. SharedPreferences throws ClassCastException
        // when, say, an int is read with a String def.
        if (def instanceof Integer) {
            return (T) Integer.valueOf(prefs.getInt(key, (Integer) def));
        } else if (def instanceof Long) {
            return (T) Long.valueOf(prefs.getLong(key, (Long) def));
        } else if (def instanceof Boolean) {
            return (T) Boolean.valueOf(prefs.getBoolean(key, (Boolean) def));
        } else if (def instanceof Float) {
            return (T) Float.valueOf(prefs.getFloat(key, (Float) def));
        }
        // A null def, or one of any other type, is read as a String. For example, get("name",
        // null) returns the stored text, cast to whatever T the caller expects.
        return (T) prefs.getString(key, def == null ? null : def.toString());
    }

    /**
     * Stores an Integer, Long, Boolean or Float as such and anything else as its text.
     */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other object, such as a Double, is stored via toString. A null value is written
            // as a null string, which SharedPreferences treats as removing the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /**
     * Same as putBoolean: the write uses apply.
     */
    public void saveBoolean(String key, boolean value) {
        putBoolean(key, value);
    }

    public void putStringSync(String key, String value) {
        // commit blocks until the file is written; its boolean result is dropped here.
        prefs.edit().putString(key, value).commit();
    }

    public void putIntSync(String key, int value) {
        prefs.edit().putInt(key, value).commit();
    }

    public void putLongSync(String key, long value) {
        prefs.edit().putLong(key, value).commit();
    }

    public void putBooleanSync(String key, boolean value) {
        prefs.edit().putBoolean(key, value).commit();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    public void removeSync(String key) {
        prefs.edit().remove(key).commit();
    }
}
