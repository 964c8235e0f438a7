/*
 * Runs the pending nearby-broker request once the map has loaded.
 */
package com.dortavel.fragment;

import com.baidu.mapapi.map.BaiduMap;

/**
 * 地图加载完成后（此时才有投影）按可见范围请求附近经纪人
 */
class FindBrokerMapLoadedCallback implements BaiduMap.OnMapLoadedCallback {
    private final FindBrokerFragment fragment;

    FindBrokerMapLoadedCallback(FindBrokerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMapLoaded() {
        if (fragment.needsRefresh && fragment.mapView != null) {
            // The flag is cleared first, so a later load only requests again if needsRefresh has
            // been set again.
            fragment.needsRefresh = false;
            fragment.requestNearbyBrokers();
        }
    }
}
