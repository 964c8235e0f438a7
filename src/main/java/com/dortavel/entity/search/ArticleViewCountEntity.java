/*
 * A list of per-article counts. The nested InnerEntity pairs an ArticleId with its view and
 * comment counts.
 */
package com.dortavel.entity.search;

import java.util.List;

/**
 * 文章浏览数、评论数
 */
public class ArticleViewCountEntity {
    public List<InnerEntity> List;

    public static class InnerEntity {
        public int ArticleId;
        public int ViewCount;
        public int Comments;
    }
}
