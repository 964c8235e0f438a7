/*
 * Holds the content, title, link and time of a shared item in a BaseMessage constructed with 1307,
 * moving them to and from JSON keys of the same names. content starts null while the other three
 * start as empty strings, and only content can be set from outside.
 */
package com.dortavel.im.attachment;

import org.json.JSONObject;

public class ShareMessage extends BaseMessage {
    private String title = "";
    private String content;
    private String link = "";
    private String time = "";

    public ShareMessage() {
        super(1307);
    }

    @Override
    protected void parseData(JSONObject data) {
        // content is read first, so if its key is missing no other field is updated.
        try {
            content = data.getString("content");
            title = data.getString("title");
            link = data.getString("link");
            time = data.getString("time");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = null;
        try {
            data = new JSONObject();
            // A null content is dropped by put, so the packed object then has no content key.
            data.put("content", content);
            data.put("title", title);
            data.put("link", link);
            data.put("time", time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLink() {
        return link;
    }

    public String getTime() {
        return time;
    }

    @Override
    protected JSONObject packExtraData() {
        return null;
    }
}
