/*
 * Sale-price filter labels in 万, from no limit up to above 1000万.
 */
package com.dortavel.utils;

public class PriceRangeOptions {
    public static String[] priceOptions = {"不限", "100万以下", "100-120万", "120-150万", "150-200万", "200-300万", "300-500万", "500-1000万", "1000万以上"};

}
