/*
 * Marks brokers on a Baidu map in one of two modes. The first constructor passes nearby brokers,
 * branches and the user's location to MapOverlay, and the second passes only the responding
 * brokers and the location. addToMap draws the parent's markers first, then one broker marker per
 * responding broker, using the same tag so the inherited tap handling opens that broker.
 */
package com.dortavel.overlay;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;
import com.dortavel.dongdong.R;
import com.dortavel.entity.BranchEntity;
import com.dortavel.entity.BrokerEntity;
import com.dortavel.entity.ResponseBrokerEntity;

import java.util.List;

/**
 * 找经纪人地图的标记：附近的经纪人和门店，或响应了需求的经纪人（按其坐标标出）。
 */
public class BrokerMapOverlay extends MapOverlay {
    private final List<ResponseBrokerEntity> responseBrokers;

    public BrokerMapOverlay(Context context, BaiduMap baiduMap, List<BrokerEntity> brokers, List<BranchEntity> branches, BDLocation myLocation) {
        super(context, baiduMap, brokers, branches, myLocation);
        this.responseBrokers = null;
    }

    public BrokerMapOverlay(Context context, BaiduMap baiduMap, List<ResponseBrokerEntity> responseBrokers, BDLocation myLocation) {
        // Null lists make the parent skip its broker and branch loops, so super only adds the
        // user's own marker here.
        super(context, baiduMap, null, null, myLocation);
        this.responseBrokers = responseBrokers;
    }

    @Override
    public void addToMap() {
        super.addToMap();
        if (responseBrokers != null) {
            for (ResponseBrokerEntity broker : responseBrokers) {
                addMarker(new LatLng(broker.Lat, broker.Lng), R.drawable.ic_map_broker, TYPE_BROKER, broker.BrokerId);
            }
        }
    }
}
