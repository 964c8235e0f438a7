/*
 * A single public text field with no logic; it is null until set.
 */
package com.dortavel.entity;

/**
 * 旧聊天的文字消息内容
 */
public class Chat_Text {
	public String text;
}
