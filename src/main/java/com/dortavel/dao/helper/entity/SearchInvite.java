package com.dortavel.dao.helper.entity;

/**
 * Entity mapped to table "searchInvite" (see SearchInviteDao): a recent invite to answer a
 * question. The question id is kept in the userId column, its title in userName and the extra
 * data in userFace.
 */
public class SearchInvite {

    private Long id;
    private int userId;
    private String userName;
    private String userFace;
    private long createTime;

    public SearchInvite() {
    }

    public SearchInvite(Long id, int userId, String userName, String userFace, long createTime) {
        this.id = id;
        this.userId = userId;
        this.userName = userName;
        this.userFace = userFace;
        this.createTime = createTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setQuestionId(int questionId) {
        this.userId = questionId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setContent(String content) {
        this.userName = content;
    }

    public String getUserFace() {
        return userFace;
    }

    public void setUserFace(String userFace) {
        this.userFace = userFace;
    }

    public void setExtra(String extra) {
        this.userFace = extra;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setTime(long time) {
        this.createTime = time;
    }
}
