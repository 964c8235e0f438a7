/*
 * Holds the option lists a new-house filter page needs: area, project status, price and order,
 * each as HouseSearchData.
 */
package com.dortavel.entity.house;

import java.util.List;

/**
 * @描述：新房上一页筛选需要的属性
 */
public class NewHousePrimaryEntity {

    public List<HouseSearchData> AreaData;// 区域
   
    public List<HouseSearchData> XmztData; //项目状态
    
    public List<HouseSearchData> PriceData; // 价格区
    
    public List<HouseSearchData> OrderData;// 排序
}
