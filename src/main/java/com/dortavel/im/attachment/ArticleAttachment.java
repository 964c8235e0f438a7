/*
 * Holds an article-share chat message as six strings and converts it to and from a JSON object
 * through the parseData and packData overrides of BaseMessage. packData writes exactly the keys
 * parseData reads, and the getters and setters let callers fill or read the fields between those
 * two conversions.
 */
package com.dortavel.im.attachment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文章分享类消息
 */
public class ArticleAttachment extends BaseMessage {
    /**
     * Every field defaults to "" so getters never return null before parseData or a setter runs.
     */
    private String title = "";   //文章标题
    private String content = "";  //文章简介
    private String imgUrl = "";   //图片链接地址
    private String linkUrl = "";	//链接地址
    private String sourceName = "";	//来源标题
    private String sourceIconUrl = "";	//来源头像

    /**
     * Each getString throws JSONException when its key is absent, and all six reads share one try
     * block, so the first missing key stops parsing. For example, with imgUrl absent, title and
     * content are updated while imgUrl, linkUrl, sourceName and sourceIconUrl keep their current
     * values, which on a fresh instance are the empty defaults.
     */
    @Override
    protected void parseData(JSONObject data) {
        try {
            title = data.getString("title");
            content = data.getString("content");
            imgUrl = data.getString("imgUrl");
            linkUrl = data.getString("linkUrl");
            sourceName = data.getString("sourceName");
            sourceIconUrl = data.getString("sourceIconUrl");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Always returns null, so this class supplies nothing beyond the object built by packData.
     */
    @Override
    protected JSONObject packExtraData() {
        return null;
    }

    @Override
    protected JSONObject packData() {
        // Key names must match the ones parseData reads, or a message built here will not
        // round-trip.
        JSONObject data = null;
        try {
            data = new JSONObject();
            // JSONObject.put removes the key when the value is null, so a field set to null
            // through its setter is simply absent from the packed object.
            data.put("title", title);
            data.put("content", content);
            data.put("imgUrl", imgUrl);
            data.put("linkUrl", linkUrl);
            data.put("sourceName", sourceName);
            data.put("sourceIconUrl", sourceIconUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    public ArticleAttachment() {
        super(13);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getSourceIconUrl() {
        return sourceIconUrl;
    }

    public void setSourceIconUrl(String sourceIconUrl) {
        this.sourceIconUrl = sourceIconUrl;
    }
}
