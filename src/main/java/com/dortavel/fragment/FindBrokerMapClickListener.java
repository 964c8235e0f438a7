/*
 * Hides any open info window when the map itself is tapped; taps on points of interest do nothing
 * here and return false.
 */
package com.dortavel.fragment;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.model.LatLng;

/**
 * 点地图空白处收起信息窗
 */
class FindBrokerMapClickListener implements BaiduMap.OnMapClickListener {
    private final FindBrokerFragment fragment;

    FindBrokerMapClickListener(FindBrokerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMapClick(LatLng point) {
        fragment.baiduMap.hideInfoWindow();
    }

    @Override
    public boolean onMapPoiClick(MapPoi poi) {
        return false;
    }
}
