/*
 * One notice: its id, text, publish time as a long, and a flag marking the latest one.
 */
package com.dortavel.entity.group;

/**
 * 群公告，isFirst 标记最新的一条
 */
public class JsonGroupNoticeEntity {
    public int AnnouncementId;
    public String Content;
    public long PublishTime;
    public boolean isFirst;
}
