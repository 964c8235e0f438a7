package com.dortavel.model;

/**
 * The signed-in user as the older register screen keeps it (see UserDao).
 */
public class User {

    private String userId;
    private String sid;
    private int loginType;
    private String nickname;
    private String password;
    private String phone;
    private String userPhoto;
    private int userType;
    private int userSex;
    private String isAllowCircle;
    private String isAllowCircleSource;

    public User() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getUserSex() {
        return userSex;
    }

    public void setUserSex(int userSex) {
        this.userSex = userSex;
    }

    public String getIsAllowCircle() {
        return isAllowCircle;
    }

    public void setIsAllowCircle(String isAllowCircle) {
        this.isAllowCircle = isAllowCircle;
    }

    public String getIsAllowCircleSource() {
        return isAllowCircleSource;
    }

    public void setIsAllowCircleSource(String isAllowCircleSource) {
        this.isAllowCircleSource = isAllowCircleSource;
    }

    public void setUserId(int userId) {
        this.userId = String.valueOf(userId);
    }

}
