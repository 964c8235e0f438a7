/*
 * Public fields only, for one user; the booleans default to false and the counts to 0.
 */
package com.dortavel.entity;

/**
 * 拒收其消息的用户
 */
public class RejectListEntity {
    public int UserId;
    public int UserType;
    public String UserName;
    public String UserFace;
    public String UserDesc;
    public int FansCount;
    public boolean IsVip;
    public boolean IsTalent;
}
