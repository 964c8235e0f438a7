/*
 * Both methods walk the cache trees recursively. size adds up the length of every file, and clear
 * deletes each entry after emptying it, leaving the two cache roots in place.
 */
package com.dortavel.utils;

import android.content.Context;

import java.io.File;

/**
 * The app's cache folders (internal and external): their size and clearing them.
 */
public class CacheUtils {

    public static long getCacheSize(Context context) {
        // getExternalCacheDir may return null when external storage is unavailable; size counts
        // that as 0.
        return size(context.getCacheDir()) + size(context.getExternalCacheDir());
    }

    public static void clearCache(Context context) {
        clear(context.getCacheDir());
        clear(context.getExternalCacheDir());
    }

    private static long size(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += size(child);
            }
        }
        return total;
    }

    private static void clear(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            clear(child);
            // Children go first because a directory must be empty to delete; a failed delete is
            // ignored and leaves the entry.
            child.delete();
        }
    }
}
