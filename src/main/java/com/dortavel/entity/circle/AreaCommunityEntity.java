/*
 * A row of an area list that sorts by its first-letter field, ignoring case.
 */
package com.dortavel.entity.circle;

/**
 * 区域栏目下的小区/圈子。ProjectId 为 "-1" 的是字母分组标题行
 */
public class AreaCommunityEntity implements Comparable<AreaCommunityEntity> {
    public String ProjectId;
    public String ProjectName;
    /**
     * 0 小区, 1 圈子
     */
    public int ProjectType;
    /**
     * 名称拼音首字母
     */
    public String ProjectFirstName = "";

    @Override
    public int compareTo(AreaCommunityEntity o) {
        // Upper-casing both sides makes "a" and "A" tie. A null first-letter field on either side
        // throws.
        return ProjectFirstName.toUpperCase().compareTo(o.ProjectFirstName.toUpperCase());
    }
}
