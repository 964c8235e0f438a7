/*
 * Persists BolUrl and DongJFUrl from a MainExtendInfoEntity into the "mainextendurlinfo"
 * preferences, keyed by field name, so getExtendUrl can read one back by that name.
 */
package com.dortavel.utils;

import android.content.Context;

import com.dortavel.entity.MainExtendInfoEntity;

public class ExtendUrlStore {

    public static void saveExtendUrls(Context context, MainExtendInfoEntity ex) {
        PreferenceStore ps = new PreferenceStore(context, "mainextendurlinfo");
        ps.putStringSync("BolUrl", ex.BolUrl);
        ps.putStringSync("DongJFUrl", ex.DongJFUrl);
    }

    public static String getExtendUrl(Context context, String name){
        PreferenceStore ps = new PreferenceStore(context, "mainextendurlinfo");
        // A name that was never saved yields "".
        return ps.getString(name,"");
    }
}
