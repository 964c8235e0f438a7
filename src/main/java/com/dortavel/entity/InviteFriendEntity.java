package com.dortavel.entity;

/**
 * 邀请加东东信息
 * 
 */
public class InviteFriendEntity {
	/** 东圈邀请ID */
	public int InviteId;
	/** 是否已经同意 */
	public boolean IsAgree;
	/** 被邀请人姓名 */
	public String InviteName;
	/** 被邀请人手机 */
	public String InviteUserPhone;
	/** 被邀请人头像Url */
	public String InviteUserPhoto;
	/** 被邀请人ID */
	public int InviteUserId;
	/** 被邀请人用户类型 */
	public int InviteUserType;
	/** 邀请人留言 */
	public String LeaveMsg;
	/** 最新邀请距离（毫秒级别的） */
	public long LastInviteDate;
	/** 累计邀请次数 */
	public int InviteCount;
}
