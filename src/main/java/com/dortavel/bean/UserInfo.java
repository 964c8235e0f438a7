/*
 * Holds the signed-in user's details as plain fields. Some getters are extra names for one field:
 * getUserName returns nickname, and getHeadUrl and getAvatarUrl return photo. None of these extra
 * names has a setter of its own, so those values change only through setNickname and setPhoto.
 */
package com.dortavel.bean;

/**
 * The signed-in user as the older screens keep it (see UserCache).
 */
public class UserInfo {

    /**
     * userId is an int and reads 0 until it is set.
     */
    private int userId;
    private String sid;
    private int loginType;
    private String nickname;
    private String password;
    private String phone;
    private String photo;
    private int userType;
    private int sex;
    private int userState;
    /**
     * circleBackground starts as "" rather than null, unlike the other texts, so its getter gives
     * "" until it is set.
     */
    private String circleBackground = "";
    /**
     * isAllowCircle and isAllowCircleSource are kept as texts, and the bean does not check what
     * they hold.
     */
    private String isAllowCircle;
    private String isAllowCircleSource;

    public UserInfo() {
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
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

    /**
     * Returns nickname, because there is no separate user name field.
     */
    public String getUserName() {
        return nickname;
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

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    /**
     * Returns photo, just as getAvatarUrl does.
     */
    public String getHeadUrl() {
        return photo;
    }

    public String getAvatarUrl() {
        return photo;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getUserState() {
        return userState;
    }

    public void setUserState(int userState) {
        this.userState = userState;
    }

    public String getCircleBackground() {
        return circleBackground;
    }

    public void setCircleBackground(String circleBackground) {
        this.circleBackground = circleBackground;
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
}
