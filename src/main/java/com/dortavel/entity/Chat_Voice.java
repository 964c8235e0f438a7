package com.dortavel.entity;

/**
 * 旧聊天的语音消息内容：voice 为 Base64 的 amr 数据，为空时按 voiceId 向服务器下载；length 为时长（秒）
 */
public class Chat_Voice {
	public String voice;
	public String voiceId;
	public int length;
}
