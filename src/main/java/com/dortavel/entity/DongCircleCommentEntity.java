package com.dortavel.entity;

/**
 * 评论实体
 */
public class DongCircleCommentEntity {
	/** 评论人昵称 */
	public String ReplyNickname;
	/** 评论人头像 */
	public String PhotoUrl;
	/** 评论人userID */
	public int ReplyUserId;
	/** 评论人电话 */
	public String ReplyUserPhone;
	/** 评论人类型 */
	public int ReplyUserType;
	/** 评论时间 */
	public String ReplyTime;
	/** 回复唯一ID */
	public int ReplyId;
	/** 回复内容 */
	public String ReplyText;
	/** 被回复人昵称 */
	public String BeReplyNickname;
	/** 被回复人ID */
	public int BeReplyUserId;
	/** 被回复用户类型 */
	public int BeReplyUserType;

}
