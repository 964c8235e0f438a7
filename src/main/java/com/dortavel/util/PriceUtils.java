package com.dortavel.util;

import com.dortavel.utils.PriceRangeOptions;

public class PriceUtils {

    public static int[] getPriceRange(int index) {
        return PriceRange.getPriceRange(index);
    }

    /**
     * The text of the price option, "" for an index outside the options.
     */
    public static String getPriceText(int index) {
        String[] options = PriceRangeOptions.priceOptions;
        return index >= 0 && index < options.length ? options[index] : "";
    }
}
