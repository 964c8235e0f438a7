/*
 * Share content for a post or article: a title, description, link, image and type.
 */
package com.dortavel.entity.circle;

/**
 * 帖子/文章的分享信息
 */
public class CommentShareInfoEntity {
    public String Title;
    public String Desc;
    public String Link;
    public String ImgUrl;
    /**
     * 分享类型
     */
    public int PType;
}
