package com.dortavel.entity.event.search;

/**
 * 搜索历史有变化（新增了一条），搜索页需要重新读取历史
 */
public class HotKeyHistoryEvent {
}
