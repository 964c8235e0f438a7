package com.dortavel.common.util;

import android.content.Context;

import com.dortavel.utils.PreferenceStore;

/**
 * A named preferences file; see PreferenceStore.
 */
public class CacheStore extends PreferenceStore {

    public CacheStore(Context context, String name) {
        super(context, name);
    }
}
