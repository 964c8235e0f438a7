/*
 * Stores a GIF's content string and tag in a BaseMessage constructed with 18, reading and writing
 * both under JSON keys of the same names.
 */
package com.dortavel.im.attachment;

import org.json.JSONException;
import org.json.JSONObject;

public class GifMessage extends BaseMessage {
    private String gifContent = "";
    private String gifTag = "";

    public GifMessage() {
        super(18);
    }

    @Override
    protected void parseData(JSONObject data) {
        // A missing gifContent ends the read before gifTag, so both keep their previous values.
        try {
            gifContent = data.getString("gifContent");
            gifTag = data.getString("gifTag");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = null;
        try {
            data = new JSONObject();
            // Both fields start non-null and parsing only assigns non-null strings, so both keys
            // are always written.
            data.put("gifContent", gifContent);
            data.put("gifTag", gifTag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    public String getGifContent() {
        return gifContent;
    }

    public String getGifTag() {
        return gifTag;
    }

    @Override
    protected JSONObject packExtraData() {
        return null;
    }
}
