package com.dortavel.entity.circle;

/**
 * 圈子首页列表的标题行。titleType: 0 分类标题, 1 我的圈子, 2 为你推荐, 3 更多(结尾), 4 更多(无上边距)
 */
public class CircleTitleEntity {
    public int titleType;
    public String titleName;
}
