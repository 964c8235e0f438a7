// Stand-in for the Baidu Map SDK (com.baidu.mapapi), which no registry serves: keeps state, draws no map, searches find nothing.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

/** Place search. There is no search service behind the stand-in: every search answers "not found". */
public class PoiSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        return answerNotFound(option != null && option.city != null && option.keyword != null);
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        return answerNotFound(option != null && option.location != null && option.keyword != null);
    }

    private boolean answerNotFound(boolean valid) {
        if (!valid || listener == null) {
            return false;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(new PoiResult());
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
