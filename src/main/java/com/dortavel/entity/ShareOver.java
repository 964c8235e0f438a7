package com.dortavel.entity;

/**
 * EventBus 事件：分享已完成，分享流程中的页面收到后关闭
 */
public class ShareOver {
}
