/*
 * Wraps a single list of attention-community entries and nothing else.
 */
package com.dortavel.circle.entity;

import java.util.List;

public class CommunityUpdateCount {
	public List<AttentionCommunityEntity> List;
}
