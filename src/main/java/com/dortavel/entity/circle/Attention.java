/*
 * Holds one page of a follow or fan list, with the page size and its users.
 */
package com.dortavel.entity.circle;

import java.util.ArrayList;

/**
 * 关注/粉丝列表的一页
 */
public class Attention {
    public int PageSize;
    /**
     * 关注的新房数
     */
    public int NewHouseAmount;
    public ArrayList<AttentionEntityt> List;
}
