/*
 * Wraps a single list of AttentionCommunityEntity items.
 */
package com.dortavel.entity.circle;

import java.util.List;

/**
 * 实体类
 */
public class CommunityUpdateCount {
    public List<AttentionCommunityEntity> List;
}
