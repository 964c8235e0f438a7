/*
 * An uploaded image address with its width and height.
 */
package com.dortavel.entity.group;

/**
 * 上传活动海报、详情图片的结果
 */
public class UploadActivityImageEntity {
    public String Url;
    public int Width;
    public int Height;
}
