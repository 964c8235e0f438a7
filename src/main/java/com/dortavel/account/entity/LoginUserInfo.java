/*
 * Plain holder for a logged-in user's ids, type, phone, sex, photo, nickname, push flag, and
 * several token, session and id fields; it has no behavior.
 */
package com.dortavel.account.entity;

public class LoginUserInfo {

    public int UID;
    public int UserType;
    public int NeteaseType;
    public int UserId;
    public String Phone;
    public String Sid;
    public int UserSex;
    public String UserPhoto;
    public String NickName;
    public String NeteaseToken;
    public int CUid;
    public int IsPush;
    public boolean IsNeedChangeNickName;
    public String SessionId;
    public String NeteaseId;
}
