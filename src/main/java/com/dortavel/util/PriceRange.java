package com.dortavel.util;

/**
 * The price span, in 万, of each option of PriceRangeOptions.priceOptions: {from, to}, where 0
 * means no bound.
 */
public class PriceRange {
    private static final int[][] RANGES = {
            {0, 0}, {0, 100}, {100, 120}, {120, 150}, {150, 200},
            {200, 300}, {300, 500}, {500, 1000}, {1000, 0}
    };

    /**
     * An index outside the options (as -1 for none chosen) gives {0, 0}, no bound.
     */
    public static int[] getPriceRange(int index) {
        if (index < 0 || index >= RANGES.length) {
            return new int[]{0, 0};
        }
        return RANGES[index].clone();
    }
}
