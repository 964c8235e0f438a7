package com.dortavel.util;

import android.support.v7.widget.RecyclerView;

public class AdapterUtils {

    /**
     * True for no adapter or one without items.
     */
    public static boolean isEmpty(RecyclerView.Adapter<?> adapter) {
        return adapter == null || adapter.getItemCount() == 0;
    }

    public static boolean hasData(RecyclerView.Adapter<?> adapter) {
        return !isEmpty(adapter);
    }
}
