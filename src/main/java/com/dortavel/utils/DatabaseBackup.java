/*
 * Copies the app's database file from its fixed databases path into the app's internal files
 * directory, but only when the source file exists. Any failure is printed and swallowed, so
 * callers get neither a result nor an error.
 */
package com.dortavel.utils;

import android.content.Context;
import android.os.Environment;

import com.dortavel.common.util.Logger2;
import com.dortavel.common.util.file.FileUtils;

import java.io.File;

public class DatabaseBackup {

    public static final String sdcardDbDir = Environment.getExternalStorageDirectory().getPath()
            + "/dongdong/";// 外部存储的目录

    public static void backupDatabase(Context ctx) {
        Logger2.log("ABC", "--------------------------------copyDatabaseFileToSdcard-");
        File dbDir = new File("/data/data/com.dortavel.dongdong/databases/dongdong.db");

        try {
            if (dbDir.exists()) {

                // The destination keeps the same file name inside getFilesDir().
                String path = new File(ctx.getFilesDir(), "dongdong.db").getPath();

                FileUtils.copyFile(
                        "/data/data/com.dortavel.dongdong/databases/dongdong.db", path);
            }

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

}
