/*
 * Holds one user as plain fields: the first block mirrors a table row, and the later blocks hold
 * values with no column. Many getters and setters are aliases over one field. nickName is read by
 * four getters and userPhoto by four, and the session text sid is read through getSid,
 * getSessionId, getToken, getLoginToken and getLoginKey. A static getInstance keeps one lazily
 * created shared object, separate from every other instance. Nothing validates values; setLoggedIn
 * maps a boolean to the int loginStatus, and two getters turn userId into text.
 */
package com.dortavel.dao.helper.entity;

import java.io.Serializable;

/**
 * Entity mapped to table "users" (see UsersDao): a user who signed in on this device; the current
 * one has isDefault 1. Fields after the table columns come from the login reply and are not stored.
 */
public class UserInfo2 implements Serializable {

    /**
     * Null with the no-argument constructor. userId below is a separate int.
     */
    private Long id;
    private int userId;
    /**
     * String fields start as empty strings with the no-argument constructor, but the full
     * constructor stores what it is given, null included.
     */
    private String nickName = "";
    private String password = "";
    private String phone = "";
    private int isDefault;
    private String userPhoto = "";
    private int userType;
    /**
     * Returned by getSid, getSessionId, getToken, getLoginToken and getLoginKey. Only setSid and
     * the full constructor write it.
     */
    private String sid = "";
    private String uid = "";
    /**
     * oAuthType is read by getOAuthType and getOauthType. openId is written by setOpenId and
     * setOAuthOpenId.
     */
    private int oAuthType;
    private String openId = "";
    private int cUid;
    /**
     * neteaseId backs getImAccount, getImAccid and getImUserName as well as getNeteaseId.
     */
    private String neteaseId = "";
    private String unionId = "";

    public UserInfo2() {
    }

    /**
     * Sets only the fifteen table fields. The fields declared after them keep their initial
     * values.
     */
    public UserInfo2(Long id, int userId, String nickName, String password, String phone, int isDefault, String userPhoto, int userType, String sid, String uid, int oAuthType, String openId, int cUid, String neteaseId, String unionId) {
        this.id = id;
        this.userId = userId;
        this.nickName = nickName;
        this.password = password;
        this.phone = phone;
        this.isDefault = isDefault;
        this.userPhoto = userPhoto;
        this.userType = userType;
        this.sid = sid;
        this.uid = uid;
        this.oAuthType = oAuthType;
        this.openId = openId;
        this.cUid = cUid;
        this.neteaseId = neteaseId;
        this.unionId = unionId;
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

    public int getCurrentUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNickname() {
        return nickName;
    }

    public String getName() {
        return nickName;
    }

    public String getUserName() {
        return nickName;
    }

    public void setNickname(String nickName) {
        this.nickName = nickName;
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

    public String getUserPhone() {
        return phone;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    /**
     * Returns userType, the same field as getUserType. getIdentityFlag reads sex instead.
     */
    public int getIdentityType() {
        return userType;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public String getHeadUrl() {
        return userPhoto;
    }

    public String getAvatarUrl() {
        return userPhoto;
    }

    public String getUserFace() {
        return userPhoto;
    }

    public void setHeadUrl(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getSessionId() {
        return sid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUuid() {
        return uid;
    }

    public int getOAuthType() {
        return oAuthType;
    }

    public void setOAuthType(int oAuthType) {
        this.oAuthType = oAuthType;
    }

    public int getOauthType() {
        return oAuthType;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public int getCUid() {
        return cUid;
    }

    public void setCUid(int cUid) {
        this.cUid = cUid;
    }

    public int getCUId() {
        return cUid;
    }

    public String getNeteaseId() {
        return neteaseId;
    }

    public void setNeteaseId(String neteaseId) {
        this.neteaseId = neteaseId;
    }

    public String getImAccount() {
        return neteaseId;
    }

    public String getImAccid() {
        return neteaseId;
    }

    public String getImUserName() {
        return neteaseId;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    // ---- not stored in the table ----

    private String account = "";
    private String token = "";
    /**
     * neteaseToken is also returned by getImPassword.
     */
    private String neteaseToken = "";

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * getLoginAccount and getLoginName both return account.
     */
    public String getLoginAccount() {
        return account;
    }

    public String getLoginName() {
        return account;
    }

    /** The signed-in session token is the stored Sid (the users table keeps no other token). */
    public String getToken() {
        // Returns sid, not the token field, so a value given to setToken is not what this returns.
        return sid;
    }

    /** UserStore keeps this one encrypted while saving; the session itself (Sid) is never rewritten here. */
    public void setToken(String token) {
        this.token = token;
    }

    /** The signed-in session (Sid); empty when signed out. */
    public String getLoginToken() {
        return sid;
    }

    public String getNeteaseToken() {
        return neteaseToken;
    }

    public void setNeteaseToken(String neteaseToken) {
        this.neteaseToken = neteaseToken;
    }

    public String getImPassword() {
        return neteaseToken;
    }

    /**
     * Shared object handed out by getInstance. Because it is static there is one per class loader,
     * and it is not tied to any other instance.
     */
    private static UserInfo2 instance;

    /**
     * sex is the single field behind getSex, getGender, getIdentityFlag, setSex and setUserSex.
     */
    private int sex;
    private int cityId;
    private String customerServicePhone = "";
    private String broadcastUrl = "";
    private String homeUrl = "";
    private String backgroundUrl = "";
    private String toolCenterUrl = "";
    private String hotHelpUrl = "";
    private String allHelpUrl = "";
    private String groupHouseUrl = "";
    private String popupUrl = "";
    private String zZZSUrl = "";
    private int feedBackId;
    private String feedBackNeteaseId = "";
    private String jFUrl = "";
    private int jFUserId;
    private String jFPhone = "";
    private String jFGuid = "";
    private int gray;
    private int loginStatus;
    private int loginType;
    private int neteaseType;
    private boolean isNeedChangeNickName;
    private boolean needUpdate;
    /** Set when the account was created without a password of its own. */
    public boolean needSetPassword;

    /** The user object shared by the older screens. */
    public static UserInfo2 getInstance() {
        // Created only on the first call. Later calls return the same object with whatever fields
        // earlier callers set on it.
        if (instance == null) {
            instance = new UserInfo2();
        }
        return instance;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getGender() {
        return sex;
    }

    public int getIdentityFlag() {
        return sex;
    }

    public void setUserSex(int sex) {
        this.sex = sex;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getCustomerServicePhone() {
        return customerServicePhone;
    }

    public void setCustomerServicePhone(String customerServicePhone) {
        this.customerServicePhone = customerServicePhone;
    }

    public String getBroadcastUrl() {
        return broadcastUrl;
    }

    public void setBroadcastUrl(String broadcastUrl) {
        this.broadcastUrl = broadcastUrl;
    }

    public String getHomeUrl() {
        return homeUrl;
    }

    public void setHomeUrl(String homeUrl) {
        this.homeUrl = homeUrl;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    public String getToolCenterUrl() {
        return toolCenterUrl;
    }

    public void setToolCenterUrl(String toolCenterUrl) {
        this.toolCenterUrl = toolCenterUrl;
    }

    public String getHotHelpUrl() {
        return hotHelpUrl;
    }

    public void setHotHelpUrl(String hotHelpUrl) {
        this.hotHelpUrl = hotHelpUrl;
    }

    /**
     * setHotHelpCenterUrl and setHotHelpUrl write the same field, as do setAllHelpCenterUrl and
     * setAllHelpUrl.
     */
    public void setHotHelpCenterUrl(String hotHelpUrl) {
        this.hotHelpUrl = hotHelpUrl;
    }

    public String getAllHelpUrl() {
        return allHelpUrl;
    }

    public void setAllHelpUrl(String allHelpUrl) {
        this.allHelpUrl = allHelpUrl;
    }

    public void setAllHelpCenterUrl(String allHelpUrl) {
        this.allHelpUrl = allHelpUrl;
    }

    public String getGroupHouseUrl() {
        return groupHouseUrl;
    }

    public void setGroupHouseUrl(String groupHouseUrl) {
        this.groupHouseUrl = groupHouseUrl;
    }

    public String getPopupUrl() {
        return popupUrl;
    }

    public void setPopupUrl(String popupUrl) {
        this.popupUrl = popupUrl;
    }

    public String getZZZSUrl() {
        return zZZSUrl;
    }

    public void setZZZSUrl(String zZZSUrl) {
        this.zZZSUrl = zZZSUrl;
    }

    public int getFeedBackId() {
        return feedBackId;
    }

    public void setFeedBackId(int feedBackId) {
        this.feedBackId = feedBackId;
    }

    public String getFeedBackNeteaseId() {
        return feedBackNeteaseId;
    }

    public void setFeedBackNeteaseId(String feedBackNeteaseId) {
        this.feedBackNeteaseId = feedBackNeteaseId;
    }

    public String getJFUrl() {
        return jFUrl;
    }

    public void setJFUrl(String jFUrl) {
        this.jFUrl = jFUrl;
    }

    public int getJFUserId() {
        return jFUserId;
    }

    public void setJFUserId(int jFUserId) {
        this.jFUserId = jFUserId;
    }

    public String getJFPhone() {
        return jFPhone;
    }

    public void setJFPhone(String jFPhone) {
        this.jFPhone = jFPhone;
    }

    public String getJFGuid() {
        return jFGuid;
    }

    public void setJFGuid(String jFGuid) {
        this.jFGuid = jFGuid;
    }

    public int getGray() {
        return gray;
    }

    public void setGray(int gray) {
        this.gray = gray;
    }

    public int getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(int loginStatus) {
        this.loginStatus = loginStatus;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public int getNeteaseType() {
        return neteaseType;
    }

    public void setNeteaseType(int neteaseType) {
        this.neteaseType = neteaseType;
    }

    public boolean isNeedChangeNickName() {
        return isNeedChangeNickName;
    }

    public void setIsNeedChangeNickName(boolean isNeedChangeNickName) {
        this.isNeedChangeNickName = isNeedChangeNickName;
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    /**
     * Writes the public needSetPassword field, which has no getter in this class.
     */
    public void setIsNeedChangePassword(boolean needSetPassword) {
        this.needSetPassword = needSetPassword;
    }

    public void setLoggedIn(boolean loggedIn) {
        // true stores 1 and false stores 0. setLoginStatus can store any other int, and
        // getLoginStatus returns it as is.
        this.loginStatus = loggedIn ? 1 : 0;
    }

    public void setOAuthOpenId(String oAuthOpenId) {
        // Writes openId, the same field as setOpenId.
        this.openId = oAuthOpenId;
    }

    /** The id of the signed-in session; empty when signed out. */
    public String getLoginKey() {
        return sid;
    }

    /** Names the user's own preference files. */
    public String getUserKey() {
        // String form of userId: 1024 gives "1024", and an unset id gives "0". getUserIdString
        // returns the same text.
        return String.valueOf(userId);
    }

    public String getUserIdString() {
        return String.valueOf(userId);
    }

    private String isAllowCircle = "";//是否允许发动态
    private String isAllowCircleSource = "";//是否允许发分享动态
    private String circleBackground = "";

    public void setIsAllowCircle(String isAllowCircle) {
        this.isAllowCircle = isAllowCircle;
    }

    public String getIsAllowCircleSource() {
        return isAllowCircleSource;
    }

    public void setIsAllowCircleSource(String isAllowCircleSource) {
        this.isAllowCircleSource = isAllowCircleSource;
    }

    public void setCircleBackground(String circleBackground) {
        this.circleBackground = circleBackground;
    }
}
