/*
 * Sends comment, praise, reply and secondhand-listing requests under the Comment controller
 * through the inherited sendRequest of BaseApi. Public methods only build parameter maps; the
 * three protected helpers at the end funnel every call into sendRequest. They pass "Comment" as
 * the controller, then the method name, the map, the observer, a cache flag and a final flag.
 * requestComment sets that final flag to true and requestCommentPlain to false, and postImage is
 * the only caller of the plain variant. Caching is on only for getCommunityTagList.
 */
package com.dortavel.api;

import com.dortavel.net.StringObserver;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class CommentApi extends BaseApi {
    /**
     * The image string is URL-encoded with UTF-8 before sending, so characters such as '+', '/'
     * and '=' become %2B, %2F and %3D; for example "a+b=" becomes "a%2Bb%3D". UTF-8 is a charset
     * every Java platform must support, so the catch is not expected to run. If it did, the map
     * would be sent without ImageData.
     */
    public static void postImage(String parseBitmapString, StringObserver observer) {
        HashMap<String, Object> map = new HashMap<>();
        try {
            map.put("ImageData", URLEncoder.encode(parseBitmapString, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        requestCommentPlain("PostImage", map, observer);
    }

    /**
     * The caller's map is passed through unchanged, so which keys it holds is up to the caller.
     */
    public static void commentPost(Map<String, Object> map, StringObserver observer) {
        requestComment("CommentPostV2", map, observer);
    }

    public static void commentReply(Map<String, Object> map, StringObserver observer) {
        requestComment("CommentReplyV2", map, observer);
    }

    /**
     * isPraise maps to PraiseType 1 when true and 2 when false, so only those two values are ever
     * sent from here.
     */
    public static void praiseComment(int commentId, boolean isPraise, StringObserver observer) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("CommentId", commentId);
        params.put("PraiseType", isPraise ? 1 : 2);
        requestComment("PraiseComment", params, observer);
    }

    /**
     * Unlike praiseComment, praiseType is sent exactly as given, with no mapping or range check.
     */
    public static void praiseReplyComment(int subjectId, int commentId, int commentFloor, int praiseType, StringObserver observer) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("SubjectId", subjectId);
        params.put("CommentId", commentId);
        params.put("CommentFloor", commentFloor);
        params.put("PraiseType", praiseType);
        requestComment("PraiseReplyComment", params, observer);
    }

    public static void getReplyPraiseStatus(String commentIds, StringObserver observer) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("CommentIds", commentIds);
        requestComment("GetReplyPraiseStatus", params, observer);
    }

    public static void getCommunityTagList(HashMap<String, Object> map, StringObserver observer) {
        requestComment("GetCommunityTagList", map, observer, true);
    }

    public static void proven(int commentId, int provenType, String content, int proNum, StringObserver observer) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("CommentId", commentId);
        params.put("ProvenType", provenType);
        params.put("Content", content);
        params.put("ProvenFloor", proNum);
        requestComment("Proven", params, observer);
    }

    /**
     * Parameter names differ from the keys: communityId goes out as FromCommunityId, and canClick
     * as IsJh, a boolean rather than a number. The page number uses lowercase pageIndex, unlike
     * the PageIndex used elsewhere in this class.
     */
    public static void getCommentDetail(int commentId, int start, int orderType, int userId,
                                        int communityId, int pageIndex, boolean canClick, StringObserver observer) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("CommentId", commentId);
        params.put("Start", start);
        params.put("OrderType", orderType);
        params.put("UserId", userId);
        params.put("FromCommunityId", communityId);
        params.put("pageIndex", pageIndex);
        params.put("IsJh", canClick);
        requestComment("GetCommentDetail", params, observer);
    }

    public static void getUserSubjectList(int userId, int pageIndex, StringObserver observer) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("UserId", userId);
        params.put("PageIndex", pageIndex);
        requestComment("GetUserSubjectList", params, observer);
    }

    public static void getUserBbsActionsList(int userId, int pageIndex, StringObserver observer) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("UserId", userId);
        params.put("PageIndex", pageIndex);
        requestComment("GetUserBbsActionsList", params, observer);
    }

    public static void getCommentRelation(int commentId, StringObserver observer) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("CommentId", commentId);
        requestComment("GetCommentRelation", params, observer);
    }

    /**
     * Each of the three Add methods below passes the caller's map straight through; no keys are
     * added or checked here.
     */
    public static void addSecondhandSubject(Map<String, Object> map, StringObserver observer) {
        requestComment("AddSecondhandSubject", map, observer);
    }

    public static void addSecondhandSellSubject(Map<String, Object> map, StringObserver observer) {
        requestComment("AddSecondhandSellSubject", map, observer);
    }

    public static void addSecondhandRentSubject(Map<String, Object> map, StringObserver observer) {
        requestComment("AddSecondhandRentSubject", map, observer);
    }

    /**
     * Defaults the cache flag to false.
     */
    protected static void requestComment(String methodName, Map<String, Object> params, StringObserver observer) {
        requestComment(methodName, params, observer, false);
    }

    protected static void requestComment(String methodName, Map<String, Object> params, StringObserver observer, boolean cache) {
        sendRequest("Comment", methodName, params, observer, cache, true);
    }

    protected static void requestCommentPlain(String methodName, Map<String, Object> params, StringObserver observer) {
        sendRequest("Comment", methodName, params, observer, false, false);
    }
}
