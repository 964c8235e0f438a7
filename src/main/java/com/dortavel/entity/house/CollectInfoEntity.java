package com.dortavel.entity.house;

/**
 * *收藏小区的信息
 */
public class CollectInfoEntity {

    /*
    CollectText	是	string	收藏名称
    PriceText	是	string	价格名称 //PricePer	是	string	价格
    XZQ	是	string	小区
    PQ	是	string	板块
    ProjectName	是	string	小区名
    LinktUrl	是	string	跳转地址
     IsCollect 	是	bool	是否已收藏*/
    public String CollectText;
    public String PriceText;
    public float PricePer;
    public String XZQ;
    public String PQ;
    public String ProjectName;
    public String LinkUrl;
    public int ProjectId;
    /**
     * IsCollect tells whether this community is already in the favourites.
     */
    public boolean IsCollect;

}
