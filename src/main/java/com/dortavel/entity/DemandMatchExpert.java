/*
 * Data holder for one expert: NeteaseId, user ID, face image and nickname.
 */
package com.dortavel.entity;

public class DemandMatchExpert {
    public String NeteaseId;
    public int UserId;
    public String UserFace;
    public String NickName;
}
