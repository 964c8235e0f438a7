/*
 * Public fields only; images starts as an empty ArrayList, so it is not null unless reassigned.
 */
package com.dortavel.entity;

import com.dortavel.dao.model.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册文件夹：名称、所在路径、媒体库中的 bucketId 及其中的图片
 */
public class FolderEntity {
    public String FolderName;
    public String path;
    public int bucketId;
    public List<ImageItem> images = new ArrayList<ImageItem>();
}
