/*
 * One article or post item: target id, link type and url, title, poster name and job, MarkType,
 * IconsType, icon images, and view and comment counts.
 */
package com.dortavel.entity.search;

import java.util.List;

/**
 * 咚文（文章/帖子）条目
 */
public class SearchWenZEntity {
    public int TargetId;
    public int TargetLinkType;
    public String TargetUrl;
    public String Title;
    public String ShowUsername;
    public String PubUserJob;
    public int MarkType;
    public int IconsType;
    public List<ImageGroup> Icons;
    public int ViewCount;
    public int Comments;

    /**
     * One entry of Icons, so Icons is a list of objects, each with an IconsUrl.
     */
    public static class ImageGroup {
        public String IconsUrl;
    }
}
