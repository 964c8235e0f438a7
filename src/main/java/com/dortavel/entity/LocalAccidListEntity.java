package com.dortavel.entity;

/**
 * 服务器下发的一条本地会话消息：localAccid 为本地会话账号，text 为内容，sendDate 为发送时间（毫秒），unReadCount 为未读数
 */
public class LocalAccidListEntity {
    public String localAccid;
    public String text;
    public long sendDate;
    public int unReadCount;
}
