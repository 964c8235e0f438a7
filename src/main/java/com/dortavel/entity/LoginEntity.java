package com.dortavel.entity;

/**
 * Login result holding ids, session values, NetEase credentials and change-required flags.
 */
public class LoginEntity {

    public int UserId;
    public String UID;
    public int CUid;
    public String Sid;
    public String Phone;
    public String NickName;
    public int UserType;
    public String UserPhoto;
    public String NeteaseId;
    public String NeteaseToken;
    public String SessionId;
    public int UserSex;
    public int IsPush;
    public boolean IsNeedChangePassword;
    public boolean IsNeedChangeNickName;

}
