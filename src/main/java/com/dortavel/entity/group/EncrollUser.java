/*
 * One activity enrollee with profile, fan count and phone number. Equality and hashing use only
 * UserId.
 */
package com.dortavel.entity.group;

/**
 * 活动报名人，按 UserId 判断相同
 */
public class EncrollUser {
    public int UserId;
    public String UserName;
    public String UserFace;
    public int UserType;
    public boolean IsTalent;
    public boolean IsVip;
    public String UserDesc;
    public int FansCount;
    public String PhoneNumber;

    @Override
    public boolean equals(Object o) {
        // Matching on UserId alone lets a list find or remove the same person even after other
        // fields change. hashCode returns UserId to stay consistent.
        return o instanceof EncrollUser && ((EncrollUser) o).UserId == UserId;
    }

    @Override
    public int hashCode() {
        return UserId;
    }
}
