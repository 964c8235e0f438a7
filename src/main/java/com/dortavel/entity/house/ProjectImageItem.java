package com.dortavel.entity.house;

/**
 * @描述：某项目的各个图片
 */
public class ProjectImageItem {
//-1户型图  0效果图 1样板图 2实景图 3配套 8设施 int
//大图地址
//预览图地址
	public int ImageType;
	/**
	 * ImageType picks the category from the codes above, -1 through 8.
	 */
	public String BigImageUrl;
	public String ThumbImageUrl;
}
