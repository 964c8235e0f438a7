/*
 * Works out the app's storage paths and does the shared file work: copying, downloading, reading,
 * writing, base64 round trips, thumbnails and opening files in other apps. getRootPath() and its
 * aliases assume external storage. getRootPath(Context) and getCachePath fall back to private
 * folders when storage is not mounted. copyFile and downloadFile both stream through writeStream,
 * while createThumbnail, decodeToFile and encodeFile go through writeFile or readBytes. I/O errors
 * in the copy, download, read and write helpers are logged through Logger2 and returned as false
 * or null.
 */
package com.dortavel.common.util.file;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import com.dortavel.common.util.BitmapUtils;
import com.dortavel.common.util.Logger2;
import com.dortavel.utils.DateUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * File paths of the app and the file operations the screens share. Callers append their own
 * "/dongdong/..." folders to the root paths returned here.
 */
public class FileUtils {
    private static final String TAG = "FileUtils";

    // ---------------------------------------------------------------- roots

    public static boolean hasSdCard() {
        // Only MEDIA_MOUNTED counts; a read-only mount and removed or shared storage all give
        // false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The external storage root, or null when no external storage is mounted.
     */
    public static String getSdCardPath() {
        return hasSdCard() ? Environment.getExternalStorageDirectory().getAbsolutePath() : null;
    }

    /**
     * Unlike getSdCardPath, this never returns null and does not check the mount state.
     */
    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Does not check that storage is mounted; callers append their own folders to this path.
     */
    public static String getRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static String getSaveDirectory() {
        return getRootPath();
    }

    /**
     * The external storage root when mounted, else the app's private files folder.
     */
    public static String getRootPath(Context context) {
        // When storage is not mounted, files go to the app's private files folder, which other
        // apps cannot read.
        if (hasSdCard()) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return context.getFilesDir().getAbsolutePath();
    }

    public static String getStoragePath(Context context) {
        return getRootPath(context);
    }

    public static String getAppDir(Context context) {
        return getRootPath(context);
    }

    public static String getAppDirectory(Context context) {
        return getRootPath(context);
    }

    public static String getAppRootDir(Context context) {
        return getRootPath(context);
    }

    public static String getAppStoragePath(Context context) {
        return getRootPath(context);
    }

    public static String getStorageDir(Context context) {
        return getRootPath(context);
    }

    public static String getStorageRoot(Context context) {
        return getRootPath(context);
    }

    public static String getExternalDir(Context context) {
        return getRootPath(context);
    }

    public static String getExternalStoragePath(Context context) {
        return getRootPath(context);
    }

    /**
     * The app's cache folder, on external storage when it is mounted.
     */
    public static String getCachePath(Context context) {
        // getExternalCacheDir can also return null while storage is mounted, and the null check
        // below covers that case too.
        File dir = hasSdCard() ? context.getExternalCacheDir() : null;
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath();
    }

    public static String getCacheRoot(Context context) {
        return getCachePath(context);
    }

    public static String getAppCacheDir(Context context) {
        return getCachePath(context);
    }

    public static String getAppCachePath(Context context) {
        return getCachePath(context);
    }

    /**
     * Returns the external storage root, the same as getRootPath(), not the app cache folder from
     * getCachePath.
     */
    public static String getCacheDir() {
        return getRootPath();
    }

    /**
     * The camera folder, where the recent photos are.
     */
    public static String getPhotoPath(Context context) {
        // The shared DCIM folder on external storage; the context is not used.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
    }

    // ---------------------------------------------------------------- names

    /**
     * prefix + the current milliseconds + suffix.
     */
    public static String createFileName(String prefix, String suffix) {
        // Two names made in the same millisecond with the same prefix and suffix are equal.
        // Example: ("v_", ".amr") at time 12345 ms gives v_12345.amr.
        return prefix + System.currentTimeMillis() + suffix;
    }

    public static String createTempFileName(String prefix, String suffix) {
        return createFileName(prefix, suffix);
    }

    public static String generateFileName(String prefix, String suffix) {
        return createFileName(prefix, suffix);
    }

    public static String createUniqueName(String prefix, String suffix) {
        return createFileName(prefix, suffix);
    }

    public static String getFileName(String path) {
        // A path with no '/' gives the whole path, since lastIndexOf returns -1 and the substring
        // starts at 0. A path ending in '/' gives "".
        return path.substring(path.lastIndexOf('/') + 1);
    }

    // ---------------------------------------------------------------- files

    public static boolean makeDirs(String path) {
        File dir = new File(path);
        // Succeeds when anything already exists at path; otherwise the result is whether mkdirs
        // created the whole chain.
        return dir.exists() || dir.mkdirs();
    }

    public static boolean createDir(String path) {
        return makeDirs(path);
    }

    public static boolean createDirectory(String path) {
        return makeDirs(path);
    }

    public static boolean fileExists(String path) {
        // null gives false instead of throwing.
        return path != null && new File(path).exists();
    }

    public static boolean isFileExist(String path) {
        return fileExists(path);
    }

    public static boolean isFileExists(String path) {
        return fileExists(path);
    }

    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        // isFile is false for folders, so a folder is not deleted and the result is false.
        return file.isFile() && file.delete();
    }

    public static boolean delete(String path) {
        return deleteFile(path);
    }

    /**
     * Deletes the file or folder and removes its images from the gallery.
     */
    public static void deleteFile(File file, Context context) {
        DateUtil.deleteFileAndMedia(file, context);
    }

    public static void deleteFileAndNotify(File file, Context context) {
        DateUtil.deleteFileAndMedia(file, context);
    }

    public static void deleteDirectory(File dir, Context context) {
        DateUtil.deleteFileAndMedia(dir, context);
    }

    /**
     * Copies src to dest, creating dest's folder. Returns false when src is missing or the copy
     * fails.
     */
    public static boolean copyFile(String src, String dest) {
        File in = new File(src);
        // Missing sources and folders are refused before dest's folder is made.
        if (!in.isFile()) {
            return false;
        }
        File out = new File(dest);
        // A bare file name has no parent, so there is no folder to create.
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        try {
            // The input is closed in the finally even when writeStream throws; writeStream closes
            // the output itself.
            InputStream is = new FileInputStream(in);
            try {
                writeStream(is, out);
            } finally {
                is.close();
            }
            return true;
        } catch (IOException e) {
            Logger2.error(TAG, "copyFile " + src + ": " + e);
            return false;
        }
    }

    /**
     * Copies in 8 KB chunks until read returns -1 at the end of the stream. An existing file at
     * out is overwritten, not appended to.
     */
    private static void writeStream(InputStream is, File out) throws IOException {
        OutputStream os = new FileOutputStream(out);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
        } finally {
            os.close();
        }
    }

    /**
     * Downloads url into path. Returns false when the download fails.
     */
    public static boolean downloadFile(String url, String path) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // 15 s to connect and 30 s between reads; a timeout surfaces as an IOException and
            // ends in false.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // Any status other than 200 returns false before the target folder or file is created.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            File out = new File(path);
            if (out.getParentFile() != null) {
                out.getParentFile().mkdirs();
            }
            InputStream is = new BufferedInputStream(conn.getInputStream());
            try {
                writeStream(is, out);
            } finally {
                is.close();
            }
            return true;
        } catch (IOException e) {
            Logger2.error(TAG, "downloadFile " + url + ": " + e);
            return false;
        } finally {
            // Runs after every return above, including the non-200 one, so the connection is
            // released on each path once it has been opened.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Writes a 200x200 bounded jpeg copy of the image at src to dest.
     */
    public static boolean createThumbnail(String src, String dest) {
        try {
            byte[] data = BitmapUtils.compressFileToBytes(src, 200, 200, 80);
            // A null result from the compressor counts as failure, and so does a failed write.
            return data != null && writeFile(data, dest) != null;
        } catch (Exception e) {
            Logger2.error(TAG, "createThumbnail " + src + ": " + e);
            return false;
        }
    }

    public static byte[] readBytes(String path) {
        try {
            InputStream is = new FileInputStream(path);
            try {
                // The whole file is read into memory, so its size is bounded by the heap.
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                }
                return bos.toByteArray();
            } finally {
                is.close();
            }
        } catch (IOException e) {
            Logger2.error(TAG, "readBytes " + path + ": " + e);
            // null, not an empty array, signals a read failure; an empty file gives a zero-length
            // array.
            return null;
        }
    }

    /**
     * Writes data to path and returns the file, or null when writing fails.
     */
    public static File writeFile(byte[] data, String path) {
        File out = new File(path);
        if (out.getParentFile() != null) {
            // Parent folders are created first, so writing to a path in a new folder works.
            out.getParentFile().mkdirs();
        }
        try {
            OutputStream os = new FileOutputStream(out);
            try {
                os.write(data);
            } finally {
                os.close();
            }
            return out;
        } catch (IOException e) {
            Logger2.error(TAG, "writeFile " + path + ": " + e);
            return null;
        }
    }

    /**
     * The file's content as base64 text (no line breaks), or "" when it cannot be read.
     */
    public static String encodeFile(String path) {
        byte[] data = path == null ? null : readBytes(path);
        // An empty file also gives "", the same as a missing one. NO_WRAP keeps the text on one
        // line; for example, the bytes 1, 2, 3 give "AQID".
        return data == null || data.length == 0 ? "" : Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * Writes base64 text back to a file.
     */
    public static boolean decodeToFile(String base64, String path) {
        if (base64 == null || base64.length() == 0) {
            return false;
        }
        // DEFAULT accepts text with or without line breaks, so the output of encodeFile decodes
        // back to the same bytes.
        return writeFile(Base64.decode(base64, Base64.DEFAULT), path) != null;
    }

    /**
     * Keeps a finished voice recording: the recorder's file is copied to the voice folder and the
     * new path is returned, or "" when there is nothing to keep.
     */
    public static String saveVoice(String recordPath) {
        // length() is 0 for a missing file as well as for an empty one, so both give "" without
        // copying.
        if (recordPath == null || new File(recordPath).length() == 0) {
            return "";
        }
        // copyFile creates the voice folder if needed. Example: a recording kept at time 12345 ms
        // becomes <root>/dongdong/voice/v_12345.amr.
        String dest = getRootPath() + "/dongdong/voice/" + createFileName("v_", ".amr");
        return copyFile(recordPath, dest) ? dest : "";
    }

    public static String saveAudio(String recordPath) {
        return saveVoice(recordPath);
    }

    /**
     * Appends the text as one line to the share record file.
     */
    public static void save(String text) {
        File file = new File(getRootPath() + "/dongdong/share.log");
        // The dongdong folder must exist before FileWriter can create the log file in it.
        file.getParentFile().mkdirs();
        try {
            // true opens the file in append mode, so earlier lines are kept.
            FileWriter writer = new FileWriter(file, true);
            try {
                writer.write(text);
                // Each call adds one newline, so text that holds its own newlines spans several
                // lines of the file.
                writer.write('\n');
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            Logger2.error(TAG, "save: " + e);
        }
    }

    /**
     * A content uri for the file that other apps (camera, viewers) may use. Needs the
     * "<package>.provider" provider in the manifest.
     */
    public static Uri getUriForFile(Context context, File file) {
        // The authority must match the provider's authority in the manifest, or getUriForFile
        // throws IllegalArgumentException. The file must also lie under a path the provider
        // exposes.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }

    /**
     * Opens the file in an app that handles its type.
     */
    public static void openFile(Context context, String path) {
        File file = new File(path);
        // An extension with no known type, or no extension at all, leaves type null.
        String ext = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        // Lowercasing lets "PHOTO.JPG" match the "jpg" entry of the MIME table.
        String type = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(getUriForFile(context, file), type == null ? "*/*" : type);
        // NEW_TASK allows starting from a non-activity context, and GRANT_READ_URI_PERMISSION lets
        // the receiving app read the content uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
