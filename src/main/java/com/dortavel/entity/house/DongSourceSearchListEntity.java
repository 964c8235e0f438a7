package com.dortavel.entity.house;

import java.util.ArrayList;

/**
 * @描述： 二手房搜索列表实体
 */
public class DongSourceSearchListEntity {

    /*   PageSize	是	int	分页
       DealInfo	是	dynamic	成交信息
       DemandInfo	是	dynamic	求租和求购信息
       CollectInfo	是	dynamic	收藏夹
       [Model]	是	dynamic	房源列表信息*/


    public int PageSize;

    /**
     * Listings for the page; DealInfo, CollectInfo and DemandInfo come alongside them in the same
     * response.
     */
    public ArrayList<HouseSourceListEntity> List;

    public DealInfoEntity DealInfo;

    public CollectInfoEntity CollectInfo;

    public DemandInfoEntity DemandInfo;

}
