/*
 * Holds only the DynamicId returned for the published dynamic.
 */
package com.dortavel.entity.group;

/**
 * 发布群动态的结果
 */
public class PublishGroupDynamicEntity {
    public int DynamicId;
}
