package com.dortavel.entity;

/**
 * 旧聊天的需求消息内容：voice 为需求语音（Base64 的 amr 数据）
 */
public class Chat_Demand {
	public String voice;
}
