/*
 * Holds the single text of a booking notice and maps it to and from a JSON object under the key
 * "content". parseData fills the field and packData writes it back under the same key, so a parsed
 * notice repacks unchanged.
 */
package com.dortavel.im.attachment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A system notice about a booking or broker service.
 */
public class BookingNotificationAttachment extends BaseMessage {
    private String content = "";

    public BookingNotificationAttachment() {
        // Passes the fixed value 6 to the BaseMessage constructor, the same for every instance.
        super(6);
    }

    @Override
    protected void parseData(JSONObject data) {
        // A missing key leaves content as the empty string rather than null.
        content = data.optString("content", "");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        try {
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
