/*
 * Exposes the Question endpoints as static calls. Each call builds a HashMap of named values, or
 * takes the caller's map, and passes an action name to the helpers at the bottom of the class.
 * Every request goes through the inherited sendRequest with the fixed module name Question and two
 * booleans. requestQuestion sends false then true, requestQuestionWithFlag lets the caller choose
 * the first flag, and requestQuestionPlain sends false for both. getQuestionTags is the only
 * caller passing true as the first flag, and uploadImageData is the only one using the plain
 * helper.
 */
package com.dortavel.api;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import com.dortavel.net.StringObserver;

public class QuestionApi extends BaseApi {

    /**
     * 上传图片
     *
     * @param imgBase64Data
     * @param observer
     */
    public static void uploadImageData(String imgBase64Data, StringObserver observer) {
        HashMap<String, Object> param = new HashMap<>();
        try {
            // The Base64 text is URL-encoded before being stored, so '+', '/' and '=' become %2B,
            // %2F and %3D; for example "ab+/=" is sent as "ab%2B%2F%3D". A null argument throws
            // NullPointerException, which the catch below does not handle.
            param.put("ImageData", URLEncoder.encode(imgBase64Data, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run; if it
            // did, ImageData would be missing from the map and the request would still go out.
            e.printStackTrace();
        }
        requestQuestionPlain("UploadImage", param, observer);
    }

    /**
     * 发问-获取问题标签
     *
     * @param param
     * @param observer
     */
    public static void getQuestionTags(HashMap<String, Object> param, StringObserver observer) {
        requestQuestionWithFlag("GetQuestionTags", param, observer, true);
    }

    /**
     * 搜索问题
     *
     * @param keyWord
     * @param observer
     */
    public static void searchQuestion(String keyWord, StringObserver observer) {
        HashMap<String, Object> param = new HashMap<>();
        // This key is spelled keyWord in lower camel case, unlike most keys in this class.
        param.put("keyWord", keyWord);
        requestQuestion("SearchQuestion", param, observer);
    }

    /**
     * 发布问题-V2
     *
     * @param param
     * @param observer
     */
    public static void postQuestion(HashMap<String, Object> param, StringObserver observer) {
        requestQuestion("PostQuestionV2", param, observer);
    }

    /**
     * 获取问题详细
     *
     * @param QuestionId
     * @param start
     * @param communityId
     * @param observer
     */
    public static void getQuestion(int QuestionId, int start, int communityId, int orderType, StringObserver observer) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("QuestionId", QuestionId);
        param.put("Start", start);
        // The communityId argument is sent under the key FromCommunityId.
        param.put("FromCommunityId", communityId);
        param.put("OrderType", orderType);

        requestQuestion("GetQuestion", param, observer);
    }

    /**
     * 点赞问题
     *
     * @param QuestionId
     * @param IsCancel
     * @param observer
     */
    public static void praiseQuestion(int QuestionId, boolean IsCancel, StringObserver observer) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("QuestionId", QuestionId);
        // True and false both go to the same PraiseQuestion action; only this boxed Boolean tells
        // them apart.
        param.put("IsCancel", IsCancel);

        requestQuestion("PraiseQuestion", param, observer);
    }

    /**
     * 点赞回答
     *
     * @param QuestionId
     * @param AnswerId
     * @param AnswerFloor
     * @param IsCancel
     * @param observer
     */
    public static void praiseAnswer(int QuestionId, int AnswerId, int AnswerFloor, boolean IsCancel, StringObserver observer) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("QuestionId", QuestionId);
        param.put("AnswerId", AnswerId);
        param.put("AnswerFloor", AnswerFloor);
        param.put("IsCancel", IsCancel);

        requestQuestion("PraiseAnswer", param, observer);
    }

    /**
     * 点赞回答评论
     *
     * @param CommentId
     * @param AnswerId
     * @param CommentFloor
     * @param IsCancel
     * @param observer
     */
    public static void praiseAnswerComment(int CommentId, int AnswerId, int CommentFloor, boolean IsCancel, StringObserver observer) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("CommentId", CommentId);
        param.put("AnswerId", AnswerId);
        param.put("CommentFloor", CommentFloor);
        param.put("IsCancel", IsCancel);

        requestQuestion("PraiseAnswerComment", param, observer);
    }

    /**
     * 回答问题-V2
     *
     * @param param
     * @param observer
     */
    public static void replyQuestion(HashMap<String, Object> param, StringObserver observer) {
        requestQuestion("ReplyQuestionV2", param, observer);
    }

    /**
     * 回复问题
     *
     * @param param
     * @param observer
     */
    public static void replyCommentQuestion(HashMap<String, Object> param, StringObserver observer) {
        requestQuestion("ReplyCommentQuestion", param, observer);
    }

    /**
     * 获取问题拓展
     *
     * @param QuestionId
     * @param observer
     */
    public static void getQuestionExtention(int QuestionId, StringObserver observer) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("QuestionId", QuestionId);

        requestQuestion("GetQuestionExtention", param, observer);
    }

    /**
     * 获取业主相关的小区
     *
     * @param Keyword
     * @param Lat
     * @param Lng
     * @param Start
     * @param observer
     */
    public static void getYezhuProject(String Keyword, double Lat, double Lng, int Start, StringObserver observer) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("Keyword", Keyword);
        // Lat and Lng are boxed to Double, and a null Keyword is still stored under its key.
        param.put("Lat", Lat);
        param.put("Lng", Lng);
        param.put("Start", Start);

        requestQuestion("GetYezhuProject", param, observer);
    }

    /**
     * 邀请用户回答问题
     *
     * @param param
     * @param observer
     */
    public static void inviteUserAnswerQuestion(HashMap<String, Object> param, StringObserver observer) {
        requestQuestion("InviteUserAnswerQuestion", param, observer);
    }

    /**
     * 获取回答详细
     *
     * @param AnswerId
     * @param Start
     * @param observer
     */
    public static void getAnswer(int AnswerId, int Start, StringObserver observer) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("AnswerId", AnswerId);
        param.put("Start", Start);

        requestQuestion("GetAnswer", param, observer);
    }

    /**
     * 获取回答拓展
     *
     * @param AnswerId
     * @param observer
     */
    public static void getAnswerExtention(int AnswerId, StringObserver observer) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("AnswerId", AnswerId);
        requestQuestion("GetAnswerExtention", param, observer);
    }

    /**
     * 获取名家列表
     *
     * @param param
     * @param observer
     */
    public static void getTalentList(HashMap<String, Object> param, StringObserver observer) {
        requestQuestion("GetTalentList", param, observer);
    }

    /**
     * 反对回答
     *
     * @param AnswerId
     * @param IsCancel
     * @param observer
     */
    public static void opposeAnswer(int AnswerId, boolean IsCancel, StringObserver observer) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("AnswerId", AnswerId);
        param.put("IsCancel", IsCancel);
        requestQuestion("OpposeAnswer", param, observer);
    }

    /**
     * 获取问题点赞用户列表
     *
     * @param QuestionId
     * @param Start
     * @param observer
     */
    public static void getQuestionPraiseUserList(int QuestionId, int Start, StringObserver observer) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("QuestionId", QuestionId);
        param.put("Start", Start);

        requestQuestion("GetQuestionPraiseUserList", param, observer);
    }

    /**
     * 获取回答打赏用户列表
     *
     * @param AnswerId
     * @param Start
     * @param observer
     */
    public static void getAnswerRewardUserList(int AnswerId, int Start, StringObserver observer) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("AnswerId", AnswerId);
        param.put("Start", Start);

        requestQuestion("GetAnswerRewardUserList", param, observer);
    }

    // region Request helpers
    protected static void requestQuestion(String action, Map<String, Object> param, StringObserver observer) {
        // Default path for most actions: isDisplayError is fixed to false.
        requestQuestionWithFlag(action, param, observer, false);
    }

    protected static void requestQuestionWithFlag(String action, Map<String, Object> param, StringObserver observer, boolean isDisplayError) {
        // The module name Question is fixed, and the final true is what separates this path from
        // requestQuestionPlain.
        sendRequest("Question", action, param, observer, isDisplayError, true);
    }

    protected static void requestQuestionPlain(String action, Map<String, Object> param, StringObserver observer) {
        // Both flags are false here; only uploadImageData calls this helper.
        sendRequest("Question", action, param, observer, false, false);
    }
    // endregion
}
