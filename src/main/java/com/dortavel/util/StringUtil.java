/*
 * Forwards to TextUtils.isEmpty, which is true for null or zero-length text, and to
 * StringUtils.formatPrice for price text.
 */
package com.dortavel.util;

import android.text.TextUtils;

import com.dortavel.common.util.StringUtils;

public class StringUtil {

    public static boolean isEmpty(CharSequence str) {
        return TextUtils.isEmpty(str);
    }

    public static String formatPrice(double price) {
        return StringUtils.formatPrice(price);
    }
}
