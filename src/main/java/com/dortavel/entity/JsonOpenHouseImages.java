/*
 * Two strings in public fields, both null until set.
 */
package com.dortavel.entity;

/**
 * 房源图片：缩略图和大图
 */
public class JsonOpenHouseImages {
    public String ThumbImage;
    public String BigImage;
}
