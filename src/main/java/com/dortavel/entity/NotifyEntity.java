package com.dortavel.entity;

/**
 * 系统消息实体
 */
public class NotifyEntity {
	/**
	 * 类型(1别人入聊天室、2评论、3关注、4删除、5完善角色消息 6别人发布了新动态 7别人关注你了 8别人评论了您)
	 */
	public int Type;
	/**
	 * 标题
	 */
	public String Title;
	/**
	 * 用户Id
	 */
	public String UserId;
	/**
	 * 消息
	 */
	public String Message;
}
