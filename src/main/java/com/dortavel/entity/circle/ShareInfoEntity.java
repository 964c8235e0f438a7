/*
 * Share title, description, link and image. Unlike CommentShareInfoEntity, it has no type field.
 */
package com.dortavel.entity.circle;

/**
 * 分享信息
 */
public class ShareInfoEntity {
    public String Title;
    public String Desc;
    public String Link;
    public String ImgUrl;
}
