/*
 * Passes marker taps to the overlay given at construction, so each listener serves the markers of
 * one drawn overlay; it returns false after handing the tap over.
 */
package com.dortavel.fragment;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.dortavel.overlay.BrokerMapOverlay;

/**
 * 点标记交给本次绘制的覆盖物处理（打开经纪人或门店）
 */
class FindBrokerMarkerClickListener implements BaiduMap.OnMarkerClickListener {
    private final FindBrokerFragment fragment;
    private final BrokerMapOverlay overlay;

    FindBrokerMarkerClickListener(FindBrokerFragment fragment, BrokerMapOverlay overlay) {
        this.fragment = fragment;
        this.overlay = overlay;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        overlay.onMarkerClick(marker);
        return false;
    }
}
