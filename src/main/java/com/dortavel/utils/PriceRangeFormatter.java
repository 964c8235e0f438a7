/*
 * Formats sale-price (万) and rent (元/月) filter ranges as labels; zero means an open bound, and
 * both methods follow the same cases.
 */
package com.dortavel.utils;

public class PriceRangeFormatter {
    public static String formatAreaRange(int priceAreaApprox, int priceAreafrom, int priceareaTo) {
        // Examples: (0,100,200) gives "100-200万", (150,100,200) gives "150万左右", (0,100,0) gives
        // "100万以上", (0,0,200) gives "200万以下". The approximate value is used only when both bounds
        // are set.
        if (priceAreafrom != 0 && priceareaTo != 0) {
            if (priceAreaApprox>0){
                return priceAreaApprox + "万左右";
            }else{
                return priceAreafrom + "-" + priceareaTo + "万";
            }
        } else if (priceAreafrom != 0 && priceareaTo == 0) {
            return priceAreafrom + "万以上";
        } else if (priceAreafrom == 0 && priceareaTo != 0) {
            return priceareaTo + "万以下";
        } else {
            return "价格不限";
        }
    }

    public static String formatRentRange(int priceAreaApprox, int priceSectionShowFrom, int priceSectionShowTo) {
        if (priceSectionShowFrom != 0 && priceSectionShowTo != 0) {
            if (priceAreaApprox>0){
                return priceAreaApprox + "元/月左右";
            }else{
                return priceSectionShowFrom + "-" + priceSectionShowTo + "元/月";
            }
        } else if (priceSectionShowFrom != 0 && priceSectionShowTo == 0) {
            return priceSectionShowFrom + "元/月以上";
        } else if (priceSectionShowFrom == 0 && priceSectionShowTo != 0) {
            return priceSectionShowTo + "元/月以下";
        } else {
            return "价格不限";
        }
    }
}
