package com.dortavel.utils;

import android.content.Context;

/**
 * A named preferences file; see PreferenceStore.
 */
public class SharedPreferencesUtil extends PreferenceStore {

    public SharedPreferencesUtil(Context context, String name) {
        super(context, name);
    }
}
