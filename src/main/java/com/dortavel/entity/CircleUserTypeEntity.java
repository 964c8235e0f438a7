/*
 * An id and display name pair held in public fields, with no logic.
 */
package com.dortavel.entity;

/**
 * 咚圈分享范围中的一类用户
 */
public class CircleUserTypeEntity {
    public int TypeId;
    public String TypeName;
}
