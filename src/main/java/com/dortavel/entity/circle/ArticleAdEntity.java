/*
 * Carries one article-page ad as an id, an image address and a link address.
 */
package com.dortavel.entity.circle;

/**
 * 文章页的广告
 */
public class ArticleAdEntity {
    public int Id;
    public String ImgUrl;
    public String LinkUrl;
}
