package com.dortavel.entity;

/**
 * 推送消息 Data 部分：保存到本地会话的帐号、发送时间和文字
 */
public class JsonPushEntity {
    public String localAccid;//本地会话帐号
    public long sendDate;//发送时间（毫秒）
    public String text;//消息内容
    public String noticeText;//通知栏文字
}
