package com.dortavel.util;

/**
 * The area and room-count choices of the new-house search, with the values sent for them
 * (NAMES[i] goes with VALUES[i]); the labels are those of the area_content and room_type arrays.
 */
public class HouseFilterOptions {
    public static final String[] AREA_NAMES = {"50㎡以下", "50-70㎡", "70-90㎡", "90-120㎡", "120-150㎡", "150㎡以上"};
    public static final int[] AREA_VALUES = {1, 2, 3, 4, 5, 6};
    public static final String[] TYPE_NAMES = {"一室", "二室", "三室", "四室", "五室及以上"};
    public static final int[] TYPE_VALUES = {1, 2, 3, 4, 5};
}
