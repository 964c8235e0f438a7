/*
 * Public-field holder of one project's details. It covers the project's name and ids, its address,
 * and its position as Lat and Lng strings, and its price, links and images. It also holds
 * favourite and rejection values, the contact user's name, photo, id, type and phone, and a
 * TeamList of nested Item entries.
 */
package com.dortavel.house.entity;

import java.util.List;

public class ProjectInfo {
    public String ProjectName;
    public int ProjectId;
    public String NeteaseId;
    public String UID;
    public int CircleBolUserType;
    public int RejectionEnum;
    public boolean IsFavorite;
    public String Addr;

    public String Price;
    public String ProjectUrl;
    public String ImageUrl;
    public String SellZt;
    public int ImageCount;
    public int TopicId;
    public String ImageViewUrl;
    public String Lat;
    public String Lng;
    public List<Item> TeamList;
    public String Unit;
    public String UserName;
    public String UserPhoto;
    public int UserId;
    public int UserType;
    public String PhoneNumber;
    public String ShareUrl;

    /**
     * Static nested class, so Item instances need no enclosing ProjectInfo; each one carries a
     * team id, name, summary and image.
     */
    public static class Item {
        public String TeamName;
        public String Summary;
        public int TeamId;
        public String ImageUrl;
    }
}
