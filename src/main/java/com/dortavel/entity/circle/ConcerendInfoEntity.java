/*
 * Carries only the attention status that the server returns after a follow action.
 */
package com.dortavel.entity.circle;

/**
 * 关注操作的结果: 操作后的关注状态
 */
public class ConcerendInfoEntity {
    public int AttentionStatus;
}
