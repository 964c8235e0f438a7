/*
 * Carries an action's id, name, address and time in a BaseMessage constructed with 12. parseData
 * reads the four fields from a JSON object, and packData writes them back under the same keys;
 * packExtraData adds nothing.
 */
package com.dortavel.im.attachment;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionMessage extends BaseMessage {
    private int actionId = 0;
    private String actionAddress = "";
    private String actionName = "";
    private String actionTime = "";

    public ActionMessage() {
        super(12);
    }

    @Override
    protected void parseData(JSONObject data) {
        // Fields are read in order, and a missing or invalid key ends the read. Fields before it
        // keep their new values and the rest keep their previous ones.
        try {
            actionId = data.getInt("actionId");
            actionAddress = data.getString("actionAddress");
            actionName = data.getString("actionName");
            actionTime = data.getString("actionTime");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected JSONObject packData() {
        // The object is returned even if a put fails, holding whatever keys were added before the
        // failure.
        JSONObject data = null;
        try {
            data = new JSONObject();
            data.put("actionId", actionId);
            data.put("actionAddress", actionAddress);
            data.put("actionName", actionName);
            data.put("actionTime", actionTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    public int getActionId() {
        return actionId;
    }

    public String getActionName() {
        return actionName;
    }

    public String getActionTime() {
        return actionTime;
    }

    public String getActionAddress() {
        return actionAddress;
    }

    @Override
    protected JSONObject packExtraData() {
        return null;
    }
}
