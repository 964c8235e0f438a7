/*
 * Header data for a circle's home page. It holds the name, image, and topic and attention counts.
 * It also has collect and post flags, share info and the related circles.
 */
package com.dortavel.entity.circle;

import java.util.ArrayList;

/**
 * 圈子(小区)首页信息
 */
public class ProjectInfoNewEntity {
    public String CommunityName;
    public String ImageUrl;
    public int TopicCount;
    /**
     * 昨日发帖数
     */
    public int YesterdayTopicCount;
    public int AttentionCount;
    public boolean IsCanCollection;
    public boolean IsCollected;
    public boolean IsCanPost;
    /**
     * 是否显示达人入口
     */
    public boolean IsShowTalent;
    /**
     * 房源页地址,为空时不显示房源tab
     */
    public String HouseUrl;
    public ShareInfoEntity ShareInfo;
    public ArrayList<RelationProjectListEntity> RelationCommunityList;
}
