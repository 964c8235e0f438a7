/*
 * Shows the address of the map centre from reverse-geocoding results, which
 * FindBrokerMapStatusListener requests after each map move; forward-geocoding results are ignored.
 */
package com.dortavel.fragment;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.dortavel.common.util.StringUtils;

/**
 * 反地理编码结果：显示地图中心点的地址
 */
class FindBrokerGeoCodeListener implements OnGetGeoCoderResultListener {
    private final FindBrokerFragment fragment;

    FindBrokerGeoCodeListener(FindBrokerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // A null result, an error or a null tvAddress leaves the shown address as it was.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR || fragment.tvAddress == null) {
            return;
        }
        // An empty address also keeps the previous one, both on screen and in the address field
        // that the demand button sends.
        if (!StringUtils.isEmpty(result.getAddress())) {
            fragment.address = result.getAddress();
            fragment.tvAddress.setText(fragment.address);
        }
    }
}
