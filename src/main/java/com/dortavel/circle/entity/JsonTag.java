/*
 * Carries a list of tags together with a Status and Message result.
 */
package com.dortavel.circle.entity;

import java.util.ArrayList;

public class JsonTag {
    public int Status;
    public String Message;
    public ArrayList<TagEntity> List;
}
