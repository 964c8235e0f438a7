/*
 * Public fields only; the width and height describe the thumbnail, not the original image.
 */
package com.dortavel.entity;

/**
 * 旧聊天的图片消息内容：缩略图及其宽高、原图地址
 */
public class Chat_Img {
	public String thumbnail;
	public String original;
	public int thumbnailWidth;
	public int thumbnailHeight;
}
