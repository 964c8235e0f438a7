package com.dortavel.house.entity;

import java.util.ArrayList;

/**
 * Wraps a list of CollectCommunityEntity items with an int PageSize.
 */
public class JsonCollectCommunityEntity {
    public ArrayList<CollectCommunityEntity> List;
    public int PageSize;
}
