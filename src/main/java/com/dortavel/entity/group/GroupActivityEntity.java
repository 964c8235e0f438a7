/*
 * Local content for publishing or editing a group activity, compared through its text form.
 */
package com.dortavel.entity.group;

/**
 * 发布（或修改）群活动时保存在本地的内容；toString 用来比较是否有改动
 */
public class GroupActivityEntity {
    public int GroupId;
    public int ActivityId;
    public String Title;
    public String BeginTime;
    public String EndTime;
    public String Address;
    public String Detail;
    public boolean IsNeedPhone;
    public String posterUrl;

    @Override
    public String toString() {
        // Joins all nine fields into one string, so two drafts match as text only when every field
        // matches. A null field prints as "null", so a null Title and an empty Title give
        // different strings.
        return "GroupActivityEntity{GroupId=" + GroupId + ", ActivityId=" + ActivityId + ", Title=" + Title
                + ", BeginTime=" + BeginTime + ", EndTime=" + EndTime + ", Address=" + Address + ", Detail=" + Detail
                + ", IsNeedPhone=" + IsNeedPhone + ", posterUrl=" + posterUrl + "}";
    }
}
