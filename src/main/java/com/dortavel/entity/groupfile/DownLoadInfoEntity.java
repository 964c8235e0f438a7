/*
 * One group file: id, name, size, download address, upload time, uploader and delete permission.
 * Size and time are longs.
 */
package com.dortavel.entity.groupfile;

/**
 * 群文件列表条目；isDownload 为本地是否已下载
 */
public class DownLoadInfoEntity {
    public int FileId;
    public String FileName;
    public long FileSize;
    public String DownloadUrl;
    public long UploadTime;
    public String UserName;
    public boolean DeletePermissions;
    public boolean isDownload;
}
