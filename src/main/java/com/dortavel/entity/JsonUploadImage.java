/*
 * Url is private with a getter and no setter, so nothing in this class assigns it.
 */
package com.dortavel.entity;

/**
 * 图片上传返回的地址
 */
public class JsonUploadImage {
    private String Url;

    public String getUrl() {
        return Url;
    }
}
