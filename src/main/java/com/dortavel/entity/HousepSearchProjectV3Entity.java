/*
 * Holds a page size and a list of second-hand house search project entries.
 */
package com.dortavel.entity;

import java.util.ArrayList;

public class HousepSearchProjectV3Entity {

    public int PageSize;
    public ArrayList<SecondHouseSearchProjectDataEntity> ProjectList;


}
