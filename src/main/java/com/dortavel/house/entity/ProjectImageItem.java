/*
 * Holds an int image type plus thumbnail and large image URLs.
 */
package com.dortavel.house.entity;

public class ProjectImageItem {
    public int ImageType;
    public String ThumbImageUrl;      //缩略图
    public String BigImageUrl;        //大图
}
