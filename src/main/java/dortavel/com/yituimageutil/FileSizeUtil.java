package dortavel.com.yituimageutil;

import java.io.File;

/**
 * File sizes for ImageUtil's size limits.
 */
class FileSizeUtil {

    /**
     * The size in bytes; 0 when the file does not exist.
     */
    static double getFileSize(String path) {
        File file = new File(path);
        return file.isFile() ? file.length() : 0;
    }
}
