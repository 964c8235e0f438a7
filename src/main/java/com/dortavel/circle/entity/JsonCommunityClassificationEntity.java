/*
 * Pairs a list of classification entries with a Status and Message result.
 */
package com.dortavel.circle.entity;

import java.util.ArrayList;

public class JsonCommunityClassificationEntity {
    //大家说分类列表
    public ArrayList<CommunityClassificationEntity> List;
    public int Status;
    public String Message;
}
