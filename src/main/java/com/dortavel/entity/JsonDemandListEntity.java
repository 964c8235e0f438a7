/*
 * Holds one page of demand list entries along with its page size.
 */
package com.dortavel.entity;

import java.util.List;

public class JsonDemandListEntity {
	
	public int PageSize;
	public List<DemandListEntity> List;
	
}
