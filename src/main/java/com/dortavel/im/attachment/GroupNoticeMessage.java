/*
 * Keeps a group notice's text, send date, local account id and notice text in a BaseMessage
 * constructed with 1310. All four are moved between the object and JSON keys of the same names,
 * and only text has a getter and setter.
 */
package com.dortavel.im.attachment;

import org.json.JSONObject;

public class GroupNoticeMessage extends BaseMessage {
    private String text;
    private String sendDate;
    private String localAccid;
    private String noticeText;

    public GroupNoticeMessage() {
        super(1310);
    }

    @Override
    protected void parseData(JSONObject data) {
        // Reading stops at the first missing key, and the fields after it keep their old values.
        try {
            text = data.getString("text");
            sendDate = data.getString("sendDate");
            localAccid = data.getString("localAccid");
            noticeText = data.getString("noticeText");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = null;
        try {
            // put drops null values, so a notice whose fields were never filled packs to an empty
            // object.
            data = new JSONObject();
            data.put("text", text);
            data.put("sendDate", sendDate);
            data.put("localAccid", localAccid);
            data.put("noticeText", noticeText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    protected JSONObject packExtraData() {
        return null;
    }
}
