/*
 * Public fields only, describing a reply from one user to another plus a summary of the replied
 * post. Ids and user types come in pairs, one for each side.
 */
package com.dortavel.entity;

/**
 * 咚圈消息：别人对我的咚圈或我的评论的回复，带被回复咚圈的摘要
 */
public class DongCircleNewMsgEntity {
	public int ReplyId;
	public String ReplyText;
	public String ReplyTime;
	public String ReplyNickname;
	public String PhotoUrl;
	public int ReplyUserId;
	public String ReplyUserPhone;
	public int ReplyUserType;
	public String BeReplyNickname;
	public int BeReplyUserId;
	public int BeReplyUserType;
	// 被回复的咚圈
	public int CircleId;
	// 咚圈是否还在（删除后为 false）
	public boolean IsActive;
	public String ContentText;
	// 咚圈第一张图片
	public String ImgUrl;
}
