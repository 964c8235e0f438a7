package com.dortavel.im.attachment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A local tip (e.g. the expert may be offline): a TextAttachment with a coloured [..] part, about
 * one user.
 */
public class TipAttachment extends TextAttachment {
    private int userId;

    public TipAttachment() {
        super(22);
    }

    @Override
    protected void parseData(JSONObject data) {
        super.parseData(data);
        userId = data.optInt("userId", 0);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = super.packData();
        try {
            data.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    public void setContent(String content) {
        setText(content);
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
