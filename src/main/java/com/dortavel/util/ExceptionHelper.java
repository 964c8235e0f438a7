package com.dortavel.util;

import android.content.Context;

import com.dortavel.common.util.NetworkUtils;

public class ExceptionHelper {

    /**
     * The toast for a request that failed with an exception.
     */
    public static void handle(Context context) {
        NetworkUtils.showNetworkError(context);
    }
}
