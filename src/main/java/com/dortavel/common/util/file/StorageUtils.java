package com.dortavel.common.util.file;

import android.os.Environment;
import android.os.StatFs;

public class StorageUtils {

    /**
     * Free bytes on external storage, or 0 when none is mounted.
     */
    public static long getSdAvailableSize() {
        if (!FileUtils.hasSdCard()) {
            return 0;
        }
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }
}
