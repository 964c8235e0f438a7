package com.dortavel.utils;

/**
 * Option values by index, and index 0 is 0 in every array. searchKeyword is shared static state
 * that starts empty.
 */
public class FilterValues {
    public static String searchKeyword = "";
    public static final Integer[] priceValues = new Integer[]{
            0, 11000, 12000, 13000, 14000, 15000, 16000
    };
    public static final Integer[] roomValues = new Integer[]{
            0, 1, 2, 3, 4
    };
    public static final Integer[] floorValues = new Integer[]{
            0, 1, 3, 7
    };
    public static final Integer[] areaValues = new Integer[]{
            0, 1, 2, 3, 4, 5, 6
    };
    /** Sale states by index: 0 any, then the states in the order of the sale-status menu. */
    public static final Integer[] saleStates = new Integer[]{
            0, 1, 2, 3
    };
}
