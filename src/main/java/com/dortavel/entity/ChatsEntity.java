package com.dortavel.entity;

/**
 * Fields carry defaults, so an unfilled entry shows an anonymous nickname, empty strings and zero
 * counts.
 */
public class ChatsEntity {
	/**
	 * 昵称
	 */
	public String NickName = "匿名用户";
	/**
	 * 电话
	 */
	public String UserPhone = "";
	/**
	 * 用户ID
	 */
	public int UserId = 0;
	/**
	 * 头像
	 */
	public String ImageHead = "";
	/**
	 * 最后一条信息类型 1文字 2图片
	 */
	public int LastMsgType = 0;
	/**
	 * 最后一条信息
	 */
	public String LastMsg = "";
	/**
	 * 未读消息数
	 */
	public int UnReadCount = 0;
	/**
	 * 用户类型1、用户2、经纪人 3、专家4、财通 5、蜂行 6、售楼处 7、发展商8、物业9、楼盘
	 */
	public int UserType = 0;

	/**
	 * 日期
	 */
	public String Date="";
}
