/*
 * Maps a path to a FileType by its lower-cased extension and splits or tests paths as plain
 * strings. Apart from DEFAULT_ROOT and computeSize, nothing here touches the file system.
 */
package com.dortavel.library.util;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * File kinds (by extension) and path helpers of the file picker.
 */
public class FileTypeResolver {

    public enum FileType {
        TYPE_FOLDER, WORD, EXCEL, PPT, PDF, JPG, GIF, MP4, OTHER
    }

    /**
     * 内部存储根目录
     */
    public static final String DEFAULT_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();

    public static FileType getFileType(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        // Locale.US keeps the lower-casing the same whatever the device locale; no dot, as in
        // "README", gives "" and so OTHER, and ".nomedia" gives "nomedia".
        String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
        switch (ext) {
            case "doc":
            case "docx":
            case "wps":
            case "txt":
                return FileType.WORD;
            case "xls":
            case "xlsx":
            case "et":
                return FileType.EXCEL;
            case "ppt":
            case "pptx":
            case "dps":
                return FileType.PPT;
            case "pdf":
                return FileType.PDF;
            case "jpg":
            case "jpeg":
            case "png":
            case "bmp":
            case "webp":
                return FileType.JPG;
            case "gif":
                return FileType.GIF;
            // Audio extensions share MP4 with video. A folder path is judged by its name too, so
            // this method never returns TYPE_FOLDER.
            case "mp4":
            case "3gp":
            case "avi":
            case "mkv":
            case "mov":
            case "rmvb":
            case "wmv":
            case "flv":
            case "mp3":
            case "wav":
            case "amr":
            case "aac":
                return FileType.MP4;
            default:
                return FileType.OTHER;
        }
    }

    /**
     * The last segment of the path, "" for "/" or null.
     */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        // Only one trailing slash is dropped: "/a/b/" gives "b". A path with no slash, such as
        // "x.txt", is returned whole because lastIndexOf gives -1.
        String p = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        return p.substring(p.lastIndexOf('/') + 1);
    }

    /**
     * The path and each of its parents, from the root down: "/a/b" gives "/", "/a", "/a/b".
     */
    public static List<String> splitPath(String path) {
        List<String> paths = new ArrayList<String>();
        paths.add("/");
        if (path == null) {
            return paths;
        }
        StringBuilder current = new StringBuilder();
        // Empty segments from leading, doubled or trailing slashes are skipped, so "a//b/" also
        // gives "/", "/a", "/a/b".
        for (String segment : path.split("/")) {
            if (segment.length() == 0) {
                continue;
            }
            current.append('/').append(segment);
            paths.add(current.toString());
        }
        return paths;
    }

    public static boolean isValidPath(String path) {
        // Only absolute paths pass.
        return path != null && path.startsWith("/");
    }

    public static boolean isHidden(String name) {
        return name != null && name.startsWith(".");
    }

    /**
     * A file's length in bytes, or the number of entries in a folder.
     */
    public static long computeSize(File file) {
        if (file.isDirectory()) {
            // list() returns null when the folder cannot be read, which is counted here as 0
            // entries.
            String[] names = file.list();
            return names == null ? 0 : names.length;
        }
        // length() is 0 for a file that does not exist.
        return file.length();
    }
}
