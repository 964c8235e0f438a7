/*
 * Pairs a status and message with a list of TagEntity.
 */
package com.dortavel.entity.circle;

import java.util.ArrayList;

public class JsonTag {
    public int Status;
    public String Message;
    public ArrayList<TagEntity> List;
}
