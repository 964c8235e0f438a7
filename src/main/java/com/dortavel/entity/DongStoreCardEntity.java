/*
 * Plain data holder for a user card with company, avatar, contact, nickname, sign, publish and fan
 * counts, and share URL and details.
 */
package com.dortavel.entity;

import com.dortavel.entity.circle.ShareInfoEntity;

public class DongStoreCardEntity {

    public String Company;
    public boolean IsConcert;
    public String UserFace;
    /**
     * Boxed Boolean, unlike IsConcert, so it can be null, and unboxing it then throws
     * NullPointerException.
     */
    public Boolean IsVip;
    public String Area;
    public int UserId;
    public String Phone;
    public String NickName;
    public String NeteaseId;
    public String Sign;
    public int PublishCount;
    public int FansCount;
    public String ShareUrl;
    public ShareInfoEntity ShareInfo;

}
