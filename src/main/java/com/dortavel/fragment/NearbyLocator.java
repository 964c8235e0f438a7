/*
 * Wraps a location client that asks for address data and reports one fix to the subclass's
 * onLocated.
 */
package com.dortavel.fragment;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 找房页选择"附近"时的定位：每次开始只取一次，有坐标即为附近的地点（没有地址时为"当前位置"），
 * 没有定位时为"定位失败"，坐标为0
 */
abstract class NearbyLocator implements BDLocationListener {
    final LocationClient client;

    NearbyLocator(Context context) {
        client = new LocationClient(context);
        client.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        client.setLocOption(option);
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // Stopping before reporting means onLocated runs at most once per start. A subclass must
        // start the client again for another fix.
        client.stop();
        // Double.MIN_VALUE is the smallest positive double, not a negative number. The check
        // compares for that exact value.
        if (bdLocation.getLatitude() == Double.MIN_VALUE) {
            onLocated("定位失败", 0, 0);
        } else {
            onLocated(bdLocation.getAddrStr() != null ? bdLocation.getAddrStr() : "当前位置", bdLocation.getLatitude(), bdLocation.getLongitude());
        }
    }

    /**
     * Receives an address or label and the coordinates of one fix.
     */
    abstract void onLocated(String location, double lat, double lng);
}
