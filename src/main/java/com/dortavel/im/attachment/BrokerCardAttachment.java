/*
 * Carries a user card as ten fields read from and written to one flat JSON object. parseData
 * copies each key into its field, using 0, false or the empty string when a key is missing.
 * packData writes all ten back under the same keys, so parsing and then packing yields the same
 * key set. The setters let a sender fill a card before packing, and the getters serve whoever
 * displays it.
 */
package com.dortavel.im.attachment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user card (a shop card for user type 2): name, avatar, tags, counts and description.
 */
public class BrokerCardAttachment extends BaseMessage {
    private String title = "";
    private int userId;
    private String marks = "";
    private String imgUrl = "";
    private int publishCount;
    private int fansCount;
    /**
     * Read with optBoolean, which also accepts the strings "true" and "false" (in any letter case)
     * and gives false for anything else.
     */
    private boolean estateTalent;
    /**
     * Stored and repacked as received; nothing in this class checks its value.
     */
    private int userType;
    private String desc = "";
    private String talentType = "";

    public BrokerCardAttachment() {
        super(2);
    }

    /**
     * Each lookup falls back on its default instead of throwing. For example,
     * {"title":"A","userId":5} leaves marks, imgUrl, desc and talentType empty, and publishCount,
     * fansCount and userType at 0.
     */
    @Override
    protected void parseData(JSONObject data) {
        title = data.optString("title", "");
        userId = data.optInt("userId", 0);
        marks = data.optString("marks", "");
        imgUrl = data.optString("imgUrl", "");
        publishCount = data.optInt("publishCount", 0);
        fansCount = data.optInt("fansCount", 0);
        estateTalent = data.optBoolean("estateTalent", false);
        userType = data.optInt("userType", 0);
        desc = data.optString("desc", "");
        talentType = data.optString("talentType", "");
    }

    /**
     * Builds a new JSONObject on every call, so values changed through the setters after one call
     * appear in the next.
     */
    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        try {
            data.put("title", title);
            data.put("userId", userId);
            data.put("marks", marks);
            data.put("imgUrl", imgUrl);
            data.put("publishCount", publishCount);
            data.put("fansCount", fansCount);
            data.put("estateTalent", estateTalent);
            data.put("userType", userType);
            data.put("desc", desc);
            data.put("talentType", talentType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Returns null rather than an empty object, because this card has no payload beyond what
     * packData writes.
     */
    @Override
    protected JSONObject packExtraData() {
        return null;
    }

    public String getTitle() {
        return title;
    }

    public int getUserId() {
        return userId;
    }

    public String getMarks() {
        return marks;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getPublishCount() {
        return publishCount;
    }

    public int getFansCount() {
        return fansCount;
    }

    public boolean isEstateTalent() {
        return estateTalent;
    }

    public int getUserType() {
        return userType;
    }

    public String getDesc() {
        return desc;
    }

    public String getTalentType() {
        return talentType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setMarks(String marks) {
        this.marks = marks;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setPublishCount(int publishCount) {
        this.publishCount = publishCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public void setEstateTalent(boolean estateTalent) {
        this.estateTalent = estateTalent;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setTalentType(String talentType) {
        this.talentType = talentType;
    }
}
