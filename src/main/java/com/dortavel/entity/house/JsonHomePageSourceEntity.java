/*
 * Holds one page of HomePageSource items along with the PageSize value.
 */
package com.dortavel.entity.house;

import com.dortavel.entity.HomePageSource;

import java.util.ArrayList;

public class JsonHomePageSourceEntity {
    public ArrayList<HomePageSource> List;
    public int PageSize;
}
