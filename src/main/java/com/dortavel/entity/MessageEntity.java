package com.dortavel.entity;

/**
 * Date and timestamp are strings; parse them before comparing or ordering messages.
 */
public class MessageEntity {

	/**
	 * 对方id
	 */
	public int userId;
	// 对方头像
	public String userPhoto;
	// 对方昵称
	public String nickName;
	// 消息接收日期
	public String date;
	// 消息类型
	public int type;
	// 消息内容
	public String message;
	//消息时间戳
	public String timestamp;
	//接收者用户id
	public int receiceuserId;
	//接收者用户类型
	public int receiceuserType;
	//对方的电话号码
	public String userPhone;
	
	public int userType;
	
}
