package com.dortavel.library.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A media folder (bucket) or a single picked file. For a picked file ImageUrl is its path,
 * FolderName its name, size its length in bytes and fileSize that length formatted; the picked
 * files are handed back to the caller as the "result" extra.
 */
public class SelFileFolderEntity implements Serializable {
    public int bucketId;
    public String FolderName;
    public String path;
    public String ImageUrl;
    public String thumbPath;
    public long size;
    public String fileSize;
    public long fileEditDate;
    /**
     * 1 audio, 2 video
     */
    public int fileType;
    public boolean isSelected;
    public List<SelFileFileEntity> fileList = new ArrayList<SelFileFileEntity>();
}
