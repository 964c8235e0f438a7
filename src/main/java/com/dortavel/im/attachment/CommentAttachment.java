/*
 * Carries a shared comment, question or answer as seven fields mapped to and from flat JSON.
 * parseData and packData use the same keys, with 0 or the empty string as defaults. Several
 * getters expose fields under other names: callers read commentId through getQuestionId and
 * commentType through getType.
 */
package com.dortavel.im.attachment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A shared post (commentType 0 or 3), question (1) or answer (2), else a link to url.
 */
public class CommentAttachment extends BaseMessage {
    private int commentId;
    private int commentType;
    private String title = "";
    private String content = "";
    private int projectId;
    private String url = "";
    /**
     * Has a getter but no setter, so a message built by a sender packs the empty string here
     * unless parseData filled it first.
     */
    private String picUrl = "";

    public CommentAttachment() {
        super(4);
    }

    /**
     * For example, {"commentId":12,"commentType":1,"title":"Q"} gives getQuestionId() 12,
     * getType() 1, getTitle() "Q", and empty content, url and picUrl.
     */
    @Override
    protected void parseData(JSONObject data) {
        commentId = data.optInt("commentId", 0);
        // A missing commentType becomes 0, the same value as an explicit 0.
        commentType = data.optInt("commentType", 0);
        title = data.optString("title", "");
        content = data.optString("content", "");
        projectId = data.optInt("projectId", 0);
        url = data.optString("url", "");
        picUrl = data.optString("picUrl", "");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        try {
            data.put("commentId", commentId);
            data.put("commentType", commentType);
            data.put("title", title);
            data.put("content", content);
            data.put("projectId", projectId);
            data.put("url", url);
            data.put("picUrl", picUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    protected JSONObject packExtraData() {
        return null;
    }

    /**
     * Returns commentId whatever commentType says the item is.
     */
    public int getQuestionId() {
        return commentId;
    }

    public int getType() {
        return commentType;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the same content field as getContent, so the two getters always agree.
     */
    public String getDescribe() {
        return content;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
