/*
 * Maps a price filter's min and max to a position in fixed band tables, and to a label for that
 * position. There are separate tables for sale, rent, community and office or shop prices. Each
 * index function returns 0 for (0, 0), a band number for an exact match, and -1 for anything else.
 * The label functions use that index to pick a string array entry, a default filter label, or a
 * built range text.
 */
package com.dortavel.utils.house;

import android.content.Context;

import com.dortavel.dongdong.R;

public class PriceFilterUtils {

    /**
     * Index 0 shows the second entry of the filter's default array. Index -1 builds a custom
     * range, so 120 and 180 give "120-180万". A band index reads house_list_price_w at the same
     * position, so that array's order must match salePriceIndex.
     */
    public static String formatSalePriceLabel(Context context, int minPrice, int maxPrice) {
        String[] priceRange = context.getResources().getStringArray(R.array.house_list_price_w);
        String priceText;
        int index = salePriceIndex(minPrice, maxPrice);
        if (index == 0) {
            String[] defaultPrices = context.getResources().getStringArray(R.array.second_hand_list_house_filter);
            priceText = defaultPrices[1];
        } else if (index == -1) {
            priceText = minPrice + "-" + maxPrice + "万";
        } else {
            priceText = priceRange[index];
        }
        return priceText;
    }

    public static String formatRentPriceLabel(Context context, int minPrice, int maxPrice) {
        String[] priceRange = context.getResources().getStringArray(R.array.house_list_price);
        String priceText;
        int index = rentPriceIndex(minPrice, maxPrice);
        // Unlike sale and community prices, an unmatched rent range (-1) also gets the default
        // label rather than a built range text.
        if (index <= 0) {
            String[] defaultPrices = context.getResources().getStringArray(R.array.renting_list_house_filter);
            priceText = defaultPrices[1];
        } else {
            priceText = priceRange[index];
        }
        return priceText;
    }

    /**
     * Follows the same flow as the sale label, with house_list_price_p ordered to match
     * communityPriceIndex.
     */
    public static String formatCommunityPriceLabel(Context context, int minPrice, int maxPrice) {
        String[] priceRange = context.getResources().getStringArray(R.array.house_list_price_p);
        String priceText;
        int index = communityPriceIndex(minPrice, maxPrice);
        if (index == 0) {
            String[] defaultPrices = context.getResources().getStringArray(R.array.find_community_list_filter);
            priceText = defaultPrices[1];
        } else if (index == -1) {
            priceText = minPrice + "-" + maxPrice + "万";
        } else {
            priceText = priceRange[index];
        }
        return priceText;
    }


    /**
     * A max of 0 marks an open top, so (1000, 0) means 1000 and above and gives index 7. Matches
     * must be exact, so (100, 120) returns -1.
     */
    public static int salePriceIndex(int minPrice, int maxPrice) {
        if (minPrice == 0 && maxPrice == 0) {
            return 0;
        } else if (minPrice == 0 && maxPrice == 100) {
            return 1;
        } else if (minPrice == 100 && maxPrice == 150) {
            return 2;
        } else if (minPrice == 150 && maxPrice == 200) {
            return 3;
        } else if (minPrice == 200 && maxPrice == 300) {
            return 4;
        } else if (minPrice == 300 && maxPrice == 500) {
            return 5;
        } else if (minPrice == 500 && maxPrice == 1000) {
            return 6;
        } else if (minPrice == 1000 && maxPrice == 0) {
            return 7;
        }
        return -1;
    }

    /**
     * Rent bands run from (0, 1000) at 1 to (10000, 0), meaning 10000 and above, at 7.
     */
    public static int rentPriceIndex(int minPrice, int maxPrice) {
        if (minPrice == 0 && maxPrice == 0) {
            return 0;
        } else if (minPrice == 0 && maxPrice == 1000) {
            return 1;
        } else if (minPrice == 1000 && maxPrice == 2000) {
            return 2;
        } else if (minPrice == 2000 && maxPrice == 3000) {
            return 3;
        } else if (minPrice == 3000 && maxPrice == 5000) {
            return 4;
        } else if (minPrice == 5000 && maxPrice == 8000) {
            return 5;
        } else if (minPrice == 8000 && maxPrice == 10000) {
            return 6;
        } else if (minPrice == 10000 && maxPrice == 0) {
            return 7;
        }
        return -1;
    }

    /**
     * Community bands step through 2, 3, 4, 5, 6 and 8, with (8, 0) as the open top band 7.
     */
    public static int communityPriceIndex(int minPrice, int maxPrice) {
        if (minPrice == 0 && maxPrice == 0) {
            return 0;
        } else if (minPrice == 0 && maxPrice == 2) {
            return 1;
        } else if (minPrice == 2 && maxPrice == 3) {
            return 2;
        } else if (minPrice == 3 && maxPrice == 4) {
            return 3;
        } else if (minPrice == 4 && maxPrice == 5) {
            return 4;
        } else if (minPrice == 5 && maxPrice == 6) {
            return 5;
        } else if (minPrice == 6 && maxPrice == 8) {
            return 6;
        } else if (minPrice == 8 && maxPrice == 0) {
            return 7;
        }
        return -1;
    }

    /**
     * Office and shop bands: (0, 50) → 1 up to (150, 200) → 5, and (10000, 0) → 6 for 200 and
     * above.
     */
    public static int getPricePosition(int minPrice, int maxPrice) {
        // Any pair not listed here, such as (200, 0), returns -1.
        if (minPrice == 0 && maxPrice == 0) {
            return 0;
        } else if (minPrice == 0 && maxPrice == 50) {
            return 1;
        } else if (minPrice == 50 && maxPrice == 80) {
            return 2;
        } else if (minPrice == 80 && maxPrice == 100) {
            return 3;
        } else if (minPrice == 100 && maxPrice == 150) {
            return 4;
        } else if (minPrice == 150 && maxPrice == 200) {
            return 5;
        } else if (minPrice == 10000 && maxPrice == 0) {
            return 6;
        }
        return -1;
    }
}
