/*
 * Carries a group notice as fourteen fields covering the group, the acting source and the target,
 * mapped to and from flat JSON under matching keys. Missing keys default to 0 or the empty string.
 * There are no setters, so packData only repeats the parsed values. The type and showType numbers
 * are stored as received and are not interpreted here.
 */
package com.dortavel.im.attachment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A group notice about a member or content of the group (群组通知); keyword is the highlighted part of content.
 */
public class GroupCardAttachment extends BaseMessage {
    private int id;
    private int groupId;
    private String groupName = "";
    /**
     * Kept apart from showType; the two are parsed and returned independently, and a missing key
     * leaves either at 0.
     */
    private int type;
    private int showType;
    private String keyword = "";
    private String content = "";
    private int sourceId;
    private int sourceType;
    private int targetId;
    private String targetName = "";
    private int targetType;
    private String userFace = "";
    private int userType;

    public GroupCardAttachment() {
        // Passes the fixed value 1301 to the BaseMessage constructor for every instance.
        super(1301);
    }

    /**
     * Each lookup uses a default instead of throwing. For example, {"groupId":3,"content":"Ann
     * joined","keyword":"Ann"} gives getGroupId() 3 and getKeyword() "Ann", leaves every other id
     * and type at 0, and leaves groupName, targetName and userFace empty.
     */
    @Override
    protected void parseData(JSONObject data) {
        id = data.optInt("id", 0);
        groupId = data.optInt("groupId", 0);
        groupName = data.optString("groupName", "");
        type = data.optInt("type", 0);
        showType = data.optInt("showType", 0);
        keyword = data.optString("keyword", "");
        content = data.optString("content", "");
        // The source and target come in pairs of id and type. A missing sourceType or targetType
        // reads as 0 even when its id is present.
        sourceId = data.optInt("sourceId", 0);
        sourceType = data.optInt("sourceType", 0);
        targetId = data.optInt("targetId", 0);
        targetName = data.optString("targetName", "");
        targetType = data.optInt("targetType", 0);
        userFace = data.optString("userFace", "");
        userType = data.optInt("userType", 0);
    }

    /**
     * Builds a new object with all fourteen keys on each call. A JSONException is only printed,
     * and the object is returned with the keys written before it.
     */
    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        try {
            data.put("id", id);
            data.put("groupId", groupId);
            data.put("groupName", groupName);
            data.put("type", type);
            data.put("showType", showType);
            data.put("keyword", keyword);
            data.put("content", content);
            data.put("sourceId", sourceId);
            data.put("sourceType", sourceType);
            data.put("targetId", targetId);
            data.put("targetName", targetName);
            data.put("targetType", targetType);
            data.put("userFace", userFace);
            data.put("userType", userType);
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

    public int getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getType() {
        return type;
    }

    public int getShowType() {
        return showType;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getContent() {
        return content;
    }

    public int getSourceId() {
        return sourceId;
    }

    public int getSourceType() {
        return sourceType;
    }

    public int getTargetId() {
        return targetId;
    }

    public String getTargetName() {
        return targetName;
    }

    public int getTargetType() {
        return targetType;
    }

    public String getUserFace() {
        return userFace;
    }

    public int getUserType() {
        return userType;
    }
}
