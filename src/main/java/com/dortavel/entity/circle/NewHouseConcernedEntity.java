/*
 * One followed new-house project: its id, name, image and follow status.
 */
package com.dortavel.entity.circle;

/**
 * 关注的新房楼盘。ConcertStatus: 1 未关注, 2 已关注
 */
public class NewHouseConcernedEntity {
    public int BolId;
    public String ProjectName;
    public String Img;
    public int ConcertStatus;
}
