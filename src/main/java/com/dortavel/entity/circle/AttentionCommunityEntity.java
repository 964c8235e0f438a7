package com.dortavel.entity.circle;

/**
 * 我关注的圈子
 */
public class AttentionCommunityEntity {
    public int CommunityId;
    public String CommunityName;
    public int CommunityType;
    public String ImageUrl;
    public String Description;
    public int AttentionCount;
    public int TopicCount;
    /**
     * 更新数
     */
    public int UpdateCount;
    public boolean IsCanPostSelect;

    /**
     * 本地使用:是否隐藏底部分割线
     */
    public boolean hideBottomLine;

    @Override
    public boolean equals(Object o) {
        // Rows are matched by CommunityId, so update counts from the server merge into the list.
        return o instanceof AttentionCommunityEntity && ((AttentionCommunityEntity) o).CommunityId == CommunityId;
    }

    @Override
    public int hashCode() {
        return CommunityId;
    }
}
