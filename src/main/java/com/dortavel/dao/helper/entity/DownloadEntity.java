/*
 * Plain holder for one file transfer row with seventeen fields, used for both downloads and
 * uploads. Progress lives in fileSize, completedSize and startPosition, and several getters and
 * setters are alternate names for these same fields. One url field backs both getDownloadUrl and
 * getLocalPath, so what the value means depends on type, which none of the accessors checks.
 */
package com.dortavel.dao.helper.entity;

/**
 * Entity mapped to table "groupFile" (see GroupFileDao): one group file transfer, type 1 a
 * download, type 2 an upload. url is the remote address of a download and the local file of an
 * upload.
 */
public class DownloadEntity {

    /**
     * Long so an entity can exist with no id.
     */
    private Long id;
    private int fileId;
    private int userId;
    private int groupId;
    /**
     * Read by callers to tell whether url holds a remote address or a local file; nothing here
     * enforces that pairing.
     */
    private int type;
    /**
     * Also written by setUploadStatus, so upload and download status share this field.
     */
    private int state;
    private String fileName;
    private String url;
    private String ext;
    /**
     * Total bytes; getTotalSize returns the same value.
     */
    private long fileSize;
    /**
     * Bytes done so far, shared with getDownloadedSize and setDownloadedSize: 4096 done of a
     * fileSize of 16384 is a quarter of the file.
     */
    private long completedSize;
    /**
     * Separate from completedSize; no method here links the two.
     */
    private long startPosition;
    /**
     * A long, like createTime, while uploadTime is a string.
     */
    private long expireTime;
    /**
     * Held as an int, not a boolean.
     */
    private int foreground;
    private String uploadTime;
    private String uploaderName;
    private long createTime;

    public DownloadEntity() {
    }

    /**
     * Takes all seventeen fields in the field order above.
     */
    public DownloadEntity(Long id, int fileId, int userId, int groupId, int type, int state, String fileName, String url, String ext, long fileSize, long completedSize, long startPosition, long expireTime, int foreground, String uploadTime, String uploaderName, long createTime) {
        this.id = id;
        this.fileId = fileId;
        this.userId = userId;
        this.groupId = groupId;
        this.type = type;
        this.state = state;
        this.fileName = fileName;
        this.url = url;
        this.ext = ext;
        this.fileSize = fileSize;
        this.completedSize = completedSize;
        this.startPosition = startPosition;
        this.expireTime = expireTime;
        this.foreground = foreground;
        this.uploadTime = uploadTime;
        this.uploaderName = uploaderName;
        this.createTime = createTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getFileId() {
        return fileId;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Writes state, the same field setState writes.
     */
    public void setUploadStatus(int state) {
        this.state = state;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns url, the same value as getLocalPath; it does not look at type.
     */
    public String getDownloadUrl() {
        return url;
    }

    public String getLocalPath() {
        // Returns url, the same value as getDownloadUrl.
        return url;
    }

    /**
     * setDownloadUrl and setLocalPath both write url, so whichever is called last wins.
     */
    public void setDownloadUrl(String url) {
        this.url = url;
    }

    public void setLocalPath(String url) {
        this.url = url;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getTotalSize() {
        // Returns fileSize.
        return fileSize;
    }

    public long getCompletedSize() {
        return completedSize;
    }

    public void setCompletedSize(long completedSize) {
        this.completedSize = completedSize;
    }

    public long getDownloadedSize() {
        // Returns completedSize.
        return completedSize;
    }

    public void setDownloadedSize(long completedSize) {
        this.completedSize = completedSize;
    }

    public long getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(long startPosition) {
        this.startPosition = startPosition;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public int getForeground() {
        return foreground;
    }

    public void setForeground(int foreground) {
        this.foreground = foreground;
    }

    public String getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    public String getUploaderName() {
        return uploaderName;
    }

    public void setUploaderName(String uploaderName) {
        this.uploaderName = uploaderName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
