/*
 * Carries one question or answer as five fields, read from and written to a JSONObject under
 * matching key names. There are no setters, so the fields change only through parseData. A freshly
 * built instance packs questionId 0, type 0 and three empty strings.
 */
package com.dortavel.im.attachment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A 问问 question (type 1) or answer (type 2) shared into a chat.
 */
public class QuestionAttachment extends BaseMessage {
    private int questionId;
    private int type;
    private String title = "";
    private String describe = "";
    private String content = "";

    public QuestionAttachment() {
        // Passes 3 to BaseMessage as this attachment's type number.
        super(3);
    }

    @Override
    protected void parseData(JSONObject data) {
        // Missing keys give 0 or "", so a payload without type yields 0, which is neither of the
        // two values the class comment names.
        questionId = data.optInt("questionId", 0);
        type = data.optInt("type", 0);
        title = data.optString("title", "");
        describe = data.optString("describe", "");
        content = data.optString("content", "");
    }

    @Override
    protected JSONObject packData() {
        // On JSONException the trace is printed and the partly filled object is returned.
        JSONObject data = new JSONObject();
        try {
            data.put("questionId", questionId);
            data.put("type", type);
            data.put("title", title);
            data.put("describe", describe);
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

    public int getQuestionId() {
        return questionId;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDescribe() {
        return describe;
    }

    public String getContent() {
        return content;
    }
}
