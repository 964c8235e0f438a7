/*
 * Carries a group system notice (group id, source id and type, content and face image) to and from
 * flat JSON under matching keys. There are no setters, so a repacked notice only repeats the
 * parsed values or the defaults of 0 and the empty string.
 */
package com.dortavel.im.attachment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A system notice of a group (群组通知).
 */
public class GroupSystemNoticeAttachment extends BaseMessage {
    private int groupId;
    private int sourceId;
    private int sourceType;
    private String content = "";
    private String userFace = "";

    public GroupSystemNoticeAttachment() {
        // Passes the fixed value 1305 to the BaseMessage constructor for every instance.
        super(1305);
    }

    /**
     * A missing sourceType reads as 0 even when sourceId is present. For example,
     * {"groupId":3,"sourceId":5} gives sourceType 0 and empty content and userFace.
     */
    @Override
    protected void parseData(JSONObject data) {
        groupId = data.optInt("groupId", 0);
        sourceId = data.optInt("sourceId", 0);
        sourceType = data.optInt("sourceType", 0);
        content = data.optString("content", "");
        userFace = data.optString("userFace", "");
    }

    /**
     * Writes the five fields under the keys parseData reads. A JSONException is only printed, and
     * the partly built object is returned.
     */
    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        try {
            data.put("groupId", groupId);
            data.put("sourceId", sourceId);
            data.put("sourceType", sourceType);
            data.put("content", content);
            data.put("userFace", userFace);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    protected JSONObject packExtraData() {
        return null;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getSourceId() {
        return sourceId;
    }

    public int getSourceType() {
        return sourceType;
    }

    public String getContent() {
        return content;
    }

    public String getUserFace() {
        return userFace;
    }
}
