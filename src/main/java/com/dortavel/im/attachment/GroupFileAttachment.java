/*
 * Carries a shared group file (file id, group id and file name) to and from flat JSON under
 * matching keys. The setters fill a message before packing, and the getters read it after
 * parseData.
 */
package com.dortavel.im.attachment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A group file shared into a chat.
 */
public class GroupFileAttachment extends BaseMessage {
    private int fileId;
    private int groupId;
    private String fileName = "";

    public GroupFileAttachment() {
        super(16);
    }

    /**
     * Missing ids become 0 and a missing fileName becomes the empty string. For example,
     * {"fileId":8} gives groupId 0 and an empty name.
     */
    @Override
    protected void parseData(JSONObject data) {
        fileId = data.optInt("fileId", 0);
        groupId = data.optInt("groupId", 0);
        fileName = data.optString("fileName", "");
    }

    /**
     * Writes the current fields on each call, so a later setter change shows in the next packData
     * call.
     */
    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        try {
            data.put("fileId", fileId);
            data.put("groupId", groupId);
            data.put("fileName", fileName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    protected JSONObject packExtraData() {
        return null;
    }

    public int getFileId() {
        return fileId;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
