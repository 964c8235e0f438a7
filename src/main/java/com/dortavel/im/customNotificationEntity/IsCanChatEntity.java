package com.dortavel.im.customNotificationEntity;

/**
 * Answer of the check before a broker knocks on a demand: RejectionEnum 2 means the demand is
 * sent into the chat first.
 */
public class IsCanChatEntity {
    public int RejectionEnum;
    public String PushContent;
}
