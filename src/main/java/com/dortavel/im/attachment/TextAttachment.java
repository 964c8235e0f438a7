/*
 * Holds a text, a colour string and an int type, read from and written to a JSONObject under keys
 * text, color and type. TipAttachment extends it, calling this parsing and packing and then adding
 * its own userId key.
 */
package com.dortavel.im.attachment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Text whose [..,text] parts are drawn in colour; type 1 opens the friends list when tapped.
 */
public class TextAttachment extends BaseMessage {
    private String text = "";
    private String color = "";
    private int type;

    public TextAttachment() {
        // The public constructor passes 8 to BaseMessage.
        super(8);
    }

    /**
     * Lets a subclass pass its own number to BaseMessage. This parameter goes only to super and
     * does not set the type field, which only parseData and setType fill.
     */
    protected TextAttachment(int type) {
        super(type);
    }

    @Override
    protected void parseData(JSONObject data) {
        text = data.optString("text", "");
        color = data.optString("color", "");
        type = data.optInt("type", 0);
    }

    @Override
    protected JSONObject packData() {
        // TipAttachment calls this method and puts userId into the returned object, so the object
        // must stay a new, mutable JSONObject.
        JSONObject data = new JSONObject();
        try {
            data.put("text", text);
            data.put("color", color);
            data.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    protected JSONObject packExtraData() {
        return null;
    }

    public String getText() {
        return text;
    }

    public String getColor() {
        return color;
    }

    public int getType() {
        return type;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setType(int type) {
        this.type = type;
    }
}
