/*
 * Holds one entry of the storage browser with its path and kind fixed at construction, while size,
 * creation time and the checked flag stay mutable.
 */
package com.dortavel.library.entity;

import com.dortavel.library.util.FileTypeResolver;
import com.dortavel.library.util.FileTypeResolver.FileType;

/**
 * A file or folder of the storage browser. For a folder fileSize is the number of entries it
 * holds.
 */
public class SelFileSimpleFileInfoEntity {
    private final String path;
    private final FileType fileType;
    private long fileSize;
    private long createTime;
    private boolean checked;

    /**
     * For callers that already know the kind, such as TYPE_FOLDER, which the extension lookup
     * never returns; fileSize and createTime start at 0.
     */
    public SelFileSimpleFileInfoEntity(String path, FileType fileType) {
        this.path = path;
        this.fileType = fileType;
    }

    /**
     * The kind comes from the path's extension, e.g. "a/b.pdf" gives PDF.
     */
    public SelFileSimpleFileInfoEntity(String path, long fileSize) {
        this.path = path;
        this.fileType = FileTypeResolver.getFileType(path);
        this.fileSize = fileSize;
    }

    public String getPath() {
        return path;
    }

    /**
     * Derived from the path on every call, so "/x/y/" yields "y".
     */
    public String getName() {
        return FileTypeResolver.getFileName(path);
    }

    public FileType getFileType() {
        return fileType;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
