/*
 * Records a text, whether content was rejected, and a rejection type in a BaseMessage constructed
 * with 1010. The reject field is stored under the JSON key isReject, and the type stays -1 until a
 * value is parsed.
 */
package com.dortavel.im.attachment;

import org.json.JSONObject;

public class RejectionMessage extends BaseMessage {
    private String text = "";

    private boolean reject;
    private int rejectionType = -1;

    public RejectionMessage() {
        super(1010);
    }

    @Override
    protected JSONObject packExtraData() {
        return null;
    }

    @Override
    protected void parseData(JSONObject data) {
        // Reading stops at the first missing key. For example, on a new object without isReject,
        // reject stays false and rejectionType stays -1.
        try {
            text = data.getString("text");
            reject = data.getBoolean("isReject");
            rejectionType = data.getInt("rejectionType");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = null;
        try {
            data = new JSONObject();
            data.put("text", text);
            // Written under isReject, the key that parseData reads.
            data.put("isReject", reject);
            data.put("rejectionType", rejectionType);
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

    /// 数据是否被和谐
    public boolean isReject() {
        return reject;
    }

    /// 和谐类型，默认 -1
    public int getRejectionType() {
        return rejectionType;
    }
}
