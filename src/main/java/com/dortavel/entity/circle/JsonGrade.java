/*
 * Pairs a status and message with an AddPointCount number.
 */
package com.dortavel.entity.circle;

public class JsonGrade {
    public int Status;
    public String Message;
    public int AddPointCount;
}
