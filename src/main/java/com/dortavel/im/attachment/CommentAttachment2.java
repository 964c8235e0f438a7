/*
 * Carries a forum comment and one of its replies, identified by two numbers plus a text, through
 * flat JSON. There are no setters, so packData can only repeat what parseData read or the defaults
 * of 0 and the empty string.
 */
package com.dortavel.im.attachment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A forum post (comment and reply) shared into a chat.
 */
public class CommentAttachment2 extends BaseMessage {
    private int commentId;
    private int replyId;
    private String content = "";

    public CommentAttachment2() {
        super(19);
    }

    /**
     * A payload without replyId leaves it at 0, the same as an explicit 0.
     */
    @Override
    protected void parseData(JSONObject data) {
        commentId = data.optInt("commentId", 0);
        replyId = data.optInt("replyId", 0);
        content = data.optString("content", "");
    }

    /**
     * Writes the three fields under the same keys parseData reads.
     */
    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        try {
            data.put("commentId", commentId);
            data.put("replyId", replyId);
            data.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    protected JSONObject packExtraData() {
        return null;
    }

    public int getCommentId() {
        return commentId;
    }

    public int getReplyId() {
        return replyId;
    }

    public String getContent() {
        return content;
    }
}
