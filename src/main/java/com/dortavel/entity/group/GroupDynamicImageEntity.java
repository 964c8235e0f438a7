/*
 * One image of a dynamic: full and thumbnail addresses, with a width and height.
 */
package com.dortavel.entity.group;

/**
 * 群动态图片
 */
public class GroupDynamicImageEntity {
    public String ImageUrl;
    public String ThumbImageUrl;
    public int Width;
    public int Height;
}
