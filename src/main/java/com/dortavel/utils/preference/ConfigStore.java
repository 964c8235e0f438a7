/*
 * Lazily created singleton that writes integer settings, keyed by user id, into a PreferenceStore
 * opened with the given context and access token.
 */
package com.dortavel.utils.preference;

import android.content.Context;

import com.dortavel.utils.PreferenceStore;

public class ConfigStore {

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private volatile static ConfigStore instance = null;
    private PreferenceStore preferences;

    public static ConfigStore getInstance() {
        if (instance == null) {
            synchronized (ConfigStore.class) {
                if (instance == null) {
                    instance = new ConfigStore();
                }
            }
        }
        return instance;
    }

    public void saveDynamic(Context context, int value, int userId, String access_token){
        preferences = new PreferenceStore(context, access_token);
        // The key is the user id followed by a suffix; for example, user 42 gives "42_Dynamic".
        preferences.putInt(userId + "_Dynamic", value);
    }

    public void savePromotion(Context context, int value, int userId, String access_token) {
        preferences = new PreferenceStore(context, access_token);
        preferences.putInt(userId + "_Promation", value);
    }

}
