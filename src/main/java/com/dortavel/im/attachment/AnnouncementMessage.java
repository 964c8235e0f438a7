/*
 * Holds an announcement id and its text content in a BaseMessage constructed with 14. Both are
 * moved to and from a JSON object under the keys announcementId and content.
 */
package com.dortavel.im.attachment;

import org.json.JSONException;
import org.json.JSONObject;

public class AnnouncementMessage extends BaseMessage {
    private int announcementId = 0;
    private String content = "";

    public AnnouncementMessage() {
        super(14);
    }

    @Override
    protected void parseData(JSONObject data) {
        try {
            // If announcementId is missing or not a number, content is not read and keeps its
            // previous value.
            announcementId = data.getInt("announcementId");
            content = data.getString("content");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = null;
        try {
            // Only content is readable from outside; both fields are still packed.
            data = new JSONObject();
            data.put("announcementId", announcementId);
            data.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    public String getContent() {
        return content;
    }

    @Override
    protected JSONObject packExtraData() {
        return null;
    }
}
