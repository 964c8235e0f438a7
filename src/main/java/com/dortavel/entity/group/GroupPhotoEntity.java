/*
 * Upload reply whose Data holds the nested Photo, which has a Url.
 */
package com.dortavel.entity.group;

/**
 * 上传群头像的返回
 */
public class GroupPhotoEntity {
    public int StatsCode;
    public String Message;
    public Photo Data;

    public static class Photo {
        public String Url;
    }
}
