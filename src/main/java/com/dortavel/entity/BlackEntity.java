/*
 * Four public fields and no logic; the numeric fields default to 0 until filled.
 */
package com.dortavel.entity;

/**
 * 黑名单中的用户
 */
public class BlackEntity {
    public int BlackUserId;
    public int BlackUserType;
    public String UserName;
    public String UserFace;
}
