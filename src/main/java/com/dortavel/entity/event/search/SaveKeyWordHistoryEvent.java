package com.dortavel.entity.event.search;

/**
 * 点击了搜索结果，搜索页保存当前关键词到搜索历史
 */
public class SaveKeyWordHistoryEvent {
}
