/*
 * An event object that carries the tapped my-circle row, set in its constructor.
 */
package com.dortavel.entity.circle;

/**
 * 点击我的圈子
 */
public class MineCircleClickEvent {
    public AttentionCommunityEntity entity;

    public MineCircleClickEvent(AttentionCommunityEntity entity) {
        this.entity = entity;
    }
}
