package com.dortavel.utils;

public class HouseTypeUtil {
    private static final String[] NUMBERS = {"一", "二", "三", "四", "五", "六", "七", "八", "九"};

    /**
     * The room count as text, e.g. 3 gives "三室"; 0 or less gives "".
     */
    public static String getHouseTypeName(int rooms) {
        if (rooms <= 0) {
            return "";
        }
        return (rooms <= NUMBERS.length ? NUMBERS[rooms - 1] : String.valueOf(rooms)) + "室";
    }
}
