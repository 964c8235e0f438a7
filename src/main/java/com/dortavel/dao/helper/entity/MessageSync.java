/*
 * Plain holder for one sync row with seven fields, one getter and one setter for each, and no
 * other logic.
 */
package com.dortavel.dao.helper.entity;

/**
 * Entity mapped to table "messageSync" (see MessageSyncDao): a pending pull of IM history for an
 * account, anchored at a message; times are kept as millisecond strings.
 */
public class MessageSync {

    /**
     * Long so the row can exist with no id.
     */
    private Long id;
    private String account;
    private String anchorUuid;
    /**
     * A string rather than a number, so comparing it with other times needs parsing first.
     */
    private String anchorTime;
    /**
     * A primitive int, so it is zero when never set.
     */
    private int syncCount;
    private String createTime;
    /**
     * Held as a string, like createTime and anchorTime.
     */
    private String endTime;

    public MessageSync() {
    }

    /**
     * Takes all seven fields in field order.
     */
    public MessageSync(Long id, String account, String anchorUuid, String anchorTime, int syncCount, String createTime, String endTime) {
        this.id = id;
        this.account = account;
        this.anchorUuid = anchorUuid;
        this.anchorTime = anchorTime;
        this.syncCount = syncCount;
        this.createTime = createTime;
        this.endTime = endTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAnchorUuid() {
        return anchorUuid;
    }

    public void setAnchorUuid(String anchorUuid) {
        this.anchorUuid = anchorUuid;
    }

    public String getAnchorTime() {
        return anchorTime;
    }

    public void setAnchorTime(String anchorTime) {
        this.anchorTime = anchorTime;
    }

    public int getSyncCount() {
        return syncCount;
    }

    public void setSyncCount(int syncCount) {
        this.syncCount = syncCount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
