package com.dortavel.utils.task;

import com.dortavel.common.util.file.FileUtils;

import java.io.File;

/**
 * Where downloaded group files are kept: &lt;storage&gt;/dongdong/groupfile/&lt;fileId&gt;_&lt;fileName&gt;. A download
 * is written to the same name with ".tmp" appended and renamed once complete.
 */
public class FileNameUtils {

    public static String getDownloadDir() {
        return FileUtils.getRootPath() + File.separator + "dongdong" + File.separator + "groupfile";
    }

    public static String getFileName(int fileId, String fileName) {
        return fileId + "_" + fileName;
    }

    public static String getFilePath(int fileId, String fileName) {
        return getDownloadDir() + File.separator + getFileName(fileId, fileName);
    }

    public static String getDownloadFilePath(int fileId, String fileName) {
        return getFilePath(fileId, fileName);
    }

    public static String getTempFilePath(int fileId, String fileName) {
        return getFilePath(fileId, fileName) + ".tmp";
    }

    /**
     * The path of a file known only by its id and extension, e.g. 42 and "pdf" give ".../42.pdf".
     */
    public static String buildPath(int fileId, String ext) {
        return getDownloadDir() + File.separator + fileId + (ext == null || ext.length() == 0 ? "" : "." + ext);
    }
}
