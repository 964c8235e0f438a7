/*
 * Carries a user's contact card (id, name, face image and user type) to and from flat JSON.
 * parseData and packData share the same four keys, so a sender can fill the card through the
 * setters and the receiver reads the same values back through the getters.
 */
package com.dortavel.im.attachment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The contact card of a user.
 */
public class ContactCardAttachment extends BaseMessage {
    private int userId;
    private String userName = "";
    private String userFace = "";
    private int userType;

    public ContactCardAttachment() {
        super(11);
    }

    /**
     * Missing keys fall back to 0 or the empty string. For example, {"userId":7,"userName":"Li"}
     * gives getUserId() 7, getUserName() "Li", an empty userFace and userType 0.
     */
    @Override
    protected void parseData(JSONObject data) {
        userId = data.optInt("userId", 0);
        userName = data.optString("userName", "");
        userFace = data.optString("userFace", "");
        userType = data.optInt("userType", 0);
    }

    /**
     * Builds a new object on each call from the current fields. Only a JSONException is caught and
     * printed, and the partly built object is still returned.
     */
    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        try {
            data.put("userId", userId);
            data.put("userName", userName);
            data.put("userFace", userFace);
            data.put("userType", userType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    protected JSONObject packExtraData() {
        return null;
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

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserFace(String userFace) {
        this.userFace = userFace;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
}
