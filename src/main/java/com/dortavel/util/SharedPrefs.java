package com.dortavel.util;

import android.content.Context;

import com.dortavel.utils.PreferenceStore;

/**
 * A named preferences file; see PreferenceStore.
 */
public class SharedPrefs extends PreferenceStore {

    public SharedPrefs(Context context, String name) {
        super(context, name);
    }
}
