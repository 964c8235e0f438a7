/*
 * Upload reply with a status code, a message and the image address.
 */
package com.dortavel.entity.circle;

/**
 * 帖子图片上传的结果: Data 为图片地址
 */
public class UploadImageEntity {
    public int StatsCode;
    public String Message;
    public String Data;
}
