/*
 * Carries a group activity notice (id, user name, reason, content and image) to and from flat
 * JSON. There are no setters, so a repacked notice can only repeat the parsed values or the
 * defaults of 0 and the empty string.
 */
package com.dortavel.im.attachment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A notice about a group activity (群活动通知): who did what (reason), with the content.
 */
public class GroupActionNoticeAttachment extends BaseMessage {
    private int id;
    private String userName = "";
    private String reason = "";
    private String content = "";
    private String imageUrl = "";

    public GroupActionNoticeAttachment() {
        // Passes the fixed value 1320 to the BaseMessage constructor for every instance.
        super(1320);
    }

    /**
     * For example, {"id":4,"userName":"Wu","reason":"joined"} gives empty content and imageUrl.
     * The display text pairs userName with reason, so either may be empty.
     */
    @Override
    protected void parseData(JSONObject data) {
        id = data.optInt("id", 0);
        userName = data.optString("userName", "");
        reason = data.optString("reason", "");
        content = data.optString("content", "");
        imageUrl = data.optString("imageUrl", "");
    }

    /**
     * Writes the five fields under the same keys parseData reads.
     */
    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        try {
            data.put("id", id);
            data.put("userName", userName);
            data.put("reason", reason);
            data.put("content", content);
            data.put("imageUrl", imageUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    protected JSONObject packExtraData() {
        return null;
    }

    public int getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getReason() {
        return reason;
    }

    public String getContent() {
        return content;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
