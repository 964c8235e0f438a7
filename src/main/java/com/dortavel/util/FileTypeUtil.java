package com.dortavel.util;

public class FileTypeUtil {

    /**
     * The text after the file name's last dot, or defaultExtension when there is none.
     */
    public static String getFileExtension(String path, String defaultExtension) {
        if (path == null) {
            return defaultExtension;
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 || dot == name.length() - 1 ? defaultExtension : name.substring(dot + 1);
    }
}
