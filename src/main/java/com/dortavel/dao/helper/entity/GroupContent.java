/*
 * Plain holder for one locally kept group content row with nine fields. Several accessors are
 * alternate names: getState and setState use status, getDetail and getDescription return content,
 * getLinkTitle returns commentTitle, getExtraInfo returns extraData, and getActionType returns
 * commentId.
 */
package com.dortavel.dao.helper.entity;

/**
 * Entity mapped to table "groupContent" (see GroupContentDao): a group dynamic or promotion kept
 * locally while it is written and sent. commentId/commentTitle hold the linked post, if any.
 */
public class GroupContent {

    /**
     * Long so the row can exist with no id.
     */
    private Long id;
    /**
     * A string, while groupId is an int.
     */
    private String userId;
    private int groupId;
    private int type;
    /**
     * Also read and written through getState and setState.
     */
    private int status;
    private String content;
    /**
     * A primitive int, so it is zero when never set.
     */
    private int commentId;
    private String commentTitle;
    private String extraData;

    public GroupContent() {
    }

    /**
     * Takes all nine fields in field order.
     */
    public GroupContent(Long id, String userId, int groupId, int type, int status, String content, int commentId, String commentTitle, String extraData) {
        this.id = id;
        this.userId = userId;
        this.groupId = groupId;
        this.type = type;
        this.status = status;
        this.content = content;
        this.commentId = commentId;
        this.commentTitle = commentTitle;
        this.extraData = extraData;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns status.
     */
    public int getState() {
        return status;
    }

    public void setState(int status) {
        this.status = status;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDetail() {
        return content;
    }

    public String getDescription() {
        return content;
    }

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    /**
     * Returns commentId rather than a separate action field, so its value changes whenever
     * setCommentId is called.
     */
    public int getActionType() {
        return commentId;
    }

    public String getCommentTitle() {
        return commentTitle;
    }

    public void setCommentTitle(String commentTitle) {
        this.commentTitle = commentTitle;
    }

    /**
     * Returns commentTitle.
     */
    public String getLinkTitle() {
        return commentTitle;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    /**
     * Returns extraData.
     */
    public String getExtraInfo() {
        return extraData;
    }
}
