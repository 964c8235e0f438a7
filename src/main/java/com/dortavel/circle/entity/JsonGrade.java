/*
 * Reports a count of added points with a Status and Message result.
 */
package com.dortavel.circle.entity;

public class JsonGrade {
    public int AddPointCount;
    public int Status;
    public String Message;
}
