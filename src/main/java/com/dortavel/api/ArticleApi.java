/*
 * Wraps the server's Article endpoints. Each public method packs its arguments into a map keyed by
 * the server's field names and passes the map and an endpoint name to requestArticle or
 * requestArticleWithFlag. Both of these end in BaseApi.sendRequest, with the module fixed to
 * "Article" and the cache flag fixed to true, so every request path is "Article/" followed by the
 * endpoint name. Only getTouTiaoCategory and getArticleList choose the refresh flag; the other
 * methods get false through requestArticle. Results reach the caller only through the
 * StringObserver.
 */
package com.dortavel.api;

import com.dortavel.net.StringObserver;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ArticleApi extends BaseApi {
    /**
     * 多个文章浏览数统计
     *
     * @param subArticleids
     * @param observer
     */
    public static void getArticleViewsCount(String subArticleids, final StringObserver observer) {
        Map<String, Object> params = new HashMap<>();
        // subArticleids is sent as one string under ArticleIds, with whatever separator the caller
        // used; nothing here splits or checks it.
        params.put("ArticleIds", subArticleids);
        requestArticle("GetArticleViewsCount", params, observer);
    }

    /**
     * 头条分类
     *
     * @param observer
     */
    public static void getTouTiaoCategory(final StringObserver observer) {
        // Sends no parameters (a null map) and forces the refresh flag on for this list.
        requestArticleWithFlag("GetTouTiaoCategory", null, observer,true);
    }

    /**
     * 文章点赞和取消
     *
     * @param articleid
     * @param flag
     * @param observer
     */
    public static void praiseArticle(int articleid, boolean flag, final StringObserver observer) {
        // PraiseType 1 with bool false sends only the three article keys, with no reply fields.
        sendPraise(articleid, 1, flag, false, 0, 0, observer);
    }

    /**
     * 回复赞功能
     *
     * @param articleid
     * @param flag
     * @param replyid
     * @param replyFloor
     * @param observer
     */
    public static void praiseReply(int articleid, boolean flag, int replyid, int replyFloor, final StringObserver observer) {
        // PraiseType 2 with bool true adds the reply fields. For example, praiseReply(10, false,
        // 55, 3, o) sends ArticleId 10, PraiseType 2, OperateType 1, ReplyId 55 and ReplyFloor 3.
        sendPraise(articleid, 2, flag, true, replyid, replyFloor, observer);
    }

    private static void sendPraise(int articleid, int type, boolean flag, boolean bool, int replyid,
                                   int replyFloor, final StringObserver observer) {
        Map<String, Object> params = new HashMap<>();
        params.put("ArticleId", articleid);
        params.put("PraiseType", type);
        // flag true maps to OperateType 2 and false maps to 1, so praiseArticle(7, true, o) sends
        // OperateType 2.
        params.put("OperateType", flag ? 2 : 1);

        if (bool) {
            params.put("ReplyId", replyid);
            params.put("ReplyFloor", replyFloor);
        }
        requestArticle("PraiseV2", params, observer);
    }

    public static void replyArticle(int articleid, int receiverid, String content, String encryptKey, String longNumber, final StringObserver observer) {
        Map<String, Object> params = new HashMap<>();
        params.put("ArticleId", articleid);
        params.put("CommentId", receiverid);
        params.put("EncryptKey", encryptKey);
        params.put("LongNumber", longNumber);
        try {
            // The content is URL-encoded as UTF-8 before it goes into the map, so "a b&c" is sent
            // as "a+b%26c"; the other fields go in unencoded.
            params.put("Content", URLEncoder.encode(content, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run. If it
            // did, the request would still be sent, without a Content key.
            e.printStackTrace();
        }
        requestArticle("ReplyV3", params, observer);
    }

    /**
     * 获取文章详情
     *
     * @param articleId
     * @param pageindex
     * @param fromCommunityId
     * @param observer
     */
    public static void getArticleDetail(int articleId, int pageindex, int fromCommunityId, final StringObserver observer) {
        Map<String, Object> params = new HashMap<>();
        params.put("ArticleId", articleId);
        params.put("Start", pageindex);
        params.put("FromCommunityId", fromCommunityId);
        requestArticle("GetArticleDetailV3", params, observer);
    }

    /**
     * 文章相关接口
     *
     * @param articleId
     * @param observer
     */
    public static void getArticleRelation(int articleId, final StringObserver observer) {
        Map<String, Object> params = new HashMap<>();
        params.put("ArticleId", articleId);
        requestArticle("GetArticleRelation", params, observer);
    }

    public static void getArticleList(int categoryid, int pageindex, boolean isrefresh, StringObserver observer) {
        Map<String, Object> params = new HashMap<>();
        params.put("CategoryId", categoryid);
        params.put("PageIndex", pageindex);
        // The caller's isrefresh becomes the refresh flag, and the page index is sent as given.
        requestArticleWithFlag("GetArticleListV2", params, observer, isrefresh);
    }

    public static void getProjectList(int articleId, StringObserver observer) {
        Map<String, Object> params = new HashMap<>();
        params.put("ArticleId", articleId);
        requestArticle("GetProjectList", params, observer);
    }

    /**
     *
     *广告统计
     * @param articleId
     * @param stayTime
     * @param observer
     */
    public static void articleAdsStatistics(int articleId, int stayTime, StringObserver observer){
        Map<String, Object> params = new HashMap<>();
        params.put("ArticleId", articleId);
        params.put("AdsId", stayTime);
        requestArticle("AdsStatistics", params, observer);
    }

    protected static void requestArticle(String function, Map<String, Object> params, StringObserver observer) {
        requestArticleWithFlag(function, params, observer, false);
    }

    protected static void requestArticleWithFlag(String function, Map<String, Object> params, StringObserver observer,boolean isEnable) {
        // isEnable becomes the refresh flag, and the cache flag is true for every Article request.
        sendRequest("Article", function, params, observer,isEnable, true);
    }
}
