package com.dortavel.common.util.cache;

import android.content.Context;

import com.dortavel.common.util.file.FileUtils;

import java.io.File;

/**
 * Creates the IM cache folder, under rootPath or, when it is null, under the app cache path.
 */
public class CacheInitializer {
    private static String cacheRoot;

    public static void init(Context context, String rootPath) {
        cacheRoot = (rootPath != null ? rootPath : FileUtils.getCachePath(context)) + "/nim";
        new File(cacheRoot).mkdirs();
    }
}
