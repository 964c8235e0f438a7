package com.dortavel.entity.house;

import java.util.ArrayList;

/**
 *
 * 接口返回JSON实体
 */
public class JsonCollectCommunityEntity {

    //收藏小区列表
    public ArrayList<CollectCommunityEntity> List;
    // 分页码
    public int PageSize;
}
