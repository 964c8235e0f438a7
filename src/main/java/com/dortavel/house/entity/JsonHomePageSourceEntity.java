package com.dortavel.house.entity;

import com.dortavel.entity.HomePageSource;

import java.util.ArrayList;

/**
 * Wraps a list of HomePageSource items with an int PageSize.
 */
public class JsonHomePageSourceEntity {
    public int PageSize;
    public ArrayList<HomePageSource> List;
}
