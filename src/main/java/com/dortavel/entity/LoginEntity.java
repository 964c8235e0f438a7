/*
 * Holds a login reply: user ids and type, phone, nickname, photo, messaging account id, token and
 * type, session ids, sex, push flag, and flags for a needed password or nickname change. The later
 * fields carry messaging server settings, circle permissions and limits, refresh and sync
 * intervals in seconds, and a pending demand id and type.
 */
package com.dortavel.entity;

public class LoginEntity {

    public int UserId;
    public String UID;
    public int CUid;
    public String Sid;
    public String Phone;
    public String NickName;
    public int UserType;
    public String UserPhoto;
    public String NeteaseId;
    public String NeteaseToken;
    public int NeteaseType;
    public String SessionId;
    public int UserSex;
    public int IsPush;
    public boolean IsNeedChangePassword;
    public boolean IsNeedChangeNickName;
    //以下为旧版登录接口返回的字段
    public String OpenfireUrl;//Openfire 地址
    public String OpenfireServerName;//Openfire 服务名
    public boolean IsGetOfflineMsgByServer;//是否从服务器取离线消息
    /**
     * An int here, while MainExtendInfoEntity holds IsAllowCircle as a boolean, so the values
     * cannot be copied across without conversion.
     */
    public int IsAllowCircle;//是否允许发动态
    public int IsAllowCircleSource;//是否允许发分享动态
    public String CircleBackground;//动圈背景图
    public int UpdateMsgTime;//刷新消息间隔（秒）
    public int SynchroMsgTime;//同步消息间隔（秒）
    public int CircleContentMaxLength;//动圈内容最大长度
    public int NeedHandleDemandId;//待处理的需求Id
    public int NeedHandleDemandType;//待处理的需求类型

}
