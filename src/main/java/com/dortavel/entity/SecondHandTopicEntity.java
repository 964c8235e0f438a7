/*
 * compareTo orders by SPY ignoring case and treats null as empty, so null sorts before "a", and
 * "B" sorts after "a".
 */
package com.dortavel.entity;

/**
 * 二手房话题（小区）。TopicId 为 -1 时是标题行（“最近使用”或字母分组）；SPY 为名称的拼音首字母，列表按它排序。
 */
public class SecondHandTopicEntity implements Comparable<SecondHandTopicEntity> {
	public int TopicId;
	public String TopicName;
	public String SPY;

	@Override
	public int compareTo(SecondHandTopicEntity another) {
		String spy = SPY == null ? "" : SPY;
		return spy.compareToIgnoreCase(another.SPY == null ? "" : another.SPY);
	}
}
