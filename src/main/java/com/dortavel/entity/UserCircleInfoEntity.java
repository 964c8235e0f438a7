/*
 * Holds one user's profile strings, two counts, a type and two flags as public fields with no
 * logic.
 */
package com.dortavel.entity;

public class UserCircleInfoEntity {
	
	public int UserId;
	public String PhotoUrl;
	public int ConcertMeCount;
	public String UserPhoto;
	public String Nickname;
	public int UserType;
	public String UserPhone;
	public String Signature;
	public int MyConcertCount;
	public boolean IsChat;
	public boolean IsConcert;

}
