package com.dortavel.im.customNotificationEntity;

/**
 * Answer of Chat/IsCanChatV3 for one user: BlockStatus 1 blocked (BlockText says why), 2 free, 3 I
 * refuse the other's messages, 4 the other refuses mine, 5 both.
 */
public class IsCanChat {
    public int UserId;
    public int BlockStatus;
    public String BlockText;
}
