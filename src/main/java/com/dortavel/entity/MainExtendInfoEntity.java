/*
 * Holds extended settings: many URL strings, contact guid and phone, circle limits and
 * permissions, a gray value, collect count, feedback ids, a pending demand id and type, and two
 * button lists.
 */
package com.dortavel.entity;

import java.util.List;

public class MainExtendInfoEntity {
    public String JFGuid;
    public String SecretRuleUrl;
    public String AllHelpCenterUrl;
    public String PopupUrl;
    public String JFPhone;
    @Deprecated
    public String JFUrl;
    @Deprecated
    public int JFUserId;
    public int CircleContentMaxLength;
    /**
     * A boolean here, while LoginEntity keeps IsAllowCircle and IsAllowCircleSource as ints.
     */
    public boolean IsAllowCircleSource;
    public String BolUrl;
    public String GroupHouseUrl;
    public String ToolCenterUrl;
    public int Gray;
    public int CollectCommunityCount;
    public boolean IsAllowCircle;
    public String HotHelpCenterUrl;
    public String FeedBackNeteaseId;//反馈的人网易ID
    public int FeedBackId;
    public int FeedBackUId;//被反馈的人
    public int NeedHandleDemandId;//需求ID
    public int NeedHandleDemandType;
    public String ZZZSUrl;//赚赚赚赏
    public String ChaDangUrl;//晒单赢插档
    public String DongJFUrl;



    public List<MessageButtonEntity> ToolButtonList;

    public List<MessageButtonEntity> ButtonList;
}
