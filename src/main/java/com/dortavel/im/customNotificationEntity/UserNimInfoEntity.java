package com.dortavel.im.customNotificationEntity;

/**
 * Who a chat message goes to, as the share and chat requests name them: user id, user type, the
 * app the user came from (AppSource) and the account id (UID).
 */
public class UserNimInfoEntity {
    public int UID;
    public int UserId;
    public int UserType;
    public int AppSource;
}
