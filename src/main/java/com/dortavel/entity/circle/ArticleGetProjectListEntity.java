/*
 * Plain field holder for one selectable project: id, name, image and link URLs, pricing values,
 * phone and address.
 */
package com.dortavel.entity.circle;

/**
 * 帖子专用 选楼盘实体类
 */
public class ArticleGetProjectListEntity {
    public int Id;
    public String ProjectName;
    public String ImageUrl;
    public String LinkUrl;
    public int PriceType;
    public String Type;
    public String Phone;
    public String Price;
    public String Address;
    public String ShowPrice;

}
