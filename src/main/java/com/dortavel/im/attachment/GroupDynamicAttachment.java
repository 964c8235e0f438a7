/*
 * Carries a group dynamic (its id, the group id and a text) to and from flat JSON under matching
 * keys. A sender fills the fields through the setters before packing, and a receiver reads them
 * through the getters after parseData.
 */
package com.dortavel.im.attachment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A group dynamic shared into a chat.
 */
public class GroupDynamicAttachment extends BaseMessage {
    private int dynamicId;
    private int groupId;
    private String content = "";

    public GroupDynamicAttachment() {
        super(15);
    }

    /**
     * A missing dynamicId or groupId becomes 0, and a missing content becomes the empty string.
     */
    @Override
    protected void parseData(JSONObject data) {
        dynamicId = data.optInt("dynamicId", 0);
        groupId = data.optInt("groupId", 0);
        content = data.optString("content", "");
    }

    /**
     * Writes the current field values, so values set after an earlier pack appear in the next
     * packData call.
     */
    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        try {
            data.put("dynamicId", dynamicId);
            data.put("groupId", groupId);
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

    public int getDynamicId() {
        return dynamicId;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getContent() {
        return content;
    }

    public void setDynamicId(int dynamicId) {
        this.dynamicId = dynamicId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
