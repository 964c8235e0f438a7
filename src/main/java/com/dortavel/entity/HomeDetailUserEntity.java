/*
 * Holds a user's id, contact and company details, vip flag, avatar and collect flag.
 */
package com.dortavel.entity;

public class HomeDetailUserEntity {

    public int UserId;
    public String NeteaseId;
    public String Company;
    public String UserName;
    public String UserPhone;
    public boolean IsVip;
    public String UserFace;
    public boolean IsCollectSource;
}
