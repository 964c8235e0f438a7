/*
 * Plain holder for one cached text row with eight fields, read and written only through getters
 * and setters. Many setters are alternate names for one field: setCacheType, setCacheId,
 * setDataType and setCircleId all change type, and setCacheName, setTitle, setPageName and setTag
 * all change key. The last block reuses fields for chat server settings: setUrl and getHost share
 * content, setServerName and getDomain share extra, and setStatus writes period. Whatever name is
 * used, the value set last wins.
 */
package com.dortavel.dao.helper.entity;

/**
 * Entity mapped to table "cache" (see CacheDao): one cached text of a user, found by its
 * type and optional key.
 */
public class CacheEntry {

    /**
     * Long rather than long, so an entry can carry no id.
     */
    private Long id;
    private int type;
    private int userId;
    private String key;
    private String content;
    /**
     * Kept as a string and written by setDate, setCacheDate, setUpdateTime, setCreateTime and
     * setTime, which all set this one field.
     */
    private String date;
    /**
     * Also written by setCachePeriod, setExpireDays and setStatus, so a status set through
     * setStatus replaces the period.
     */
    private int period;
    private String extra;

    public CacheEntry() {
    }

    /**
     * Takes all eight fields in field order, id included.
     */
    public CacheEntry(Long id, int type, int userId, String key, String content, String date, int period, String extra) {
        this.id = id;
        this.type = type;
        this.userId = userId;
        this.key = key;
        this.content = content;
        this.date = date;
        this.period = period;
        this.extra = extra;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCacheType(int type) {
        this.type = type;
    }

    /**
     * Despite its name, this writes type; there is no separate id field for it.
     */
    public void setCacheId(int type) {
        this.type = type;
    }

    public void setDataType(int type) {
        this.type = type;
    }

    /**
     * Also writes type, so a circle id stored here replaces any cache type.
     */
    public void setCircleId(int type) {
        this.type = type;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setCacheName(String key) {
        this.key = key;
    }

    public void setTitle(String key) {
        this.key = key;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCacheData(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setCacheDate(String date) {
        this.date = date;
    }

    public void setUpdateTime(String date) {
        this.date = date;
    }

    public void setCreateTime(String date) {
        this.date = date;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public void setCachePeriod(int period) {
        this.period = period;
    }

    public void setExpireDays(int period) {
        this.period = period;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setExtraData(String extra) {
        this.extra = extra;
    }

    // ---- names used by the older screens ----

    public void setTime(String time) {
        this.date = time;
    }

    public void setPageName(String pageName) {
        this.key = pageName;
    }

    public void setTag(String tag) {
        this.key = tag;
    }

    public void setData(String data) {
        // setData and setJson, like setUrl, all write content.
        this.content = data;
    }

    public void setJson(String json) {
        this.content = json;
    }

    /** The chat server host. */
    public void setUrl(String url) {
        this.content = url;
    }

    public String getHost() {
        // Returns content, the same value getContent returns.
        return content;
    }

    /** The chat server domain. */
    public void setServerName(String serverName) {
        this.extra = serverName;
    }

    public String getDomain() {
        // Returns extra, the same value getExtra returns.
        return extra;
    }

    public void setStatus(int status) {
        // Writes period, so this and setPeriod overwrite each other.
        this.period = status;
    }
}
