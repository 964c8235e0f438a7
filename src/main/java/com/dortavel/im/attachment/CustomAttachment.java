/*
 * Carries a notice card of seven fields (type, text, content, icon, hover text, action type and
 * target) to and from flat JSON. parseData and packData use matching keys with 0 or the empty
 * string as defaults. Only text can be changed after construction, so a packed card otherwise
 * repeats what was parsed.
 */
package com.dortavel.im.attachment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A notice card: icon, content and a link line (hoverText) whose action opens the target; customType 1 marks notices only managers keep.
 */
public class CustomAttachment extends BaseMessage {
    private int customType;
    private String text = "";
    private String content = "";
    private String iconUrl = "";
    private String hoverText = "";
    private int actionType;
    private String target = "";

    public CustomAttachment() {
        super(17);
    }

    @Override
    protected void parseData(JSONObject data) {
        // A missing customType becomes 0, so such a card is not treated as type 1.
        customType = data.optInt("customType", 0);
        text = data.optString("text", "");
        content = data.optString("content", "");
        iconUrl = data.optString("iconUrl", "");
        hoverText = data.optString("hoverText", "");
        // A missing or non-numeric actionType gives 0, the same as an explicit 0.
        actionType = data.optInt("actionType", 0);
        target = data.optString("target", "");
    }

    /**
     * Writes all seven fields under the keys parseData reads, so parse followed by pack keeps
     * every value.
     */
    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        try {
            data.put("customType", customType);
            data.put("text", text);
            data.put("content", content);
            data.put("iconUrl", iconUrl);
            data.put("hoverText", hoverText);
            data.put("actionType", actionType);
            data.put("target", target);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    protected JSONObject packExtraData() {
        return null;
    }

    public int getCustomType() {
        return customType;
    }

    public String getText() {
        return text;
    }

    public String getContent() {
        return content;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getHoverText() {
        return hoverText;
    }

    public int getActionType() {
        return actionType;
    }

    public String getTarget() {
        return target;
    }

    /**
     * The only setter. A caller that changes text and then calls packData sends the new text with
     * every other field unchanged.
     */
    public void setText(String text) {
        this.text = text;
    }
}
