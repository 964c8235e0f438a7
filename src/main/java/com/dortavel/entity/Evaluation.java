/*
 * An id, a name and a usage count in public fields, with no logic.
 */
package com.dortavel.entity;

/**
 * 经纪人评价标签及其次数
 */
public class Evaluation {
    public int Id;
    public String Name;
    public int Count;
}
