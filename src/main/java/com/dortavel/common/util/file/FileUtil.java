/*
 * Extends FileUtils with more names for the same operations. The path getters return
 * getRootPath(), createTempName and saveFile forward to createFileName and decodeToFile, and
 * hasPermission checks the storage write permission.
 */
package com.dortavel.common.util.file;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * The older name of FileUtils; the operations are inherited from it.
 */
public class FileUtil extends FileUtils {

    public static String getBasePath() {
        return getRootPath();
    }

    public static String getSdPath() {
        return getRootPath();
    }

    public static String getSdcardPath() {
        return getRootPath();
    }

    public static String getStoragePath() {
        return getRootPath();
    }

    public static String createTempName(String prefix, String suffix) {
        return createFileName(prefix, suffix);
    }

    public static boolean saveFile(String base64, String path) {
        return decodeToFile(base64, path);
    }

    /**
     * True when the app may write to external storage.
     */
    public static boolean hasPermission(Context context) {
        // Only the runtime grant is checked, not whether storage is mounted.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }
}
