package com.dortavel.entity;

/**
 * 聊天室中显示 ——“用户”正在求购新房，这是一个需求独有的Json信息
 */
public class Chat_System_Knock_Message {
	/**需求类型*/
	public int demandType;
	/**需求ID*/
	public int demandId;
	/**消息内容*/
	public String text;
}
