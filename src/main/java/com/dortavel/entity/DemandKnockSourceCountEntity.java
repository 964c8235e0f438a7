package com.dortavel.entity;

/**认识集合看此区域的其他楼盘的项目集合大小*/
public class DemandKnockSourceCountEntity {
	/**同区域项目数*/
	public int UnReadCount;
}
