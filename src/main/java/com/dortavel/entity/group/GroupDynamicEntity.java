/*
 * One group dynamic or local draft, with the author, content, link fields, images, counts and
 * permissions. Two transient fields hold view-side caches that callers fill through setters.
 * Equality and hashing use DynamicId alone.
 */
package com.dortavel.entity.group;

import android.text.SpannableStringBuilder;

import java.util.List;

/**
 * 群动态；DynamicId 为0的是本地草稿（baseId 为草稿的本地Id，State 0 发送中 1 发送失败）
 */
public class GroupDynamicEntity {
    public int DynamicId;
    public int GroupId;
    public String GroupName;
    public int GroupUserId;
    public int UserId;
    public String UserName;
    public String UserFace;
    public int UserType;
    public boolean IsTalent;
    public boolean IsVip;
    public String Detail;
    public long PublishTime;
    public int ActionType;   //0 文字图片 1 链接
    public String LinkTitle;
    public String LinkUrl;
    public String LinkImageUrl;
    public boolean IsHaveImage;
    public List<GroupDynamicImageEntity> ImageList;
    public int CommentCount;
    public int PraiseCount;
    public boolean IsPraise;
    public boolean DeletePermissions;
    public int State;
    public int baseId;

    /**
     * transient keeps this cached styled text, and the line count below, out of Java serialization
     * and default Gson output.
     */
    private transient SpannableStringBuilder detailSsb;
    private transient int lineCount;

    /**
     * Returns null until setDetailSsb has been called.
     */
    public SpannableStringBuilder getDetailSsb() {
        return detailSsb;
    }

    public void setDetailSsb(SpannableStringBuilder detailSsb) {
        this.detailSsb = detailSsb;
    }

    /**
     * Returns 0 until setLineCount has been called.
     */
    public int getLineCount() {
        return lineCount;
    }

    public void setLineCount(int lineCount) {
        this.lineCount = lineCount;
    }

    @Override
    public boolean equals(Object o) {
        // Only DynamicId is compared. For example, two drafts that both have DynamicId 0 are equal
        // even when their baseId differs. hashCode returns the same id.
        return o instanceof GroupDynamicEntity && ((GroupDynamicEntity) o).DynamicId == DynamicId;
    }

    @Override
    public int hashCode() {
        return DynamicId;
    }
}
