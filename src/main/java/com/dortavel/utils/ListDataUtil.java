/*
 * True only when the adapter and its data list exist and the list is non-empty.
 */
package com.dortavel.utils;

import com.dortavel.module.adapter.BaseDataAdapter;

public class ListDataUtil {
    public static boolean hasData(BaseDataAdapter data) {
        return data != null && data.getDatas() != null && data.getDatas().size() > 0;
    }
}
