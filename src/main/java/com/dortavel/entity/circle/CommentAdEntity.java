/*
 * Holds one ad's image path, target URL and numeric ad id.
 */
package com.dortavel.entity.circle;

/**
 * 九宫格广告
 */
public class CommentAdEntity {
    public String ImagePath;
    public String Url;
    public int AdId;
}
