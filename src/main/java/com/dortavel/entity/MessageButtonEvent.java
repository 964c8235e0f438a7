package com.dortavel.entity;

/**
 * EventBus 事件：消息页的按钮列表已更新（保存在 sp_name_messagebuttomlist）
 */
public class MessageButtonEvent {
}
