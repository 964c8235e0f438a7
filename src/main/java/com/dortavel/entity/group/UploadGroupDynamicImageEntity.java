/*
 * An uploaded dynamic image address with its width and height.
 */
package com.dortavel.entity.group;

/**
 * 上传群动态图片的结果
 */
public class UploadGroupDynamicImageEntity {
    public String ImageUrl;
    public int Width;
    public int Height;
}
