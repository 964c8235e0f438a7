package com.dortavel.entity;

import java.util.List;

/**
 * Groups a list of new-house items with one price-overview item.
 */
public class HomeDataNewHouseAndPrice {
    public List<HomeDataNewHouse> BolList;
    public HomePagePrice DealInfo;
}
