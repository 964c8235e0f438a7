/*
 * One notification type with its unread count, latest message and send date.
 */
package com.dortavel.entity.messagenotify;

/**
 * 互动消息的一类（Statictype：1 评论，2 赞，3 粉丝，10 @）：未读数、最新一条消息及其时间。
 * 同一类的两条相等，服务器的数据按类并入本地的列表。
 */
public class MessageNotifyEntity {
    public int Statictype;
    public int UnReadCount;
    public String Message;
    public String SendDate;

    @Override
    public boolean equals(Object o) {
        // Only Statictype counts, so two entries of one type with different unread counts are
        // equal. hashCode returns the type.
        return o instanceof MessageNotifyEntity && ((MessageNotifyEntity) o).Statictype == Statictype;
    }

    @Override
    public int hashCode() {
        return Statictype;
    }
}
