/*
 * One detail image with full and thumbnail addresses, each with its own width and height.
 */
package com.dortavel.entity.group;

/**
 * 群活动详情图片
 */
public class PromotionPic {
    public String ImageUrl;
    public int Width;
    public int Height;
    public String ThumbImageUrl;
    public int ThumbWidth;
    public int ThumbHeight;
}
