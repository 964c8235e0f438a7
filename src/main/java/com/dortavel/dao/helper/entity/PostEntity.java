/*
 * Holds one draft row as plain fields, and offers each field through its own getter and setter
 * plus alias accessors that read or write that same field under other names. A value written
 * through one name is therefore what every matching name reads back. No accessor checks or
 * converts a value. The only derived value is the int notification id taken from the Long id.
 * Serializable lets the whole object go through Java serialization.
 */
package com.dortavel.dao.helper.entity;

import java.io.Serializable;

/**
 * Entity mapped to table "post" (see PostDao): a post, answer or comment kept as a draft until it is
 * sent. type tells what it is (0 post, 7 question, 8 answer, 9 reply to an answer, 10 article
 * comment); extraInfo holds the type's data (a JSON text or the target id). The quote* fields
 * describe the reply being quoted.
 */
public class PostEntity implements Serializable {

    /**
     * Stays null after the no-argument constructor. getPostId returns this same Long, and
     * getNotificationId narrows it to int.
     */
    private Long id;
    private String userId;
    private int type;
    private int status;
    /**
     * subject, content, tags and the four quote fields start as empty strings with the no-argument
     * constructor. The full constructor and the setters store whatever they are given, null
     * included.
     */
    private String subject = "";
    private String content = "";
    private int projectId;
    /**
     * projectName and communityId have no initial value, so they are null unless set.
     */
    private String projectName;
    private String communityId;
    private String tags = "";
    private int dynamicId;
    /**
     * Read by getExtraInfo, getQuestionId and getTargetId alike, and written by setExtraInfo,
     * setExtra and setTargetId. Whichever of these setters ran last decides what all three getters
     * return.
     */
    private String extraInfo;
    private int commentId;
    private int replyPostId;
    private String quoteUserId = "";
    private String quoteUserName = "";
    private String quoteContent = "";
    private String quoteWriteTime = "";

    public PostEntity() {
    }

    /**
     * Copies every argument as given and replaces the empty-string defaults, so passing null for
     * subject leaves subject null.
     */
    public PostEntity(Long id, String userId, int type, int status, String subject, String content, int projectId, String projectName, String communityId, String tags, int dynamicId, String extraInfo, int commentId, int replyPostId, String quoteUserId, String quoteUserName, String quoteContent, String quoteWriteTime) {
        this.id = id;
        this.userId = userId;
        this.type = type;
        this.status = status;
        this.subject = subject;
        this.content = content;
        this.projectId = projectId;
        this.projectName = projectName;
        this.communityId = communityId;
        this.tags = tags;
        this.dynamicId = dynamicId;
        this.extraInfo = extraInfo;
        this.commentId = commentId;
        this.replyPostId = replyPostId;
        this.quoteUserId = quoteUserId;
        this.quoteUserName = quoteUserName;
        this.quoteContent = quoteContent;
        this.quoteWriteTime = quoteWriteTime;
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

    /**
     * Alias of setUserId: it writes the same userId field.
     */
    public void setUid(String userId) {
        this.userId = userId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * getType, getPostType, setType, setPostType and setSource all share the single type field.
     */
    public int getPostType() {
        return type;
    }

    public void setPostType(int type) {
        this.type = type;
    }

    public void setSource(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Alias of setStatus.
     */
    public void setState(int status) {
        this.status = status;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * Returns subject. There is no setTitle, so a title is written through setSubject.
     */
    public String getTitle() {
        return subject;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * getDetail and setDetail are aliases of getContent and setContent over the one content field.
     */
    public String getDetail() {
        return content;
    }

    public void setDetail(String content) {
        this.content = content;
    }

    public int getProjectId() {
        return projectId;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    /**
     * Writes projectId, so setCategoryId and setProjectId overwrite each other.
     */
    public void setCategoryId(int projectId) {
        this.projectId = projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    /**
     * Returns projectName, which setProjectName and setCategoryName both write.
     */
    public String getLocationName() {
        return projectName;
    }

    public void setCategoryName(String projectName) {
        this.projectName = projectName;
    }

    public String getCommunityId() {
        return communityId;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    /**
     * Returns the same tags text as getTags, unchanged.
     */
    public String getTagIds() {
        return tags;
    }

    public int getDynamicId() {
        return dynamicId;
    }

    public void setDynamicId(int dynamicId) {
        this.dynamicId = dynamicId;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    /**
     * Returns extraInfo as raw, unparsed text. getTargetId returns the same value.
     */
    public String getQuestionId() {
        return extraInfo;
    }

    public String getTargetId() {
        return extraInfo;
    }

    public void setExtra(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setTargetId(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public int getReplyPostId() {
        return replyPostId;
    }

    public void setReplyPostId(int replyPostId) {
        this.replyPostId = replyPostId;
    }

    /**
     * Alias of setReplyPostId.
     */
    public void setReplyId(int replyPostId) {
        this.replyPostId = replyPostId;
    }

    public String getQuoteUserId() {
        return quoteUserId;
    }

    public void setQuoteUserId(String quoteUserId) {
        this.quoteUserId = quoteUserId;
    }

    /**
     * Writes quoteUserId, the same field as setQuoteUserId.
     */
    public void setReplyUserId(String quoteUserId) {
        this.quoteUserId = quoteUserId;
    }

    public String getQuoteUserName() {
        return quoteUserName;
    }

    public void setQuoteUserName(String quoteUserName) {
        this.quoteUserName = quoteUserName;
    }

    public void setReplyUserName(String quoteUserName) {
        this.quoteUserName = quoteUserName;
    }

    /**
     * Writes quoteUserName, the same field as setQuoteUserName and setReplyUserName. The post's
     * own userId is left untouched.
     */
    public void setUserName(String quoteUserName) {
        this.quoteUserName = quoteUserName;
    }

    public String getQuoteContent() {
        return quoteContent;
    }

    public void setQuoteContent(String quoteContent) {
        this.quoteContent = quoteContent;
    }

    public void setReplyContent(String quoteContent) {
        this.quoteContent = quoteContent;
    }

    public String getQuoteWriteTime() {
        return quoteWriteTime;
    }

    public void setQuoteWriteTime(String quoteWriteTime) {
        this.quoteWriteTime = quoteWriteTime;
    }

    /**
     * setReplyTime and setPostTime both write quoteWriteTime, the same field as setQuoteWriteTime.
     */
    public void setReplyTime(String quoteWriteTime) {
        this.quoteWriteTime = quoteWriteTime;
    }

    public void setPostTime(String quoteWriteTime) {
        this.quoteWriteTime = quoteWriteTime;
    }

    /**
     * Same Long as getId, null included.
     */
    public Long getPostId() {
        return id;
    }

    /** The draft's id, also used as the id of its upload notification. */
    public int getNotificationId() {
        // Keeps only the low 32 bits of the Long. For example, null gives 0, 42 gives 42, and
        // 4294967301 (2^32 + 5) gives 5. Two ids that differ by a multiple of 2^32 therefore give
        // the same int.
        return id == null ? 0 : id.intValue();
    }

}
