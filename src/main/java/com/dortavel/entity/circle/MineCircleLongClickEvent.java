/*
 * An event object that carries the long-pressed my-circle row, set in its constructor.
 */
package com.dortavel.entity.circle;

/**
 * 长按我的圈子
 */
public class MineCircleLongClickEvent {
    public AttentionCommunityEntity entity;

    public MineCircleLongClickEvent(AttentionCommunityEntity entity) {
        this.entity = entity;
    }
}
