/*
 * Article detail payload. It holds the main topic and one page of comments plus hot comments, both
 * as linked lists. It also has reply, like and feedback counts, the total page count, the source
 * group, share info, and the ad lists above and below.
 */
package com.dortavel.entity.circle;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 文章详情(含一页评论)
 */
public class JsonArticle {
    public CommentTopicEntity Topic;
    public LinkedList<ArticleReplyEntity> CommentList;
    public LinkedList<ArticleReplyEntity> HotCommentList;
    public int ReplyNum;
    public int PraiseNum;
    public int FeedBackNum;
    public int TotalPage;
    public int FromGroupId;
    public String FromGroupName;
    public String CommunityEntryTips;
    public CommentShareInfoEntity ShareInfo;
    public ArrayList<ArticleAdEntity> TopAdList;
    public ArrayList<ArticleAdEntity> DownAdList;
}
