/*
 * Holds one image's id with large and small image URLs.
 */
package com.dortavel.entity;

public class ImageList {

    public String ImgBigUrl;
    public String ImgSmallUrl;
    public int ImgId;
}
