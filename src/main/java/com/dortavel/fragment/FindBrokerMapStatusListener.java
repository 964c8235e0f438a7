/*
 * After each drag or zoom ends, stores the new centre and zoom on the fragment, asks for the
 * centre's address, which FindBrokerGeoCodeListener receives, and requests the brokers near it.
 */
package com.dortavel.fragment;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;

/**
 * 地图拖动或缩放结束：以新的中心点查询地址，并按新的可见范围重新请求附近经纪人
 */
class FindBrokerMapStatusListener implements BaiduMap.OnMapStatusChangeListener {
    private final FindBrokerFragment fragment;

    FindBrokerMapStatusListener(FindBrokerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status) {
    }

    @Override
    public void onMapStatusChange(MapStatus status) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
        // Map moves before the first location fix, or after the map view is gone, change nothing.
        if (!fragment.hasLocated || fragment.mapView == null) {
            return;
        }
        fragment.latLng = status.target;
        fragment.latitude = status.target.latitude;
        fragment.longitude = status.target.longitude;
        fragment.zoomLevel = status.zoom;
        fragment.geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(status.target));
        // Runs after the coordinates are stored, so FindBrokerRequestListener measures distances
        // from the new centre.
        fragment.requestNearbyBrokers();
    }
}
