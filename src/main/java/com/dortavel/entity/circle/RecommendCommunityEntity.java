/*
 * A recommended circle from the server, plus three local display flags. Equality and hashing use
 * only CommunityId.
 */
package com.dortavel.entity.circle;

/**
 * 推荐的圈子
 */
public class RecommendCommunityEntity {
    public int CommunityId;
    public String CommunityName;
    public String ImageUrl;
    public String Description;
    public int AttentionCount;
    public int TopicCount;

    /**
     * 本地使用:是否已收藏(选中)
     */
    public boolean isCollect;
    /**
     * 本地使用:是否显示可选择的图标
     */
    public boolean isCanCheck;
    /**
     * 本地使用:是否隐藏底部分割线
     */
    public boolean hideBottomLine;

    @Override
    public boolean equals(Object o) {
        // Matching by id lets list lookups find a row even when its local flags differ. hashCode
        // returns the same id, so equal rows hash alike.
        return o instanceof RecommendCommunityEntity && ((RecommendCommunityEntity) o).CommunityId == CommunityId;
    }

    @Override
    public int hashCode() {
        return CommunityId;
    }
}
