/*
 * Carries a request to join a group as eleven fields to and from flat JSON under matching keys,
 * with 0 or the empty string as defaults. setStatus is the only setter. A handler can update
 * status on a parsed request and pack it again with every other field unchanged.
 */
package com.dortavel.im.attachment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request to join a group (群组通知), handled by the managers; status says whether it was handled.
 */
public class GroupInviteAttachment extends BaseMessage {
    private int applyId;
    private int groupId;
    private String groupName = "";
    private int sourceId;
    /**
     * A missing or non-numeric status parses as 0. Any other value is stored as received and not
     * checked here.
     */
    private int status;
    private int userId;
    private String userName = "";
    private String userFace = "";
    private int userType;
    private String content = "";
    private String warning = "";

    public GroupInviteAttachment() {
        super(1302);
    }

    /**
     * For example, {"applyId":21,"groupId":3,"userName":"Zhao"} gives getApplyId() 21,
     * getGroupId() 3, status 0, userType 0, and empty content and warning.
     */
    @Override
    protected void parseData(JSONObject data) {
        applyId = data.optInt("applyId", 0);
        groupId = data.optInt("groupId", 0);
        groupName = data.optString("groupName", "");
        sourceId = data.optInt("sourceId", 0);
        status = data.optInt("status", 0);
        userId = data.optInt("userId", 0);
        userName = data.optString("userName", "");
        userFace = data.optString("userFace", "");
        userType = data.optInt("userType", 0);
        content = data.optString("content", "");
        warning = data.optString("warning", "");
    }

    /**
     * Builds a new object on every call, so it always reflects the latest status from setStatus.
     */
    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        try {
            data.put("applyId", applyId);
            data.put("groupId", groupId);
            data.put("groupName", groupName);
            data.put("sourceId", sourceId);
            data.put("status", status);
            data.put("userId", userId);
            data.put("userName", userName);
            data.put("userFace", userFace);
            data.put("userType", userType);
            data.put("content", content);
            data.put("warning", warning);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    protected JSONObject packExtraData() {
        return null;
    }

    public int getApplyId() {
        return applyId;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getSourceId() {
        return sourceId;
    }

    public int getStatus() {
        return status;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserFace() {
        return userFace;
    }

    public int getUserType() {
        return userType;
    }

    public String getContent() {
        return content;
    }

    public String getWarning() {
        return warning;
    }

    /**
     * Changes only the local field. Nothing is sent until packData is called again.
     */
    public void setStatus(int status) {
        this.status = status;
    }
}
