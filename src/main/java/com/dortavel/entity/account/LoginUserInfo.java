/*
 * Plain holder of a user's identifiers, session strings, photo, phone, type, sex, push and
 * nickname fields, with no behavior of its own.
 */
package com.dortavel.entity.account;

//服务器返回实体对象
public class LoginUserInfo {
	public int UID;
	public int UserId;
	public int CUid;
	public String Sid;
	public String SessionId;
	public String UserPhoto;
	public String Phone;
	public String NeteaseId;
	public String NeteaseToken;
	public int UserType;
	public boolean IsNeedChangeNickName;
	public int NeteaseType;
	public int UserSex;
	public int IsPush;
	public String NickName;
}
