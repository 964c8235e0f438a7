/*
 * Pairs a status and message with a list of CommunityClassificationEntity.
 */
package com.dortavel.entity.circle;

import java.util.ArrayList;

public class JsonCommunityClassificationEntity {
    public int Status;
    public String Message;
    public ArrayList<CommunityClassificationEntity> List;
}
