/*
 * A type id and name with its list of experts; TFGList is null until set.
 */
package com.dortavel.entity;

import java.util.List;

/**
 * 免费专家团的一类专家（按类型分组）
 */
public class FreeExpertTFGEntity {
	public int Type;
	public String TypeName;
	public List<FreeExpertTFGListEntity> TFGList;
}
